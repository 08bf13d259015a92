/*
 * Access object with code 20 that holds a memory bank, a word pointer and a word count as longs.
 * It also holds m_WordData, a BufferPack made with the default constructor, and all numeric fields
 * start at 0.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class ISO180006C_TA_SpecRead extends SpecTagAccess {
	public long   m_MemBank     = 0L;
	public long   m_WordPtr     = 0L;
	public long   m_WordCount   = 0L;
	public BufferPack   m_WordData = new BufferPack();
	public ISO180006C_TA_SpecRead()
	{
		m_AccessCode = 20L;
	}
	public static SpecTagAccess Create()
	{
		return Create_2();
	}
	public static  ISO180006C_TA_SpecRead Create_2( )
	{
		return new ISO180006C_TA_SpecRead();
	}
}
