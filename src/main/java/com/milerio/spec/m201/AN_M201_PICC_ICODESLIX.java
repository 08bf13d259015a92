/*
 * Adapts the ICODE SLIX tag type to the M201 reader: Connect returns -1 when the reader or
 * application layer is unset, otherwise it delegates to the ISO15693 application layer. Access
 * uses the shared ISO15693 access routine, Disconnect does nothing, and GetHardId reports 7.
 */
package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLIX;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_PICC_ICODESLIX extends L0_PICC_ICODESLIX {

	@Override
	public int Connect(SpecConnectParams pConnectParms,
			TagOperateHandle pTagOPhandle) {
		DriverM201 pReader = (DriverM201)m_reader;
		if(pReader == null)
			return -1;
		AN_M201_APL_ISO15693 pAPL = (AN_M201_APL_ISO15693)m_apl;
		if(pAPL == null)
			return -1;
		return pAPL.Connect(this, pConnectParms, pTagOPhandle);
	}

	@Override
	public int Access(L0_PICC_HANDLE pHandle, SpecTagAccess pAccessParam) {
		return AN_M201_ISO15693PICCAccess.TagAccess(pHandle,pAccessParam);
	}

	public static AN_M201_PICC_ICODESLIX create()//创建
	{
		return new AN_M201_PICC_ICODESLIX();
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE pHandle) {
		return 0; // M201 disconnect not deal
	}

	@Override
	public long GetHardId() {
		return 7;
	}

}
