/*
 * Spec for reading a run of Ultralight pages. The caller sets the first page and the page count,
 * and the page bytes returned are held in m_respPageData. Its access code is the literal 2L.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class Ultralight_SpecReadMultiplePages extends SpecTagAccess
{
    /**
     *   起始页地址(Number of first page to read)
     */
    public  			long	   m_reqPageStart ;

    /**
     * 要读取页的数量(num page to read)
     */
    public  			long	   m_reqPageNum;

    /**
     * 页数据 (16B + 4B) 64B
     */
    public BufferPack   m_respPageData  = new BufferPack(64);


    static public	SpecTagAccess	Create()
    {
        Ultralight_SpecReadMultiplePages pSpec = Create_2();

        return pSpec;
    }

    public Ultralight_SpecReadMultiplePages()
    {
        m_reqPageStart     = 0L;
        m_reqPageNum	   = 0L;

        // Unlike the MIFARE Classic specs, this access code is a numeric literal rather than a
        // MIFARE_CLASSIC constant.
        m_AccessCode	   = 2L;
    }

    static public	Ultralight_SpecReadMultiplePages	Create_2()
    {
        Ultralight_SpecReadMultiplePages pSpec = new Ultralight_SpecReadMultiplePages();

        return pSpec;
    }

}
