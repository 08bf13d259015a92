/*
 * Concrete ISO 15693 tag type, id 20, matched when the UID starts E0 02 25, and sized at 2048
 * blocks of 4 bytes, 8192 bytes in all. Connect, Disconnect and Access each return 0 without
 * reading their arguments.
 */
package com.milerio.spec.tag;

import com.milerio.spec.L0_ISO15693_PICC;
import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_IdentifyDataIso15693;
import com.milerio.spec.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.TagOperateHandle;

public class L0_PICC_ST25DV04K_JF extends L0_ISO15693_PICC
{
	public String GetName()
	{
		return "ST25DV04K-JF";
	}
	public String GetDesc()
	{
		return "ST25DV04K-JF";
	}
	public long GetId()
	{
		return 	20;
	}

	public boolean Identify( L0_IdentifyData idInfor )
	{
		L0_IdentifyDataIso15693 identData=(L0_IdentifyDataIso15693)idInfor;
		
		if( null==identData )
			return false;	
		
		// Only the first three UID bytes are checked, so any fourth byte matches. Null input
		// returns false, and a non-ISO15693 argument throws ClassCastException at the cast.
		if( (identData.m_uid[0]==(byte)0xE0) && (identData.m_uid[1]==0x02) 
			&&(identData.m_uid[2]==(byte)0x25) )
			return true;
		
		return false;
	}
	
	public int Connect(SpecConnectParams ConnectParams,TagOperateHandle optionalHandle)
	{
		return 0;
	}
	
	public int Disconnect(L0_PICC_HANDLE piccHandle)
	{
		return 0;
	}
	
	public int Access(L0_PICC_HANDLE piccHandle,SpecTagAccess TagAccess)
	{
		return 0;
	}
	public long GetBlockSize()
	{
		return 4;
	}
		
	public long GetBlocksCapacity()
	{
		return 2048;
	}

}
