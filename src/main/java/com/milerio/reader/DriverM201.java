/*
 * Drives a tag reader over a CommTransport by framing each command as a 16-bit command code plus
 * payload, sending it, and waiting for a reply that echoes the same code. transceive handles
 * ordinary commands: it checks the echo and the error byte, then passes the payload back in
 * pbRecv. InventoryTransceive handles inventories: it turns each tag record in the reply stream
 * into a report for OnInventoryPICCFound. Command methods that share pbSnd and pbRecv take
 * m_syncLock first and release it before each return. Settings are read-modify-write cycles on
 * 8-byte configuration blocks, each followed by a save command. Inventory, connect and access
 * calls are dispatched to the air-protocol layer and tag handlers that AirProtocolLayerInit
 * registers.
 */
package com.milerio.reader;

import android.util.Log;

import com.milerio.anapi.GFunction;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_APL;
import com.milerio.spec.L0_IdentifyDataIso15693;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.m201.AN_M201_APL_ISO15693;
import com.milerio.spec.m201.AN_M201_PICC_ICODESLI;
import com.milerio.spec.m201.AN_M201_PICC_ICODESLIX;
import com.milerio.spec.m201.AN_M201_PICC_ICODESLIX2;
import com.milerio.spec.m201.AN_M201_PICC_ST25DV04K_JF;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

import java.util.Arrays;

public class DriverM201 extends ADReader {

	/**
	 * checkTags uses this command code both in its request and as the echo that transceive expects
	 * back.
	 */
	public static final char MEM_OPT = 0x35AA;
	public CommTransport m_transport = null;
	/**
	 * The 1500 ms default applies whenever InventoryTransceive is called with a timeout of zero or
	 * less.
	 */
	public DriverM201() {
		defaultInventoryTimeout = 1500;
		m_transport = new CommTransport();
	}

	/**
	 * These request and reply buffers are shared by every locked command method, so they are only
	 * filled while m_syncLock is held.
	 */
	public BufferPack pbSnd = new BufferPack(512);
	public BufferPack pbRecv = new BufferPack(51200);

	@Override
	public int RDR_GetCommType() {		
		return m_transport.getCommType();
	}



	/**
	 * Each Open method and Close delegate to m_transport and return its result code unchanged.
	 */
	@Override
	public int OpenBlueTooth(String addr) {
		return m_transport.connectBluetoolth(addr);
	}

	@Override
	public int OpenCom(String port, int baudrate, String parity, byte addr) {
		return m_transport.connectCom(port, baudrate, parity, addr);
	}

	@Override
	public int OpenNet(String IP, int port) {
		return m_transport.connectNetClent(IP, port);
	}

	@Override
	public int OpenHid(String serialno) {
		return m_transport.connectUsb(serialno);
	}

	@Override
	public int OpenZTEK(int vid, int pid, String serialno, byte addr) {		
		return m_transport.connectZTEK(vid, pid, serialno, addr);
	}


	@Override
	public int Close() {
		return m_transport.disConnect();
	}

	/**
	 * For firmware bytes {0x01, 0x0A}, type bytes {0x12, 0x34, 0x56} and protocol bytes 01..05,
	 * the result is "01.0a:123456:0102030405". The version is lowercase hex and the other parts
	 * are uppercase. On failure, version is left unchanged and the error code is returned.
	 */
	@Override
	public int GetReaderInfor(StringBuffer version) {
		byte[] firmVersion = new byte[2];
		byte[] deviceType = new byte[3];
		byte[] protocol_version = new byte[5];
		
		int result = CmdGetDeviceInfor(firmVersion, deviceType, protocol_version);
		if (result != 0) {
			return result;
		}
		
		String readerVer = String.format("%02x.%02x", firmVersion[0], firmVersion[1]);
		String devType = String.format("%02X%02X%02X", deviceType[0], deviceType[1], deviceType[2]);
		String protoVersion = String.format("%02X%02X%02X%02X%02X", protocol_version[0],
				protocol_version[1], protocol_version[2],
				protocol_version[3], protocol_version[4]);
		
		String reader_infor = String.format("%s:%s:%s", readerVer, devType, protoVersion);
		
		version.append(reader_infor);
		return 0;
	}

	/**
	 * Sends command 0x0001 with no payload and expects at least 10 reply bytes: 2 firmware bytes,
	 * then 3 type bytes, then 5 protocol bytes. A shorter reply gives -12 and the output arrays
	 * stay untouched.
	 */
	private int CmdGetDeviceInfor(byte[] firmVersion, byte[] deviceType, byte[] protocol_version) {
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData((char) 0x0001);

		int result = transceive((char) 0x0001, pbSnd, pbRecv, 500, false);
		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}
		if (pbRecv.readable_length() < 10) {
			m_syncLock.unlock();
			return -12;
		}

