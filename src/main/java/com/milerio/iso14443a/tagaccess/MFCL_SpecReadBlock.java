/*
 * Read-block spec: the caller supplies m_reqBlkAddr, and the returned block data is held in
 * m_respBlkData. The access code is MIFARE_CLASSIC.CMD_READ.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * 读取块数据(仅限MiFare Classic/ MiFare Plus标签)
 */
public class MFCL_SpecReadBlock  extends  SpecTagAccess
{
    /**
     * 要读取的目标块
     */
    public byte m_reqBlkAddr ;

    /**
     * 响应的块数据
     */
    public BufferPack  m_respBlkData = new BufferPack(16); // Response  block data  16 Byte


    /**
     * Each call builds a new object with its own m_respBlkData, created by the field initialiser,
     * so separate reads never share a response buffer.
     */
    static public	SpecTagAccess	Create()
    {
        MFCL_SpecReadBlock   pAccess = Create_2();

        return pAccess;
    }

    public MFCL_SpecReadBlock()
    {
        m_reqBlkAddr = 0;
        m_AccessCode = MIFARE_CLASSIC.CMD_READ;
    }

    static public	MFCL_SpecReadBlock	Create_2()
    {
        MFCL_SpecReadBlock   pAccess = new MFCL_SpecReadBlock();

        return pAccess;
    }

}
