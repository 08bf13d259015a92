/*
 * Parameterless spec for locking the AFI, access code 4L. Its constructor is package-private, so
 * other packages build it through Create or Create_2.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 锁定 AFI
 */
public class SpecLockAFI extends  SpecTagAccess
{

    static public	SpecTagAccess	Create()
    {
        SpecLockAFI   pAccess = Create_2();

        return pAccess;
    }


    SpecLockAFI()
    {
        m_AccessCode = 4L;
    }


    static public	SpecLockAFI	Create_2()
    {
        SpecLockAFI   pAccess = new SpecLockAFI();

        return pAccess;
    }

}
