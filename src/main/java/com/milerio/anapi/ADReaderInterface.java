/*
 * Wraps one ADReader driver object, m_reader, behind a flat set of methods that return integer
 * status codes. RDR_Open parses a configuration string with ConfigStrParser and creates the driver
 * from its RDType and CommType entries. It then opens the matching transport (Bluetooth, network,
 * serial, USB HID or Z-TEK) and sets isOpen only once the device answers an online check;
 * RDR_Close undoes this. Many instance methods return -1 or -3 when no reader is held, while
 * others call m_reader directly, so RDR_Open must succeed before any of them. Static helpers list
 * paired Bluetooth devices, USB devices and serial ports, and build or read the spec objects
 * passed around as plain Object, with results returned through one-element arrays or boxed Integer
 * and Byte arguments filled via NdkSupport.
 */
package com.milerio.anapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.pda.serialport.SerialPort;

import com.milerio.reader.ADReader;
import com.milerio.reader.DriverRPAN;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecMultipleAccessTag;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.NdkSupport;
import com.milerio.transport.SerialPortFinder;
import com.milerio.transport.Transport_Hid;
import com.milerio.transport.Transport_Ztek;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;
import com.urovo.hf.HfSwitchLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ADReaderInterface {

	/**
	 * Driver for the opened device. It is set by RDR_Open, cleared by RDR_Close only when Close
	 * returns 0, and also cleared when a Bluetooth name lookup fails.
	 */
	private ADReader m_reader = null;

	/**
	 * True only after RDR_Open's online check has passed. It is reset to false whenever RDR_Close
	 * clears the driver or finds none.
	 */
	private boolean isOpen = false;

	/**
	 * Gives direct access to the driver, which is null before RDR_Open or after a successful
	 * RDR_Close.
	 */
	public ADReader GetReader() {
		return m_reader;
	}

	/**
	 * 
	 * @param config
	 * @return 0 成功，<br>
	 * 		其他值 错误
	 */
	public int RDR_Open(String config) {
		// Any missing or unparsable required entry returns -3. Otherwise the result is the code
		// from the driver's Init, from the transport open, or from the last online check.
		ConfigStrParser csp = new ConfigStrParser();
		if (csp.Parse(config) == false) {
			return -3;
		}

		StringBuffer str_rdr_dev = new StringBuffer();
		if (!csp.ParseByName("RDType", str_rdr_dev)) {
			return -3;
		}

		StringBuffer str_comm_type = new StringBuffer();
		if (false == csp.ParseByName("CommType", str_comm_type)) {
			return -3;
		}

		// ADReader.create picks the driver from the device type and transport name; a null result
		// for an unknown combination returns -3.
		m_reader = ADReader.create(str_rdr_dev.toString(),
				str_comm_type.toString());
		if (m_reader == null) {
			return -3;
		}

		// For the M201, InitM201 runs before the driver's Init, and RDR_Close runs UnIntM201
		// before Close.
		if(m_reader.GetDeviceName() =="M201"){
			InitM201();
		}
		// A non-zero Init code is returned as is, before any transport is opened.
		int ret = m_reader.Init();

		if (ret != 0)
			return ret;

		// The CommType value selects the transport. String.equals is case-sensitive, so
		// "bluetooth" matches no branch and falls through to the final -3.
		if (str_comm_type.toString().equals("BLUETOOTH")) {
			StringBuffer bt_addr = new StringBuffer();

			if (!csp.ParseByName("Addr", bt_addr)) {
				// no address given: look the paired device up by name
				StringBuffer str_bt_name = new StringBuffer();
				if (!csp.ParseByName("Name", str_bt_name)) {
					m_reader = null;
					return -3;
				}
				// GetPairBluetooth gives null when the device has no Bluetooth adapter; the loop
				// then walks an empty list and the lookup fails with -3. The first paired device
				// whose name matches exactly supplies the address.
				ArrayList<BluetoothCfg> bts = GetPairBluetooth();

				boolean bFound = false;
				for (BluetoothCfg btCfg : bts != null ? bts : new ArrayList<BluetoothCfg>()) {
					if (btCfg.GetName().equals(str_bt_name.toString())) {
						bt_addr.append(btCfg.GetAddr());
						bFound = true;
						break;
					}
				}

				if (false == bFound) {
					m_reader = null;
					return -3;
				}
			}

			// Whether it was given directly as Addr or found by name, bt_addr now holds the
			// address passed to OpenBlueTooth.
			ret = m_reader.OpenBlueTooth(bt_addr.toString());
			if (ret != 0)
				return ret;
		} else if (str_comm_type.toString().equals("NET")) {
			StringBuffer ip = new StringBuffer();
			StringBuffer port = new StringBuffer();

			if (!csp.ParseByName("RemoteIp", ip)) {
				return -3;
			}

			if (!csp.ParseByName("RemotePort", port)) {
				return -3;
			}

			// Integer.parseInt throws NumberFormatException on a non-numeric RemotePort, so that
			// input raises an exception instead of returning -3.
			int port_val = Integer.parseInt(port.toString());

			ret = m_reader.OpenNet(ip.toString(), port_val);
			if (ret != 0)
				return ret;

		} else if (str_comm_type.toString().equals("COM")) {
			StringBuffer str_com_path = new StringBuffer();
			StringBuffer str_baund = new StringBuffer();
			StringBuffer str_frame = new StringBuffer();
			StringBuffer str_addr = new StringBuffer();

			// The serial transport requires all four entries, ComPath, Baund, Frame and Addr; the
			// first one missing returns -3.
			if (!csp.ParseByName("ComPath", str_com_path)) {
				return -3;
			}

			if (!csp.ParseByName("Baund", str_baund)) {
				return -3;
			}

			if (!csp.ParseByName("Frame", str_frame)) {
				return -3;
			}

			if (!csp.ParseByName("Addr", str_addr)) {
				return -3;
			}

			int baund = Integer.parseInt(str_baund.toString());
			// Only the low byte of Addr is kept: Addr=300 gives 300 & 0xFF = 44, which is passed
			// as byte 44.
			int addr = Integer.parseInt(str_addr.toString()) & 0xFF;

			ret = m_reader.OpenCom(str_com_path.toString(), baund,
					str_frame.toString(), (byte) addr);
			if (ret != 0)
				return ret;
		} else if (str_comm_type.toString().equals("USB")) {
			StringBuffer str_desp = new StringBuffer();

			// Description is optional; without it, OpenHid receives an empty string.
			if (!csp.ParseByName("Description", str_desp)) {
				str_desp.append("");
			}
			ret = m_reader.OpenHid(str_desp.toString());
			if (ret != 0)
				return ret;

		} else if (str_comm_type.toString().equals("Z-TEK")) {
			StringBuffer str_com_path = new StringBuffer();
			StringBuffer str_baund = new StringBuffer();
			StringBuffer str_frame = new StringBuffer();
			StringBuffer str_addr = new StringBuffer();

			// Unlike COM, this branch reads a lower-case "port" entry and parses it as an integer
			// instead of a path. Baund, Frame and Addr are handled as in the COM branch, including
			// the low-byte mask.
			if (!csp.ParseByName("port", str_com_path)) {
				return -3;
			}

			if (!csp.ParseByName("Baund", str_baund)) {
				return -3;
			}

			if (!csp.ParseByName("Frame", str_frame)) {
				return -3;
			}

			if (!csp.ParseByName("Addr", str_addr)) {
				return -3;
			}

			int baund = Integer.parseInt(str_baund.toString());
			int port = Integer.parseInt(str_com_path.toString());
			int addr = Integer.parseInt(str_addr.toString()) & 0xFF;

			ret = m_reader.OpenZTEK(port, baund, str_frame.toString(),
					(byte) addr);
			if (ret != 0)
				return ret;
		} else {
			return -3;
		}

		// online check; M201 and AH22xx get more retries
		int checkRetryNum = 2;
		// OnlineCheck is tried twice, or five times for M201, AH2202 and AH2201. A 20 ms pause
		// follows each failure, so five failures wait 100 ms in total. An interrupt during the
		// pause is ignored and the next try goes ahead.
		boolean ok = false;
		if (m_reader.GetDeviceName() == "M201"
				|| m_reader.GetDeviceName() == "AH2202"
				|| m_reader.GetDeviceName() == "AH2201") {
			checkRetryNum = 5;
		}
		for (int i = 0; i < checkRetryNum; i++) {
			ret = m_reader.OnlineCheck();
			if (ret == 0) {
				ok = true;
				break;
			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {

			}
		}

		// On failure the driver is closed again and the last OnlineCheck code is returned, so
		// isOpen stays false. On success, ret is 0.
		if (false == ok) {
			RDR_Close();// close driver
			return ret;
		} else {
			// set flag
			isOpen = true;
			return ret;
		}
	}

	public int RDR_Close() {
		// With no reader, closing does nothing and returns 0, so RDR_Close may be called
		// repeatedly.
		if (m_reader == null) {
			// set flag
			isOpen = false;
			return 0;
		}

		if(m_reader.GetDeviceName() =="M201"){
			UnIntM201();
		}

		// m_reader and isOpen are cleared only when Close returns 0; a failing Close keeps the
		// driver so the call can be repeated.
		int ret = m_reader.Close();
		if (ret == 0) {
			m_reader = null;

			// set flag
			isOpen = false;
		}

		return ret;
	}

	public boolean isReaderOpen() {
		return isOpen;
	}

	/**
	 * No reader check is made here, so this must follow a successful RDR_Open.
	 */
	public int RDR_GetReaderInfor(StringBuffer modelName) {
		return m_reader.GetReaderInfor(modelName);
	}

	/**
	 * Behaves exactly as RDR_SetSysTime, including -1 with no reader. RDR_SetSystemTime instead
	 * accepts only DriverRPAN readers.
	 */
	public int RPAN_SetTime(int year, int month, int day, int hour,
			int minute, int second) {
		return RDR_SetSysTime(year, month, day, hour, minute, second);
	}

	public static ArrayList<BluetoothCfg> GetPairBluetooth() {
		// Returns null when the platform has no Bluetooth adapter, and an empty list when nothing
		// is paired. Each bonded device contributes its name and hardware address.
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

		if (bt == null) {
			return null;
		}

		ArrayList<BluetoothCfg> result = new ArrayList<BluetoothCfg>();

		Set<BluetoothDevice> devices = bt.getBondedDevices();

		for (Iterator<BluetoothDevice> iterator = devices.iterator(); iterator
				.hasNext();) {
			BluetoothDevice bluetoothDevice = iterator.next();
			BluetoothCfg cfg = new BluetoothCfg();
			cfg.SetName(bluetoothDevice.getName());
			cfg.SetAddr((bluetoothDevice.getAddress()));
			result.add(cfg);
		}

		return result;
	}

	/**
	 * These static helpers work without an open reader and only forward to the transport classes.
	 */
	public static int EnumerateUsb(Context context) {
		return Transport_Hid.ListUsbDevice(context);
	}

	public static int EnumerateZTEK(Context context, int vid, int pid) {

		return Transport_Ztek.ListUsbDevice(context, vid, pid);
	}

	public static String GetUsbDescription(int index) {
		return Transport_Hid.GetUsbDescription(index);
	}

	public static boolean HasUsbPermission(String desp) {
		return Transport_Hid.hasUsbPermission(desp);
	}

	public static boolean RequestUsbPermission(String desp) {
		return Transport_Hid.requestUsbPermission(desp);
	}

	/**
	 * Lists the device paths found by SerialPortFinder; one of them can serve as ComPath in the
	 * RDR_Open configuration.
	 */
	static public String[] GetSerialPortPath() {
		SerialPortFinder finder = new SerialPortFinder();

		return finder.getAllDevicesPath();
	}

	// Control Hong Dian USB power
	public static void ControlHongDianuSBPower(String cmdFilePath, String cmd) {
		// Writes cmd, as bytes in the platform default charset, to the file only if it already
		// exists. A missing path does nothing, and I/O errors are printed rather than reported to
		// the caller.
		FileOutputStream fOut = null;
		File file = new File(cmdFilePath);
		if (file.exists()) {
			try {
				fOut = new FileOutputStream(file);
				fOut.write(cmd.getBytes());
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fOut != null) {
					try {
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Static pass-through to SerialPort's GPIO control; the fallback path of InitM201 uses the
	 * same calls.
	 */
	public static void DEV_SetGPIOhigh(int gpio) {
		SerialPort.setGPIOhigh(gpio);
	}

	public static void DEV_SetGPIOlow(int gpio) {
		SerialPort.setGPIOlow(gpio);
	}

	/**
	 * The returned object is a SpecInvenParamSet typed as Object. RDR_TagInventory and
	 * RDR_SetInvenStopTrigger cast it back, so passing them any other object throws
	 * ClassCastException.
	 */
	public static Object RDR_CreateInvenParamSpecList() {
		return SpecInvenParamSet.Create();
	}

	public int RDR_TagInventory(byte flag, byte[] pAI, int AILength,
			Object invenParamSpecList) {
		if (m_reader == null) {
			return -3;
		}
		// The driver's stored tag reports are cleared before every inventory, as
		// RDR_FridgeInventory also does.
		m_reader.ClearTDRManager();

		return m_reader.PICC_Inventory(flag, pAI, AILength,
				(SpecInvenParamSet) invenParamSpecList);
	}

	public Object RDR_GetTagDataReport(byte moveto) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.GetTagDataReport(moveto);
	}

	public int RDR_GetTagReportCount() {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.GetTagReportCount();
	}

	public int RDR_OpenRFTransmitter() {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.OpenRFTransmitter();
	}

	/**
	 * Differs from the overload above only by passing a time byte to the driver.
	 */
	public int RDR_OpenRFTransmitter(byte time) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.OpenRFTransmitter(time);
	}

	public int RDR_CloseRFTransmitter() {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.CloseRFTransmitter();
	}

	public int RPAN_GetRecord(byte timeout) {
		// instanceof is false for a null reference too, so both "no reader" and "a reader that is
		// not DriverRPAN" return -1.
		if ((m_reader instanceof DriverRPAN) == false) {
			return -1;
		}

		return ((DriverRPAN) m_reader).CmdGetScanfReports(timeout);
	}

	public byte[] RPAN_ParseRecord(Object record) {

		// Only RpanReport records are parsed, through the reader cast to DriverRPAN; anything
		// else, including null, gives null.
		if (record instanceof RpanReport) {
			return ((DriverRPAN) m_reader)
					.ParseIOReportData((RpanReport) record);
		}

		return null;
	}

	public int RPAN_ClearScanRecord() {
		return RDR_BuffMode_ClearRecords();
	}

	public int RDR_ResetCommuImmeTimeout() {
		if (m_reader == null) {
			return -1;
		}

		// Only the driver's m_trancQuickExit flag changes here. RDR_SetCommuImmeTimeout sets it to
		// true, and this method sets it back to false.
		m_reader.m_trancQuickExit = false;

		return 0;
	}

	public int RDR_SetCommuImmeTimeout() {
		if (m_reader == null) {
			return -1;
		}

		m_reader.m_trancQuickExit = true;

		return 0;
	}

	public int RDR_SetRFPower(byte power) {
		if (m_reader == null) {
			return -1;
		}

		// Power levels 1 to 6 are accepted. Values such as 0 or 7 return 4 without contacting the
		// reader.
		if (power < 0x01 || power > 0x06) {
			return 4;
		}

		return m_reader.SetRFPower(power);
	}

	public int RDR_GetRFPower(Byte power) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.GetRFPower(power);
	}

	public int RDR_LoadFactoryDefault() {
		return m_reader.LoadFactoryDefault();
	}

	/**
	 * Records which M201 start-up path was taken so that UnIntM201 undoes the same one: 0 means
	 * none yet, 1 means hf_switch_init, and 2 means the serial-port fallback. Because it is
	 * static, it is shared by every ADReaderInterface instance.
	 */
	private static int deveceType=0;

	private static void InitM201() {
		// hf_switch_init is tried first. DEV_M201Init runs only if that fails, and type 2 is
		// recorded whether or not the fallback found the device.
		if(DEV_M201MicoInit()){
			deveceType=1;
		}else{
			DEV_M201Init();
			deveceType=2;
		}
	}
	private void UnIntM201() {
		// With deveceType still 0, nothing is torn down.
		if(deveceType==1){
			DEV_M201MicoUnInit();
		}else if(deveceType==2){
			DEV_M201UnInit();
		}
	}
	private static boolean DEV_M201MicoInit() {
		// Maps the native status 0 to true; any other code gives false.
		if(HfSwitchLib.hf_switch_init()!=0){
			return false;
		}else{
			return true;
		}
	}

	private static boolean DEV_M201MicoUnInit() {
		if(HfSwitchLib.hf_switch_exit()!=0){
			return false;
		}else{
			return true;
		}
	}

	private static void DEV_M201Init(){

		try {
			int gpio_enable = 33;
			SerialPort serialPort;
			serialPort = new SerialPort(13, 38400, 0);

			// The port is opened only to probe the device. Power-on and the GPIO change happen
			// only when IsDevOK succeeds, after which port 13 is closed. Exceptions from opening
			// are printed and swallowed.
			if(serialPort.IsDevOK()){

				SerialPort.rfidPoweron();

				SerialPort.setGPIOhigh(gpio_enable+110);
				serialPort.close(13);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	private static void DEV_M201UnInit(){
		// Reverses DEV_M201Init: GPIO 143 is driven low before the RF power is switched off.
		int gpio_enable=33;
		SerialPort.setGPIOlow(gpio_enable+110);
		SerialPort.rfidPoweroff();
	}

	public int RDR_GetReaderLastReturnError() {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.GetLastReaderErrCode();
	}

	public int RDR_GetOverflowTime(Integer lockTime) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.GetOverflowTime(lockTime);
	}

	public int RDR_GetOverflowTime(long[] lockTime) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.GetOverflowTime(lockTime);
	}

	public int RDR_SetOverflowTime(int time) {
		if (m_reader == null) {
			return -1;
		}
		// The time must fit one unsigned byte, 0 to 255. For example, 256 or -1 returns -3 before
		// the driver is called.
		if (time < 0 || time > 0xff)
			return -3;

		return m_reader.SetOverflowTime(time);
	}

	public int RDR_GetAntennaInterfaceCount() {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.GetAntennaInterfaceCount();
	}

	public int RDR_SetAcessAntenna(byte antID) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.SetAcessAntenna(antID);
	}

	public int RDR_SetMultiAccessAntennas(byte[] antennas, int op) {
		if (m_reader == null) {
			return -1;
		}
		return m_reader.SetMultiAccessAntennas(antennas, op);

	}

	public int RDR_GetPassingCounter(long[] inCounter, long[] outCounter) {
		if (m_reader == null) {
			return -1;
		}
		return m_reader.GetPassingCounter(inCounter, outCounter);
	}

	public int RDR_ResetPassingCounter(int type) {
		if (m_reader == null) {
			return -1;
		}
		return m_reader.ResetPassingCounter(type);
	}

	public int RDR_GetSysTime(StringBuffer time) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.GetSysTime(time);
	}

	public int RDR_SetSysTime(int year, int month, int day, int hour,
			int minute, int second) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.SetSysTime(year, month, day, hour, minute, second);
	}

	/**
	 * outputSet must be a SpecOutputSet, such as one from RDR_CreateSetOutputOperations filled by
	 * RDR_AddOneOutputOperation; any other type throws ClassCastException.
	 */
	public int RDR_SetOutput(Object outputSet) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.SetOutput((SpecOutputSet) outputSet);
	}

	public int RDR_ReverseInOutDirection() {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.ReverseInOutDirection();
	}

	public int RDR_BuffMode_FetchRecords(byte recCount) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.BuffMode_FetchRecords(recCount);
	}

	public int RDR_BuffMode_ClearRecords() {
		if (m_reader == null) {
			return -1;
		}

		// Clearing buffered records maps to the driver's EmptyRAMRecord, which
		// RPAN_ClearScanRecord also reaches through this method.
		return m_reader.EmptyRAMRecord();
	}

	public int RDR_BuffMode_FlashEmpty() {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.BuffMode_FlashEmpty();
	}

	public int RDR_SetSystemTime(int year, int month, int day, int hour,
			int minute, int second) {
		// Accepts only DriverRPAN readers and returns -3 otherwise, including when there is no
		// reader. RDR_SetSysTime sends the same values to any driver.
		if ((m_reader instanceof DriverRPAN) == false) {
			return -3;
		}

		return ((DriverRPAN) m_reader).SetSysTime(year, month, day, hour,
				minute, second);
	}

	/**
	 * 
	 * @param oRepo
	 * @param refAI
	 * @param pAILen
	 *            receives the copied AI length in bytes
	 * @return 0 on success
	 */
	public static int RDR_ParseTagDataReportRaw(Object oRepo,
			byte[] refAI,
			int[] pAILen) {

		// A report of another type throws ClassCastException here; only null passes the cast and
		// reaches the -3 check.
		TagDataReport volatileTDR = (TagDataReport) oRepo;
		// Java Wrapper Parameter Validation
		if (volatileTDR == null) {
			return -3;
		}

		int copy_size = 0;
		// The copy is capped at the length of refAI: 12 raw bytes into an 8-byte refAI copies 8
		// bytes and reports 8. With refAI null, nothing is copied and the reported length is 0.
		if (refAI != null) {
			copy_size = volatileTDR.m_rawData.getBufferLen();

			if (copy_size > refAI.length)
				copy_size = refAI.length;

			System.arraycopy(volatileTDR.m_rawData.GetBuffer(), 0, refAI, 0,
					copy_size);
		}

		if (pAILen != null) {
			pAILen[0] = copy_size;
		}

		return 0;
	}

	public int RDR_DisconnectTag(TagOperateHandle tagOperateHandle) {
		// On success, the handle's tag is set to null so it is not used again; on failure, it is
		// kept. No reader check is made.
		int ret = m_reader.PICC_DisConnect(tagOperateHandle.getTagHandle());
		if (ret == 0) {
			tagOperateHandle.setTagHandle(null);
		}
		return ret;
	}

	public boolean RDR_IsAirProtocolSupport(long protocol) {
		return m_reader.IsAirProtocolSupport(protocol);
	}

	public Object RDR_CreateSetOutputOperations() {
		return SpecOutputSet.create();
	}

	public int RDR_AddOneOutputOperation(Object outputSet, byte outputNum,
			byte outputMode, int outputFrequency, int outputActive,
			int outputInactive) {
		// A null set returns -3, and -6 if SpecOutputRecord.create returns null. Otherwise one
		// record holding all five output values is appended to the set.
		SpecOutputSet set = (SpecOutputSet) outputSet;
		if (set == null)
			return -3;
		SpecOutputRecord record = SpecOutputRecord.create();
		if (record == null)
			return -6;

		record.outputNum = outputNum;
		record.outputMode = outputMode;
		record.outputFrequency = outputFrequency;
		record.outputActive = outputActive;
		record.outputInactive = outputInactive;

		set.AddOutputOperation(record);

		return 0;
	}

	public int RDR_SelectAuthKey(byte keySlotID) {
		if (m_reader == null) {
			return -1;
		}

		return m_reader.SelectAuthKey(keySlotID);
	}

	public static int RDR_SetInvenStopTrigger(Object invenParamSet,
			byte triggerType, long timeout, long triggerValue) {
		// Each call enables the stop trigger and overwrites the previous trigger type, timeout and
		// value. A null set returns -3.
		SpecInvenParamSet set = (SpecInvenParamSet) invenParamSet;
		if (set == null)
			return -3;

		set.m_StopTrigger.m_enable = true;
		set.m_StopTrigger.m_triggerType = triggerType;
		set.m_StopTrigger.m_timeout = timeout;
		set.m_StopTrigger.m_triggerValue = triggerValue;

		return 0;
	}

	public int RDR_Login(byte[] password) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.Login(password);
	}

	public int RDR_EnablePasswordLogin(byte[] password, boolean bEnable) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.EnablePasswordLogin(password, bEnable);
	}

	public int RDR_UpdateLoginPassword(byte[] oldPassword, byte[] newPassword) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.UpdateLoginPassword(oldPassword, newPassword);

	}

	public int RDR_DetectTags(int[] pHF_LARGE_TAG, byte[][] pHF_TYPE_TAG,
			boolean[] pUF_TAG) {
		if (m_reader == null) {
			return -3;
		}
		return m_reader.DetectTags(pHF_LARGE_TAG, pHF_TYPE_TAG, pUF_TAG);
	}

	public int RDR_DetectNoise(int[] pHFNoiseValue, int[] pUFNoiseValue) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.DetectNoise(pHFNoiseValue, pUFNoiseValue);
	}

	public boolean RDR_IsSupportNoiseDetect() {
		if (m_reader == null) {
			return false;
		}

		return m_reader.IsSupportNoiseDetect();
	}

	public int RDR_RFTransmitterOperate(byte isOpen, byte power) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.RFTransmitterOperate(isOpen, power);
	}

	public int RDR_DetectAntennaCount(int[] pVirAntCounter) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.DetectAntennaCount(pVirAntCounter);
	}

	public int RDR_DetectAntenna(byte antName, int largetagtype, byte[] pMajor,
			byte[] pMinor, byte[] pUHF_POW_CENT, int[] pUHF_POST_MID_CENT,
			int[] pHF_CENT) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.DetectAntenna(antName, largetagtype, pMajor, pMinor,
				pUHF_POW_CENT, pUHF_POST_MID_CENT, pHF_CENT);
	}

	public int RDR_FridgeInventory(byte inventoryType,
			byte flags) {
		if (m_reader == null) {
			return -3;
		}
		m_reader.ClearTDRManager();

		return m_reader.FridgeInventory(inventoryType, flags);
	}

	/**
	 * Because of type erasure, the cast to List<FridgeTag> fails only for objects that are not a
	 * List. That exception is caught and 0 is returned without sending anything; element types are
	 * not checked here.
	 */
	@SuppressWarnings("unchecked")
	public int RDR_FridgeDownloadTag(Object fridgeTags/* IN */, byte flags) {
		if (m_reader == null) {
			return -3;
		}
		List<FridgeTag> fridgeTagsList = null;
		try {
			// NOTE: may class cast exception
			fridgeTagsList = (List<FridgeTag>) fridgeTags;
		} catch (java.lang.Exception e) {
			return 0;
		}

		return m_reader.FridgeDownloadTag(flags, fridgeTagsList);
	}

	/**
	 * Returns an empty ArrayList<FridgeTag>, to be filled by RDR_AddOneDownloadTagOperation and
	 * then passed to RDR_FridgeDownloadTag.
	 */
	public static Object RDR_CreateDownloadTagsOperations() {
		return new ArrayList<FridgeTag>();
	}

	/**
	 * Appends one FridgeTag whose m_AntID comes from flags and whose sta starts at 0; the uid
	 * array is stored as given, not copied. Any exception, such as from a null or non-List
	 * fridgeTags, returns -3.
	 */
	@SuppressWarnings("unchecked")
	public static int RDR_AddOneDownloadTagOperation(Object fridgeTags/* IN */,
			byte[] uid, byte ignored, byte flags) {

		List<FridgeTag> fridgeTagsList = null;

		try {
			fridgeTagsList = (List<FridgeTag>) fridgeTags;

			FridgeTag fridgeTag = new FridgeTag();
			fridgeTag.m_AntID = flags;
			fridgeTag.uid = uid;
			fridgeTag.sta = 0x00;

			fridgeTagsList.add(fridgeTag);

			return 0;
		} catch (java.lang.Exception e) {
			return -3;
		}
	}

	public int RDR_WriteConfigBlock(int cfgIdx, byte[] wrBuf, int SAddr,
			int writeLen) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.WriteConfigBlock(cfgIdx, wrBuf, SAddr, writeLen);
	}

	public int RDR_SaveConfigBlock(int duration) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.SaveConfigBlock(duration);
	}

	public int RDR_ReadCfgBlock(int cfgIdx, byte[] rdBuff) {

		if (m_reader == null) {
			return -3;
		}

		return m_reader.ReadCfgBlock(cfgIdx, rdBuff);
	}

	public static int RDR_FridgeParseTagDataReport(Object oRepo,
			long[] pFridgeSta, long[] pFridgeAntID,
			byte[] pUID, long[] pUID_Len) {

		FridgeTag volatileFridgeTag = null;

		// Anything other than a FridgeTag, including null, returns -3. The output arrays are
		// written at index 0 and must not be null.
		if (oRepo instanceof FridgeTag)
			volatileFridgeTag = (FridgeTag) oRepo;

		if (volatileFridgeTag == null)
			return -3;

		pFridgeAntID[0] = volatileFridgeTag.m_AntID;
		pFridgeSta[0] = volatileFridgeTag.sta;

		// The UID is truncated to the length of pUID: an 8-byte UID into a 4-byte pUID copies 4
		// bytes and sets pUID_Len[0] to 4.
		int uidLen = volatileFridgeTag.uid.length;

		if (pUID.length < uidLen)
			uidLen = pUID.length;

		System.arraycopy(volatileFridgeTag.uid, 0, pUID, 0, uidLen);

		pUID_Len[0] = uidLen;

		return 0;
	}

	public int RDR_FetchTodayPassingData(byte start, byte number) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.FetchTodayPassingData(start, number);
	}

	public int RDR_FetchHistoryPassingData(byte recNO, byte readCount) {
		if (m_reader == null) {
			return -3;
		}

		return m_reader.FetchHistoryPassingData(recNO, readCount);
	}

	/**
	 * With no reader, this returns null instead of an error code, as does
	 * RDR_GetHistoryPassingReport.
	 */
	public Object RDR_GetTodayPassingReport(byte recIdx) {
		if (m_reader == null) {
			return null;
		}
		return m_reader.GetTodayPassingReport(recIdx);
	}

	public Object RDR_GetHistoryPassingReport(byte index) {
		if (m_reader == null) {
			return null;
		}
		return m_reader.GetHistoryPassingReport(index);
	}

	public int RDR_ParseTodayPassingReport(Object report, Byte direction,
			Integer flowValue, byte[] localTime) {

		// Objects that are not an LSGTodayReport give -3. localTime must hold at least 6 bytes,
		// because six time bytes are copied into it.
		if (report instanceof LSGTodayReport) {
			LSGTodayReport tr = (LSGTodayReport) report;

			NdkSupport.SetByteValue(direction, tr.m_direction);
			NdkSupport.SetIntegerValue(flowValue, (int) tr.m_flowValue);

			System.arraycopy(tr.m_time, 0, localTime, 0, 6);

			return 0;
		}

		return -3;
	}

	/**
	 * Array form of the same parse; the values go to index 0 of direction and flowValue.
	 */
	public int RDR_ParseTodayPassingReport(Object report, byte[] direction,
			long[] flowValue, byte[] localTime) {

		if (report instanceof LSGTodayReport) {
			LSGTodayReport tr = (LSGTodayReport) report;

			direction[0] = tr.m_direction;
			flowValue[0] = (int) tr.m_flowValue;

			System.arraycopy(tr.m_time, 0, localTime, 0, 6);

			return 0;
		}

		return -3;
	}
	
	public static int RDR_ParseTagDataReportBlockData(Object oRepo,
			byte[] pBlockData, Integer pDataLen) {

		// The report is cast before the null check, so a report of another type throws
		// ClassCastException, while null reaches the -3 return.
		ISO15693TagDataReport volatileTDR = (ISO15693TagDataReport) oRepo;
		// Java Wrapper Parameter Validation
		if (volatileTDR == null) {
			return -3;
		}

		if (pBlockData == null) {
			return -3;
		}

		// Copies the readable block data, capped at the length of pBlockData: 16 readable bytes
		// into a 10-byte buffer copies 10 bytes and reports 10.
		int copy_size = volatileTDR.blkData.readable_length();

		if (pBlockData.length < copy_size)
			copy_size = pBlockData.length;

		System.arraycopy(volatileTDR.blkData.GetReadtableBuffer(), 0,
				pBlockData, 0, copy_size);

		NdkSupport.SetIntegerValue(pDataLen, copy_size);

		return 0;
	}

	public static int RDR_ParseTagDataReportBlockData(Object oRepo,
			byte[] pBlockData, long[] pDataLen) {

		ISO15693TagDataReport volatileTDR = (ISO15693TagDataReport) oRepo;
		// Java Wrapper Parameter Validation
		if (volatileTDR == null) {
			return -3;
		}

		if (pBlockData == null) {
			return -3;
		}

		int copy_size = volatileTDR.blkData.readable_length();

		if (pBlockData.length < copy_size)
			copy_size = pBlockData.length;

		System.arraycopy(volatileTDR.blkData.GetReadtableBuffer(), 0,
				pBlockData, 0, copy_size);

		pDataLen[0] = copy_size;

		return 0;
	}

	// Return 0 if success
	public int RDR_ParseTagDataReportWriteResult(Object oRepo,
			Object tagAccessCommand, Integer pResult) {

		// Looks up, in the report's access set, the entry belonging to tagAccessCommand. The
		// return value says only whether that lookup worked; the write outcome goes to pResult, 1
		// when the entry's error code is 0 and 0 otherwise.
		if (!(oRepo instanceof TagDataReport)) {
			return -3;
		}

		if (!(tagAccessCommand instanceof SpecTagAccess)) {
			return -3;
		}

		TagDataReport rp = (TagDataReport) oRepo;

		SpecTagAccess sta = rp.m_accessSet
				.GetTagAccessByExtObj(tagAccessCommand);

		if (sta == null) {
			return -3;
		} else {
			if (sta.m_ErrorCode == 0) {
				NdkSupport.SetIntegerValue(pResult, 1);
			} else {
				NdkSupport.SetIntegerValue(pResult, 0);
			}

			return 0;
		}
	}

	/**
	 * Array form; the same 1 or 0 outcome is written to pResult[0].
	 */
	public int RDR_ParseTagDataReportWriteResult(Object oRepo,
			Object tagAccessCommand, long[] pResult) {

		if (!(oRepo instanceof TagDataReport)) {
			return -3;
		}

		if (!(tagAccessCommand instanceof SpecTagAccess)) {
			return -3;
		}

		TagDataReport rp = (TagDataReport) oRepo;

		SpecTagAccess sta = rp.m_accessSet
				.GetTagAccessByExtObj(tagAccessCommand);

		if (sta == null) {
			return -3;
		} else {
			if (sta.m_ErrorCode == 0) {
				pResult[0] = 1;
			} else {
				pResult[0] = 0;
			}

			return 0;
		}
	}

	public int RDR_ParseHistoryPassingReport(Object oReport, Integer inFlowCount,
			Integer outFlowCount, byte[] arrTime) {
		// Objects that are not an LSGHistoryReport give -3. arrTime needs at least 3 bytes,
		// compared with the six copied for today's reports.
		if (oReport instanceof LSGHistoryReport) {
			LSGHistoryReport hr = (LSGHistoryReport) oReport;

			NdkSupport.SetIntegerValue(inFlowCount, (int)hr.m_inFlowCounter);
			NdkSupport
					.SetIntegerValue(outFlowCount, (int)hr.m_outFlowCounter);

			System.arraycopy(hr.m_time, 0, arrTime, 0, 3);

			return 0;
		}
		return -3;
	}

	public int RDR_ParseHistoryPassingReport(Object oReport, long[] inFlowCount,
			long[] outFlowCount, byte[] arrTime) {
		if (oReport instanceof LSGHistoryReport) {
			LSGHistoryReport hr = (LSGHistoryReport) oReport;

			inFlowCount[0] = (int)hr.m_inFlowCounter;
			outFlowCount[0] = (int)hr.m_outFlowCounter;

			System.arraycopy(hr.m_time, 0, arrTime, 0, 3);

			return 0;
		}
		return -3;
	}

	public int LSG_FetchStoredDataAndAlaramFromGate(boolean autoInc,
			Integer askCount, byte direction, Integer resvCount,
			Integer freeCount, Integer latch_timeout, Integer status) {
		// Bridges the boxed-argument form to the driver's array form. askCount must be non-null
		// because it is unboxed, and it is passed in but not written back. Each other output is
		// stored only when its box is non-null.
		long[] resvCount_long = new long[1];
		long[] freeCount_long = new long[1];
		long[] latch_timeout_long = new long[1];
		long[] status_long = new long[1];

		long[] askCount_long = new long[1];
		askCount_long[0] = askCount.intValue();

		int ret = m_reader.FetchStoredDataAndAlaramFromGate(autoInc,
				askCount_long, direction, resvCount_long, freeCount_long,
				latch_timeout_long, status_long);

		if (resvCount != null)
			NdkSupport.SetIntegerValue(resvCount, (int) resvCount_long[0]);

		if (freeCount != null)
			NdkSupport.SetIntegerValue(freeCount, (int) freeCount_long[0]);

		if (latch_timeout != null)
			NdkSupport.SetIntegerValue(latch_timeout, (int) latch_timeout_long[0]);

		if (status != null)
			NdkSupport.SetIntegerValue(status, (int) status_long[0]);

		return ret;
	}

	public int LSG_FetchStoredDataAndAlaramFromGate(boolean autoInc,
			long[] askCount, byte direction, long[] resvCount,
			long[] freeCount, long[] latch_timeout, long[] status) {
		// The array form forwards directly to the driver; no reader check is made.
		return m_reader.FetchStoredDataAndAlaramFromGate(autoInc, askCount,
				direction, resvCount, freeCount, latch_timeout, status);
	}

	public int LSG_GetBufRecordCount(byte recType) {
		return m_reader.GetBufRecordCount(recType);
	}

	public Object LSG_ReadBufRecord(byte recType, byte recNO) {
		return m_reader.ReadBufRecord(recType, recNO);
	}

	public int LSG_ParseAlaramRecord(Object oRecord, Byte recType,
			byte[] identity, Byte direction, Integer year, byte[] month,
			Integer day, byte[] hour, Integer minus) {

		// Temporary arrays collect the driver's outputs, and each boxed output is filled only when
		// non-null. identity, month and hour are passed through unchanged.
		byte[] recType_byte = new byte[1];
		byte[] direction_byte = new byte[1];

		long[] year_long = new long[1];
		long[] day_long = new long[1];
		long[] minus_long = new long[1];
		int ret = m_reader.ParseAlaramRecord(oRecord, recType_byte,
				identity, direction_byte, year_long, month, day_long,
				hour, minus_long);

		if (recType != null)
			NdkSupport.SetByteValue(recType, recType_byte[0]);

		if (direction != null)
			NdkSupport.SetByteValue(direction, direction_byte[0]);

		if (year != null)
			NdkSupport.SetIntegerValue(year, (int) year_long[0]);

		if (day != null)
			NdkSupport.SetIntegerValue(day, (int) day_long[0]);

		if (minus != null)
			NdkSupport.SetIntegerValue(minus, (int) minus_long[0]);

		return ret;
	}

	public int LSG_ParseAlaramRecord(Object oRecord, byte[] recType,
			byte[] identity, byte[] direction, long[] year, byte[] month,
			long[] day, byte[] hour, long[] minus) {
		return m_reader.ParseAlaramRecord(oRecord, recType, identity,
				direction, year, month, day, hour, minus);
	}

	public int LSG_ParseDayPCRecord(Object oRecord, byte[] month, Integer day,
			Integer inDayCount) {

		// Same bridging for day records: month goes straight through, while day and inDayCount are
		// copied back when their boxes are non-null.
		long[] day_long = new long[1];
		long[] inDayCount_long = new long[1];

		int ret = m_reader.ParseDayPCRecord(oRecord, month, day_long,
				inDayCount_long);

		if (day != null)
			NdkSupport.SetIntegerValue(day, (int) day_long[0]);

		if (inDayCount != null)
			NdkSupport.SetIntegerValue(inDayCount, (int) inDayCount_long[0]);

		return ret;
	}

	public int LSG_ParseDayPCRecord(Object oRecord, byte[] month,
			long[] day, long[] inDayCount) {
		return m_reader.ParseDayPCRecord(oRecord, month, day, inDayCount);
	}

	public int LSG_ParseRealtimePCRecord(Object oRecord, byte[] month,
			Byte delta, Integer minus) {

		byte[] delta_byte = new byte[1];
		long[] minus_long = new long[1];

		// delta and minus are collected in arrays and copied to their boxes only when those are
		// non-null.
		int ret = m_reader.ParseRealtimePCRecord(oRecord, month, delta_byte,
				minus_long);

		if (delta != null)
			NdkSupport.SetByteValue(delta, delta_byte[0]);

		if (minus != null)
			NdkSupport.SetIntegerValue(minus, (int) minus_long[0]);

		return ret;
	}

	public int LSG_ParseRealtimePCRecord(Object oRecord, byte[] month,
			byte[] delta, long[] minus) {
		return m_reader.ParseRealtimePCRecord(oRecord, month, delta, minus);
	}

	public int LSG_InitPC(byte secureID, Integer ctrlByte, Integer baseAddr) {
		// ctrlByte and baseAddr are forwarded as boxed values straight to the driver.
		return m_reader.InitPC(secureID, ctrlByte, baseAddr);
	}

	public int LSG_Alaram() {
		return m_reader.Alaram();
	}

	public int LSG_FetchPCFromGate(byte direction, Integer astomCount,
			Integer inCount, Integer outCount, Integer realtime_recNo) {

		// Every output is gathered in an array first and copied to its box only when that box is
		// non-null, so callers may pass null for counts they do not need.
		long[] astomCount_long = new long[1];
		long[] inCount_long = new long[1];
		long[] outCount_long = new long[1];
		long[] realtime_recNo_long = new long[1];

		int ret = m_reader.FetchPCFromGate(direction, astomCount_long,
				inCount_long, outCount_long, realtime_recNo_long);

		if (astomCount != null)
			NdkSupport.SetIntegerValue(astomCount, (int) astomCount_long[0]);

		if (inCount != null)
			NdkSupport.SetIntegerValue(inCount, (int) inCount_long[0]);

		if (outCount != null)
			NdkSupport.SetIntegerValue(outCount, (int) outCount_long[0]);

		if (realtime_recNo != null)
			NdkSupport
					.SetIntegerValue(realtime_recNo, (int) realtime_recNo_long[0]);

		return ret;
	}

	public int LSG_FetchPCFromGate(byte direction, long[] astomCount,
			long[] inCount, long[] outCount, long[] realtime_recNo) {
		return m_reader.FetchPCFromGate(direction, astomCount, inCount,
				outCount, realtime_recNo);
	}

	public int LSG_EASAlarmEnable(boolean enable) {
		return m_reader.EnableEASAlarm(enable);
	}

	public int LSG_AFIAlarmEnable(boolean enable, int alarm_mode) {
		return m_reader.EnableAFIAlarm(enable, alarm_mode);
	}

	public int LSG_DSFIDAlarmEnable(boolean enable, int alarm_mode) {
		return m_reader.EnableDSFIDAlarm(enable, alarm_mode);
	}

	/**
	 * Overloads without an antenna argument set one read or write power; the uhf_ forms take an
	 * antenna number first. None of them checks for an open reader.
	 */
	public int uhfRpan_SetReadPower(int power) {
		return m_reader.SetReadPower(power);
	}

	public int uhfRpan_GetReadPower(Integer power) {
		return m_reader.GetReadPower(power);
	}

	public int uhfRpan_SetWritePower(int power) {
		return m_reader.SetWritePower(power);
	}

	public int uhfRpan_GetWritePower(Integer power) {
		return m_reader.GetWritePower(power);
	}

	public int uhf_SetWritePower(int ant, int power) {
		return m_reader.SetWritePower(ant, power);
	}

	public int uhf_SetReadPower(int ant, int power) {
		return m_reader.SetReadPower(ant, power);
	}

	public int uhf_GetWritePower(int ant, Integer power) {
		return m_reader.GetWritePower(ant, power);
	}

	public int uhf_GetReadPower(int ant, Integer power) {
		return m_reader.GetReadPower(ant, power);
	}

	public int RDR_AddTagAccessToInvenParam(Object invenparamspec,
			Object tagAccessCommand) {
		// only ISO15693 inventory parameters accept tag access commands
		if (!(invenparamspec instanceof SpecAIPInvenParamISO15693)) {
			return -3;
		}

		// Past the ISO15693 check, the base type SpecAirProtocInvenParam gives access to
		// m_accessSet. The command is added by reference, and other command types return -3.
		SpecAirProtocInvenParam uhf_inven_param = (SpecAirProtocInvenParam) invenparamspec;
		if (!(tagAccessCommand instanceof SpecTagAccess)) {
			return -3;
		}
		SpecTagAccess command = (SpecTagAccess) tagAccessCommand;
		uhf_inven_param.m_accessSet.AddTagAccess(command);

		return 0;
	}

	public int RDR_GetOutputName(byte index, StringBuffer name) {
		return m_reader.GetOutputName(index, name);
	}

	public int RDR_GetOutputCount() {
		return m_reader.GetOutputCount();
	}

	public SpecMultipleAccessTagSet CreateMultipleAccessTagSet(
			boolean bDefaultAnt, boolean bAllAnt, boolean bAntDelay,
			long mAntDelayTime) {
		// Creates the set used by the RDR_SetLastATag, RDR_AddLastATagAccessCommand,
		// RDR_AccessMultipleTags, RDR_SeekAccessTag and RDR_GetTagAccessCommand methods, storing
		// the antenna flags and delay time given here.
		SpecMultipleAccessTagSet sp = SpecMultipleAccessTagSet.Create();
		sp.bDefaultAnt = (bDefaultAnt);
		sp.bAllAnt = (bAllAnt);
		sp.bAntDelay = (bAntDelay);
		sp.mAntDelayTime = mAntDelayTime;
		return sp;
	}

	public int RDR_SetLastATagTagType(SpecMultipleAccessTagSet set, long type)// 条件&访问,用于上一条访问
	{
		// A null set returns -3; otherwise the set's own status is returned.
		if (set == null)
			return -3;
		return set.SetLastATagTagType(type);
	}

	public int RDR_SetLastATagAntennas(SpecMultipleAccessTagSet set,
			byte[] pAnt, byte AntNumber)// 条件&访问,用于上一条访问
	{
		if (set == null)
			return -3;
		return set.SetLastATagAntennas(pAnt, AntNumber);
	}

	public int RDR_AddLastATagAccessCommand(SpecMultipleAccessTagSet set,
			Object taga) {
		if (set == null)
			return -3;
		// taga must be a SpecTagAccess; any other type throws ClassCastException.
		return set.AddLastATagAccessCommand((SpecTagAccess) taga);
	}

	public int RDR_AccessMultipleTags(SpecMultipleAccessTagSet set) {
		if (set == null)
			return -3;
		// The whole set goes to the driver in one call, with no reader check.
		return m_reader.PICC_MutipleTagAccess(set);
	}

	public int RDR_SeekAccessTag(SpecMultipleAccessTagSet set,
			int readTagIdentifierFromBoundAI) {
		if (set == null)
			return -3;
		return set.SeekAccessTag(readTagIdentifierFromBoundAI);
	}

	public Object RDR_GetTagAccessCommand(SpecMultipleAccessTagSet set,
			byte curSeek) {
		if (set == null)
			return 0;
		// Reads the tag the set currently points at. If there is none, null is returned before
		// curSeek is looked at, and a failed move also gives null.
		SpecMultipleAccessTag pTag = set.GetCurrentAccessTag();
		if (pTag == null)
			return null;
		// 1: first, 2: next, 3: last; any other value keeps the current command
		switch (curSeek) {
		case 1:
			if (!pTag.MoveFirstCommand())
				return null;
			break;
		case 2:
			if (!pTag.MoveNextCommand())
				return null;
			break;
		case 3:
			if (!pTag.MoveLastCommand())
				return null;
			break;
		default:
			break;
		}

		return pTag.GetCurrentCommand();
	}
}
