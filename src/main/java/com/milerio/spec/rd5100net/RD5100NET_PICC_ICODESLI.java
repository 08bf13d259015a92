/*
 * Binds ICODE SLI tags to the RD5100 network reader. Connect, Disconnect and Access each forward
 * to static helpers in RD5100NETISO15693TagCommands, passing this object or the handle as given.
 */
package com.milerio.spec.rd5100net;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLI;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

/**
 * 网络读写器
 * ICODE slI/s/x
 * 
 * */
public class RD5100NET_PICC_ICODESLI extends L0_PICC_ICODESLI
{
	public static RD5100NET_PICC_ICODESLI create()
	{
		return new RD5100NET_PICC_ICODESLI();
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
		// This fixed value is what the class reports through GetHardId; the SLIX class returns 7
		// instead.
		return 1L;
	}

}
