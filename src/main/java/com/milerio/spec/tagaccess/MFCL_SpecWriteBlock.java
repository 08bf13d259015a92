/*
 * Block-write request: the block address starts at 0, m_reqBlkData is a BufferPack built with 16,
 * m_AccessCode is CMD_WRITE, and Create returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class MFCL_SpecWriteBlock extends SpecTagAccess
{
	public byte m_reqBlkAddr;
	public BufferPack m_reqBlkData;

	public MFCL_SpecWriteBlock()
	{
		m_reqBlkAddr=0;
		m_reqBlkData=new BufferPack(16);

		m_AccessCode = MIFARE_CLASSIC.CMD_WRITE;
	}
	
	public static SpecTagAccess  Create() {return new MFCL_SpecWriteBlock();}
};
