/*
 * Request with an int m_respRandom, zeroed, and m_AccessCode 0xA7; outside this package, instances
 * come from Create.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetRandom extends SpecTagAccess 
{
	public int m_respRandom;

	SpecGetRandom()
	{
		m_respRandom=0;

		m_AccessCode=0xA7; 		
	}
	public static SpecTagAccess Create() { return new SpecGetRandom();}
	
};
