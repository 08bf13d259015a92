/*
 * Builds a single-block read command with access code 10, holding the requested start address and
 * a flag. The block data that comes back is placed in a 255-byte BufferPack.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

/***
 *  读标签的某块，类似READ
 */
public class SpecReadSingleBlock extends SpecTagAccess
{
    public static SpecTagAccess Create()
    {
        return Create_2();
    }

    public long            m_reqStartAddr;
    public boolean          m_reqReadSecSta;
    public BufferPack  m_respBlocksData;

    public static SpecReadSingleBlock Create_2()
    {
        return new SpecReadSingleBlock();
    }

    public SpecReadSingleBlock()
    {
        this.m_respBlocksData = new BufferPack(255);
        m_AccessCode   = 10;
    }


}
