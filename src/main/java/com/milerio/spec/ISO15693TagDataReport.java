/*
 * ISO15693 tag report carrying a DSFID byte, an 8-byte UID and an RSSI value, all zeroed on
 * construction; create and create_2 differ only in return type.
 */
package com.milerio.spec;

import com.milerio.utility.TagDataReport;

public class ISO15693TagDataReport extends TagDataReport {

	public static TagDataReport create()
    {
        return create_2();
    }   
	public static ISO15693TagDataReport create_2()
    {
        return new ISO15693TagDataReport();
    }

	public byte m_dsfid;
	public byte[] m_uid; 
	public long rssi;
	
	public ISO15693TagDataReport()
	{
		m_dsfid = 0;
		m_uid = new byte[8];
		rssi = 0;
	}	 
}
