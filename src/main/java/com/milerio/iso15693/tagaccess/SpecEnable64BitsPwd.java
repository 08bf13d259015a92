/*
 * Spec with no request or response fields, carrying only access code 176L. It can be built through
 * Create, Create_2 or its public constructor.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnable64BitsPwd  extends  SpecTagAccess
{

    static public	SpecTagAccess	Create()
    {
        SpecEnable64BitsPwd   pAccess = Create_2();

        return pAccess;
    }

    public SpecEnable64BitsPwd()
    {
        m_AccessCode = 176L;
    }

    static public	SpecEnable64BitsPwd	Create_2()
    {
        SpecEnable64BitsPwd   pAccess = new SpecEnable64BitsPwd();

        return pAccess;
    }
}
