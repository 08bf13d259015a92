/*
 * Adapts the ST25DV04K tag type to the M201 reader. Connect returns -1 when the reader or
 * application layer is unset, otherwise it delegates to the ISO15693 application layer. Access
 * dispatches on the access code: 0 resets through CmdReset, 1, 2, 9, 10 and 11 use ST25DV block
 * routines, 3 to 8 use the generic ISO15693 routine, and 160 to 164 and 169 use configuration, GPO
 * and password routines.
 */
package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ST25DV04K_JF;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_PICC_ST25DV04K_JF extends L0_PICC_ST25DV04K_JF {

	public static AN_M201_PICC_ST25DV04K_JF create()//创建
	{
		return new AN_M201_PICC_ST25DV04K_JF();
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
		return pAPL.Connect(this,pConnectParms,pTagOPhandle);
     }

    @Override
	public int Access(L0_PICC_HANDLE pHandle, SpecTagAccess pAccessParam)
    {
    	// The access code is read before anything else, so pAccessParam must be set.
    	if(pAccessParam.m_AccessCode == 0L)
    		return ((AN_M201_APL_ISO15693)m_apl).CmdReset();
        if((pAccessParam.m_AccessCode == 10L))
        {
        	return AN_M201_ISO15693PICCAccess.ST25DV_ReadSingleBlks(pHandle,pAccessParam);
        }
        else if((pAccessParam.m_AccessCode == 11L))
        {
        	return AN_M201_ISO15693PICCAccess.STDV25_WriteSingleBlks(pHandle,pAccessParam);
        }
        else if((pAccessParam.m_AccessCode == 1L))
        {
        	return AN_M201_ISO15693PICCAccess.ST25DV_ReadMultiBlks(pHandle,pAccessParam);
        }
        else if((pAccessParam.m_AccessCode == 2L))
        {
        	return AN_M201_ISO15693PICCAccess.ST25DV_WriteMultipleBlks(pHandle,pAccessParam);
        }
        else if((pAccessParam.m_AccessCode == 9L))
        {
        	return AN_M201_ISO15693PICCAccess.ST25DV_LockMutiBlks(pHandle,pAccessParam);
        }
        else if(pAccessParam.m_AccessCode == 3L
        	|| pAccessParam.m_AccessCode == 4L
        	|| pAccessParam.m_AccessCode == 5L
        	|| pAccessParam.m_AccessCode == 6L
        	|| pAccessParam.m_AccessCode == 7L
        	|| pAccessParam.m_AccessCode == 8L )
        {
			return AN_M201_ISO15693PICCAccess.TagAccess(pHandle,pAccessParam);
        }
        else if(pAccessParam.m_AccessCode == 160L)
        	return AN_M201_ISO15693PICCAccess.ST25DV04K_ReadConfiguration(pHandle,pAccessParam);
        else if(pAccessParam.m_AccessCode == 161L)
        	return AN_M201_ISO15693PICCAccess.ST25DV04K_WriteConfiguration(pHandle,pAccessParam);
        else if(pAccessParam.m_AccessCode == 162L)
        	return AN_M201_ISO15693PICCAccess.ST25DV04K_ReadDynamicConfiguration(pHandle,pAccessParam);
        else if(pAccessParam.m_AccessCode == 163L)
        	return AN_M201_ISO15693PICCAccess.ST25DV04K_WriteDynamicConfiguration(pHandle,pAccessParam);
        else if(pAccessParam.m_AccessCode == 164L)
        	return AN_M201_ISO15693PICCAccess.ST25DV04K_ManageGPO(pHandle,pAccessParam);
        else if(pAccessParam.m_AccessCode == 169L)
        	return AN_M201_ISO15693PICCAccess.ST25DV04K_PresentPassword(pHandle,pAccessParam);
		// Codes 165 to 168 and every other unlisted value end here.
		return -22;//ST_ERROR_I15693_TAG_REQUEST_FORMAT_IS_NOT_SUPPORT;
     }

    @Override
	public int Disconnect(L0_PICC_HANDLE pHandle) {
		return 0; // M201 disconnect not deal
	}

}
