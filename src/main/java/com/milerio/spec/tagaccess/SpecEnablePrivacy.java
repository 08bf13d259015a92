/*
 * Request with a long password field, zeroed, and m_AccessCode set to 0xB4.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnablePrivacy   extends SpecTagAccess 
{
	public long m_reqPwd;

	public SpecEnablePrivacy()
	{
		m_reqPwd=0;

		m_AccessCode=0xB4; 			
	}
	public static SpecTagAccess Create()  { return new SpecEnablePrivacy();}
};
