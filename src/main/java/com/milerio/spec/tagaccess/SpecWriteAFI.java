/*
 * Carries one AFI byte, zeroed by default, for a tag access request whose m_AccessCode is 0x03;
 * the constructor is package-private.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteAFI extends SpecTagAccess{
	public byte m_AFI;
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecWriteAFI();
		
		return $;
	}
	
	SpecWriteAFI()
	{
		m_AFI = 0;
		m_AccessCode = 0x03;
	}
	
	public static SpecWriteAFI Create_2()
	{
		return new SpecWriteAFI();
	}
}
