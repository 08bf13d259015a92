/*
 * Adapts an ST25DV04K tag object to the RD5200 reader. Connect checks for the reader and ISO15693
 * layer, then delegates. Access routes each numeric access code to a dedicated routine. Codes 10,
 * 11, 1, 2 and 9 go to ST25DV-specific block operations. Codes 3 to 8 go to the shared ISO15693
 * routine, 160 to 169 go to configuration, GPO and password commands, and code 0 resets the
 * protocol layer.
 */
package com.milerio.spec.rd5200;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ST25DV04K_JF;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_RD5200_PICC_ST25DV04K_JF extends L0_PICC_ST25DV04K_JF
{
	public AN_RD5200_PICC_ST25DV04K_JF()
	{
		
	}

	public static AN_RD5200_PICC_ST25DV04K_JF create()
	{
		return new AN_RD5200_PICC_ST25DV04K_JF();
	}

	@Override
	public int Connect(SpecConnectParams conn_params,
			TagOperateHandle err_info_return)
	{
		// Both inherited fields must be set before connecting; a null one yields -1.
		DriverM201 reader = (DriverM201) this.m_reader;
		if(null == reader)
		{
			return -1;
		}
		
		AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693) this.m_apl;			
		if(null == apl)
		{
			return -1;
		}
		
		return apl.Connect(this, conn_params, err_info_return);
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE conn_handle) {
		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE conn_handle, SpecTagAccess access_spec) {
		// Code 0 bypasses the connection handle entirely and talks only to the protocol layer.
		// That layer is cast without a null check, so m_apl must be set.
		if(access_spec.m_AccessCode == 0L)
		{		
			AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693) this.m_apl;
			return apl.CmdReset();
		}
		else if(access_spec.m_AccessCode == 10L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV_ReadSingleBlks(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 11L)
		{
			return AN_RD5200_ISO15693PICCAccess.STDV25_WriteSingleBlks(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 1L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV_ReadMultiBlks(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 2L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV_WriteMultipleBlks(conn_handle, access_spec);
		}
		
		else if(access_spec.m_AccessCode == 9L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV_LockMutiBlks(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 3L ||
				access_spec.m_AccessCode == 4L ||
				access_spec.m_AccessCode == 5L ||
				access_spec.m_AccessCode == 6L ||
				access_spec.m_AccessCode == 7L ||
				access_spec.m_AccessCode == 8L)
		{
			// These six codes need no ST25DV-specific handling and share the generic ISO15693
			// access routine.
			return AN_RD5200_ISO15693PICCAccess.TagAccess(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 160L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV04K_ReadConfiguration(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 161L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV04K_WriteConfiguration(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 162L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV04K_ReadDynamicConfiguration(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 163L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV04K_WriteDynamicConfiguration(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 164L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV04K_ManageGPO(conn_handle, access_spec);
		}
		else if(access_spec.m_AccessCode == 169L)
		{
			return AN_RD5200_ISO15693PICCAccess.ST25DV04K_PresentPassword(conn_handle, access_spec);
		}
		// Any code not matched above, for example 12 or 165, returns -22 without contacting the
		// tag.
		return -22;
	}

}
