/*
 * Spec that writes the AFI byte held in m_AFI, reset to 0, with access code 3L. The constructor is
 * package-private, so other packages go through Create or Create_2.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 写入 AFI
 */
public class SpecWriteAFI   extends  SpecTagAccess
{


    public byte	m_AFI;



    static public	SpecTagAccess	Create()
    {
        SpecWriteAFI   pAccess = Create_2();

        return pAccess;
    }


    SpecWriteAFI()
    {
        m_AFI = 0;

        m_AccessCode = 3L;
    }


    static public	SpecWriteAFI	Create_2()
    {
        SpecWriteAFI   pAccess = new SpecWriteAFI();

        return pAccess;
    }

    /**
     * The copy takes this object's access and error codes, while its m_AFI stays at the
     * constructor's 0.
     */
    @Override
    public SpecTagAccess    CreateInstance()
    {

        SpecWriteAFI   pNewAccess = Create_2();

        pNewAccess.m_AccessCode = this.m_AccessCode;
        pNewAccess.m_ErrorCode  = this.m_ErrorCode;

        return pNewAccess;

    }
}
