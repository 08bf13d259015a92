/*
 * Pairs an index byte and a data byte, both zeroed, for a tag access request with m_AccessCode
 * 0xA3; it mirrors SpecReadDynamicConfiguration, which uses 0xA2.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteDynamicConfiguration extends SpecTagAccess{
	public byte Pointer ; /*非挥发存储区索引*/
	public byte Data;	/*非挥发存储区 数据 */
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecWriteDynamicConfiguration();
		
		return $;
	}
	
	public SpecWriteDynamicConfiguration()
	{
		Pointer = 0;
		Data = 0;
		m_AccessCode = 0xA3;
	}
	
	public static SpecWriteDynamicConfiguration Create_2()
	{
		return new SpecWriteDynamicConfiguration();
	}
}
