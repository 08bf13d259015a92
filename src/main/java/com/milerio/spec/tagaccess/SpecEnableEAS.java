/*
 * Request with no fields and m_AccessCode 0xA0; outside this package, instances come from Create.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnableEAS  extends SpecTagAccess
{
	SpecEnableEAS()
	{
		m_AccessCode=0xA0; 		
	}
	public static SpecTagAccess Create() { return new SpecEnableEAS();}
};
