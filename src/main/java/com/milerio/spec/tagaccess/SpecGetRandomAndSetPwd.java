/*
 * Holds a password-number byte and a long password, both 0 (the password by Java default), with
 * m_AccessCode 0xAC.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetRandomAndSetPwd extends  SpecTagAccess
{
	public byte m_reqPwdNo;
	public long m_reqPwd;

	public SpecGetRandomAndSetPwd()
	{
		m_reqPwdNo=0;
		
		m_AccessCode=0xAC; 			
	}
	public static SpecTagAccess Create() { return new SpecGetRandomAndSetPwd();}
};
