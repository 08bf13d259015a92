/*
 * Spec carrying the kill password in m_reqPwd for a destroy access. Its access code is 179L, and
 * the password defaults to 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecDestroy extends  SpecTagAccess
{
    public long 	m_reqPwd ;  // The Kill password


    static public	SpecTagAccess	Create()
    {
        SpecDestroy   pAccess = Create_2();

        return pAccess;
    }

    public SpecDestroy()
    {
        m_AccessCode = 179L;
    }

    static public	SpecDestroy	Create_2()
    {
        SpecDestroy   pAccess = new SpecDestroy();

        return pAccess;

    }
}
