/*
 * Names a tag type with type id 1, the same id the ICODE SLI type reports, and its Identify
 * returns false for every input.
 */
package com.milerio.spec.tag;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_PICC;

public abstract class L0_PICC_ULTRALIGHT  extends L0_PICC
{
	public String GetName()
	{
		return "Mifare Ultralight";
	}
	public String GetDesc()
	{
		return "Mifare Ultralight";
	}
	
	public long GetId()
	{
		return 1;
	}
	
	public boolean Identify( L0_IdentifyData idInfor )  {return false;}
}
