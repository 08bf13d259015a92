/*
 * Spec combining a random-number request with setting a password, access code 172L. The caller
 * picks the password number in m_reqPwdNo and the value in m_reqPwd; both start at 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 获取随机数和设置密码
 */
public class SpecGetRandomAndSetPwd   extends  SpecTagAccess
{

    public byte		m_reqPwdNo;
    public long  m_reqPwd;

    static public	SpecTagAccess	Create()
    {
        SpecGetRandomAndSetPwd   pAccess = Create_2();

        return pAccess;
    }

    public SpecGetRandomAndSetPwd()
    {
        m_reqPwdNo = 0;
        m_AccessCode = 172L;
    }

    static public	SpecGetRandomAndSetPwd	Create_2()
    {
        SpecGetRandomAndSetPwd   pAccess = new SpecGetRandomAndSetPwd();

        return pAccess;

    }
}
