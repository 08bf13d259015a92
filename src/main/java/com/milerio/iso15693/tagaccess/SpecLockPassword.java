/*
 * Spec that locks the password chosen by number in m_reqPwdNo, which defaults to 0, using access
 * code 170L. Create_2 returns the concrete type so that number can be set.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockPassword extends  SpecTagAccess
{

    public byte	  m_reqPwdNo ;


    static public	SpecTagAccess	Create()
    {
        SpecLockPassword   pAccess = Create_2();

        return pAccess;
    }

    public SpecLockPassword()
    {
        m_reqPwdNo = 0;
        m_AccessCode = 170L;
    }

    static public	SpecLockPassword	Create_2()
    {
        SpecLockPassword   pAccess = new SpecLockPassword();

        return pAccess;

    }
}
