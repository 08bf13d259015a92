/*
 * Carries an initial count and a flag named m_reqReadPwdProtect for a tag access request; they
 * start at 0 and false, and m_AccessCode is 0xB5.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecPresetCounter extends SpecTagAccess{
	public int  m_reqInitCnt;
	public boolean m_reqReadPwdProtect;
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecPresetCounter();
		
		return $;
	}
	
	public SpecPresetCounter()
	{
		m_reqInitCnt = 0;
		m_reqReadPwdProtect = false;
		m_AccessCode = 0xB5;
	}
	
	public static SpecPresetCounter Create_2()
	{
		return new SpecPresetCounter();
	}
}
