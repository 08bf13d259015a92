/*
 * Request object for a tag access that carries a pointer byte and a data byte. The constructor
 * sets access code 163, and both static factories return a fresh instance.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteDynamicConfiguration extends SpecTagAccess{
	public byte Pointer = 0x00;
	public byte Data = 0x00;
	public static SpecTagAccess Create()
	{
		return (SpecTagAccess)Create_2();
	}
	public  SpecWriteDynamicConfiguration()
	{			
		m_AccessCode = 163L;
	}
	public static  SpecWriteDynamicConfiguration Create_2()
	{
		return new SpecWriteDynamicConfiguration();
	}
}
