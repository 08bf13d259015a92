/*
 * Counter-preset spec, access code 181L. The caller gives the starting count in m_reqInitCnt and
 * whether reading needs a password in m_reqReadPwdProtect; these start at 0 and false.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecPresetCounter extends  SpecTagAccess
{

    public int m_reqInitCnt ;
    public boolean m_reqReadPwdProtect;  // false: 不需要密码，true:需要读密码.

    static public	SpecTagAccess	Create()
    {
        SpecPresetCounter   pAccess = Create_2();

        return pAccess;
    }

    public SpecPresetCounter()
    {
        m_reqInitCnt = 0;
        m_reqReadPwdProtect = false;
        m_AccessCode = 181L;
    }

    static public	SpecPresetCounter	Create_2()
    {
        SpecPresetCounter   pAccess = new SpecPresetCounter();

        return pAccess;
    }
}
