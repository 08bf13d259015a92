/*
 * EAS check spec with access code 166L. Its only field, m_respFlag, receives the reply flags, and
 * the package-private constructor makes Create and Create_2 the public entry points.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * EAS校验
 */
public class SpecEASCheck extends  SpecTagAccess
{

    public byte	m_respFlag ;    // Response flags

    static public	SpecTagAccess	Create()
    {
        SpecEASCheck   pAccess = Create_2();

        return pAccess;
    }



    SpecEASCheck()
    {
        m_AccessCode = 166L;
    }

    static public	SpecEASCheck	Create_2()
    {
        SpecEASCheck   pAccess = new SpecEASCheck();

        return pAccess;
    }
}
