/*
 * Base for a tag-type handler: subclasses supply the id, name, description, an Identify test, and
 * Connect, Access and Disconnect. The encode and decode hooks have defaults that do nothing,
 * return false or return -4. m_apl and m_reader are public links to a protocol layer and a reader.
 * L0_PICC_NTAG21x, for example, casts m_reader to ADReader to send requests.
 */
package com.milerio.l0;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecTagAccessSet;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public abstract class L0_PICC
{
    public L0_APL m_apl    =null;
    public  Object m_reader =null;

    public abstract long GetId() ;
    public abstract String GetName();
    public abstract String GetDesc();
    /**
     * Default hard id of 0, which L0_APL.GetPiccByHardId compares against. L0_PICC_ICODESLIX2
     * overrides it with a nonzero value.
     */
    public long GetHardId(){return 0;}

    /**
     * L0_APL.IdentifyTag calls this on each registered handler in order, and returning true claims
     * the tag. If two handlers' tests overlap, the earlier-registered one wins.
     */
    public abstract boolean Identify(L0_IdentifyData idData);
    public void EncodeTagAccessSetSpec(SpecTagAccessSet tagAccessSet, BufferPack tagAccessSetPack){}
    public boolean EncodeTagAccessSpec(SpecTagAccess tagaccess, BufferPack tagAccessPack)
    {
        return false;
    }
    /**
     * The default returns -4 and leaves tagAccess unchanged, so only overriding handlers fill a
     * request from a packed result.
     */
    public int DecodeTagAccessSpec(BufferPack tagAccessPack, char code, long length, SpecTagAccess tagAccess)
    {
        return -4;
    }
    
    public abstract int Connect(SpecConnectParams connectParams, TagOperateHandle tagOpHandle);
    public abstract int Access(L0_PICC_HANDLE tagHandle, SpecTagAccess tagAccess);
    public abstract int Disconnect(L0_PICC_HANDLE tagHandle) ;
}
