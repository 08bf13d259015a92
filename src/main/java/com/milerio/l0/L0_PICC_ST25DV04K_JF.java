/*
 * Concrete 15693 handler with id 20, block size 4 and a capacity of 2048 (512*4), identified by
 * the first three UID bytes only. Connect, Access and Disconnect return 0 without acting on their
 * arguments.
 */
package com.milerio.l0;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_IdentifyDataIso15693;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class L0_PICC_ST25DV04K_JF  extends L0_ISO15693_PICC
{
		@Override
        public long GetId()
        {
                return 20L;
        }
        @Override
        public String GetName()
        {
                return "ST25DV04K-JF";
        }

    	@Override
        public String GetDesc() 
        {
                return "ST25DV04K-JF";
        }
    	@Override
    	public long GetBlockSize() 
    	{
    	    return 4;
    	}
    	@Override
    	public long GetBlocksCapacity() 
    	{
    	    return 512*4;
    	}
        @Override
        public boolean Identify(L0_IdentifyData idData)
        {
                // idData must be null or an L0_IdentifyDataIso15693. Null returns false, and any
                // other subtype throws ClassCastException.
                L0_IdentifyDataIso15693 id15693Data=(L0_IdentifyDataIso15693)idData;
                if (id15693Data == null)
                        return false;
                // Unlike L0_PICC_ICODESLI and its siblings, uid[3] is ignored here. The test
                // compares uid[1] with 0x02 where they use 0x04, so a UID never matches both this
                // handler and one of those.
                byte modeCode =id15693Data.m_uid[2];
                boolean bIdentify = id15693Data.m_uid[0]==(byte)0xE0
                        && (id15693Data.m_uid[1]==0x02)
                        && modeCode==(byte)0x25;
                return bIdentify;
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
		public int Disconnect(L0_PICC_HANDLE tagHandle) {
			return 0;
		}
}
