/*
 * Builds a single-block write command with access code 11. It holds the starting block number and
 * a 255-byte BufferPack for the data to write.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

/***
 *  写标签的某块，类似WRITE
 */
public class SpecWriteSingleBlock extends SpecTagAccess
{
    public static SpecTagAccess Create()
    {
        return Create_2();
    }

    public long            m_reqStartBlock;
    public BufferPack  m_reqBlocksData;

    public static SpecWriteSingleBlock Create_2()
    {
        return new SpecWriteSingleBlock();
    }

    public SpecWriteSingleBlock()
    {
        this.m_reqBlocksData = new BufferPack(255);
        m_AccessCode = 11;
    }



}
