/*
 * Holds a 32-byte signature array, allocated per instance, for a tag access request whose
 * m_AccessCode is 0xaf.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecReadSignature extends SpecTagAccess{
	public byte[] m_respSignature = new byte[32]; 
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecReadSignature();
		
		return $;
	}
	
	public SpecReadSignature()
	{
		m_AccessCode = 0xaf;
	}
	
	public static SpecReadSignature Create_2()
	{
		return new SpecReadSignature();
	}
}
