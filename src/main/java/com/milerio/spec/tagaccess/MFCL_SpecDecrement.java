/*
 * Decrement request holding a block address and a long value, both zeroed, with m_AccessCode set
 * to CMD_DECREMENT, and Create returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

public class MFCL_SpecDecrement  extends SpecTagAccess 
{
	public byte m_reqBlkAddr;
	public long m_reqVal;
	
	public MFCL_SpecDecrement()
	{
		m_reqBlkAddr=0;
		m_reqVal=0;
		
		m_AccessCode = MIFARE_CLASSIC.CMD_DECREMENT;
	}
	
	public static SpecTagAccess  Create() {return new MFCL_SpecDecrement();}
};
