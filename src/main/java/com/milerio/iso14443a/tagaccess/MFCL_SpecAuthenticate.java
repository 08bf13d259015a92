/*
 * Request holder for a MIFARE Classic authenticate access. The caller sets the key type, the block
 * address and the key, and the constructor fixes the access code to MIFARE_CLASSIC.CMD_AUTHEN.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class MFCL_SpecAuthenticate  extends  SpecTagAccess
{
    /**
     * 秘钥类型(0x60/0x61)
     */
    public byte 	 m_reqKeyType ;
    /**
     * 要认证的块
     */
    public  byte   m_reqBlkAddr ;

    /**
     * 密码
     */
    public BufferPack    m_reqKey	= new BufferPack(128);

    /**
     * Returns the new spec typed as SpecTagAccess, so a cast is needed to set the request fields;
     * Create_2 gives the concrete type directly.
     */
    static public	SpecTagAccess	Create()
    {
        MFCL_SpecAuthenticate   pAccess = Create_2();

        return pAccess;
    }

    public MFCL_SpecAuthenticate()
    {
        m_AccessCode = MIFARE_CLASSIC.CMD_AUTHEN;
    }

    static public	MFCL_SpecAuthenticate	Create_2()
    {
        MFCL_SpecAuthenticate   pAccess = new MFCL_SpecAuthenticate();

        return pAccess;

    }
}
