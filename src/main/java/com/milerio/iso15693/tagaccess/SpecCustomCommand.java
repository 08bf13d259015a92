/*
 * Spec for sending a raw command byte with its payload and timing options. The request bytes go in
 * m_reqData and the reply is kept in m_respData, with access code 14L.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class SpecCustomCommand extends  SpecTagAccess
{
    public byte		m_mode;		// 00-6100%10 / 01-6133%11

    public byte		m_recvCount;// 00-Not send the received data / other-send the number of received data

    public byte		m_302;      // 00-300ms / 01-302ms

    public byte		m_ewt;      // EWT(00-5ms/01-10ms/02-15ms/03-20ms/04-25ms)

    public byte		m_command;

    public BufferPack m_reqData;
    public BufferPack m_respData;

    /**
     * Instances come from this public constructor. Every option byte starts at 0x00, and both
     * buffers are built with the no-argument BufferPack constructor.
     */
    public SpecCustomCommand()
    {
        m_reqData = new BufferPack();
        m_respData = new BufferPack();
        m_AccessCode = 14L;
        m_mode = 0x00;
        m_recvCount = 0;
        m_302 = 0;
        m_ewt = 0x00;
        m_command = 0x00;
    }

}
