/*
 * Response-only spec with access code 174L. Its fields receive the protection pointer, protection
 * conditions, lock bits and feature flags, and it carries no request values.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 获取系统信息(仅限 NXPICODESLI标签)
 */
public class SpecGetNxpSysInfo  extends  SpecTagAccess
{

    public byte m_respPPPointer;
    public byte m_respPPConditions;
    public byte m_respLockBits;
    public long	m_respFeatureFlags ;


    static public	SpecTagAccess	Create()
    {
        SpecGetNxpSysInfo   pAccess = Create_2();

        return pAccess;
    }

    /**
     * All response fields stay 0 until they are filled.
     */
    public SpecGetNxpSysInfo()
    {
        m_AccessCode = 174L;
    }

    static public	SpecGetNxpSysInfo	Create_2()
    {
        SpecGetNxpSysInfo   pAccess = new SpecGetNxpSysInfo();

        return pAccess;

    }

}
