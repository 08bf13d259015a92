/*
 * Spec that locks a range of blocks given by m_reqStartBlock and m_reqNumOfBlock, both ints
 * defaulting to 0. Its access code is 9L, and the package-private constructor makes the factories
 * the public way in.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 锁定数据块
 */
public class SpecLockMultipleBlocks  extends  SpecTagAccess
{

    /***
     * 开始地址
     */
    public int		m_reqStartBlock;

    /***
     * 要锁定块的个数
     */
    public int		m_reqNumOfBlock;


    static public	SpecTagAccess	Create()
    {
        SpecLockMultipleBlocks   pAccess = Create_2();

        return pAccess;
    }


    SpecLockMultipleBlocks()
    {
        m_AccessCode = 9L;
    }


    static public	SpecLockMultipleBlocks	Create_2()
    {
        SpecLockMultipleBlocks   pAccess = new SpecLockMultipleBlocks();

        return pAccess;
    }

}
