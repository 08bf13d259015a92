/*
 * Request with one byte flag, zeroed, and m_AccessCode 0xA6; outside this package, instances come
 * from Create.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEASCheck  extends SpecTagAccess
{
	public byte m_respFlag;
	
	SpecEASCheck()
	{
		m_respFlag=0;
		
		m_AccessCode=0xA6; 		
	}
	public static SpecTagAccess Create() { return new SpecEASCheck();}
	
};
