/*
 * Abstract 15693 handler reporting id 7, block size 4 and a capacity of 28. It matches the same
 * first three UID bytes as L0_PICC_ICODESLI, but with variant bits equal to 2.
 */
package com.milerio.l0;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_IdentifyDataIso15693;

public abstract class L0_PICC_ICODESLIX extends L0_ISO15693_PICC {

	@Override
    public long GetId()
    {
            return 7L;
    }

	@Override
    public String GetName()
    {
            return "NXP ICODE SLIX";
    }
	@Override
    public String GetDesc()
    {
            return "NXP ICODE SLIX";
    }
	@Override
	public long GetBlockSize()
    {
            return 4;
    }

	@Override
	public long GetBlocksCapacity()
    {
            return 28;
    }

	@Override
    public boolean Identify(L0_IdentifyData idData)
    {
        L0_IdentifyDataIso15693 id15693Data=(L0_IdentifyDataIso15693)idData;
        if (id15693Data == null)
            return false;
		// Sign extension does not disturb the test because the mask keeps two bits. For example,
		// uid[3] = 0x90 is -112 as a byte; -112 >> 3 is -14 (0xFFFFFFF2), and & 3 gives 2, so it
		// matches.
		return id15693Data.m_uid[0] == (byte)0xE0
				&& (id15693Data.m_uid[1] == 0x04)
				&& (id15693Data.m_uid[2] == 0x01)
				&& ((id15693Data.m_uid[3] >> 3 & 3) == 2);
    }
}
