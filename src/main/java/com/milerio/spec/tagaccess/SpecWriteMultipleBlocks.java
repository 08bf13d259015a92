/*
 * Carries a start block, a block count and the block bytes to write for a tag access request with
 * m_AccessCode 0x02.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class SpecWriteMultipleBlocks extends SpecTagAccess{

	public int  m_reqStartBlock;
	public int 	m_reqNumOfBlockToWrite;
	
	/**
	 * Holds at most 1024 bytes; BufferPack.WriteData returns false rather than growing past that.
	 */
	public BufferPack m_reqBlocksData = new BufferPack(1024);
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecWriteMultipleBlocks();
		return $;
	}
	
	SpecWriteMultipleBlocks()
	{
		m_AccessCode = 0x02;
	}
	
	public static SpecWriteMultipleBlocks Create_2()
	{
		return new SpecWriteMultipleBlocks();
	}
}
