/*
 * Tag handle that adds an address-mode byte and an 8-byte UID buffer to the base handle. Create
 * returns it typed as the base handle.
 */
package com.milerio.l0;

public class L0_ISO15693_PICC_HANDLE extends L0_PICC_HANDLE{

    public byte  m_AddressMode=0;
    public byte[]   m_uid = new byte[8];

    public static  L0_PICC_HANDLE Create() 
    {
            return (L0_PICC_HANDLE)Create_2();
    }

    public static  L0_ISO15693_PICC_HANDLE Create_2() 
    {
            return  new L0_ISO15693_PICC_HANDLE();
    }

}
