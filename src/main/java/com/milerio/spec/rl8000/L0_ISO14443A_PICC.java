/*
 * Base ISO14443A tag type: it fixes the name and description, and every protocol method is a no-op
 * that succeeds. Identify always answers false and GetId returns 0, so subclasses must override
 * Connect and Disconnect to do real work.
 */
package com.milerio.spec.rl8000;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class L0_ISO14443A_PICC extends L0_PICC {

	/**
	 * Both strings are set only in the constructor and returned unchanged by GetName and GetDesc.
	 */
	private String m_name;
	private String m_desc;

	public L0_ISO14443A_PICC()
	{
		m_name = "ISO14443A Tag";
		m_desc = "ISO14443A Tag";
	}
	
	@Override
	public int Connect(SpecConnectParams conn_params,
			TagOperateHandle err_info_return) {
		return 0;
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE conn_handle) {
		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE conn_handle, SpecTagAccess access_spec) {
		// No command is sent; access always reports success at this level.
		return 0;
	}

	@Override
	public boolean Identify(L0_IdentifyData identifyInfo) {
		return false;
	}

	@Override
	public long GetId() {
		return 0;
	}

	@Override
	public String GetName() {
		return m_name;
	}

	@Override
	public String GetDesc() {
		return m_desc;
	}

}
