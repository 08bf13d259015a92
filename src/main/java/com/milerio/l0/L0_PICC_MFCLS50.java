/*
 * Abstract handler with id 2 and fixed name strings. Identify returns false for any input, so
 * unless a subclass overrides it, IdentifyTag never selects this handler.
 */
package com.milerio.l0;

import com.milerio.spec.L0_IdentifyData;

public abstract class L0_PICC_MFCLS50 extends L0_PICC {
	@Override
    public long GetId()
    {
            return 2L;
    }

	@Override
    public String GetName()
    {
            return "Mifare S50";
    }
    @Override
    public String GetDesc()
    {
            return "Mifare S50";
    }
    @Override
    public boolean Identify(L0_IdentifyData idData)
    {
            return false;
    }
}
