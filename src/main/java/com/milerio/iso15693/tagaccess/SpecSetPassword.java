/*
 * Password-setting spec with access code 168L. The caller supplies the password number, a random
 * value and the password; the constructor zeroes the first two, and m_reqPwd starts at Java's
 * default 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 设置密码(ISO15693)
 */
public class SpecSetPassword extends  SpecTagAccess
{

    public byte		m_reqPwdNo;

    public int 		m_reqRandom;

    public long    m_reqPwd;



    static public	SpecTagAccess	Create()
    {
        SpecSetPassword   pAccess = Create_2();

        return pAccess;
    }

    SpecSetPassword()
    {
        m_reqPwdNo = 0;
        m_reqRandom = 0;

        m_AccessCode = 168L;
    }

    static public	SpecSetPassword	Create_2()
    {
        SpecSetPassword   pAccess = new SpecSetPassword();

        return pAccess;

    }
}
