/*
 * Request with no fields and m_AccessCode 0x06; outside this package, instances come from Create.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockDSFID   extends   SpecTagAccess

{
	SpecLockDSFID()
	{
		m_AccessCode=0x06; 			
	}
	public static SpecTagAccess Create() { return new SpecLockDSFID();}
};
