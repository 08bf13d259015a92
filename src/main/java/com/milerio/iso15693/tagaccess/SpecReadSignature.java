/*
 * Spec that requests the tag signature with access code 175L. The reply is stored in
 * m_respSignature, a 32-byte array that the field initialiser allocates for each object.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 获取签名(ISO15693)
 */
public class SpecReadSignature     extends  SpecTagAccess
{

    /**
     * 响应的签名信息
     */
    public byte[]	m_respSignature
            = new byte[32];


    static public	SpecTagAccess	Create()
    {
        SpecReadSignature   pAccess = Create_2();

        return pAccess;
    }

    public SpecReadSignature()
    {

        m_AccessCode = 175L;
    }

    static public	SpecReadSignature	Create_2()
    {
        SpecReadSignature   pAccess = new SpecReadSignature();

        return pAccess;

    }
}
