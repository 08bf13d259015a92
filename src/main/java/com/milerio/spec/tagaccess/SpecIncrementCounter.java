/*
 * Request with no fields that sets m_AccessCode to 0xB6, and Create returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecIncrementCounter   extends SpecTagAccess
{
	public SpecIncrementCounter()
	{
		m_AccessCode= 0xB6;
	}
	
	public static SpecTagAccess Create() { return new SpecIncrementCounter();}
};
