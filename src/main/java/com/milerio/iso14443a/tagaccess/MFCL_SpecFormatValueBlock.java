/*
 * Request holder that asks for a block to be turned into a value block holding m_reqInitValue.
 * Construction zeroes both request fields and fixes the access code to
 * MIFARE_CLASSIC.CMD_FORMATVALUEBLOCK.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * 转换块为值块(仅限MiFare Classic/ MiFare Plus标签)
 */
public class MFCL_SpecFormatValueBlock  extends  SpecTagAccess
{

    /**
     * 初始值
     */
    public  long 		m_reqInitValue ;   // The value to be saved

    /**
     * 要转换为值块的块
     */
    public  byte		m_reqBlkAddr;   // Block address to be formatted


    /**
     * Typed as the base class, so the returned object needs a cast before m_reqInitValue or
     * m_reqBlkAddr can be set; Create_2 avoids the cast.
     */
    static public	SpecTagAccess	Create()
    {
        MFCL_SpecFormatValueBlock   pAccess = Create_2();

        return pAccess;
    }

    public MFCL_SpecFormatValueBlock()
    {
        m_reqBlkAddr	= 0;
        m_reqInitValue	= 0;

        m_AccessCode = MIFARE_CLASSIC.CMD_FORMATVALUEBLOCK;
    }

    static public	MFCL_SpecFormatValueBlock	Create_2()
    {
        MFCL_SpecFormatValueBlock   pAccess = new MFCL_SpecFormatValueBlock();

        return pAccess;
    }

}
