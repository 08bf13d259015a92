/*
 * Write-command request: pointer, count and memory bank start at 0, data sits in a BufferPack
 * built with 256, and m_AccessCode is CMD_WRITE.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.RFIDCOM_ISO180006C;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class ISO180006C_TA_SpecWrite extends SpecTagAccess
{
	public long m_WordPtr;
	public long m_WordCount;
	public BufferPack m_WordData;
	public long m_MemBank;
	
	/**
	 * The constructor is package-private, so other packages get instances through Create.
	 */
	ISO180006C_TA_SpecWrite()
	{
		m_WordPtr=0;
		m_WordCount=0;
		m_WordData=new BufferPack(256);

		m_AccessCode=RFIDCOM_ISO180006C.CMD_WRITE;
	}
	
	public static SpecTagAccess Create() { return new ISO180006C_TA_SpecWrite();}
};
