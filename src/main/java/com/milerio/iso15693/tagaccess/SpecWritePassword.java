/*
 * Request object pairing a password-number byte with a long password value, tagged with access
 * code 169. Each factory call builds a new instance.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWritePassword extends SpecTagAccess{
	public byte  m_reqPwdNo = 0x00;
	public long m_reqPwd = 0x00;
	public static SpecTagAccess Create()
	{
		return (SpecTagAccess)Create_2();
	}
	public  SpecWritePassword()
	{			
		m_AccessCode = 169L;
	}
	public static  SpecWritePassword Create_2()
	{
		return new SpecWritePassword();
	}
}
