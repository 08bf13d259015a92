/*
 * Request object holding one int value with access code 173. Create returns the instance upcast to
 * SpecTagAccess, while Create_2 returns it as its own type.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteEASID extends SpecTagAccess{
	public int   m_reqEASID = 0x0000;
	public static SpecTagAccess Create()
	{
		return (SpecTagAccess)Create_2();
	}
	public  SpecWriteEASID()
	{			
		m_AccessCode = 173L;
	}
	public static  SpecWriteEASID Create_2()
	{
		return new SpecWriteEASID();
	}
}
