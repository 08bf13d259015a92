/*
 * Value-block format request holding a block address and an initial long value, both zeroed, with
 * m_AccessCode set to CMD_FORMATVALUEBLOCK, and Create returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

public class MFCL_SpecFormatValueBlock extends SpecTagAccess
{
	public byte m_reqBlkAddr;
	public long m_reqInitValue;
	
	public MFCL_SpecFormatValueBlock()
	{
		m_reqBlkAddr=0;
		m_reqInitValue=0;

		m_AccessCode = MIFARE_CLASSIC.CMD_FORMATVALUEBLOCK;
	}
	
	public static SpecTagAccess Create() { return new MFCL_SpecFormatValueBlock();}
};
