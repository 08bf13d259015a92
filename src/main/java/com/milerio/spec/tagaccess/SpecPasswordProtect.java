/*
 * Carries a band type byte for a tag access request, zeroed by default, with the inherited
 * m_AccessCode set to 0xAB.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 设置密码保护标志
 */
public class SpecPasswordProtect extends SpecTagAccess{

	public byte m_reqBandType;
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecPasswordProtect();
		
		return $;
	}
	
	public SpecPasswordProtect()
	{
		m_reqBandType = 0;
		m_AccessCode = 0xAB;
	}
	
	public static SpecPasswordProtect Create_2()
	{
		return new SpecPasswordProtect();
	}
}
