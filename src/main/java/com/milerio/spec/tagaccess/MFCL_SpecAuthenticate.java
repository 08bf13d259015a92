/*
 * Authentication request: the key sits in a BufferPack built with 16*8 = 128, key type and block
 * address start at 0, and m_AccessCode is set to CMD_AUTHEN.
 */
package com.milerio.spec.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class MFCL_SpecAuthenticate extends SpecTagAccess
{
	public BufferPack m_reqKey;
	public byte m_reqKeyType;
	public byte m_reqBlkAddr;
	
	public MFCL_SpecAuthenticate()
	{
		m_reqKey=new BufferPack(16*8);
		m_reqKeyType=0;
		m_reqBlkAddr=0;
		
		m_AccessCode = MIFARE_CLASSIC.CMD_AUTHEN;
	}
	public static SpecTagAccess Create() {return new MFCL_SpecAuthenticate();}
	
};
