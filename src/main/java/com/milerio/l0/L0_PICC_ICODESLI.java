/*
 * Abstract 15693 handler reporting id 1, block size 4 and a capacity of 28. Its Identify matches
 * on the first four UID bytes. The static WriteBlock returns -1 without using any of its
 * arguments.
 */
package com.milerio.l0;

import com.milerio.reader.ADReader;
import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.L0_IdentifyDataIso15693;

public abstract class L0_PICC_ICODESLI extends L0_ISO15693_PICC{
	public static  int WriteBlock(ADReader reader, L0_PICC_ICODESLI icodeSli, long blockStart, long blocksToWrite, byte[] buffBlocksData, long offsetInBuff)
    {
            return  -1;
    }

	@Override
    public long GetId()
    {
            return 1L;
    }

	@Override
    public String GetName()
    {
            return "NXP ICODE SLI";
    }
	@Override
    public String GetDesc()
    {
            return "NXP ICODE SLI";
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
        // idData must be null or an L0_IdentifyDataIso15693. Null casts to null and returns false,
        // but any other L0_IdentifyData subtype throws ClassCastException here.
        L0_IdentifyDataIso15693 id15693Data=(L0_IdentifyDataIso15693)idData;
        if (id15693Data == null)
            return false;
		// Bits 3-4 of uid[3] select the variant: (uid[3] >> 3) & 3 must be 0 here, 2 for
		// L0_PICC_ICODESLIX and 1 for L0_PICC_ICODESLIX2. For example, uid[3] = 0x10 gives (0x10
		// >> 3) & 3 = 2, which fails this test.
		return id15693Data.m_uid[0] == (byte)0xE0
				&& (id15693Data.m_uid[1] == 0x04)
				&& (id15693Data.m_uid[2] == 0x01)
				&& ((id15693Data.m_uid[3] >> 3 & 3) == 0);
    }
}
