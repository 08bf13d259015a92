/*
 * Adapts a MIFARE Classic card to the RL8000 driver layer by forwarding each operation to static
 * helpers in RL800MifareClass, along with the connection handle it was given. Connect passes this
 * object, the parameters and the handle to fill to the helper. Access routes by command code, and
 * Disconnect hands the handle back to the helper to close.
 */
package com.milerio.spec.rl8000;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_MFCLS50;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class RL8600PiccMFCLS50 extends L0_PICC_MFCLS50
{
	public static RL8600PiccMFCLS50 create()
	{
		return new RL8600PiccMFCLS50();
	}
	

	public int Disconnect(L0_PICC_HANDLE conn)
	{
		return RL800MifareClass.picc_disconnect(conn);
	}

	public int Access(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		// Stays -3 when the access code matches none of the seven command codes below, so an
		// unsupported request returns -3 without reaching the reader.
		int result = -3;
		
		if(access.m_AccessCode == MIFARE_CLASSIC.CMD_AUTHEN)
		{
			result = RL800MifareClass.auth_block(conn, access);
			return result;
		}
		else if(access.m_AccessCode == MIFARE_CLASSIC.CMD_READ)
		{
			result = RL800MifareClass.read_block(conn, access);
			return result;
		}
		else if(access.m_AccessCode == MIFARE_CLASSIC.CMD_WRITE)
		{
			result = RL800MifareClass.write_block(conn, access);
			return result;
		}
		else if(access.m_AccessCode == MIFARE_CLASSIC.CMD_FORMATVALUEBLOCK)
		{
			result = RL800MifareClass.format_value_block(conn, access);
			return result;
		}
		else if(access.m_AccessCode == MIFARE_CLASSIC.CMD_RESTORE)
		{
			result = RL800MifareClass.restore_block(conn, access);
			return result;
		}
		else if(access.m_AccessCode == MIFARE_CLASSIC.CMD_INCREMENT)
		{
			result = RL800MifareClass.increment_block(conn, access);
			return result;
		}
		else if(access.m_AccessCode == MIFARE_CLASSIC.CMD_DECREMENT)
		{
			result = RL800MifareClass.decrement_block(conn, access);
			return result;
		}
		
		return result;
	}

	public int Connect(SpecConnectParams connPrm, TagOperateHandle ConnHandle)
	{
		return RL800MifareClass.picc_connect(this, connPrm, ConnHandle);
	}

	public int Inventory(byte pat, int maxcount,SpecAirProtocInvenParam invenPrm, SpecInvenParamSet paraset)
	{
		int result = 0;
		return result;
	}
	
	public long GetHardId()
	{
		return 2;
	}
		
}
