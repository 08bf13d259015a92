/*
 * Carries a password number and a password held in a long for a tag access request, both zeroed,
 * with m_AccessCode 0xA9.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 写密码
 */
public class SpecWritePassword extends SpecTagAccess{

	public byte 	m_reqPwdNo; //请求的密码编号
	public long 	m_reqPwd;	//请求的密码值
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecWritePassword();
		return $;
	}
	public SpecWritePassword()
	{
		m_reqPwdNo = 0x00;
		m_reqPwd = 0x00;
		
		m_AccessCode = 0xA9;
	}
	
	public static SpecWritePassword Create_2()
	{
		return new SpecWritePassword();
	}
	
}
