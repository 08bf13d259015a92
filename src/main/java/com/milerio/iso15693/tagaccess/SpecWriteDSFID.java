/*
 * Spec that writes the DSFID byte held in m_DSFID, which the constructor zeroes, under access code
 * 5L. Create returns the base type and Create_2 the concrete one.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 写入DSFID
 */
public class SpecWriteDSFID   extends  SpecTagAccess
{

    public byte	m_DSFID;





    static public	SpecTagAccess	Create()
    {
        SpecWriteDSFID   pAccess = Create_2();

        return pAccess;
    }

    public SpecWriteDSFID()
    {
        m_DSFID = 0;

        m_AccessCode = 5L;
    }

    static public	SpecWriteDSFID	Create_2()
    {
        SpecWriteDSFID   pAccess = new SpecWriteDSFID();

        return pAccess;

    }
}
