/*
 * Describes an ISO 15693 tag type matched by UID prefix E0 04 01 with bits 3 and 4 of the fourth
 * byte equal to binary 10, reporting type id 7 and 28 blocks of 4 bytes.
 */
package com.milerio.spec.tag;

import com.milerio.spec.L0_ISO15693_PICC;
import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_IdentifyDataIso15693;

public abstract class L0_PICC_ICODESLIX extends L0_ISO15693_PICC
{	
	public String GetName()
	{
		return "NXP ICODE SLIX";
	}
	public String GetDesc()
	{
		return "NXP ICODE SLIX";
	}
	
	public boolean Identify( L0_IdentifyData idInfor )
	{ 
		L0_IdentifyDataIso15693 identData=(L0_IdentifyDataIso15693)idInfor;
		
		if( null==identData )
			return false;	
		// Example: m_uid[3]=0x10 gives (0x10>>3)&0x03 = 2, a match, while 0x08 gives 1 and fails.
		if( (identData.m_uid[0]==(byte)0xE0) && (identData.m_uid[1]==0x04) 
				&& (identData.m_uid[2]==0x01) && (((identData.m_uid[3]>>3)&0x03)==2) )
			return true;
		
		return false;
	}
	
	/* read&write */
	public long GetId()
	{
		return 7;
	}
	
	public long GetBlockSize()
	{
		return 4;
	}
	
	public long GetBlocksCapacity()
	{
		return 28;
	}

}
