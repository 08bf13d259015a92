package com.milerio.spec.rl8000;

import com.milerio.l0.L0_APL_ISO15693;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.utility.TagOperateHandle;

/**
 * ISO15693 application layer of the RL8000 reader. Connect only builds the tag handle. The
 * RL8000's frames for inventory, reset and the tag commands (Transceive) are not known, so those
 * return -7 (not supported) without sending anything.
 */
public class RL8600_APL_ISO15693 extends L0_APL_ISO15693
{
	public static RL8600_APL_ISO15693 create()
	{
		return new RL8600_APL_ISO15693();
	}

	@Override
	public int Inventory(byte invenFlag, int invenMode, SpecAirProtocInvenParam airProtocInvenParam, SpecInvenParamSet invenParamSet)
	{
		return -7;
	}

	/**
	 * The handle keeps the PICC, the address mode and the UID as the caller gives it.
	 */
	public int Connect(L0_PICC picc, SpecConnectParams connPrm, TagOperateHandle tagHandle)
	{
		if (!(connPrm instanceof SpecConnPrmsISO15693))
			return -3;
		SpecConnPrmsISO15693 prm = (SpecConnPrmsISO15693) connPrm;
		L0_ISO15693_PICC_HANDLE handle = L0_ISO15693_PICC_HANDLE.Create_2();
		handle.m_picc = picc;
		handle.m_AddressMode = prm.m_AddrMode;
		System.arraycopy(prm.m_UID, 0, handle.m_uid, 0, 8);
		tagHandle.setTagHandle(handle);
		return 0;
	}

	public int CmdReset(L0_PICC_HANDLE handle)
	{
		return -7;
	}
}
