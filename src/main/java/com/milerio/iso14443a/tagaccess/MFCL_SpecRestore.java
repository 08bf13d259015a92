/*
 * Spec naming the value block to restore. It carries only m_reqBlkAddr, which starts at 0, and
 * uses access code MIFARE_CLASSIC.CMD_RESTORE.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * 从值块中恢复数值并保存到传输缓存区(仅限MiFare Classic/ MiFare Plus标签)
 */
public class MFCL_SpecRestore  extends  SpecTagAccess
{

    /**
     * 要恢复的值块
     */
    public  byte 		m_reqBlkAddr ;




    /**
     * Returns a new instance typed as SpecTagAccess; Create_2 returns the same object typed as
     * MFCL_SpecRestore.
     */
    static public	SpecTagAccess	Create()
    {
        MFCL_SpecRestore   pAccess = Create_2();

        return pAccess;
    }

    public MFCL_SpecRestore()
    {
        m_reqBlkAddr = 0;

        m_AccessCode = MIFARE_CLASSIC.CMD_RESTORE;
    }

    static public	MFCL_SpecRestore	Create_2()
    {
        MFCL_SpecRestore   pAccess = new MFCL_SpecRestore();

        return pAccess;
    }

}
