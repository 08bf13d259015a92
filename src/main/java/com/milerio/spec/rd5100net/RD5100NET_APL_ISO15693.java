/*
 * Supplies ISO 15693 inventory settings for the RD5100 network reader. It builds the protocol flag
 * byte by setting one bit per enabled option.
 */
package com.milerio.spec.rd5100net;

import com.milerio.l0.L0_APL_ISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;

public class RD5100NET_APL_ISO15693 extends L0_APL_ISO15693
{
	
	public static RD5100NET_APL_ISO15693 create()
	{
		return new RD5100NET_APL_ISO15693();
	}
	
	/**
	 * 格式化出协议参数
	 * @param bAFI AFI使能状态<br>
	 * @param bHiSpeed 高速使能状态<br>
	 * @param nDataRateMode RFID标签数据率模式<br>
	 * @param bInvParam 盘点附加参数使能状态<br>
	 * @param bDatOptionFlag  RFID标签数据读取附加参数<br>
	 * @return byte 格式化协议
	 */
	public byte FormatProtocolFlag(boolean bAFI, boolean bHiSpeed, int nDataRateMode, boolean bInvParam, boolean bDatOptionFlag)
	{
		// Each option ORs in its own bit. For example, AFI plus data-rate mode 1 gives 0x02 | 0x20
		// = 0x22, and adding the data option flag gives 0x62.
		byte protoFlag = 0x00;
		
		if (bAFI)
		{
			protoFlag |= 0x02;
		}
		
		if (bHiSpeed)
		{
			protoFlag |= 0x01;
		}
		
		if (bInvParam)
		{
			protoFlag |= 0x08;
		}
		
		// Only modes 1 and 2 set a bit; any other value leaves the data-rate bits at zero.
		switch(nDataRateMode)
		{
		case 1:
			protoFlag |= 0x20;
			break;
		case 2:
			protoFlag |= 0x10;
			break;
		}
		
		if (bDatOptionFlag)
		{
			protoFlag |= 0x40;
		}
		
		return protoFlag;
	}

	@Override
	public int Inventory(byte byInvFlag, int nProtoLen,
			SpecAirProtocInvenParam aipParam, SpecInvenParamSet invenParam)
	{
		return 0;
	}

	
}
