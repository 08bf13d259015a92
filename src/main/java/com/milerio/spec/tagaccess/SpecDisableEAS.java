/*
 * Request with no fields and m_AccessCode 0xA1; outside this package, instances come from Create.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecDisableEAS extends SpecTagAccess 
{
	SpecDisableEAS()
	{
		m_AccessCode=0xA1; 		
	}
	public static SpecTagAccess Create() { return new SpecDisableEAS();}
};
