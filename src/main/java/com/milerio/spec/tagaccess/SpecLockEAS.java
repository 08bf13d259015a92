/*
 * Request with no fields and m_AccessCode 0xA2; outside this package, instances come from Create.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockEAS   extends  SpecTagAccess
{
	SpecLockEAS()
	{
		m_AccessCode=0xA2; 		
	}
	public static SpecTagAccess Create() { return new SpecLockEAS();}
};
