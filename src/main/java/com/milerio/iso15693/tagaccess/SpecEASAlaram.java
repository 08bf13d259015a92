/*
 * Spec for an EAS alarm access with access code 163L. The reply bytes are collected in
 * m_respEASData.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * EAS报警
 */
public class SpecEASAlaram extends  SpecTagAccess
{

    public BufferPack	m_respEASData;  // Response 1-255 Byte of EAS data



    public SpecEASAlaram()
    {
        m_respEASData = new BufferPack(255);
        m_AccessCode = 163L;
    }
}
