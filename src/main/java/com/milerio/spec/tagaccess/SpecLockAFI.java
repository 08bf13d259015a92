/*
 * Request with no fields and m_AccessCode 0x04; outside this package, instances come from Create.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockAFI   extends  SpecTagAccess
{
	SpecLockAFI()
	{
		m_AccessCode=0x04; 		
	}
	public static SpecTagAccess Create() { return new SpecLockAFI();}
};
