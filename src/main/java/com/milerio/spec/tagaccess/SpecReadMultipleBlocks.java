/*
 * The m_req fields hold a start address, a block count and a security-status flag, and the m_resp
 * fields hold a count and a block byte buffer; m_AccessCode is 1.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class SpecReadMultipleBlocks extends SpecTagAccess{

	public int m_reqStartAddr;
	public int m_reqNumBlkToRead;
	public boolean m_reqReadSecSta;
	
	public int m_respNumRead;
	/**
	 * Allocated per instance with 1024 bytes; BufferPack refuses writes past that capacity rather
	 * than growing.
	 */
	public BufferPack m_respBlocksData = new BufferPack(1024) ;
	
	public static SpecTagAccess Create()
	{
		SpecReadMultipleBlocks $ = new SpecReadMultipleBlocks();
		
		return $;
	}
	
	SpecReadMultipleBlocks()
	{
		m_AccessCode = 1;
	}
	
	public static SpecReadMultipleBlocks Create_2()
	{
		return new SpecReadMultipleBlocks();
	}
	
}
