package com.milerio.iso14443a.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * m_reqPageDataToWrite holds 4 bytes per page. For example, 3 pages from page 4 take 12 bytes and
 * cover pages 4 to 6.
 */
public class Ultralight_SpecWriteMultiplePages  extends  SpecTagAccess
{
    /**
     * 起始页地址
     */
    public long m_reqPageStart ;    // Number of first page to write

    /**
     * 要写入页的数量
     */
    public long	m_reqPageNum; // num page to write

    /**
     * 要写入的页数据，4B（页大小） * N(需要写入的页数)
     */
    public BufferPack	   m_reqPageDataToWrite;  // Page data to write


    static public	SpecTagAccess	Create()
    {
        Ultralight_SpecWriteMultiplePages pSpec = Create_2();

        return pSpec;
    }

    /**
     * The data buffer is created here with 64, room for 16 pages of 4 bytes.
     */
    public Ultralight_SpecWriteMultiplePages()
    {
        m_reqPageStart		  = 0;    // Number of first page to write
        m_reqPageNum		  = 0;  // num page to write
        m_reqPageDataToWrite  = new BufferPack(64);

        m_AccessCode		  = 3L;
    }

    static public	Ultralight_SpecWriteMultiplePages	Create_2()
    {
        Ultralight_SpecWriteMultiplePages pSpec = new Ultralight_SpecWriteMultiplePages();

        return pSpec;
    }

}
