/*
 * Wraps an RFID reader behind a flat set of int-returning calls that open, configure and drive the
 * reader and the tags it sees. Reader_Open registers a Device under its connection string, opens
 * it and keeps it in connectString and device. Most later Reader_ calls check that both are set
 * and that the device reports readerIsOpen, then pass their arguments to the matching Device
 * method and return its code, or -7 when the check fails. Bluetooth setup, the network search and
 * IP change over UDP and UBC, and the USB helpers act on the shared Device and AdMain singletons
 * instead. The usual order is Reader_Open, then tag or configuration calls, then Reader_Close.
 */
package com.evvivik.readlib;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.evvivik.readlib.ad.AdMain;
import com.evvivik.readlib.impl.Device;
import com.evvivik.readlib.tag.TagInformation;
import com.evvivik.readlib.tag.TagList;
import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.ReadX;
import com.evvivik.readlib.util.ReadXList;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class OctpDeviceInterface {

	private boolean UDPAdFlag=false;
	
	/**
	 * Connection string of the reader opened through this instance; empty means none. Only a
	 * successful Reader_Open sets it and only a successful Reader_Close clears it, so the guard in
	 * the other methods rests on it.
	 */
	private String connectString="";	
	/**
	 * Registry entry obtained in Reader_Open; used together with connectString and its
	 * readerIsOpen flag before each forwarded call.
	 */
	private Device device;
	
	/**
	 * Asks the shared Device singleton for the serial port names; no reader needs to be open
	 * first.
	 */
	public String[] Get_Serial_Port_name(){
		
		return Device.getInstance().GetSerialPortName();
		
	}
	
	/**
	 * Adds a registry entry keyed by portName, then fetches and opens it; any failure closes the
	 * device, removes the entry and returns the failing code, so no half-open entry stays
	 * registered.
	 */
	public int Reader_Open(String portName) {
		
		//根据连接字符串添加设备对象	
		 Device.addDevice(portName);
		//初始化打开设备
		 Device device=Device.getDevice(portName);
		
		
		// Zero from Open means success here; every branch below treats any non-zero value as
		// failure.
		int okFlag = device.Open(portName);
		// 串口、网口和USB连接打开后需要上电搜索
		if ((portName.contains("COM"))||portName.contains("NET")||portName.contains("USB")) {
						
			// For serial, network and USB connections an open port is not enough: the reader must
			// also pass a power-on search. The match is by substring and case-sensitive, so "COM3"
			// or "NET:..." takes this branch while "com3" does not.
			if (okFlag != 0)
			{
				device.close();
				Device.deleteDevice(portName);
				return okFlag;
			}
			// 电源上电搜索
			okFlag = device.PowerOnSearch();
			
			// The search result replaces the open result, so a failed search returns the search
			// code even though the port opened.
			if (okFlag != 0)
			{
				device.close();
				Device.deleteDevice(portName);
				return okFlag;
			}
			
		} else {
		
			// Connections without COM, NET or USB in the string skip the power-on search; only the
			// open result decides.
			if (okFlag == 0) {

				}
			else
			{
				device.close();
				Device.deleteDevice(portName);
				return okFlag;
			}

		}
		
		// Recorded only after every step has returned 0, so the guarded methods see an open reader
		// only when the whole sequence succeeded.
		connectString=portName;
		
		this.device = device;
		return okFlag;
	}
	
	/**
	 * Opens Bluetooth on the shared Device singleton and then runs the power-on search, returning
	 * the first non-zero code. It records nothing in connectString or device.
	 */
	public int Reader_OpenBle() {
		int okFlag = Device.getInstance().OpenBle();
		if(okFlag!=0)
		{
			return okFlag;
		}
		okFlag=Device.getInstance().PowerOnSearch();
		if (okFlag != 0) {
			return okFlag;
		}
		return okFlag;
	}
     /**
      * Both overloads hand the Bluetooth device to the shared singleton; one takes the
      * Application, the other any Context.
      */
     public int Reader_setBluetoothDevice(Application appObj,BluetoothDevice blueDevice)
     {
    	 return Device.getInstance().SetBluetoothDevice(appObj, blueDevice);
     }
     public int Reader_setBluetoothDevice(Context context,BluetoothDevice blueDevice)
     {
    	 return Device.getInstance().SetBluetoothDevice(context, blueDevice);
     }
     /**
      * Passes the Application to the shared singleton's init.
      */
     public void Reader_int(Application appObj)
     {
    	 Device.getInstance().init(appObj);
     }

	/**
	 * Closes the reader opened by Reader_Open. Only when close returns 0 are the registry entry
	 * and connectString cleared, so after a failed close the guard still passes and Reader_Close
	 * can be called again. With no open reader it returns -7 without touching the device.
	 */
	public int Reader_Close() {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				int retCode=this.device.close();
				if(retCode==0)
				{
					Device.deleteDevice(connectString);
					connectString="";
				}
				return retCode;
			}
		}
		return -7;
	}

	/**
	 * Same guard as the other Reader_ methods: when connectString is null or empty, device is null
	 * or readerIsOpen is false, the device is not called and -7 is returned.
	 */
	public int Reader_ResetFactory() {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.ResetFactory();
			}
		}
		return -7;
	}

	public int Reader_SaveConfig() {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.SaveConfig();
			}
		}
		return -7;
	}

	/**
	 * Reads the configuration into the caller's buffer; the overload below adds a starting
	 * address.
	 */
	public int Reader_ReadConfig(byte[] Mem) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.ReadConfig(Mem);
			}
		}
		return -7;
	}

	public int Reader_ReadConfig(int adr, byte[] Mem) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.ReadConfig(adr, Mem);
			}
		}
		return -7;
	}

	/**
	 * Writes the caller's buffer as configuration; the overload below adds a starting address.
	 */
	public int Reader_WriteConfig(byte[] Mem) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.WriteConfig(Mem);
			}
		}
		return -7;
	}

	public int Reader_WriteConfig(int adr, byte[] Mem) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.WriteConfig(adr, Mem);
			}
		}
		return -7;
	}

	public int Reader_ReaderInfor(Equipment eq) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.ReaderInfor(eq);
			}
		}
		return -7;
	}

	/**
	 * Builds a two-byte command of region and switch value 1. The cast keeps only the low 8 bits
	 * of region, so 300 is sent as 44.
	 */
	public int Reader_OpenRFField(int region) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				byte[] byteregion = { (byte) region, (byte) 1 };
				return this.device.ControlRFField(byteregion);
			}
		}
		return -7;
	}

	/**
	 * Same two-byte command as Reader_OpenRFField with switch value 0 instead of 1.
	 */
	public int Reader_CloseRFField(int region) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				byte[] byteregion = { (byte) region, (byte) 0 };
				return  this.device.ControlRFField(byteregion);
			}
		}
		return -7;
	}

	/**
	 * The Get and Set variants both take an AtomicInteger holder and pass it to the device as
	 * given.
	 */
	public int Reader_GetTransmittingPower(AtomicInteger SC) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.GetTransmittingPower(SC);
			}
		}
		return -7;
	}

	public int Reader_SetTransmittingPower(AtomicInteger SC) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.SetTransmittingPower(SC);
			}
		}
		return -7;
	}

	public int Reader_GetSlot(AtomicInteger b) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.GetSlot(b);
			}
		}
		return -7;
	}

	public int Reader_SetSlot(AtomicInteger b) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.SetSlot(b);
			}
		}
		return -7;
	}

	/**
	 * Antenna selection goes through an AtomicLong holder here and a plain long in the setter.
	 */
	public int Reader_GetAcessAntenna(AtomicLong b) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.GetAcessAntenna(b);
			}
		}
		return -7;
	}

	/**
	 * isSave is passed through as given to the device.
	 */
	public int Reader_SetAcessAntenna(long b, boolean isSave) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.SetAcessAntenna(b, isSave);
			}
		}
		return -7;
	}

	/**
	 * Fills the caller's TagList through the device inventory call; the two int arguments are
	 * passed unchanged.
	 */
	public int Reader_Inventory(int AdrTagoEpcTime, int EpcTimeout,
			TagList tagList) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.Inventory(AdrTagoEpcTime, EpcTimeout, tagList);
			}
		}
		return -7;
	}

	/**
	 * This overload has no guard: it calls device directly, so device must already be set by a
	 * successful Reader_Open or the call throws NullPointerException.
	 */
	public int Reader_SetCommuImmeTimeout() {
		return this.device.SetCommuImmeTimeout();
	}

	public int Reader_SetCommuImmeTimeout(int b) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.SetCommuImmeTimeout(b);
			}
		}
		return -7;
	}

	public int Reader_ResetCommuImmeTimeout() {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.ResetCommuImmeTimeout();
			}
		}
		return -7;
	}


	public int Reader_SetAfiStatus(boolean choiceflag, byte afi) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null)
		{
			if(this.device.readerIsOpen)
			{
				return this.device.SetAfiStatus(choiceflag, afi);
			}
		}
		return -7;
	}


	/**
	 * Reverses the UID bytes before connecting, so {0x01,0x02,0x03} is sent as {0x03,0x02,0x01}.
	 * The caller's array is not modified; an empty UID sends an empty array and a null UID throws
	 * inside the guard.
	 */
	public int Reader_Connect_15693(int Flags, byte[] UID) {

		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		// UID字节顺序反转
		byte[] b=new byte[UID.length];
		for (int i = 0; i < b.length; i++) {
			b[i]=UID[UID.length-1-i];
		}		
		return this.device.Connect15693(Flags, b);
		}
		}
		return -7;
	}

	public int Reader_DisConnect_15693(int Flags) {

		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.DisConnect_15693(Flags);
		}
		}
		return -7;
	}

	public int Reader_Reset_15693(int Flags) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.Reset_15693(Flags);
		}
		}
		return -7;
	}

	/**
	 * The ISO 15693 read, write, lock and information calls forward to the device's New variants
	 * with Flags, bas, address and count unchanged.
	 */
	public int Reader_ReadData_15693(int Flags, int bas, int address,
			int count, byte[] Data) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.ReadData_15693New(Flags, bas, address, count,
					Data);
		}
		}
		return -7;
	}

	public int Reader_WriteData_15693(int Flags, int bas, int address,
			int count, byte[] Data) {
		
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.WriteData_15693New(Flags, bas, address, count,
					Data);
		}
		}
		return -7;
	}

	public int Reader_LockData_15693(int Flags, int bas, int address,
			int count) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.LockData_15693New(Flags, bas, address, count);
		}
		}
		return -7;
	}

	public int Reader_LabelInformation_15693(int Flags, int bas, TagInformation tagInformation) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.LabelInformation_15693New(Flags, bas, tagInformation);
		}
		}
		return -7;
	}

	public int Reader_WriteDSFID_15693(int Flags, int bas, int DSFID) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.WriteDSFID_15693New(Flags, bas, DSFID);
		}
		}
		return -7;

	}

	public int Reader_LockDSFID_15693(int Flags, int bas) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.LockDSFID_15693New(Flags, bas);
		}
		}
		return -7;
	}

	public int Reader_WriteAFI_15693(int Flags, int bas, int AFI) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.WriteAFI_15693New(Flags, bas, AFI);
		}
		}
		return -7;
	}

	public int Reader_LockAFI_15693(int Flags, int bas) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.LockAFI_15693New(Flags, bas);
		}
		}
		return -7;
	}

	public int Reader_EnableEAS_15693(int Flags, int bas) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.enableEAS_15693New(Flags, bas);
		}
		}
		return -7;
	}

	public int Reader_UnenableEAS_15693(int Flags, int bas) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.unenableEAS_15693New(Flags, bas);
		}
		}
		return -7;
	}

	public int Reader_CheckEAS_15693(int Flags, int bas, StringBuffer Interrogator) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.testEAS_15693New(Flags, bas, Interrogator);
		}
		}
		return -7;
	}

	public int Reader_LockEAS_15693(int Flags, int bas) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.lockEAS_15693New(Flags, bas);
		}
		}
		return -7;
	}

	/**
	 * The key protect, authentication, reset and lock calls below use the same guard and forward
	 * Flags, bas and their third argument.
	 */
	public int Reader_keyProtect_15693(int Flags, int bas, int block) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.keyProtect_15693(Flags, bas, block);
		}
		}
		return -7;
	}

	public int Reader_keyAuthentication_15693(int Flags, int bas, int PWD) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.keyAuthentication_15693(Flags, bas, PWD);
		}
		}
		return -7;
	}

	public int Reader_keyReset_15693(int Flags, int bas, int block) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.keyReset_15693(Flags, bas, block);
		}
		}
		return -7;
	}

	public int Reader_keyLock_15693(int Flags, int bas) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.keyLock_15693(Flags, bas);
		}
		}
		return -7;
	}


	/**
	 * Unlike Reader_Connect_15693, the uid array is passed in its given byte order.
	 */
	public int Reader_Connect_1443A(int Flags, byte[] uid) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.Connect_1443A(Flags, uid);
		}
		}
		return -7;
	}

	public int Reader_DisConnect_1443A(int Flags) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.disConnect_1443A(Flags);
		}
		}
		return -7;
	}

	public int Reader_Authentication_1443A(int Flags, int Block, int Mode,
			byte[] pwd) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.authentication_1443A(Flags, Block, Mode, pwd);
		}
		}
		return -7;
	}

	public int Reader_ReadData_1443A(int Flags, int Block, byte[] data) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.readData_1443A(Flags, Block, data);
		}
		}
		return -7;
	}

	public int Reader_WriteData_1443A(int Flags, int Block, byte[] data) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.writeData_1443A(Flags, Block, data);
		}
		}
		return -7;
	}

	/**
	 * The format, recharge, impairment and backupAmount calls share one shape: Flags, block number
	 * and a long value forwarded to the device.
	 */
	public int Reader_FormatData_1443A(int Flags, int Block, long cmdWord) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.formatData_1443A(Flags, Block, cmdWord);
		}
		}
		return -7;
	}

	public int Reader_Recharge_1443A(int Flags, int Block, long data) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.recharge_1443A(Flags, Block, data);
		}
		}
		return -7;
	}

	public int Reader_Impairment_1443A(int Flags, int Block, long data) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.impairment_1443A(Flags, Block, data);
		}
		}
		return -7;
	}

	public int Reader_backupAmount_1443A(int Flags, int Block, long data) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
			return this.device.backupAmount_1443A(Flags, Block, data);
		}
		}
		return -7;
	}

	/**
	 * 寻卡
	 */
	public int NTAG21x_Connect(int _Flags, byte[] _Data) {
		return this.device.NTAG21x_Connect(_Flags, _Data);
	}

	/**
	 * 读标签多块资料
	 */
	public int NTAG21x_ReadMultiplePages(int _Flag, int _Start_block,
			int Number_blocks, byte[] _Outdata) {
		return this.device.NTAG21x_ReadMultiplePages(_Flag, _Start_block,
				Number_blocks, _Outdata);
	}

	/**
	 * 写标签多块资料
	 */
	public int NTAG21x_WriteMultiplePages(int _Flag, int _Stat_block,
			int Number_block, byte[] _Indata, int length) {
		return this.device.NTAG21x_WriteMultiplePages(_Flag, _Stat_block,
				Number_block, _Indata, length);
	}

	/**
	 * 认证标签
	 */
	public int NTAG21x_Authenticate(int _Flags, int _PWD) {
		return this.device.NTAG21x_Authenticate(_Flags, _PWD);
	}

	/**
	 * 获取标签版本信息
	 */
	public int NTAG21x_GetVersion(int _Flag, byte[] _Outdata) {
		return this.device.NTAG21x_GetVersion(_Flag, _Outdata);
	}

	/**
	 * 读取标签的计数器
	 */
	public int NTAG21x_ReadCnt(int _Flags, long[] _Data) {
		return this.device.NTAG21x_ReadCnt(_Flags, _Data);
	}

	/**
	 * 读取标签的Signature 
	 */
	public int NTAG21x_ReadSig(int _flag, byte[] _Expand) {
		return this.device.NTAG21x_ReadSig(_flag, _Expand);
	}

	/**
	 * Returns the search code when it is non-zero. Otherwise returns 0 only if fetching the report
	 * list returns 0 and the list holds at least one entry; an empty list or a failed fetch gives
	 * 6. Both checks run even when the fetch fails.
	 */
	public int Reader_UDPPowerOnSearch(ReadXList rxl) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		int okFlag = this.device.UDPPowerOnSearch();
		boolean ff = false;
		if (okFlag != 0) {
			return okFlag;
		}
		ff = (this.device.GetReadXReportList(rxl) == 0);
		ff = ff & (rxl.getReadXNum() > 0);
		if (ff) {
			return 0;
		} else {
			return 6;
		}
		}
		}
		return -7;
	}

	/**
	 * Passes the caller's ReadX to the device's UDP IP change through the usual guard.
	 */
	public int Reader_UDPReviseIP(ReadX rx) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.UDPReviseIP(rx);
		}
		}
		return -7;
	}

	/**
	 * The two-argument form fills in and out; the four-argument form also fills current persons
	 * and total capacity through a different device call.
	 */
	public int Reader_GetVisitorsFlowrate(AtomicLong in, AtomicLong out) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.getVisitorsFlowrate(in, out);
		}
		}
		return -7;
	}

	public int Reader_GetVisitorsFlowrate(AtomicLong in, AtomicLong out,
			AtomicLong CurrentPersons, AtomicLong TotalCapacity) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.getVisitorsFlowrateTwo(in, out, CurrentPersons,
				TotalCapacity);
		}
		}
		return -7;
	}

	public int Reader_SetVisitorsFlowrate(long in, long out,
			long CurrentPersons, long TotalCapacity) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.setVisitorsFlowrateTwo(in, out, CurrentPersons,
				TotalCapacity);
		}
		}
		return -7;
	}

	public int Reader_CleanVisitorsFlowrate() {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.cleanVisitorsFlowrate();
		}
		}
		return -7;
	}

	public int Reader_ReverseInAndOut() {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.reverseInAndOut();
		}
		}
		return -7;
	}

	/**
	 * The time getter and setter both pass the caller's byte array through to the device
	 * unchanged.
	 */
	public int Reader_GetSystemTime(byte[] in) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.getSystemTime(in);
		}
		}
		return -7;
	}

	public int Reader_SetSystemTime(byte[] in) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.setSystemTime(in);
		}
		}
		return -7;
	}

	/**
	 * Alarm UIDs come back through two StringBuffers here and through a byte array in the Ad
	 * variant.
	 */
	public int Reader_GetAlarmUid(StringBuffer in, StringBuffer out) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.getAlarmUid(in, out);
		}
		}
		return -7;
	}

	public int Reader_GetAlarmUidAd(byte[] AlarmInfo) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.getAlarmUidAd(AlarmInfo);
		}
		}
		return -7;
	}

	public int Reader_ChangeAgreement(byte model) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.changeAgreement(model);
		}
		}
		return -7;
	}

	public int Reader_GetInPortState(StringBuffer in) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.getInPortState(in);
		}
		}
		return -7;
	}

	public int Reader_SetOutPortState(int out) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.setOutPortState(out);
		}
		}
		return -7;
	}

	public int Reader_EndaleLog(Context context) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.EndaleLog(context);
		}
		}
		return -7;
	}

	public int Reader_NoiseTest(byte channel_id, byte[] NoiseData) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.NoiseTest(channel_id, NoiseData);
		}
		}
		return -7;
	}

	/**
	 * Returns the device's last error only while a reader is open; otherwise -7 like the other
	 * guarded calls.
	 */
	public int Reader_GetReaderLastReturnError() {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
		if(this.device.readerIsOpen){
		return this.device.GetReaderLastReturnError();
		}
		}
		return -7;
	}
	/**
	   * 判断是否支持特定的空中协议
	   * 
	   * @param protocol_id
	   *           协议标识符
	   */
	public boolean RDR_IsAirProtocolSupport(long protocol_id) {
		if(connectString!=null&&!connectString.equals("")&&this.device!=null){
			if(this.device.readerIsOpen){
				return this.device.IsAirProtocolSupport(protocol_id);
			}
		}
		return false;
	}

    /**
     * Searches two ways, each on its own short-lived port: UDP through the Device singleton, then
     * UBC through the AdMain singleton. Each port is closed only if it opened. Results are merged
     * with UDP entries first; for example 2 UDP and 1 UBC reader give rxl a count of 3 and a list
     * of 3. With no reader found, rxl is left unchanged and 6 is returned.
     */
    public int  Reader_UDPPowerOnSearchAll(ReadXList rxl){
    	ReadXList rxlUdp=new ReadXList();
    	ReadXList rxlAd=new ReadXList();
    	boolean ff=false;
    	int rxInt=0;
    	ArrayList<Object> rxList=new ArrayList<Object>();
		if (Device.getInstance().Open_UDP() == 0) {
    	if(Device.getInstance().UDPPowerOnSearch()==0){
    		Device.getInstance().GetReadXReportList(rxlUdp);
    	}
    	Device.getInstance().close();
		}
		if (AdMain.getInstance().Open_UBC() == 0) {
			if(AdMain.getInstance().UBCPowerOnSearch()==0){
	    		AdMain.getInstance().GetReadXReportList(rxlAd);
	    	}
			AdMain.getInstance().close();
		}
		// A failed open or search leaves its list empty, so that source adds nothing here.
		ff=rxlUdp.getReadXNum()>0;
		
		if(ff){
			rxInt=rxlUdp.getReadXNum();
			for(Object it:rxlUdp.getReadXArrayList()){				
				rxList.add(it);
			}
	    }
		ff=rxlAd.getReadXNum()>0;
		if(ff){
			rxInt=rxInt+rxlAd.getReadXNum();
			for(Object it:rxlAd.getReadXArrayList()){				
				rxList.add(it);
			}
	    }
		
		ff=rxInt>0;
		if(ff){
			rxl.setReadXNum(rxInt);
			rxl.setReadXArrayList(rxList);
		}else{
			return 6;
		}
    	return 0;
    } 
    
    /**
     * Picks the protocol from the length of the equipment code: under 20 characters uses AdMain
     * over UBC, 20 or more uses Device over UDP. For example, a 12-character code goes to UBC.
     * Returns 0 only when open, search and IP change all return 0. Any other path, including an
     * exception such as a null rx or null code, returns 1.
     */
    public int Reader_UDPReviseIPAll(ReadX rx){
    	boolean ff=false;
    	int qe=0;
    	try {
			
    	
    	String strAdr=rx.getEquipmentCode();
    	
    	ff=strAdr.length()<20;
    	if(ff){
    		if (AdMain.getInstance().Open_UBC() == 0) {
    			qe=AdMain.getInstance().UBCPowerOnSearch();
    			if(qe==0){
        	    	
        	    	qe=AdMain.getInstance().UBCReviseIP(rx);
        	    	
        	    	// The port is closed on success here and on failure after the block, so each
        	    	// successful open is matched by one close.
        	    	if(qe==0){
        	    		Log.d("ad protocol", "修改通讯信息");
        	    	    //关闭端口
        	    		AdMain.getInstance().close();
                        return 0;
        	    	}
        	    }
    			//关闭端口
    			AdMain.getInstance().close();
        	}
    	}else{
    		
    		// Same open, search, change and close sequence as the UBC branch, on the Device
    		// singleton.
    		if(Device.getInstance().Open_UDP()==0){
        	    qe=Device.getInstance().UDPPowerOnSearch();
        	    if(qe==0){
        	    	
        	    	qe=Device.getInstance().UDPReviseIP(rx);
        	    	
        	    	if(qe==0){
        	    		Log.d("zy protocol", "修改通讯信息");
        	    	    //关闭端口
        	    		Device.getInstance().close();
                        return 0;
        	    	}
        	    }
        	    //关闭端口
        	    Device.getInstance().close();
        	}
    	}
    	return 1;
		} catch (Exception e) {
		}
    	return 1;
    }
    /**
     * Static call on Device with MAC and port; it needs no reader opened through this instance.
     */
    public int Reader_UDPSetVisitorsFlowrate(String macStr,int port,long in, long out,long CurrentPersons, long TotalCapacity){
    	return  Device.UDPSetVisitorsFlowrate(macStr, port, in, out, CurrentPersons, TotalCapacity);
    	
    }
    /**
     * The USB helpers are static and delegate to Device, so they can be used before any instance
     * opens a reader.
     */
    public static int enumerateUsb(Context appCon) {
		
		return Device.enumerateUsb(appCon);
	}

	public static String getUsbDescription(int deviceNum) {
		return Device.getUsbDescription(deviceNum);
	}

	
	public static boolean hasUsbPermission(String usbDeviceName)
	{
		return Device.hasUsbPermission(usbDeviceName);
	}
	
	/**
	 * Returns Device's boolean for the request unchanged.
	 */
	public static boolean requestUsbPermission(String usbDeviceName)
	{
		return Device.requestUsbPermission(usbDeviceName);
	}
}
