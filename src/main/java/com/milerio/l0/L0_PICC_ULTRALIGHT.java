/*
 * Abstract handler with id 1 whose Identify returns false for any input. L0_PICC_ICODESLI also
 * reports id 1, so L0_APL.RegisterPicc keeps whichever of the two is registered first in the same
 * layer.
 */
package com.milerio.l0;

import com.milerio.spec.L0_IdentifyData;

public abstract class L0_PICC_ULTRALIGHT  extends L0_PICC {
	@Override
	public long GetId()
	{
		return 1L;
	}

	@Override
	public String GetName()
	{
		return "Mifare Ultralight";
	}
	@Override
	public String GetDesc()
	{
		return "Mifare Ultralight";
	}
	@Override
	public boolean Identify(L0_IdentifyData idData)
	{
		return false;
	}
}
