/*
 * ISO14443B tag report holding a tag data buffer created with size 128 and metadata flags cleared
 * to zero; create returns it typed as the base report.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

public class ISO14443BTagDataReport  extends TagDataReport {
	public static TagDataReport create()
    {
		return create_2();
    }   
	public static ISO14443BTagDataReport create_2()
    {
		return new ISO14443BTagDataReport();
    }
	
	public BufferPack m_tagData;
	public long m_metaFlags;
	
	public ISO14443BTagDataReport()
	{
		m_tagData = new BufferPack(128);
		m_metaFlags = 0;
	}

}
