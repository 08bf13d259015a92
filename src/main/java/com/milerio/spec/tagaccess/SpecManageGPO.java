/*
 * Request holding one GPO state byte, zeroed at construction, with the inherited m_AccessCode set
 * to 0xA4.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecManageGPO extends SpecTagAccess{

	/**
	 * bit7~bit4：值无效，bit3~bit0：	GPO状态1为高，0为低
	 */
	byte gpo;
	
	/**
	 * Each call builds a new instance; gpo is package-private, so only code in this package can
	 * change it.
	 */
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecManageGPO();
		return $;
	}
	
	public SpecManageGPO()
	{
		gpo = 0;
		m_AccessCode = 0xA4;
	}
	
	public static SpecManageGPO Create_2()
	{
		return new SpecManageGPO();
	}
}
