/*
 * Handles one reader over a single transport and routes its RFID work through the air protocol
 * layers registered in m_L0RFID. AirProtocolLayerInit builds one ISO15693 layer holding three PICC
 * types, each pointing back at the layer and at this reader. PICC_Inventory walks the per-protocol
 * parameter list. PICC_Connect finds the layer by AIP id and the PICC by tag id, then records the
 * new handle in m_ConnPICCs. PICC_Access only runs for handles recorded there, so a tag must be
 * connected through this reader before it can be accessed.
 */
package com.milerio.reader;

import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.rl8000.RL8600PiccNxpIcodeSLI;
import com.milerio.spec.rl8000.RL8600PiccNxpIcodeSLIX;
import com.milerio.spec.rl8000.RL8600PiccNxpIcodeSLIX2;
import com.milerio.spec.rl8000.RL8600_APL_ISO15693;
import com.milerio.transport.CommTransport;
import com.milerio.utility.TagOperateHandle;

/**
 * RL8000 (product 118000) driver. It opens the shared transports and dispatches connects and tag
 * accesses through its air protocol layers like the other drivers. The RL8000's own commands are
 * not known: the online check, reader information, factory default, inventory, the ISO14443A
 * connect and the tag commands return -7 (not supported) without sending anything.
 */
public class DriverRL8000 extends ADReader {

	/**
	 * The one transport that every Open* method connects and Close disconnects; RDR_GetCommType
	 * reports its kind.
	 */
	public CommTransport m_transport = new CommTransport();

	/**
	 * Key selector that the ICODE and NTAG password commands send; with 0 the password follows it.
	 */
	public int m_AuthKeySelect = 0;

	@Override
	public int OpenCom(String port, int baudrate, String parity, byte addr) {
		return m_transport.connectCom(port, baudrate, parity, addr);
	}

	@Override
	public int OpenNet(String ip, int port) {
		return m_transport.connectNetClent(ip, port);
	}

	@Override
	public int OpenBlueTooth(String addr) {
		return m_transport.connectBluetoolth(addr);
	}

	@Override
	public int OpenHid(String serialno) {
		return m_transport.connectUsb(serialno);
	}

	@Override
	public int OpenZTEK(int port, int baudrate, String parity, byte addr) {
		return m_transport.connectZTEK(port, baudrate, parity, addr);
	}

	@Override
	public int Close() {
		return m_transport.disConnect();
	}

	@Override
	public int RDR_GetCommType() {
		return m_transport.getCommType();
	}

	@Override
	public String GetDeviceName() {
		return "RL8000";
	}

	@Override
	public int OnlineCheck() {
		return -7;
	}

	@Override
	public int GetReaderInfor(StringBuffer rdrInfor) {
		return -7;
	}

	@Override
	public int LoadFactoryDefault() {
		return -7;
	}

	/**
	 * Registers the ISO15693 layer with the ICODE SLI, SLIX and SLIX2 PICCs.
	 */
	@Override
	int AirProtocolLayerInit() {
		// The layer and each PICC keep a reference to this reader; the PICCs are registered on the
		// layer before the layer is registered with m_L0RFID.
		RL8600_APL_ISO15693 apl = RL8600_APL_ISO15693.create();
		apl.m_reader = this;
		L0_PICC[] piccs = { RL8600PiccNxpIcodeSLI.create(), RL8600PiccNxpIcodeSLIX.create(),
				RL8600PiccNxpIcodeSLIX2.create() };
		for (L0_PICC picc : piccs) {
			picc.m_apl = apl;
			picc.m_reader = this;
			apl.RegisterPicc(picc);
		}
		m_L0RFID.RegisterAPL(apl);
		return 0;
	}

	@Override
	int LowLevelInit() {
		return 0;
	}

	@Override
	public int PICC_Inventory(byte afi, byte[] mask_value, int mask_len, SpecInvenParamSet inventory_param) {
		// With null, the reader's default set m_DefInvenParams is used.
		if (inventory_param == null)
			inventory_param = m_DefInvenParams;
		int result = 0;
		// Walks the list through m_next; a protocol with no registered layer is skipped, and the
		// first layer returning non-zero ends the walk with that code. For example, a list naming
		// an unregistered protocol and then one whose layer answers -7 skips the first entry and
		// returns -7. An empty list returns 0.
		for (SpecAirProtocInvenParam p = inventory_param.m_AirProtocolParams; p != null; p = (SpecAirProtocInvenParam) p.m_next) {
			L0_APL apl = m_L0RFID.GetAPL(p.m_aipType);
			if (apl != null) {
				result = apl.Inventory(afi, mask_len, p, inventory_param);
				if (result != 0)
					return result;
			}
		}
		return result;
	}

	@Override
	public int PICC_Connect(SpecConnectParams connect_params, TagOperateHandle tag_handle) {
		// -3 for missing parameters, before any lookup.
		if (connect_params == null)
			return -3;
		L0_APL apl = m_L0RFID.GetAPL(connect_params.m_AIPId);
		// A missing layer and an unknown tag type in a known layer both give -7.
		L0_PICC picc = apl == null ? null : apl.GetPicc(connect_params.m_TagId);
		if (picc == null)
			return -7;
		int result = picc.Connect(connect_params, tag_handle);
		if (result != 0)
			return result;
		// The PICC may report success without setting a handle; that case is returned as -6 and
		// nothing is registered.
		if (tag_handle.getTagHandle() == null)
			return -6;
		// Registration is what later lets PICC_Access accept this handle; the handle also gets
		// this reader as its owner.
		m_ConnPICCs.Register(tag_handle.getTagHandle());
		tag_handle.getTagHandle().m_reader = this;
		return 0;
	}

	@Override
	public int PICC_Access(L0_PICC_HANDLE handle, SpecTagAccess access) {
		if (handle == null)
			return -3;
		// A handle that was never connected through this reader, or that has no PICC, is refused
		// with -7.
		if (!m_ConnPICCs.Find(handle) || handle.m_picc == null)
			return -7;
		// The access is carried out by the PICC type that made the handle.
		return ((L0_PICC) handle.m_picc).Access(handle, access);
	}

	public int CmdISO14443AConnect(L0_PICC picc, SpecConnPrmsISO114443a params, TagOperateHandle tag_handle) {
		return -7;
	}

	public int CmdTagDisconnect(byte connId) {
		return -7;
	}
}
