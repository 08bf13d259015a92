/*
 * Request object for an 18000-6C tag access carrying a long password and an rfu byte. Construction
 * marks it with access code 22.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class ISO180006C_TA_SpecKill extends SpecTagAccess {
	public long password     = 0x00000000L;
	public byte   rfu          = 0x00;
	public ISO180006C_TA_SpecKill()
	{
		m_AccessCode = 22L;
	}
	public static SpecTagAccess Create()
	{
		return Create_2();
	}
	public static  ISO180006C_TA_SpecKill Create_2( )
	{
		return new ISO180006C_TA_SpecKill();
	}
}
