/*
 * Connection handle for an ISO14443A PICC, holding a 10-byte UID buffer and its used length, both
 * reset in the constructor.
 */
package com.milerio.spec;

public class L0_ISO14443A_PICC_HANDLE extends L0_PICC_HANDLE{
	public static L0_PICC_HANDLE Create()
	{
	  return Create_2();
	}
	public static L0_ISO14443A_PICC_HANDLE Create_2()
	{
	  return new L0_ISO14443A_PICC_HANDLE();
	} 
	
	public byte m_uidlen=0;
	public byte[] m_uid=new byte[10];
	
	public L0_ISO14443A_PICC_HANDLE()
	{
		m_uidlen = 0;
		m_uid = new byte[10];
	}
}
