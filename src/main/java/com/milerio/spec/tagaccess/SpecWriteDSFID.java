/*
 * Carries one DSFID byte, zeroed by default, for a tag access request whose m_AccessCode is 0x05.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteDSFID extends SpecTagAccess{
	public byte m_DSFID;
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecWriteDSFID();
		
		return $;
	}
	
	public SpecWriteDSFID()
	{
		m_DSFID = 0;
		m_AccessCode = 0x05;
	}
	
	public static SpecWriteDSFID Create_2()
	{
		return new SpecWriteDSFID();
	}
}
