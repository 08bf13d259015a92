/*
 * Contract for one tag type: id, name and description, identification from L0_IdentifyData,
 * Connect producing a handle, Access through that handle, and Disconnect. The hard id defaults to
 * 0 and access-set encoding does nothing unless overridden.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

public abstract class L0_PICC {
	
	public Object m_apl;
	public Object m_reader;
	
	public L0_PICC()
	{
		m_apl=null;
		m_reader=null;
	}
	
	
	public abstract long GetId();
	public  long GetHardId()
	{
		return 0;
	}
	public abstract String GetName();
	public abstract String GetDesc();
	
	
	public abstract int Access(L0_PICC_HANDLE piccHandle, SpecTagAccess access);
	public abstract boolean Identify(L0_IdentifyData identifyData);
	public abstract int  Connect(SpecConnectParams connectPrms, TagOperateHandle opHandle);
	public abstract int  Disconnect(L0_PICC_HANDLE piccHandle);
	
	public void EncodeTagAccessSetSpec(SpecTagAccessSet tagAccessSet, BufferPack prms)
	{
		
	}

}
