/*
 * Holds one tag handle, null until a connect fills it; ISO14443AInterface clears it after a
 * successful disconnect.
 */
package com.milerio.utility;

import com.milerio.l0.L0_PICC_HANDLE;

public class TagOperateHandle {
    private L0_PICC_HANDLE hTag;


    public TagOperateHandle() {
        this.hTag=null;
    }

    public L0_PICC_HANDLE getTagHandle() {
        return this.hTag;
    }

    public void setTagHandle(L0_PICC_HANDLE pHandle)
    {
        this.hTag = pHandle;
    }
}
