/*
 * Multi-block read spec with access code 1L. The caller gives a start address, a block count and
 * whether security status is wanted; the reply's block count goes to m_respNumRead and its bytes
 * to m_respBlocksData.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * 读取数据块
 */
public class SpecReadMultipleBlocks  extends  SpecTagAccess
{

    /**
     * 起始地址
     */
    public int			m_reqStartAddr;

    /**
     * 要读取块的个数
     */
    public int			m_reqNumBlkToRead;

    /**
     * 是否需要返回块安全信息
     */
    public boolean			m_reqReadSecSta ;

    /**
     * 响应的块个数
     */
    public int      		m_respNumRead;
    public BufferPack		m_respBlocksData = new BufferPack(1024);

    static public	SpecTagAccess	Create()
    {
        SpecReadMultipleBlocks   pAccess = Create_2();

        return pAccess;
    }


    SpecReadMultipleBlocks()
    {
        m_AccessCode = 1L;
    }


    static public	SpecReadMultipleBlocks	Create_2()
    {
        SpecReadMultipleBlocks   pAccess = new SpecReadMultipleBlocks();

        return pAccess;
    }

    /**
     * The copy gets only this object's access and error codes. Its request fields keep a fresh
     * instance's defaults of 0 and false, and it has its own new response buffer.
     */
    @Override
    public SpecTagAccess    CreateInstance()
    {
        SpecReadMultipleBlocks   pNewAccess = Create_2();

        pNewAccess.m_AccessCode = this.m_AccessCode;
        pNewAccess.m_ErrorCode  = this.m_ErrorCode;

        return pNewAccess;
    }
}
