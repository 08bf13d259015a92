/*
 * Abstract 15693 handler with id 10, hard id 0x0A, block size 4 and a capacity of 28. It matches
 * the same first three UID bytes as L0_PICC_ICODESLI, with variant bits equal to 1.
 */
package com.milerio.l0;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_IdentifyDataIso15693;

public abstract class L0_PICC_ICODESLIX2 extends L0_ISO15693_PICC{
	
	@Override
    public long GetId()
    {
            return 10L;
    }

    /**
     * 0x0A equals the id 10, so once registered this handler is found by both GetPicc(10) and
     * GetPiccByHardId(10).
     */
    @Override
    public long GetHardId()
    {
            return 0x0A;
    }
	@Override
    public String GetName()
    {
            return "NXP ICODE SLIX2";
    }
	@Override
    public String GetDesc()
    {
            return "NXP ICODE SLIX2";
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
		// The (byte) cast keeps the value, since the mask already limits it to 0-3. For example,
		// uid[3] = 0x08 gives (0x08 >> 3) & 3 = 1, which matches.
		return id15693Data.m_uid[0] == (byte)0xE0
				&& (id15693Data.m_uid[1] == 0x04)
				&& (id15693Data.m_uid[2] == 0x01)
				&& ((byte)(id15693Data.m_uid[3] >> 3 & 3) == 0x01);
    }
}
