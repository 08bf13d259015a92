/*
 * Carries a password number, a random value and a password held in a long for a tag access
 * request, all zeroed, with m_AccessCode 0xA8.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 设置密码命令
 */
public class SpecSetPassword extends SpecTagAccess{

	public byte 	m_reqPwdNo;	//请求密码编号
	public int  	m_reqRandom;//请求随机数
	public long 	m_reqPwd;	//请求的密码
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecSetPassword();
		return $;
	}
	/**
	 * Package-private, so outside this package instances come only from Create or Create_2.
	 */
	SpecSetPassword()
	{
		m_reqPwdNo = 0x00;
		m_reqRandom = 0x00;
		m_reqPwd = 0x00;
		
		m_AccessCode = 0xA8;
	}
	
	public static SpecSetPassword Create_2()
	{
		return new SpecSetPassword();
	}

}
