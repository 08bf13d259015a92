/*
 * Describes an ISO 15693 tag type matched by UID prefix E0 04 01 with bits 3 and 4 of the fourth
 * byte equal to binary 01, reporting type id 10 and 28 blocks of 4 bytes.
 */
package com.milerio.spec.tag;

import com.milerio.spec.L0_ISO15693_PICC;
import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_IdentifyDataIso15693;

public abstract class L0_PICC_ICODESLIX2 extends L0_ISO15693_PICC
{	
	public String GetName()
	{
		return "NXP ICODE SLIX2";
	}
	public String GetDesc()
	{
		return "NXP ICODE SLIX2";
	}
	
	public boolean Identify( L0_IdentifyData idInfor )
	{ 
		L0_IdentifyDataIso15693 identData=(L0_IdentifyDataIso15693)idInfor;
		
		if( null==identData )
			return false;	
		// The byte cast leaves the 0 to 3 result unchanged. Example: m_uid[3]=0x08 gives 1, a
		// match.
		if( (identData.m_uid[0]==(byte)0xE0) && (identData.m_uid[1]==0x04) 
				&& (identData.m_uid[2]==0x01) &&((byte)((identData.m_uid[3]>>3)&0x03)==1) )
			return true;
		
		return false;
	}
	
	/* read&write */
	public long GetId()
	{
		return 10;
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
