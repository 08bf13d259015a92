/*
 * Carries a password number for a tag access request, zeroed by default, with the inherited
 * m_AccessCode set to 0xAA.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockPassword extends SpecTagAccess{
	public byte m_reqPwdNo;
	
	/**
	 * Returns a new instance typed as the base class; reaching m_reqPwdNo needs a cast or
	 * Create_2.
	 */
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecLockPassword();
		
		return $;
	}
	
	public SpecLockPassword()
	{
		m_reqPwdNo = 0x00;		//9029: 0~9
								//9034: 0~1
								//9036: 0
								//9000: 0~1.
		m_AccessCode = 0xAA;
	}
	
	public static SpecLockPassword Create_2()
	{
		return new SpecLockPassword();
	}
}
