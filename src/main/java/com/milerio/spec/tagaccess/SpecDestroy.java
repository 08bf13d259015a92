/*
 * Request with a long password field, zeroed, and m_AccessCode set to 0xB3.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecDestroy  extends SpecTagAccess 
{
	public long m_reqPwd;

	public SpecDestroy()
	{
		m_reqPwd=0;

		m_AccessCode=0xB3; 	
	}
	public static SpecTagAccess Create() { return new SpecDestroy();}
};
