/*
 * Parameterless spec for incrementing a counter, carrying access code 182L. Create returns it as
 * SpecTagAccess, while Create_2 returns the concrete type.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 计数器增加
 */
public class SpecIncrementCounter  extends  SpecTagAccess
{

    static public	SpecTagAccess	Create()
    {
        SpecIncrementCounter   pAccess = Create_2();

        return pAccess;
    }

    public SpecIncrementCounter()
    {

        m_AccessCode = 182L;
    }

    static public	SpecIncrementCounter	Create_2()
    {
        SpecIncrementCounter   pAccess = new SpecIncrementCounter();

        return pAccess;
    }
}