		pbRecv.ReadData(firmVersion, 2);
		pbRecv.ReadData(deviceType, 3);
		pbRecv.ReadData(protocol_version, 5);
		m_syncLock.unlock();
		return 0;
	}

	/**
	 * Scratch buffers reused by every transceive call, so they are reset at the start of each
	 * call.
	 */
	private byte[] mTranBuffer = new byte[51200];
	private BufferPack mTranRecvBuf = new BufferPack(51200);
	/**
	 * Sends snd_buf, then polls recv until timeout milliseconds pass. Returned bytes collect in
	 * mTranRecvBuf, and a reply is accepted once a 3-byte header (2-byte echo, 1-byte error)
	 * matches cmdcode_echo. The payload after the header is appended to recv_buf. The result is 0,
	 * or -17 with the device error stored if the error byte is nonzero. Transport errors are
	 * passed through, and -5 means no matching reply arrived in time.
	 */
	public int transceive(char cmdcode_echo, BufferPack snd_buf, BufferPack recv_buf, long timeout, boolean multi_response) {
		UINT16 cmd_echo = new UINT16((char) 0);
		UINT8 errcode = new UINT8((byte) 0);
		
		mTranRecvBuf.flush();
		Arrays.fill(mTranBuffer, (byte) 0);
		
		// Clearing the stored device error first keeps a code from an earlier command from
		// surviving a successful call.
		m_LastReaderErrCode = 0;
		m_transport.ioctrol(1);
		
		int result = m_transport.send(snd_buf.GetBuffer(), snd_buf.getBufferLen(), 0);
		if (result != 0) {
			return result;
		}

		long start_milli_sec = System.currentTimeMillis();
		while (System.currentTimeMillis() - start_milli_sec <= timeout) {
			mTranRecvBuf.flush();
			while (true) {
				int recv_len_tmp[] = new int[1];
				recv_len_tmp[0] = mTranBuffer.length;
				result = m_transport.recv(mTranBuffer, recv_len_tmp, 0);
				// A -12 result still carries recv_len_tmp[0] bytes; they are appended and recv is
				// called again before the header is examined.
				if (result > 0 || result == -12) {
					if ( result == -12 )
					{
						mTranRecvBuf.WriteData(mTranBuffer, 0, recv_len_tmp[0]);
						continue;
					}
					else
					{
						mTranRecvBuf.WriteData(mTranBuffer, 0, result);
					}
				} 
				else if ( result < 0 )
				{
					return result;
				}

				if (mTranRecvBuf.readable_length() >= 3) {
					mTranRecvBuf.ReadData(cmd_echo);
					mTranRecvBuf.ReadData(errcode);

					if (cmd_echo.getValue() == cmdcode_echo) {
						// The payload is copied from raw offset 3. This works only because
						// mTranRecvBuf is flushed before each outer pass, which keeps the header
						// at offset 0.
						recv_buf.WriteData(mTranRecvBuf.GetBuffer(), 3, mTranRecvBuf.getBufferLen() - 3);
						// With multi_response set and payload bytes present, the loop keeps
						// polling after copying, so later matching frames append to recv_buf as
						// well.
						if (multi_response == false || mTranRecvBuf.readable_length() <= 0) {
							if (errcode.getValue() != 0) {
								SetLastReaderErrCode(errcode.getValue());
								return -17;
							}

							return 0;
						}
						break;
					} else {

						// A reply echoing another command is dropped: the outer loop flushes the
						// buffer and waits for the next data.
						break;
					}
				} else {
					break;
				}
			};
		};

		return -5;
	}
	
	@Override
	void SetLastReaderErrCode(int code) {
		m_LastReaderErrCode = code;
	}

	@Override
	int LowLevelInit() {
		
		// Builds the default inventory parameter set that PICC_Inventory uses when its caller
		// passes null: air-protocol type 1, antenna 0, AFI filtering off, slot type 0. Type 1 is
		// the same value InventoryTransceive looks up and reports.
		SpecAIPInvenParamISO15693 params = SpecAIPInvenParamISO15693.create();
		if ( params != null )
		{
			long gNdkM201LowLevelInitCount = 0;
			
			params.m_aipType = 1L;
			params.m_antID = gNdkM201LowLevelInitCount;
			params.m_enableAFI = false;
			params.m_AFI = 0;
			params.m_slotType = 0;
			m_DefInvenParams.AddAirProtocol(params);
		}
		
		return 0;
	}
	
	
	/*
	 * PICC function
	 */
	@Override
	public int PICC_Inventory(byte afi, byte[] mask_value, int mask_len, SpecInvenParamSet inventory_param){
		// Walks the linked list of air-protocol parameters and runs an inventory on the layer
		// registered for each type. Types with no registered layer are skipped, and the first
		// nonzero result stops the walk. An empty list returns 0.
		int result = 0;

		if (inventory_param == null)
			inventory_param = this.m_DefInvenParams;

		SpecAirProtocInvenParam aip_param = inventory_param.m_AirProtocolParams;
		while (aip_param != null) 
		{
			L0_APL apl = m_L0RFID.GetAPL(aip_param.m_aipType);
			if (apl != null) 
			{
				result = apl.Inventory(afi, mask_len, aip_param, inventory_param);
				if (result != 0)
					return result;
			}

			aip_param = (SpecAirProtocInvenParam) aip_param.m_next;
		}

		return result;
	}

	@Override
	public int PICC_Connect(SpecConnectParams connect_params, 	TagOperateHandle tag_handle) {
		// Returns -3 for null params and -7 for an unknown AIP or tag id, and passes a failed
		// Connect result straight back. It returns -6 if Connect produced no handle. On success
		// the handle is registered in m_ConnPICCs, which PICC_Access requires, and is bound to
		// this reader.
		int result = 0;

		if (connect_params == null)
			return -3;

		L0_APL apl = m_L0RFID.GetAPL(connect_params.m_AIPId);
		if (apl == null)
			return -7;//尝试连接用了非法的 AIP ID:
		L0_PICC picc = apl.GetPicc(connect_params.m_TagId);
		if (picc == null)
			return -7;//尝试连接用了非法的 PICC ID:

		result = picc.Connect(connect_params, tag_handle);
		if (result != 0)
			return result;

		m_lastConnectTagTypeStore = connect_params.m_TagId;

		if (tag_handle.getTagHandle() == null)
			return -6;

		m_ConnPICCs.Register(tag_handle.getTagHandle());

		tag_handle.getTagHandle().m_reader = this;
		return 0;
	}

	/**
	 * Inventory has its own receive buffers, separate from pbSnd and pbRecv, and reads in
	 * 1024-byte chunks.
	 */
	private BufferPack pbInventoryRecv = new BufferPack( 51200 );
	private byte[] mInventoryRecvBuffer = new byte[1024];
	/**
	 * Uses no lock and sends the caller's pbSnd, which hides the field of the same name. Every
	 * frame must echo 0x01F0. A frame with a payload of 9 or more bytes is one tag: a DSFID byte,
	 * an 8-byte UID and an optional antenna byte. A header-only frame ends the inventory with 0,
	 * -21 for error byte -32, or -17 for any other error.
	 */
	public int InventoryTransceive(BufferPack pbSnd, int timeout_msec) {
		final char CMDCODE_ISO15693_INVENTORY = 0x01F0;

		pbInventoryRecv.flush();
		Arrays.fill(mInventoryRecvBuffer, (byte) 0);
		
		UINT16 cmd_echo = new UINT16((char) 0);
		UINT8 errcode = new UINT8((byte) 0);

		int timeout = timeout_msec;

		if (timeout <= 0)
			timeout = defaultInventoryTimeout;

		m_LastReaderErrCode = 0;
		m_transport.ioctrol(1);
		pbInventoryRecv.flush();
		long start_time = System.currentTimeMillis();

		int result = m_transport.send(pbSnd.GetBuffer(), pbSnd.getBufferLen(), 0);

		if (result != 0)
			return result;
		while ((System.currentTimeMillis()  - start_time) < timeout) 
		{
			// The flag is checked once per outer pass and reset before -35 is returned, so one
			// request aborts only the current inventory.
			if (m_trancQuickExit ) 
			{
				m_trancQuickExit = false;
				return -35;
			}

			while (true) 
			{
				int recv_len_tmp[] = new int[1];
				recv_len_tmp[0] = mInventoryRecvBuffer.length;
				result = m_transport.recv(mInventoryRecvBuffer, recv_len_tmp, 0);
				if (result > 0|| result == -12) 
				{
					if ( result == -12 )
					{
						pbInventoryRecv.WriteData(mInventoryRecvBuffer, 0, recv_len_tmp[0]);
						continue;
					}
					else
					{
						pbInventoryRecv.WriteData(mInventoryRecvBuffer, 0, result);
					}
				} 
				else if ( result < 0 )
				{
					return result;
				}

				if (pbInventoryRecv.readable_length() >= 3) 
				{
					pbInventoryRecv.ReadData(cmd_echo);
					pbInventoryRecv.ReadData(errcode);

					if (cmd_echo.getValue() == CMDCODE_ISO15693_INVENTORY) 
					{
						if (pbInventoryRecv.readable_length() > 0) 
						{
							if (pbInventoryRecv.readable_length() >= 9) 
							{
								byte[] uid = new byte[8];
								byte dsfid = pbInventoryRecv.ReadData();
								pbInventoryRecv.ReadData(uid, 8);
								// The UID is reversed in place before identification and
								// reporting, so both use the same order. Received bytes 01 02 ..
								// 08 become 08 07 .. 01.
								GFunction.BytesReverse(uid, 8);
								byte ant_id = 1;
								// When the frame has no antenna byte, the tag is reported on
								// antenna 1.
								if (pbInventoryRecv.readable_length() > 0)
									ant_id = pbInventoryRecv.ReadData();
								L0_IdentifyDataIso15693 identify = new L0_IdentifyDataIso15693();
								System.arraycopy(uid, 0,identify.m_uid, 0, 8);
								
								L0_APL apl = m_L0RFID.GetAPL(1L);
								
								// picctype stays 0 when no layer is registered for type 1.
								long picctype = 0;
								if ( apl != null )
								{
									picctype = apl.IdentifyTag(identify);
								}
								
								String Identifier = GFunction.encodeHexStr(uid);
								ISO15693TagDataReport report = ISO15693TagDataReport.create_2();
								
								if (null != report) {
									report.m_AIPType = 1L;
									report.m_PICCType = picctype;

									report.m_AntID = ant_id;
									report.m_Identifier = Identifier;

									report.m_dsfid = dsfid;
									System.arraycopy(uid, 0, report.m_uid, 0, 8);
									
									OnInventoryPICCFound(report);
								}
							}
							else
							{
								// Unlike transceive, pbInventoryRecv is not flushed between
								// passes. A 1-8 byte payload is therefore consumed here, or its
								// bytes would be read as the next frame's header.
								int skip_len = pbInventoryRecv.readable_length();
								pbInventoryRecv.ReadData(new byte[skip_len], skip_len);
							}
							// Returning to the outer loop rechecks the timeout and the quick-exit
							// flag before the next recv.
							break;
						} 
						else 
						{
							if (errcode.getValue() != 0) 
							{
								// errcode is a signed byte, so -32 is 0xE0 on the wire. This case
								// returns -21 without storing the device error.
								if(errcode.getValue() == -32)
									return -21;
								
								SetLastReaderErrCode(errcode.getValue());
								
								return -17;
							}

							return 0;
						}
					} 
					else 
					{
						break;
					}
				} 
				else 
				{
					break;
				}
			};
		}
		return -5;
	}

	@Override
	int AirProtocolLayerInit() {
		int result = 0;
		// Creates the ISO 15693 layer and up to four tag-type handlers. Each handler is linked to
		// the layer and to this reader, and is registered only if its create call succeeded. The
		// layer is registered with m_L0RFID only if it was created, and the method returns 0 in
		// every case.
		AN_M201_APL_ISO15693  an_apl_15693 = AN_M201_APL_ISO15693.create();
		if ( an_apl_15693 != null )
		{
			an_apl_15693.m_reader = this;
			AN_M201_PICC_ICODESLI an_picc_slix_tmp = AN_M201_PICC_ICODESLI.create();
			if ( null != an_picc_slix_tmp )
			{
				an_picc_slix_tmp.m_apl = an_apl_15693;
				an_picc_slix_tmp.m_reader = this;
				an_apl_15693.RegisterPicc(an_picc_slix_tmp);
			}
			AN_M201_PICC_ICODESLIX an_picc_slix = AN_M201_PICC_ICODESLIX.create();
			if ( null != an_picc_slix )
			{
				an_picc_slix.m_apl = an_apl_15693;
				an_picc_slix.m_reader = this;
				an_apl_15693.RegisterPicc(an_picc_slix);
			}
			AN_M201_PICC_ICODESLIX2 an_picc_slix2 = AN_M201_PICC_ICODESLIX2.create();
			if ( null != an_picc_slix2 )
			{
				an_picc_slix2.m_apl = an_apl_15693;
				an_picc_slix2.m_reader = this;
				an_apl_15693.RegisterPicc(an_picc_slix2);
			}
			
			AN_M201_PICC_ST25DV04K_JF ap_fn_picc_titan = AN_M201_PICC_ST25DV04K_JF.create();
			if (  null != ap_fn_picc_titan )
			{
				ap_fn_picc_titan.m_apl = an_apl_15693;
				ap_fn_picc_titan.m_reader = this;
				an_apl_15693.RegisterPicc(ap_fn_picc_titan);
			}
			
			m_L0RFID.RegisterAPL(an_apl_15693);
		}
		return result;
	}

	@Override
	public int OpenRFTransmitter(byte antennas) {
		// Only antenna 1 switches the RF field on; any other value returns 0 without sending a
		// command.
		if (antennas == 1) {
			return OpenRFTransmitter();
		}
		return 0;
	}

	@Override
	public int OpenRFTransmitter() {
		return SetSta_RF((byte) 1);
	}

	@Override
	public int CloseRFTransmitter() {
		return SetSta_RF((byte) 0);
	}

	/**
	 * Sends command 0x0100 with one state byte (1 switches the field on, 0 off) and a 500 ms
	 * timeout. The reply payload is not read.
	 */
	private int SetSta_RF(byte sta_rf) {
		int result = 0;
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData((char) 0x0100);
		pbSnd.WriteData(sta_rf);

		result = transceive((char) 0x0100, pbSnd, pbRecv, 500, false);
		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}
		
		m_syncLock.unlock();
		return result;
	}

	@Override
	public String GetDeviceName() {
		return "M201";
	}



	/*
	 * config block
	 */
	public int WriteCfgBlock(int blkidx, byte[] blkdata) {
		// Sends 0x01F1, the low byte of blkidx, then exactly 8 bytes of blkdata, so blkdata must
		// hold at least 8 bytes. Index 259 is sent as 3. The setters in this class follow it with
		// SaveConfigBlock for the same block.
		m_syncLock.lock();
		
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData((char) 0x01F1);
		pbSnd.WriteData((byte) (blkidx & 0xFF));
		pbSnd.WriteData(blkdata, 0, 8);

		int result = transceive((char) 0x01F1, pbSnd, pbRecv, 500, false);
		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}
		m_syncLock.unlock();
		return 0;
	}
	
	@Override
	public int WriteConfigBlock(int block,     
			byte[] pData,
			int    NumOfByte, //Only write valid bytes in order, ignore overflow part
			int    Ver)
	{

		// Copies at most 8 bytes into a zero-filled block, so NumOfByte 3 writes three data bytes
		// followed by five zeros. Ver is not used.
		byte[] bb = new byte[8];
		System.arraycopy(pData, 0,  bb, 0, NumOfByte>=8 ? 8 : NumOfByte);
		return WriteCfgBlock(block,  bb);
	}

	@Override
	public int SaveConfigBlock(int img) {
		// Sends 0x02F1 followed by img; the setters pass the same block index they just wrote.
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		pbSnd.WriteData((char)0x02F1);
		pbSnd.WriteData(img);

		int result = transceive((char)0x02F1, pbSnd, pbRecv, 500, false);
		if (result != 0)
		{
			m_syncLock.unlock();
			return result;
		}

		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int ReadCfgBlock(int blkidx, byte[] blkdata) {
		
		// The output length is checked before locking, so a short array returns -12 without any
		// traffic.
		if (blkdata.length < 8) {
			return -12;
		}
		
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData((char) 0x00F1);
		pbSnd.WriteData((byte) (blkidx & 0xFF));

		int result = transceive((char) 0x00F1, pbSnd, pbRecv, 500, false);
		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}

		// The reply must carry at least 8 payload bytes; only the first 8 are copied.
		if (pbRecv.readable_length() < 8) {
			m_syncLock.unlock();
			return -12;
		}
		
		pbRecv.ReadData(blkdata, 8);

		m_syncLock.unlock();
		
		return 0;
	}
	
	@Override
	public int GetRFPower(Byte pPower) {
		// Power is byte 0 of block 1. Only values 1 to 6 are accepted; any other value returns 1
		// and pPower is left unset.
		byte power = 5;

		byte[] block_data = new byte[8];
		int result = ReadCfgBlock(1, block_data);

		if (result != 0) {
			// For codes from -128 to -1 the masking and byte cast give back the same value: -5
			// becomes 0xFB and then -5 again.
			return (byte) (result & 0xFF);
		}

		power = block_data[0];
		if (power < 1 || power > 6) {
			return 1;
		}

		NdkSupport.SetByteValue(pPower, power);

		return 0;
	}

	@Override
	public int SetRFPower(byte power) {

		// Reads block 1 first so its other seven bytes are written back unchanged, then replaces
		// byte 0 and saves the block. The power value is not range-checked here.
		byte[] block_data = new byte[8];
		int result = ReadCfgBlock(1, block_data);

		if (result != 0) {
			return result;
		}

		block_data[0] = power;
		result = WriteCfgBlock(1, block_data);
		if (result != 0) {
			return result;
		}

		result = SaveConfigBlock(1);
		if (result != 0) {
			return result;
		}

		return 0;
	};

	@Override
	public int LoadFactoryDefault() {
		int result = 0;
		// Sends 0x0401 with no payload and reads no reply data.
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData((char) 0x0401);

		result = transceive((char) 0x0401, pbSnd, pbRecv, 500, false);
		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}
		m_syncLock.unlock();
		return result;
	}
	
	
	
	@Override
	public int PICC_Access(L0_PICC_HANDLE pPICCHandle, SpecTagAccess pTagAccess) {

		// Returns -3 for a null handle, -7 for a handle not registered by PICC_Connect, and -1 for
		// a handle with no tag handler; otherwise the tag handler does the access.
		if (pPICCHandle == null)
			return -3;

		if (!m_ConnPICCs.Find(pPICCHandle))
			return -7;

		if (pPICCHandle.m_picc == null)
			return -1;
		return ((L0_PICC)pPICCHandle.m_picc).Access(pPICCHandle, pTagAccess);

	}

	/** 在线检查 */
	@Override
	public int OnlineCheck() {
		// Uses the same device-info command as GetReaderInfor. The two firmware bytes are packed
		// big-endian, so {0x01, 0x0A} gives 0x010A = 266, and the three type bytes are packed into
		// m_productType. On failure the arrays stay zero, so both fields become 0.
		byte[] ver = new byte[2];
		byte[] type = new byte[3];
		byte[] total_num = new byte[5];

		int result = CmdGetDeviceInfor(ver, type, total_num);
		m_firmVer = (((ver[0] << 8) & 0xFF00) | (ver[1] & 0xFF));
		m_productType = (((type[0] << 16) & 0xFF0000) | ((type[1] << 8) & 0xFF00) | ((type[2] ) & 0xFF));

		return result;
	}

	@Override
	public int GetOverflowTime(Integer overflow_time) {

		int result = 0;
		byte[] block_data = new byte[8];
		// The timeout is byte 2 of block 3, read as unsigned: 0xC8 arrives as -56 and is corrected
		// to 200.
		result = ReadCfgBlock(3, block_data);

		if (result != 0) {
			return result;
		}

		int out_time = block_data[2];
		if (out_time < 0) {
			out_time += 256;
		}

		NdkSupport.SetIntegerValue(overflow_time, out_time);
		return 0;
	}

	@Override
	public int SetOverflowTime(int overflow_time) {

		byte[] block_data = new byte[8];

		int result = ReadCfgBlock(3, block_data);
		if (result != 0) {
			return result;
		}

		// Only the low 8 bits are stored, so 300 is saved as 44; the other block bytes are kept
		// from the preceding read.
		block_data[2] = (byte) (overflow_time & 0xFF);
		result = WriteCfgBlock(3, block_data);
		if (result != 0) {
			return result;
		}

		result = SaveConfigBlock(3);
		if (result != 0) {
			return result;
		}

		return 0;
	}

	@Override
	public int Login(byte[] password) {

		// The password must be exactly 8 bytes. The command is 0x0701 and it gets a 1000 ms
		// timeout.
		if (password.length != 8) {
			return -3;
		}
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData((char) 0x0701);
		pbSnd.WriteData(password, 0, 8);

		int result = transceive((char) 0x0701, pbSnd, pbRecv, 1000, false);

		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}

		m_syncLock.unlock();
		return result;
	}

	@Override
	public int EnablePasswordLogin(byte[] password, boolean enable) {

		// Sends 0x0801, the 8-byte password and a flag byte of 1 to enable or 0 to disable.
		if (password.length != 8) {
			return -3;
		}

		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData((char) 0x0801);
		pbSnd.WriteData(password, 0, 8);
		pbSnd.WriteData((enable ? (byte) 1 : 0));

		int result = transceive((char) 0x0801, pbSnd, pbRecv, 1000, false);
		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}

		m_syncLock.unlock();
		return result;

	}

	@Override
	public int UpdateLoginPassword(byte[] old_password, byte[] new_password) {

		// Both passwords must be exactly 8 bytes; they are sent old first, then new, under command
		// 0x0601.
		if (old_password.length != 8 || new_password.length != 8) {
			return -3;
		}
		
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		pbSnd.WriteData((char) 0x0601);
		pbSnd.WriteData(old_password, 0, 8);
		pbSnd.WriteData(new_password, 0, 8);
		pbSnd.WriteData(null, 0, 8);
		
		int result = transceive((char) 0x0601, pbSnd, pbRecv, 1000, false);
		
		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}
		
		m_syncLock.unlock();
		return result;
	}
	
	@Override
	public boolean IsSupportNoiseDetect()
	{
		return true;
	}

	/**
	 * @param ANT 天线编号
	 * @param uid 标签uid
	 * @param ret 返回检测结果
	 * @return 0:成功  其他：失败
	 */
	public int checkTags(int[] ANT, byte[][] uid, boolean[] ret){
		// Request layout: MEM_OPT, an entry count byte, then for each entry a type byte 1, an
		// antenna index, a 2-byte mask and a UID length byte (always 8), followed by the UID
		// bytes. All results start as false and are set only from the reply.
		if (ANT.length <= 0) {
			Log.d("freezer_test","ANT.length <= 0");
			return -3;
		}
		if (ret.length != ANT.length) {
			Log.d("freezer_test","ret.length != ANT.length");
			return -3;
		}
		for (int i = 0; i < ret.length; i++) {
			ret[i] = false;
		}
		byte status = 0;
		byte ANTNUM = 0;

		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData(MEM_OPT);//cmd
		ANTNUM = (byte)ANT.length;
		pbSnd.WriteData(ANTNUM);//ANTNUM
		for (int i = 0; i < ANT.length; i++) {
			pbSnd.WriteData((byte)0x01);//ANTTYPE

			// index of the highest set bit of the antenna mask
			byte ANTID = 0;
			for (int j = 31; j >= 0; j--) {
				if (((ANT[i] >> j) & 0x1) == 0x1) {
					ANTID = (byte)j;
					break;
				}
			}
			pbSnd.WriteData(ANTID);

			// The mask goes low byte first: ANT[i] = 4 gives ANTID 2 and mask bytes 04 00.
			byte[] ANTData = new byte[2];
			ANTData[0] = (byte)(ANT[i] & 0xFF);
			ANTData[1] = (byte)((ANT[i] >> 8) & 0xFF);
			pbSnd.WriteData(ANTData,0,2);

			pbSnd.WriteData((byte)0x08);//uid长度

			pbSnd.WriteData(uid[i],0,uid[i].length);
		}

		int result = transceive(MEM_OPT, pbSnd, pbRecv, 3000, false);
		if (result != 0) {
			m_syncLock.unlock();
			return result;
		}
		// The reply is a count byte followed by (index, status) pairs, read from offset 0 because
		// pbRecv was flushed first. Reply 02 00 01 01 00 sets ret[0] true and ret[1] false. Status
		// values other than 0 and 1, and out-of-range indices, leave ret unchanged.
		byte[] data = pbRecv.GetBuffer();
		int data_len = Math.min(pbRecv.getBufferLen(), data.length);
		if (data_len > 0 && data[0] > 0) {
			byte i = data[0];
			int index = 1;
			while (i > 0 && index + 1 < data_len) {
				status = data[index + 1];
				int ret_index = data[index];
				if (ret_index >= 0 && ret_index < ret.length) {
					if (status == 0) {
						ret[ret_index] = false;
					}
					else if (status == 1) {
						ret[ret_index] = true;
					}
				}
				index += 2;
				i--;
			}
		}

		m_syncLock.unlock();
		return 0;
	}


	/**
	 * 前台检测标签函数
	 * @param antenna_array 天线数组 例{1,1,2,2} 代表1,2号天线分别对应2个标签的读取
	 * @param uid 对应标签的uid数组
	 * @param anwser 查询结果 例{true,false,true} 代表对应天线对应标签存在
	 * @return 0:查询成功 其他:失败
	 */

	@Override
	public int DetectTags(int[] antenna_array, byte[][] uid, boolean[] anwser)
	{
		// Checks in batches of at most 16 so the count fits checkTags' single count byte. Twenty
		// entries become batches 0-15 and 16-19. Each UID row is copied byte-reversed using
		// uid[0]'s length. The first failing batch returns its code, and answers from earlier
		// batches are already filled. An empty array returns 0 without sending anything.
		int result = 0;
		final int ONCE_MAX_COUNT = 16;
		for(int i = 0;i < antenna_array.length;i = i+ONCE_MAX_COUNT){
			int nCount = antenna_array.length - i;
			nCount = (nCount >= ONCE_MAX_COUNT) ? ONCE_MAX_COUNT : nCount;//计算本次可以检测的个数
			byte[][] uid_splite_lcw = new byte[nCount][uid[0].length];//uid数组
			int[] antenna_array_splite = new int[nCount];//天线数组
			boolean[] anwser_splite = new boolean[nCount];//结果
			for(int j = 0;j < nCount; j++){
				antenna_array_splite[j] = antenna_array[j+i];
				for (int k = 0; k < uid[0].length; k++) {
					uid_splite_lcw[j][k] = uid[j+i][uid[0].length - 1 - k];
				}
				antenna_array_splite[j] = antenna_array[j+i];
			}
			result = checkTags(antenna_array_splite, uid_splite_lcw, anwser_splite);
			if (result != 0){
				return result;
			}
			for(int k = 0;k < nCount; k++){
				anwser[k+i] = anwser_splite[k];
			}
			if (result != 0){
				return result;
			}
		}
		return result;
	}

	/**
	 * Holds the lock across the whole exchange. Each 0x06F5 reply carries a have_more byte, an
	 * unsigned length byte and then data, which is copied until capacity runs out or have_more is
	 * 0. With capacity 300 and two 255-byte chunks, 255 bytes are copied and then 45, and the
	 * total is written back.
	 */
	public int CmdNoiseDetection(byte[] noise_buffer, int[] noise_buffer_length) {
		m_syncLock.lock();
		
		int result = 0;
		byte have_more = 0;
		int index= 0;
		int capacity = noise_buffer_length[0];
		
		do {
			pbSnd.flush();
			pbRecv.flush();
			// transmit
			pbSnd.WriteData((char) 0x06F5);
			// The first request sends 0; each later request echoes the have_more byte from the
			// previous reply.
			pbSnd.WriteData(have_more);
			
			result = transceive((char) 0x06F5, pbSnd, pbRecv, 3000, false);
			if (result != 0) {
				m_syncLock.unlock();
				return result;
			}
			
			if ( pbRecv.readable_length() < 2 ) {
				m_syncLock.unlock();
				return -12;
			}
			
			byte keep_len;
			have_more = pbRecv.ReadData();
			keep_len = pbRecv.ReadData();
			int byte_keep_len = keep_len;
			if( byte_keep_len < 0 ) {
				byte_keep_len += 256;
			}
			
			if ( pbRecv.readable_length() < byte_keep_len ) {
				m_syncLock.unlock();
				return -12;
			}
			
			{	
				int read_len = byte_keep_len;
				if ( capacity < byte_keep_len ) {
					read_len = capacity;
				}
				byte[] temp = new byte[read_len];
				pbRecv.ReadData(temp, read_len);
				System.arraycopy(temp, 0, noise_buffer, index, read_len);
				index += read_len;
				capacity -= read_len;
			}
		} while(capacity > 0 && have_more != 0);
		
		noise_buffer_length[0] = index;
		m_syncLock.unlock();
		return 0;
	}
	
	/**
	 * @param noise 底噪信息
	 * @param noise_length noise长度
	 * @return 0:成功 其他:失败
	 */
    @Override
	public int DetectNoise(int[] noise, int[] noise_length)
	{
    	// noise_length[0] is the capacity in samples on entry and the number of samples filled on
    	// return; each sample needs 2 bytes.
    	int noise_buffer_length[] = new int[1];
    	noise_buffer_length[0] = noise_length[0] * 2;;
    	byte[] noise_buffer = new byte[noise_buffer_length[0]];
		int result = CmdNoiseDetection(noise_buffer, noise_buffer_length);
		if(result != 0){
			return result;
		}
		// An odd number of returned bytes gives -27.
		if( noise_buffer_length[0] % 2 !=0 ){
			return -27;
		}
		noise_length[0] = noise_buffer_length[0]/2;
		
		for(int i = 0; i < noise_length[0]; ++i) {
			int temp = 0;
			int a=noise_buffer[i*2];
			int b=noise_buffer[i*2+1];
			// Each sample is an unsigned little-endian 16-bit value, scaled and truncated: bytes
			// 0x10 0x01 give 272, and 272 * 3.22265625 = 876.56 becomes 876.
			temp += (a<0 ? a+256 : a)+(b<0 ? b+256 : b)*256;
			noise[i] = (int)(temp*3.22265625);
		}

		return 0;
	}
    
    @Override
    public int GetNoiseLevel(byte ant, int[] RSSILevel, int[] NoiseLevel, int[] InterfereCount)
    {
        // Up to 2048 samples fit comfortably in an int sum: 2048 times the largest scaled sample
        // (211197) is about 432 million.
        int[] noise = new int[2048];
        int[] noise_length = new int[1];
        noise_length[0] = 2048;

        if (GetAntennaInterfaceCount() > 0)
        {
            int result_set_ant = SetAcessAntenna(ant);
            if(result_set_ant != 0){
                return result_set_ant;
            }
        }
        int result_det = DetectNoise(noise, noise_length);
        if(result_det != 0){
            return result_det;
        }

        int temp = 0;

        // RSSILevel is always 0, and InterfereCount holds the largest sample. Samples 10, 20 and
        // 40 give InterfereCount 40 and NoiseLevel 23.
        RSSILevel[0] = 0;
        InterfereCount[0] = 0;
        for(int i = 0; i < noise_length[0]; ++i){
            int tempi = noise[i];
            temp += noise[i];
            if(InterfereCount[0] < tempi){
                InterfereCount[0] = tempi;
            }
        }
        // Integer mean of the samples; zero samples return -12.
        if (noise_length[0] <= 0) {
            return -12;
        }
        NoiseLevel[0] = temp / noise_length[0];
        
        // The outputs are filled and the method ends with 0.
        return 0;
    }
    
    @Override
    public int SetAcessAntenna(int antenna_id)
    {
        // Only antenna 1 is accepted and no command is sent; any other id returns -3.
        if(antenna_id == 1){
            return 0;
        }
        return -3;
    }
}
