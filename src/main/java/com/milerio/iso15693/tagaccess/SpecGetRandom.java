/*
 * Spec that asks for a random number with access code 167L and holds the answer in the int
 * m_respRandom. The package-private constructor leaves Create and Create_2 as the public entry
 * points.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 获取随机数
 */
public class SpecGetRandom  extends SpecTagAccess
{

    /**
     * 响应的随机数
     */
    public int m_respRandom ;


    static public	SpecTagAccess	Create()
    {
        SpecGetRandom   pAccess = Create_2();

        return pAccess;
    }



    SpecGetRandom()
    {
        m_AccessCode = 167L;
    }

    static public	SpecGetRandom	Create_2()
    {
        SpecGetRandom   pAccess = new SpecGetRandom();

        return pAccess;
    }
}
