/*
 * Adapts the L0 ICODE SLIX2 tag type to the RD5100NET reader by forwarding connect, disconnect and
 * access calls to the static RD5100NETISO15693TagCommands helpers, returning their result codes
 * unchanged.
 */
package com.milerio.spec.rd5100net;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ICODESLIX2;
import com.milerio.utility.TagOperateHandle;

public class RD5100NET_PICC_ICODESLIX2 extends L0_PICC_ICODESLIX2 {
    public static RD5100NET_PICC_ICODESLIX2 create() {
        return new RD5100NET_PICC_ICODESLIX2();
    }

    @Override
    public int Connect(final com.milerio.spec.SpecConnectParams connectParams, final TagOperateHandle tagHandle) {
        // Passes this instance itself along with the parameters and handle.
        return RD5100NETISO15693TagCommands.Connect(this, connectParams,tagHandle);
    }
    @Override
    public int Disconnect(final L0_PICC_HANDLE h) {
        return RD5100NETISO15693TagCommands.Disconnect(h);
    }
    @Override
    public int Access(L0_PICC_HANDLE h, com.milerio.spec.SpecTagAccess access) {
        // Delegates to the helper's TagAccess method.
        return RD5100NETISO15693TagCommands.TagAccess(h, access);
    }
    @Override
    public long GetHardId() {
        // Returns the same constant for every instance without querying the reader.
        return 7;
    }
}
