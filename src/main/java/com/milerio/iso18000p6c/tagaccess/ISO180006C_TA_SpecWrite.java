/*
 * Request object with access code 21 holding a memory bank, a word pointer, a word count and a
 * BufferPack built with 256 for the word data.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class ISO180006C_TA_SpecWrite extends SpecTagAccess {
	public long   	m_MemBank    ;
	public long   	m_WordPtr   = 0L;
	public long   	m_WordCount = 0L;
	public BufferPack   m_WordData = new BufferPack(256);
	public static SpecTagAccess Create()
	{
		return Create_2();
	}
	/**
	 * The constructor is package-private, so outside callers get instances only through Create or
	 * Create_2.
	 */
	ISO180006C_TA_SpecWrite ()
	{
		m_AccessCode	= 21L;
	}
	public static  ISO180006C_TA_SpecWrite Create_2()
	{
		return new ISO180006C_TA_SpecWrite();
	}
}
