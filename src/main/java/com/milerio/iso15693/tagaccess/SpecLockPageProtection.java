/*
 * Spec naming one page in m_reqPageAddr, reset to 0, whose protection is to be locked. It carries
 * access code 178L and offers a public constructor as well as both factories.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class  SpecLockPageProtection extends  SpecTagAccess
{
    public byte   m_reqPageAddr ;

    static public	SpecTagAccess	Create()
    {
        SpecLockPageProtection   pAccess = Create_2();

        return pAccess;
    }

    public SpecLockPageProtection()
    {
        m_reqPageAddr = 0;

        m_AccessCode = 178L;
    }

    static public	SpecLockPageProtection	Create_2()
    {
        SpecLockPageProtection   pAccess = new SpecLockPageProtection();

        return pAccess;
    }


}
