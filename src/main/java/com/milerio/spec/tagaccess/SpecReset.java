/*
 * Tag access request with no fields of its own; the constructor only sets the inherited
 * m_AccessCode to 0x00.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 复位/销毁标签
 *
 */
public class SpecReset extends SpecTagAccess{

	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecReset();
		return $;
	}
	
	public SpecReset()
	{
		m_AccessCode = 0x00;
	}
	
	public static SpecReset Create_2()
	{
		return new SpecReset();
	}
}
