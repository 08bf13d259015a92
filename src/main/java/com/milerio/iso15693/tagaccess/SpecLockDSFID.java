/*
 * Parameterless spec for locking the DSFID with access code 6L. Its package-private constructor
 * leaves Create and Create_2 as the way to obtain one from other packages.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 锁定DSFID(Data Storage Format Identifier)
 */
public class SpecLockDSFID extends  SpecTagAccess
{


    static public	SpecTagAccess	Create()
    {
        SpecLockDSFID   pAccess = Create_2();

        return pAccess;
    }


    SpecLockDSFID()
    {
        m_AccessCode = 6L;
    }


    static public	SpecLockDSFID	Create_2()
    {
        SpecLockDSFID   pAccess = new SpecLockDSFID();

        return pAccess;
    }
}
