/*
 * Names a tag type with type id 2, and its Identify returns false for every input, so it never
 * reports a match.
 */
package com.milerio.spec.tag;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_PICC;

public abstract class L0_PICC_MFCLS50  extends L0_PICC
{
	public String GetName()
	{
		return "Mifare S50";
	}
	public String GetDesc()
	{
		return "Mifare S50";
	}
	
	public long GetId()
	{
		return 2;
	}
	
	public boolean Identify( L0_IdentifyData idInfor )  {return false;}
}
