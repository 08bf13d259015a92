/*
 * Concrete ISO14443A tag type for the RL8000 reader. It replaces the base class's no-op connect
 * and disconnect with DriverRL8000 commands. It keeps the base class's succeed-without-sending
 * Access.
 */
package com.milerio.spec.rl8000;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverRL8000;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnectParams;
import com.milerio.utility.TagOperateHandle;

public class RL8600PiccISO14443aCommon extends L0_ISO14443A_PICC
{
	public static RL8600PiccISO14443aCommon create()
	{
		return new RL8600PiccISO14443aCommon();
	}

	@Override
	public int Connect(SpecConnectParams conn_params,
			TagOperateHandle err_info_return) 
	{
		// m_reader must be a DriverRL8000 and the parameters must be SpecConnPrmsISO114443a, or
		// the casts throw.
		return ((DriverRL8000)m_reader).CmdISO14443AConnect(this, (SpecConnPrmsISO114443a) conn_params, err_info_return);
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE conn_handle) 
	{
		// Only handles of type RL8600ISO14443aPiccConnHandle are accepted; their m_conn_id selects
		// which connection the reader closes.
		return ((DriverRL8000) m_reader).CmdTagDisconnect(((RL8600ISO14443aPiccConnHandle) conn_handle).m_conn_id);
	}
}
