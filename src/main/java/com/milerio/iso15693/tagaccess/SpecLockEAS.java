/*
 * Parameterless spec for locking EAS, access code 162L. The package-private constructor means
 * other packages go through Create or Create_2.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 锁定EAS
 */
public class SpecLockEAS   extends  SpecTagAccess
{
 static public	SpecTagAccess	Create()
    {
        SpecLockEAS   pAccess = Create_2();

        return pAccess;
    }

    SpecLockEAS()
    {
        m_AccessCode = 162L;
    }

    static public	SpecLockEAS	Create_2()
    {
        SpecLockEAS   pAccess = new SpecLockEAS();

        return pAccess;
    }
}
