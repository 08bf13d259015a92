/*
 * Parameterless spec for enabling EAS with access code 160L. The package-private constructor
 * leaves Create and Create_2 as the ways to build it outside this package.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 开启(启用)EAS
 */
public class SpecEnableEAS   extends  SpecTagAccess
{

    static public	SpecTagAccess	Create()
    {
        SpecEnableEAS   pAccess = Create_2();

        return pAccess;
    }

    SpecEnableEAS()
    {
        m_AccessCode = 160L;
    }

    static public	SpecEnableEAS	Create_2()
    {
        SpecEnableEAS   pAccess = new SpecEnableEAS();

        return pAccess;
    }


    /**
     * The copy takes this object's access and error codes rather than keeping only the
     * constructor's default.
     */
    @Override
    public SpecTagAccess    CreateInstance()
    {
        SpecEnableEAS   pNewAccess = Create_2();

        pNewAccess.m_AccessCode = this.m_AccessCode;
        pNewAccess.m_ErrorCode  = this.m_ErrorCode;

        return pNewAccess;
    }

}
