/*
 * ISO14443A tag report: a 10-byte UID array whose used length is m_uidlen, a tag data buffer and
 * metadata flags; create and create_2 both construct one.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

public class ISO14443ATagDataReport extends TagDataReport {
	public static TagDataReport create()
    {
		return create_2();
    }   
	public static ISO14443ATagDataReport create_2()
    {
		return new ISO14443ATagDataReport();
    }
	
	public byte m_uidlen=0;
	public byte[] m_uid = new byte[10]; 
	public BufferPack m_tagData=new BufferPack(128);
	public long m_metaFlags=0;
}
