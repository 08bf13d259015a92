/*
 * System-information request: an 8-byte m_respUID array plus AFI, DSFID, IC reference, total block
 * count and block size fields, all zeroed, with m_AccessCode 0x07.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetSysInfor extends SpecTagAccess
{
	public byte[] m_respUID ;
	public byte m_respAFI;
	public byte m_respDSFID ;
	public byte m_respICRef;
	public long m_respTotalBlockNum;
	public byte m_respSizeOfBlock;

	/**
	 * The constructor is package-private, so other packages obtain instances through Create.
	 */
	SpecGetSysInfor()
	{
		m_respUID=new byte[8];
		m_respAFI=0;
		m_respDSFID=0;
		m_respICRef=0;
		m_respTotalBlockNum=0;
		m_respSizeOfBlock=0;

		m_AccessCode=0x07; 		
	}
	public static SpecTagAccess Create() { return new SpecGetSysInfor();}
	
};
