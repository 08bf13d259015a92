/*
 * Concrete handler in which every method returns a constant. GetId returns 0 and Identify returns
 * false for any input. Connect, Access and Disconnect return 0 without acting on their arguments.
 */
package com.milerio.l0;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class L0_ISO18000_6C_PICC extends L0_PICC{
	@Override
	public long GetId() {
		return 0;
	}

	@Override
	public String GetName() {
		return "ISO38006C_PICC";
	}

	@Override
	public String GetDesc() {
		return "ISO38006C_PICC";
	}

	@Override
	public boolean Identify(L0_IdentifyData idData) {
		return false;
	}

	@Override
	public int Connect(SpecConnectParams connectParams, TagOperateHandle tagHandle) 
	{
		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE tagHandle, SpecTagAccess tagAccess) 
	{		
		return 0;
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE tagHandle) 
	{
		return 0;
	}
}
