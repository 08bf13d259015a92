/*
 * Request object for a multi-block write: a start block, a block count and a BufferPack built with
 * 1024 for the block bytes, tagged with access code 2.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class SpecWriteMultipleBlocks extends SpecTagAccess
{
    public int       m_reqStartBlock;
    public int       m_reqNumOfBlockToWrite;
    public BufferPack m_reqBlocksData = new BufferPack(1024);

    public static SpecTagAccess Create()
    {
        return (SpecTagAccess)Create_2();
    }

    /**
     * The constructor is package-private, so code outside this package must obtain instances
     * through Create or Create_2.
     */
    SpecWriteMultipleBlocks()
    {
        m_AccessCode = 2L;
    }

    public static SpecWriteMultipleBlocks Create_2()
    {
        return new SpecWriteMultipleBlocks();
    }

    /**
     * Copies only the access and error codes. The copy's start block and count stay 0, and its
     * data pack is a newly built one, not the source's.
     */
    @Override
    public SpecTagAccess CreateInstance() 
    {
        SpecWriteMultipleBlocks ta = Create_2();
        
        ta.m_AccessCode = m_AccessCode;
        ta.m_ErrorCode = m_ErrorCode;

        return ta;
    }
}
