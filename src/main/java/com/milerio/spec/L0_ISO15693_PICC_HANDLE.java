/*
 * Handle for a connected ISO15693 PICC, carrying an address mode byte and an 8-byte UID, both
 * zeroed when constructed.
 */
package com.milerio.spec;

public class L0_ISO15693_PICC_HANDLE extends L0_PICC_HANDLE {
	
	public static L0_PICC_HANDLE Create()
	{
	  return Create_2();
	}
	public static L0_ISO15693_PICC_HANDLE Create_2()
	{
	  return new L0_ISO15693_PICC_HANDLE();
	} 
	
	public byte m_AddressMode;
	public byte[] m_uid;
	
	public L0_ISO15693_PICC_HANDLE()
	{
		m_AddressMode = 0;
		m_uid = new byte[8];
	}

}
