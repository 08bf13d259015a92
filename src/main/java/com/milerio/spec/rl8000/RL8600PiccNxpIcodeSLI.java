/*
 * Wraps an ICODE SLI tag for an RL8000 reader: Connect hands the request to the ISO 15693
 * application layer held in m_apl, and Access defers every command to
 * RL8600IcodeClassic.ICODESLI_Access. Disconnect sends nothing and reports 0.
 */
package com.milerio.spec.rl8000;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLI;
import com.milerio.reader.DriverRL8000;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class RL8600PiccNxpIcodeSLI extends L0_PICC_ICODESLI
{
	public static RL8600PiccNxpIcodeSLI create()
	{
		return new RL8600PiccNxpIcodeSLI();
	}

	public int Connect(SpecConnectParams connPrm, TagOperateHandle poTagConnHandle)
	{
		int result = -1;
		DriverRL8000 drv = (DriverRL8000)m_reader;
		// Casting null yields null, so these checks catch a missing reader or layer and return -1
		// before any call.
		if(drv == null)
		{
			return result;
		}
		
		RL8600_APL_ISO15693 apl = (RL8600_APL_ISO15693)m_apl;
		if(apl == null)
		{
			return result;
		}
		
		return apl.Connect(this, connPrm, poTagConnHandle);
	}

	public int Access(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		return RL8600IcodeClassic.ICODESLI_Access(conn, access);
	}

	public int Disconnect(L0_PICC_HANDLE conn)
	{
		return 0;
	}

	public long GetId()
	{
		return 1;
	}

	public long GetHardId()
	{
		return 1;
	}



}
