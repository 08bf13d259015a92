/*
 * Request object holding two 16-bit char fields, m_mask and m_action, set to access code 23.
 * Create upcasts the instance that Create_2 builds.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class ISO180006C_TA_SpecLock extends SpecTagAccess {
	public char   m_mask     = 0x0000;
	public char   m_action     = 0x0000;
	public ISO180006C_TA_SpecLock()
	{
		m_AccessCode = 23L;
	}
	public static SpecTagAccess Create()
	{
		return Create_2();
	}
	public static  ISO180006C_TA_SpecLock Create_2( )
	{
		return new ISO180006C_TA_SpecLock();
	}
}
