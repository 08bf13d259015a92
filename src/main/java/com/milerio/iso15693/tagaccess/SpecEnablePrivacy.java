/*
 * Spec carrying a password in m_reqPwd for the enable-privacy access, code 180L. The constructor
 * does not set m_reqPwd, so it starts at Java's default 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnablePrivacy extends  SpecTagAccess
{

    public long	 m_reqPwd ;
    static public	SpecTagAccess	Create()
    {
        SpecEnablePrivacy   pAccess = Create_2();

        return pAccess;
    }

    public SpecEnablePrivacy()
    {
        m_AccessCode = 180L;
    }

    static public	SpecEnablePrivacy	Create_2()
    {
        SpecEnablePrivacy   pAccess = new SpecEnablePrivacy();

        return pAccess;
    }
}
