/*
 * Parameterless reset spec whose access code is 0L. Create returns it as SpecTagAccess, and
 * Create_2 returns it as SpecReset.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 复位标签
 */
public class SpecReset  extends  SpecTagAccess
{


    static public	SpecTagAccess	Create()
    {
        SpecReset   pAccess = Create_2();

        return pAccess;
    }

    public SpecReset()
    {
        m_AccessCode = 0L;
    }

    static public	SpecReset	Create_2()
    {
        SpecReset   pAccess = new SpecReset();

        return pAccess;
    }
}
