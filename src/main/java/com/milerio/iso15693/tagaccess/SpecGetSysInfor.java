/*
 * System-information spec with access code 7L. Its fields hold the reply: an 8-byte UID array plus
 * the AFI, DSFID, IC reference, block count and block size.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 获取系统信息
 */
public class SpecGetSysInfor extends  SpecTagAccess
{
    /**
     * 响应的UID
     */
    public byte[]		m_respUID = new byte[8];


    /**
     * 响应的 AFI
     */
    public byte			m_respAFI ;

    /**
     * 响应的 DSFID
     */
    public byte			m_respDSFID ;

    /**
     * 响应的 TagIC Ref
     */
    public byte			m_respICRef ;

    /**
     * 总块数
     */
    public long			m_respTotalBlockNum ;

    /**
     * 块大小
     */
    public byte			m_respSizeOfBlock ;



    static public	SpecTagAccess	Create()
    {
        SpecGetSysInfor   pAccess = Create_2();

        return pAccess;
    }

    /**
     * Package-private, so outside this package instances come from Create or Create_2. m_respUID
     * is allocated per object by its field initialiser.
     */
    SpecGetSysInfor()
    {
        m_AccessCode = 7L;
    }

    static public	SpecGetSysInfor	Create_2()
    {
        SpecGetSysInfor   pAccess = new SpecGetSysInfor();

        return pAccess;
    }
}
