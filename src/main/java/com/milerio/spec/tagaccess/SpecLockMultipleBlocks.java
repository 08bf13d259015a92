/*
 * Holds a start block and a block count for a tag access request, with the inherited m_AccessCode
 * set to 0x09; each factory call returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecLockMultipleBlocks extends SpecTagAccess{
	public int m_reqStartBlock;
	public int m_reqNumOfBlock;
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecLockMultipleBlocks();
		
		return $;
	}
	
	SpecLockMultipleBlocks()
	{
		m_AccessCode = 0x09;
	}
	
	public static SpecLockMultipleBlocks Create_2()
	{
		return new SpecLockMultipleBlocks();
	}
}
