/*
 * Pairs an index byte and a data byte for a tag access request, both zeroed, with m_AccessCode
 * 0xA2; SpecWriteDynamicConfiguration has the same fields with 0xA3.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecReadDynamicConfiguration extends SpecTagAccess{
	public byte Pointer ; /*非挥发存储区索引*/
	public byte Data;	/*非挥发存储区 数据 */
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecReadDynamicConfiguration();
		
		return $;
	}
	
	public SpecReadDynamicConfiguration()
	{
		Pointer = 0;
		Data = 0;
		m_AccessCode = 0xA2;
	}
	
	public static SpecReadDynamicConfiguration Create_2()
	{
		return new SpecReadDynamicConfiguration();
	}
}
