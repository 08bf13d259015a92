/*
 * Request holder for a value-block decrement. A fresh spec targets block 0 with an amount of 0,
 * and its access code is MIFARE_CLASSIC.CMD_DECREMENT.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * 减值(仅限MiFare Classic/ MiFare Plus标签)
 */
public class MFCL_SpecDecrement extends SpecTagAccess
{

    /**
     * 减量
     */
    public  long 		 m_reqVal ;   // Decrement amount

    /**
     * 减值的块
     */
    public  byte		 m_reqBlkAddr;   // Block address to be value Decrement


    static public	SpecTagAccess	Create()
    {
        MFCL_SpecDecrement   pAccess = Create_2();

        return pAccess;
    }

    public MFCL_SpecDecrement()
    {
        // Both request fields start at 0, so a spec sent unchanged addresses block 0 with a zero
        // decrement.
        m_reqBlkAddr = 0;
        m_reqVal	 = 0;

        m_AccessCode = MIFARE_CLASSIC.CMD_DECREMENT;
    }

    static public	MFCL_SpecDecrement	Create_2()
    {
        MFCL_SpecDecrement   pAccess = new MFCL_SpecDecrement();

        return pAccess;
    }

}
