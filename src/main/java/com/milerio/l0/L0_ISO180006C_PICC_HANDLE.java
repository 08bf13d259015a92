/*
 * Tag handle that adds a 255-byte EPC buffer, a separate EPC length field and a long m_accessPwb
 * to the base handle's handler and reader references.
 */
package com.milerio.l0;

public class L0_ISO180006C_PICC_HANDLE extends L0_PICC_HANDLE{
	public byte[]   m_epc = new byte[255];
    public int   m_epc_len=0;
    public long   m_accessPwb;
    public static  L0_PICC_HANDLE Create() 
    {
            return (L0_PICC_HANDLE)Create_2();
    }

    public static  L0_ISO180006C_PICC_HANDLE Create_2()
    {
            return new L0_ISO180006C_PICC_HANDLE();
    }
}
