/*
 * Adapts the ICODE SLIX2 tag type to the M201 reader, delegating connection to the ISO15693
 * application layer and access to the shared ISO15693 access routine. Before connecting it may
 * rewrite the reader's configuration block 2.
 */
package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLIX2;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_PICC_ICODESLIX2 extends L0_PICC_ICODESLIX2 {
	public static AN_M201_PICC_ICODESLIX2 create()
	{
		return new AN_M201_PICC_ICODESLIX2();
	}

    @Override
	public int Connect(SpecConnectParams pConnectParms, TagOperateHandle pTagOPhandle)
    {
		DriverM201 pReader = (DriverM201)m_reader;
		if(pReader == null)
			return -1;
		AN_M201_APL_ISO15693 pAPL = (AN_M201_APL_ISO15693)m_apl;
		if(pAPL == null)
			return -1;

		// reader config block 2 only needs checking when the last connected tag type differs
		if(pReader.m_lastConnectTagTypeStore != 10)
		{
			// Block 2 is read into 14 bytes; if bytes 2 and 3 are not 4 and 2, they are set and
			// the block written back. A read or write failure returns before Connect runs.
			byte[] szBlock = new byte[14];
			int RetCode = pReader.ReadCfgBlock(2,szBlock);
			if(RetCode != 0)
				return RetCode;
		
			if(szBlock[2] != 4 || szBlock[3] != 2)
			{
				szBlock[2] = 4;
				szBlock[3] = 2;
				RetCode = pReader.WriteCfgBlock(2,szBlock);
				if(RetCode != 0)
					return RetCode;
			}
		}
		return pAPL.Connect(this,pConnectParms,pTagOPhandle);
     }

    @Override
	public int Access(L0_PICC_HANDLE pHandle, SpecTagAccess pAccessParam)
    {
		return AN_M201_ISO15693PICCAccess.TagAccess(pHandle,pAccessParam);
     }

    @Override
	public int Disconnect(L0_PICC_HANDLE pHandle) {
		return 0; // M201 disconnect not deal
	}

}
