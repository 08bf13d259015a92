/*
 * Write-block spec: the caller sets m_reqBlkAddr and fills m_reqBlkData before handing the object
 * on. The access code is fixed to MIFARE_CLASSIC.CMD_WRITE.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * 写入块数据（仅限MiFare Classic/ MiFare Plus标签)
 */
public class MFCL_SpecWriteBlock  extends  SpecTagAccess
{
    /**
     * 目标动作块
     */
    public  byte 		  m_reqBlkAddr ;


    /**
     * 要写入的数据 16B
     */
    public BufferPack    m_reqBlkData	= new BufferPack(16);


    static public	SpecTagAccess	Create()
    {
        MFCL_SpecWriteBlock   pAccess = Create_2();

        return pAccess;
    }

    public MFCL_SpecWriteBlock()
    {
        // Only the address is reset here; m_reqBlkData comes from its field initialiser, which
        // runs before this constructor body.
        m_reqBlkAddr = 0;
        m_AccessCode = MIFARE_CLASSIC.CMD_WRITE;
    }

    static public	MFCL_SpecWriteBlock	Create_2()
    {
        MFCL_SpecWriteBlock   pAccess = new MFCL_SpecWriteBlock();

        return pAccess;

    }
}
