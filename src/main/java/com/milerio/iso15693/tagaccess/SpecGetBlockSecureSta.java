/*
 * Query spec for block security status: the caller sets the start address and the block count, and
 * the per-block results are placed in m_respSecStaData. The access code is 8L.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * 获取块安全状态
 */
public class SpecGetBlockSecureSta  extends  SpecTagAccess
{
    /**
     * 要查询的数据块起始地址
     */
    public long m_reqStartAddr ;

    /**
     * 要查询的数据块的个数
     */
    public long m_reqNumBlocks;

    /**
     * 返回块的安全信息的数组(参考协议文档,长度经常变化)
     */
    public BufferPack  m_respSecStaData = new BufferPack(); //  块安全数据


    static public	SpecTagAccess	Create()
    {
        SpecGetBlockSecureSta   pAccess = Create_2();

        return pAccess;
    }

    /**
     * The start address and count stay at Java's default 0 until the caller assigns them.
     */
    public SpecGetBlockSecureSta()
    {
        m_AccessCode = 8L;
    }

    static public	SpecGetBlockSecureSta	Create_2()
    {
        SpecGetBlockSecureSta   pAccess = new SpecGetBlockSecureSta();

        return pAccess;

    }
}
