/*
 * Parameterless spec for turning EAS off, identified by access code 161L. Its constructor is
 * package-private, so code outside this package obtains instances through Create or Create_2.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 取消EAS
 */
public class SpecDisableEAS extends  SpecTagAccess
{

    static public	SpecTagAccess	Create()
    {
        SpecDisableEAS   pAccess = Create_2();

        return pAccess;
    }

    SpecDisableEAS()
    {
        m_AccessCode = 161L;
    }

    static public	SpecDisableEAS	Create_2()
    {
        SpecDisableEAS   pAccess = new SpecDisableEAS();

        return pAccess;
    }

    /**
     * The copy is built through Create_2 and then takes this object's access and error codes.
     */
    @Override
    public SpecTagAccess    CreateInstance()
    {
        SpecDisableEAS   pNewAccess = Create_2();

        pNewAccess.m_AccessCode = this.m_AccessCode;
        pNewAccess.m_ErrorCode  = this.m_ErrorCode;

        return pNewAccess;
    }
}
