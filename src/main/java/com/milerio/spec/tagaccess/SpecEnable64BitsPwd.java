/*
 * Request with no fields that sets m_AccessCode to 0xB0, and Create returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnable64BitsPwd extends   SpecTagAccess 
{
	public SpecEnable64BitsPwd()
	{
		m_AccessCode=0xB0; 		
	}
	public static SpecTagAccess Create() { return new SpecEnable64BitsPwd();}
}
