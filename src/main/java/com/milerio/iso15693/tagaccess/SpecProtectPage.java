/*
 * Page-protection spec with access code 177L. The caller sets the protection pointer and the
 * protection condition bytes, both zeroed by the constructor, before passing the object on.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * nxp_protectpage;
 */
public class SpecProtectPage extends  SpecTagAccess
{

    public byte  m_reqPPPointer;
    public byte  m_reqPPCondition;

    static public	SpecTagAccess	Create()
    {
        SpecProtectPage   pAccess = Create_2();

        return pAccess;
    }

    public SpecProtectPage()
    {
        m_reqPPPointer = 0;
        m_reqPPCondition = 0;

        m_AccessCode = 177L;
    }

    static public	SpecProtectPage	Create_2()
    {
        SpecProtectPage   pAccess = new SpecProtectPage();

        return pAccess;

    }
}
