/*
 * Carries a page address for a tag access request; the constructor zeroes it and sets the
 * inherited m_AccessCode to 0xB2.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockPageProtection extends SpecTagAccess{

	public byte m_reqPageAddr;
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecLockPageProtection();
		
		return $;
	}
	
	public SpecLockPageProtection()
	{
		m_reqPageAddr = 0x00;
		
		m_AccessCode = 0xB2;
	}
	
	/**
	 * Typed as the concrete class, so callers can set m_reqPageAddr without the cast that Create's
	 * base-class return would need.
	 */
	public static SpecLockPageProtection Create_2()
	{
		return new SpecLockPageProtection();
	}
}
