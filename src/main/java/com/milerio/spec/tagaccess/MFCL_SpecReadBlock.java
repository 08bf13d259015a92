/*
 * Block-read request: the block address starts at 0, m_respBlkData is a BufferPack built with 16,
 * m_AccessCode is CMD_READ, and Create returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class MFCL_SpecReadBlock   extends SpecTagAccess
{
	public byte m_reqBlkAddr;
	public BufferPack m_respBlkData;
	
	public MFCL_SpecReadBlock()
	{
		m_reqBlkAddr=0;
		m_respBlkData=new BufferPack(16);

		m_AccessCode = MIFARE_CLASSIC.CMD_READ;
	}
	
	public static SpecTagAccess Create() { return new MFCL_SpecReadBlock();}
};
