/*
 * Request holder for a value-block increment. The caller fills m_reqVal and m_reqBlkAddr after
 * creation, and the constructor pins the access code to MIFARE_CLASSIC.CMD_INCREMENT.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * 增值(仅限MiFare Classic/ MiFare Plus标签)
 */
public class MFCL_SpecIncrement  extends  SpecTagAccess
{

    /**
     * 增量
     */
    public  long 		m_reqVal ;   // Increment amount

    /**
     * 增量的块
     */
    public  byte		m_reqBlkAddr;   // Block address to be value increased


    static public	SpecTagAccess	Create()
    {
        MFCL_SpecIncrement   pAccess = Create_2();

        return pAccess;
    }

    public MFCL_SpecIncrement()
    {
        // Zero defaults mean an unfilled spec addresses block 0 with an increment of 0.
        m_reqBlkAddr = 0;
        m_reqVal	 = 0;
        m_AccessCode = MIFARE_CLASSIC.CMD_INCREMENT;
    }

    static public	MFCL_SpecIncrement	Create_2()
    {
        MFCL_SpecIncrement   pAccess = new MFCL_SpecIncrement();

        return pAccess;
    }

}
