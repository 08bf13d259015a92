/*
 * Spec for GPO management with access code 164L. Its gpo byte has package access, so only code in
 * this package can set it, and it starts at 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecManageGPO extends SpecTagAccess
{
    byte	gpo;    //Management GPO

    static public	SpecTagAccess	Create()
    {
        SpecManageGPO   pAccess = Create_2();

        return pAccess;
    }

    public SpecManageGPO()
    {
        gpo = 0;
        m_AccessCode = 164L;
    }

    static public	SpecManageGPO	Create_2()
    {
        SpecManageGPO   pAccess = new SpecManageGPO();

        return pAccess;
    }
}
