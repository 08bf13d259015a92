/*
 * Spec that asks for password protection of an area chosen by m_reqBandType, which the constructor
 * resets to 0. The access code is 171L.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecPasswordProtect  extends  SpecTagAccess
{

    public byte  m_reqBandType  ;  //Area


    static public	SpecTagAccess	Create()
    {
        SpecPasswordProtect   pAccess = Create_2();

        return pAccess;
    }

    public SpecPasswordProtect()
    {
        m_reqBandType = 0;

        m_AccessCode = 171L;
    }

    static public	SpecPasswordProtect	Create_2()
    {
        SpecPasswordProtect   pAccess = new SpecPasswordProtect();

        return pAccess;

    }
}
