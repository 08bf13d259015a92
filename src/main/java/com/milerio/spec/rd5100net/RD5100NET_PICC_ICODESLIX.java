/*
 * Binds ICODE SLIX tags to the RD5100 network reader through the same static helpers in
 * RD5100NETISO15693TagCommands that the SLI class uses.
 */
package com.milerio.spec.rd5100net;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLIX;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class RD5100NET_PICC_ICODESLIX extends L0_PICC_ICODESLIX
{
	public static RD5100NET_PICC_ICODESLIX create()
	{
		return new RD5100NET_PICC_ICODESLIX();
	}

	@Override
	public int Connect(SpecConnectParams connectParams, TagOperateHandle details)
	{
		return RD5100NETISO15693TagCommands.Connect(this, connectParams, details);
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE handle)
	{
		return RD5100NETISO15693TagCommands.Disconnect(handle);
	}

	@Override
	public int Access(L0_PICC_HANDLE handle, SpecTagAccess ac)
	{
		return RD5100NETISO15693TagCommands.TagAccess(handle, ac);
	}

	@Override
	public long GetHardId()
	{
		// The only difference from the SLI class is this returned id, 7 rather than 1.
		return 7L;
	}
	
}
