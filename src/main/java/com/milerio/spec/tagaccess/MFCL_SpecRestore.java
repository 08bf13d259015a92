/*
 * Restore request carrying only a block address, which starts at 0, with m_AccessCode set to
 * CMD_RESTORE, and Create returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

public class MFCL_SpecRestore extends SpecTagAccess
{
	public byte m_reqBlkAddr;
	
	public MFCL_SpecRestore()
	{
		m_reqBlkAddr=0;
		
		m_AccessCode = MIFARE_CLASSIC.CMD_RESTORE;
	}
			
	public static SpecTagAccess  Create() {return new MFCL_SpecRestore();}
};
