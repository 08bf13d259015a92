/*
 * Tag handle that adds a UID length byte and a 10-byte UID buffer to the base handler and reader
 * references.
 */
package com.milerio.l0;

public class L0_ISO14443A_PICC_HANDLE extends L0_PICC_HANDLE{
	public byte   m_uidlen=0;
	public byte[]   m_uid = new byte[10];
	public static L0_PICC_HANDLE Create()
	{
		return (L0_PICC_HANDLE)Create_2();
	}
	public static L0_ISO14443A_PICC_HANDLE Create_2()
	{
		return new L0_ISO14443A_PICC_HANDLE();
	}
}
