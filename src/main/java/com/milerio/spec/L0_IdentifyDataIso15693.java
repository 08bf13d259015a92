/*
 * Identify data for ISO15693, carrying an 8-byte UID buffer.
 */
package com.milerio.spec;

public class L0_IdentifyDataIso15693 extends L0_IdentifyData
{
	public byte[] m_uid;
	
	public L0_IdentifyDataIso15693()
	{
		super();
		m_uid = new byte[8];
	}
}
