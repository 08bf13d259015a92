/*
 * Gives applications one class for the reader library, in which almost every method hands its
 * arguments to the object returned by Device.getInstance() and returns that call's status, where 0
 * means success. Two network helpers also drive the AdMain.getInstance() object. No connection or
 * tag state is held here, so what is open depends on those objects and not on which instance of
 * this class is used. Results come back through holders the caller supplies, such as
 * AtomicInteger, AtomicLong, byte arrays, StringBuffer, TagList and ReadXList, which are handed on
 * to Device. Only a few methods add logic of their own: the open calls run a power-on search after
 * a successful open, and the combined UDP search and address-change helpers open, query and close
 * a transport themselves.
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

public class OctpReaderInterface {
	private  boolean UDPAdFlag = false;
	/**
	 *读模块调用相关函数接口
	 */
	//串口操作相关接口-----------------------------------------------------------------------------------------
	/**
	 * 获取上电后,来自于ro的串口号集合
	 * @return  返回串口号集合
	 */
	public String[] Get_Serial_Port_name() {
		// The names come from Device as it returns them; one of them is what Reader_Open expects
		// as Name_Port.
		return Device.getInstance().GetSerialPortName();
	};
	/**
	 *根据串口号挂载相应串口
	 * @param Name_Port 串口号或字符串“NET”、"USB"
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误  18:没有读写器
	 */
	public int Reader_Open(String Name_Port) {
		// Device.Open runs for any name, and its status is returned unless the follow-up search
		// runs.
		int result = Device.getInstance().Open(Name_Port);
		// The search follows only when the open returned 0 and the name contains COM, NET or USB
		// anywhere, case-sensitively. For example, "COM3" is opened, then searched, and returns
		// the search status. "/dev/ttyS1" returns the bare open status, and a failed open returns
		// its own code with no search.
		if((Name_Port.contains("COM") || Name_Port.contains("NET") || Name_Port.contains("USB")) && result == 0)
		{
			result = Device.getInstance().PowerOnSearch();
		}
		return result;
	};

	/**
	 * 蓝牙方式连接设备
	 */
	public int Reader_OpenBle() {
		// Same pattern as Reader_Open: the search status replaces the open status only when
		// OpenBle returned 0.
		int result = Device.getInstance().OpenBle();
		if(result == 0)
		{
			result = Device.getInstance().PowerOnSearch();
		}

		return result;
	}

	/**
	 * The two overloads differ only in taking an Application or any Context. Both pass the device
	 * on to Device.SetBluetoothDevice unchanged.
	 */
	public int Reader_setBluetoothDevice(Application App, BluetoothDevice mBluetoothDevice) {
		return Device.getInstance().SetBluetoothDevice(App, mBluetoothDevice);
	}

	public int Reader_setBluetoothDevice(Context m_con ,BluetoothDevice mBluetoothDevice) {
		return Device.getInstance().SetBluetoothDevice(m_con, mBluetoothDevice);
	}

	/**
	 *当第一次使用读写器时，应先调用此函数。
	 * @param hostActivity  用户Application
	 */
	public void Reader_int(Application hostActivity) {Device.getInstance().init(hostActivity);};


	/**
	 * 关闭相关串口
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_Close() {return Device.getInstance().close();};

	//读头配置信息读写操作接口------------------------------------------------------------------------
	/**
	 * 恢复读头出厂设置
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_ResetFactory() {return Device.getInstance().ResetFactory();};
	public  int Reader_SaveConfig() {return Device.getInstance().SaveConfig();};

	/**
	 * 读取读头配置信息
	 * @param config 配置信息
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_ReadConfig(byte[]config) {return Device.getInstance().ReadConfig(config);};//读取读头配置信息
	/**
	 * The mode value goes to Device as it is. The one-argument form above calls a separate Device
	 * overload rather than this one with a default mode.
	 */
	public  int Reader_ReadConfig(int mode, byte[]config) {return Device.getInstance().ReadConfig(mode, config);};//读取读头配置信息

	/**
	 * 写入读头配置信息
	 * @param config  配置信息
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_WriteConfig(byte[]config) {return Device.getInstance().WriteConfig(config);};//写入读头配置信息
	/**
	 * Same split as Reader_ReadConfig: the mode, when given, is passed to its own Device overload.
	 */
	public  int Reader_WriteConfig(int mode,byte[]config) {return Device.getInstance().WriteConfig(mode,config);};//写入读头配置信息


	/**
	 * 获取读头信息
	 * @param ReaderInfor  读头信息
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_ReaderInfor(Equipment ReaderInfor) {
		return Device.getInstance().ReaderInfor(ReaderInfor);
	};//读取读头信息

	public  int Reader_OpenRFField(int SentSerialNumber) {
		// Builds the two-byte control frame shared with Reader_CloseRFField: byte 0 carries the
		// serial number and byte 1 the switch, 0x01 here.
		byte[] temp_Data = new byte[2];
		// The cast keeps only the low 8 bits, so larger values wrap: 300 is sent as 44 and 256 as
		// 0.
		temp_Data[0] = (byte) SentSerialNumber;//头
		temp_Data[1] = 0x01;
		return Device.getInstance().ControlRFField(temp_Data);
	};

	public  int Reader_CloseRFField(int SentSerialNumber) {
		byte[] temp_Data = new byte[2];
		temp_Data[0] = (byte) SentSerialNumber;//头
		// 0x00 in the second byte is the only difference from Reader_OpenRFField.
		temp_Data[1] = 0x00;
		return Device.getInstance().ControlRFField(temp_Data);
	};

	/**
	 * 获得射频功率
	 * @param Power_value  射频功率
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_GetTransmittingPower(AtomicInteger Power_value) {
		// The holder type is the same for get and set. Here Device receives it to report the
		// power, while Reader_SetTransmittingPower hands over the value to apply.
		return Device.getInstance().GetTransmittingPower(Power_value);
	};
	/**
	 * 设置射频功率
	 * @param Power_value  射频功率
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_SetTransmittingPower(AtomicInteger Power_value) {
		return Device.getInstance().SetTransmittingPower(Power_value);
	};
	/**
	 * 获得射频模块时隙（008读写器读模块全速还用这个接口）
	 * @param Slot            查询的时隙
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_GetSlot(AtomicInteger Slot) {
		return Device.getInstance().GetSlot(Slot);};

	/**
	 * 设置射频模块时隙（008读写器读模块全速还用这个接口）
	 * @param Slot            时隙
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_SetSlot(AtomicInteger Slot) {return Device.getInstance().SetSlot(Slot);};


	/**
	 * 获取读模块天线接口
	 * @param AcessAntenna  天线配置
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_GetAcessAntenna(AtomicLong AcessAntenna) {return Device.getInstance().GetAcessAntenna(AcessAntenna);};
	/**
	 * 设置读模块天线接口
	 * @param AcessAntenna  天线配置
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_SetAcessAntenna(long AcessAntenna,boolean onceFlag) {return Device.getInstance().SetAcessAntenna(AcessAntenna,onceFlag);};

	//读取标签盘点操作接口
	/**
	 * 盘点
	 * @param mask            盘点参数
	 * @param AckPass            盘点模式
	 * @param TagNumber          获得的标签信息:标签类型、标签号、标签RSSI
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_Inventory(int mask, int AckPass, TagList TagNumber) {return Device.getInstance().Inventory(mask, AckPass, TagNumber);};

	/**
	 * The no-argument form calls Device's own parameterless overload rather than passing a
	 * default. The int overload chooses the value, and resetting is the separate
	 * Reader_ResetCommuImmeTimeout call.
	 */
	public  int Reader_SetCommuImmeTimeout() {return Device.getInstance().SetCommuImmeTimeout();};
	public  int Reader_SetCommuImmeTimeout(int imme) {return Device.getInstance().SetCommuImmeTimeout(imme);};
	public  int Reader_ResetCommuImmeTimeout() {return Device.getInstance().ResetCommuImmeTimeout();};
	public  int Reader_SetAfiStatus(boolean isOpen, byte afi) {return Device.getInstance().SetAfiStatus(isOpen,afi);};

	/**
	 * 联票函数
	 * @param Tag_Type            联系标签的类型
	 * @param SerialNumber        联系标签的序列号
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_Connect_15693(int Tag_Type, byte[] SerialNumber) {return Device.getInstance().Connect15693(Tag_Type, SerialNumber);};
	public  int Reader_DisConnect_15693(int Tag_Type) {return Device.getInstance().DisConnect_15693(Tag_Type);};
	/**
	 * 重置操作
	 * @param Tag_Type            标签类型
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_Reset_15693(int Tag_Type) {return Device.getInstance().Reset_15693(Tag_Type);};
	/**
	 * 读取标签数据块函数
	 * @param Tag_Type            标签类型
	 * @param Range_Mode          读取模式：1(单一模式)、2(多块模式)
	 * @param Address_Block       读取的表情开始块地址
	 * @param Mum_Block           读取的表情数据块地址
	 * @param Data                读取的标签数据
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_ReadData_15693(int Tag_Type, int Range_Mode,int Address_Block, int Mum_Block, byte[] Data) {
		// Maps to Device's ReadData_15693New. The caller supplies Data, and Device receives it
		// along with the block range.
		return Device.getInstance().ReadData_15693New(Tag_Type,Range_Mode, Address_Block,Mum_Block,Data);
	};
	/**
	 * 写标签数据块函数
	 * @param Tag_Type            标签类型
	 * @param Range_Mode          写入模式：1(单一模式)、2(多块模式)
	 * @param Address_Block       写入的表情开始块地址
	 * @param Num_Block           写入的表情数据块地址
	 * @param pWriteData          写入的标签数据
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_WriteData_15693(int Tag_Type, int Range_Mode,int Address_Block, int Num_Block,byte[] pWriteData) {
		// Maps to WriteData_15693New, with pWriteData carrying the bytes for the blocks named by
		// Address_Block and Num_Block.
		return Device.getInstance().WriteData_15693New(Tag_Type,Range_Mode, Address_Block,Num_Block,pWriteData);
	};
	/**
	 * 块地址锁定函数
	 * @param Tag_Type            标签类型
	 * @param Range_Mode          写入模式：1(单一模式)、2(多块模式)
	 * @param Address_Block       写入的表情开始块地址
	 * @param Number_Block        写入的表情数据地址
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */
	public  int Reader_LockData_15693(int Tag_Type, int Range_Mode,int Address_Block, int Number_Block) {
		return Device.getInstance().LockData_15693New(Tag_Type,Range_Mode,Address_Block,Number_Block);
	};
	/**
	 * 读标签信息函数
	 * @param Tag_Type            标签类型
	 * @param TagInformation      标签信息:标签存储空间、标签开始地址、Tag_Inf_Data 标签号、AFI、DSFID、存储空间锁定状态、存储块锁定状态
	 * @return  返回值 0:正确 1:未知错误 2:GPIO操作错误 3:文件打开错误  4:读写错误 5:参数错误 6:重试错误 18:没有读写器
	 */

	public  int Reader_LabelInformation_15693(int Tag_Type, int Range_Mode,TagInformation TagInformation)
	{
		// Range_Mode is passed here too, as in the other 15693 calls, and TagInformation is the
		// holder handed to LabelInformation_15693New.
		return Device.getInstance().LabelInformation_15693New(Tag_Type,Range_Mode,TagInformation);};

	/**
	 * The DSFID, AFI and EAS calls all map to Device methods with the New suffix, but the names
	 * differ: Enable goes to enableEAS_15693New, Unenable to unenableEAS_15693New and Check to
	 * testEAS_15693New.
	 */
	public  int Reader_WriteDSFID_15693(int Tag_Type,int Range_Mode,int DSFID) {return Device.getInstance().WriteDSFID_15693New(Tag_Type,Range_Mode,DSFID);};
	public  int Reader_LockDSFID_15693(int Tag_Type, int Range_Mode) {return Device.getInstance().LockDSFID_15693New(Tag_Type,Range_Mode);};
	public  int Reader_WriteAFI_15693(int Tag_Type,int Range_Mode,int AFI) {return Device.getInstance().WriteAFI_15693New(Tag_Type,Range_Mode,AFI);};
	public  int Reader_LockAFI_15693(int Tag_Type, int Range_Mode) {return Device.getInstance().LockAFI_15693New(Tag_Type,Range_Mode);};
	public  int Reader_EnableEAS_15693(int Tag_Type, int Range_Mode) {return Device.getInstance().enableEAS_15693New(Tag_Type,Range_Mode);};
	public  int Reader_UnenableEAS_15693(int Tag_Type, int Range_Mode) {return Device.getInstance().unenableEAS_15693New(Tag_Type,Range_Mode);};
	/**
	 * EAS_ID is a StringBuffer handed to Device for the check result.
	 */
	public  int Reader_CheckEAS_15693(int Tag_Type, int Range_Mode,StringBuffer EAS_ID) {return Device.getInstance().testEAS_15693New(Tag_Type,Range_Mode,EAS_ID);};
	public  int Reader_LockEAS_15693(int Tag_Type, int Range_Mode) {return Device.getInstance().lockEAS_15693New(Tag_Type,Range_Mode);};

	/**
	 * Unlike the block, DSFID, AFI and EAS calls, the key calls go to Device methods without the
	 * New suffix.
	 */
	public int Reader_keyProtect_15693(int Tag_Type, int Range_Mode, int KeyNumber)
	{
		return Device.getInstance().keyProtect_15693(Tag_Type, Range_Mode, KeyNumber);
	}
	public int Reader_keyAuthentication_15693(int Tag_Type, int Range_Mode, int authenticationNumber)
	{
		return Device.getInstance().keyAuthentication_15693(Tag_Type, Range_Mode, authenticationNumber);
	}
	/**
	 * The reset takes the same authenticationNumber kind of value as the authentication call
	 * above.
	 */
	public int Reader_keyReset_15693(int Tag_Type, int Range_Mode, int authenticationNumber)
	{
		return Device.getInstance().keyReset_15693(Tag_Type, Range_Mode, authenticationNumber);
	}
	public int Reader_keyLock_15693(int Tag_Type, int Range_Mode)
	{
		return Device.getInstance().keyLock_15693(Tag_Type, Range_Mode);
	}
	public  int Reader_Connect_1443A(int Tag_Type, byte[] SerialNumber)
	{
		return Device.getInstance().Connect_1443A(Tag_Type, SerialNumber);
	};

	public  int Reader_DisConnect_1443A(int Tag_Type)
	{
		return Device.getInstance().disConnect_1443A(Tag_Type);
	};

	public  int Reader_Authentication_1443A(int Tag_Type, int Key_Type,int Address_Block, byte[]Key1443A)
	{
		// The arguments reach authentication_1443A with Address_Block ahead of Key_Type, the
		// reverse of this method's own parameter order. Keep this in mind when changing either
		// signature.
		return Device.getInstance().authentication_1443A(Tag_Type,Address_Block,Key_Type, Key1443A);
	};

	public  int Reader_ReadData_1443A(int Tag_Type, int Address_Block,byte[] pWriteData)
	{
		return Device.getInstance().readData_1443A(Tag_Type,Address_Block, pWriteData);
	};

	public  int Reader_WriteData_1443A(int Tag_Type, int Address_Block,byte[] pWriteData)
	{
		return Device.getInstance().writeData_1443A(Tag_Type,Address_Block, pWriteData);
	};

	public  int Reader_FormatData_1443A(int Tag_Type, int Address_Block,long initNumber)
	{
		return Device.getInstance().formatData_1443A(Tag_Type,Address_Block, initNumber);
	};

	public  int Reader_Recharge_1443A(int Tag_Type, int Address_Block,long pAmount)
	{
		return Device.getInstance().recharge_1443A(Tag_Type,Address_Block, pAmount);
	};

	public  int Reader_Impairment_1443A(int Tag_Type, int Address_Block,long Amount)
	{
		return Device.getInstance().impairment_1443A(Tag_Type,Address_Block, Amount);
	};

	public  int Reader_backupAmount_1443A(int Tag_Type, int Address_Block_SourceLoop,long Address_Block_TargetLoop)
	{
		// The target is a long here and is passed to backupAmount_1443A as it is.
		return Device.getInstance().backupAmount_1443A(Tag_Type,Address_Block_SourceLoop, Address_Block_TargetLoop);
	};
	/**
	 * The NTAG21x methods keep Device's method names and argument order one for one. Arrays such
	 * as version, cnt and sig come from the caller and are handed over with the tag type.
	 */
	public  int NTAG21x_Connect(int Tag_Type, byte[] Serial_Number){
		return Device.getInstance().NTAG21x_Connect(Tag_Type,Serial_Number);
	}

	public  int NTAG21x_ReadMultiplePages(int Tag_Type, int Address_Block,int mum_block, byte[] pWriteData){
		return Device.getInstance().NTAG21x_ReadMultiplePages(Tag_Type,Address_Block,mum_block, pWriteData);
	}

	public  int NTAG21x_WriteMultiplePages(int Tag_Type, int Address_Block,int mum_block, byte[] pWriteData, int model){
		return Device.getInstance().NTAG21x_WriteMultiplePages(Tag_Type,Address_Block,mum_block, pWriteData,model);
	}

	public  int NTAG21x_Authenticate(int Tag_Type, int password){
		return Device.getInstance().NTAG21x_Authenticate(Tag_Type, password);
	}

	public  int NTAG21x_GetVersion(int Tag_Type, byte[] version){
		return Device.getInstance().NTAG21x_GetVersion(Tag_Type, version);
	}

	public  int NTAG21x_ReadCnt(int Tag_Type, long [] cnt){
		return Device.getInstance().NTAG21x_ReadCnt(Tag_Type,cnt);
	}

	public  int NTAG21x_ReadSig(int Tag_Type, byte [] sig){
		return Device.getInstance().NTAG21x_ReadSig(Tag_Type, sig);
	}


	public int Reader_UDPPowerOnSearch(ReadXList readXList)
	{
		// Stays 0 unless the search succeeds and the list fetch runs.
		int getListResult = 0;
		int loss = 0;
		// Searches on whatever transport Device currently has. Unlike Reader_UDPPowerOnSearchAll,
		// this method neither opens nor closes one.
		loss = Device.getInstance().UDPPowerOnSearch();
		if(loss == 0)
		{
			// The list is fetched only after a successful search. A failed search returns its own
			// code, and readXList is never passed to Device.
			getListResult = Device.getInstance().GetReadXReportList(readXList);

			// Both conditions must hold, otherwise the result is 6. For example, a fetch returning
			// 0 with 2 readers gives 0, a fetch returning 0 with none found gives 6, and a failed
			// fetch gives 6 whatever the count.
			loss = ((getListResult == 0 ) & (readXList.getReadXNum()>0)) ? 0 : 6;
		}

		return loss;
	}

	public int Reader_UDPReviseIP(ReadX readInform)
	{
		// Works on the transport Device already has open. The combined variant is
		// Reader_UDPReviseIPAll.
		return Device.getInstance().UDPReviseIP(readInform);
	}

	/**
	 * The two-holder overload reads one in/out pair through getVisitorsFlowrate. The four-holder
	 * overload also reads a second pair, through getVisitorsFlowrateTwo.
	 */
	public int Reader_GetVisitorsFlowrate(AtomicLong  inNum,AtomicLong  outNum)
	{
		return Device.getInstance().getVisitorsFlowrate(inNum,outNum);
	}
	public int Reader_GetVisitorsFlowrate(AtomicLong  inNum,AtomicLong  outNum,AtomicLong  in2Num,AtomicLong  out2Num)
	{
		return Device.getInstance().getVisitorsFlowrateTwo(inNum,outNum,in2Num,out2Num);
	}

	public int Reader_SetVisitorsFlowrate(long  inNum,long  outNum,long  in2Num,long  out2Num)
	{
		// The only setter sends all four counters, so there is no way to set just one pair.
		return Device.getInstance().setVisitorsFlowrateTwo(inNum,outNum,in2Num,out2Num);
	}

	public int Reader_CleanVisitorsFlowrate()
	{
		return Device.getInstance().cleanVisitorsFlowrate();
	}
	public int Reader_ReverseInAndOut()
	{
		return Device.getInstance().reverseInAndOut();
	}
	public int Reader_GetSystemTime(byte[] systemTimer)
	{
		return Device.getInstance().getSystemTime(systemTimer);
	}
	public int Reader_SetSystemTime(byte[] systemTimer)
	{
		return Device.getInstance().setSystemTime(systemTimer);
	}
	public int Reader_GetAlarmUid( StringBuffer uid, StringBuffer mac)
	{
		return Device.getInstance().getAlarmUid(uid, mac);
	}
	public int Reader_GetAlarmUidAd(byte[] uid){
		return Device.getInstance().getAlarmUidAd(uid);
	}
	public int Reader_ChangeAgreement(byte type){
		return Device.getInstance().changeAgreement(type);
	}

	public int Reader_GetInPortState(StringBuffer getInBuffer)
	{
		return Device.getInstance().getInPortState(getInBuffer);
	}

	public int Reader_SetOutPortState(int inNumber)
	{
		return Device.getInstance().setOutPortState(inNumber);
	}

	public int Reader_EndaleLog(Context context)
	{
		return Device.getInstance().EndaleLog(context);
	}

	public int  Reader_NoiseTest(byte rssi ,byte[] noiseRssiBuf)
	{
		return Device.getInstance().NoiseTest(rssi,noiseRssiBuf);
	}

	public int Reader_GetReaderLastReturnError()
	{
		// Returns what Device recorded as its last reader error. Nothing in this class sets that
		// value.
		return Device.getInstance().GetReaderLastReturnError();
	}

	public boolean RDR_IsAirProtocolSupport( long protocol)
	{
		// Returns a boolean rather than a status code, straight from Device.
		return Device.getInstance().IsAirProtocolSupport(protocol);
	}


	public int Reader_UDPPowerOnSearchAll(ReadXList readXList)
	{
		// Starts at 0 and becomes 6 only when neither transport reports a reader.
		int loss = 0;
		int sumNum = 0;
		// Two scratch lists keep each transport's results apart until they are merged, so the
		// caller's list is written only on success.
		ReadXList tempReadXList = new ReadXList();
		ReadXList tempReadXList2 = new ReadXList();
		ArrayList<Object> tempReadXArraylList = new ArrayList<>();

		//UDP
		if(Device.getInstance().Open_UDP() == 0)
		{
			// Runs only after Open_UDP returned 0. A failed search skips the fetch but still
			// reaches the close below, and a fetch error is ignored because only the resulting
			// count is used.
			if(Device.getInstance().UDPPowerOnSearch() == 0)
			{
				Device.getInstance().GetReadXReportList(tempReadXList);
			}
			// This is the same close call on Device that Reader_Close makes, so this search ends
			// with Device closed whatever it had open before.
			Device.getInstance().close();
		}
		// The second pass repeats the open, search, fetch and close pattern on AdMain's UBC
		// transport, whether or not the UDP pass found anything.
		if(AdMain.getInstance().Open_UBC() == 0)
		{
			if(AdMain.getInstance().UBCPowerOnSearch() == 0)
			{
				AdMain.getInstance().GetReadXReportList(tempReadXList2);
			}
			AdMain.getInstance().close();
		}
		if(tempReadXList.getReadXNum()>0)
		{
			// Items arrive as Object and are cast to ReadX. UDP results are added first, so with 2
			// UDP readers and 1 UBC reader the merged list holds 3, with the UBC one last.
			for(Object readX: tempReadXList.getReadXArrayList())
			{
				tempReadXArraylList.add((ReadX) readX);
			}
			sumNum = tempReadXList.getReadXNum();
		}
		if(tempReadXList2.getReadXNum()>0)
		{
			for(Object readX: tempReadXList2.getReadXArrayList())
			{
				tempReadXArraylList.add((ReadX) readX);
			}
			sumNum = sumNum +tempReadXList2.getReadXNum();
		}
		// sumNum adds the two reported counts. When both are 0, the caller's list keeps its
		// previous count and contents and 6 is returned.
		if(sumNum>0)
		{
			readXList.setReadXNum(sumNum);
			readXList.setReadXArrayList(tempReadXArraylList);
		}
		else
		{
			loss = 6;
		}
		return loss;
	}

	public int Reader_UDPReviseIPAll(ReadX readInform)
	{
		// Starts as failure, so any open, search or revise step that does not return 0 leaves 1.
		int loss = 1;
		try
		{
			// The equipment code length picks the path. Under 20 characters goes through AdMain's
			// UBC transport, and 20 or more through Device's UDP transport: a 12-character code
			// uses UBC, a 24-character one UDP. A null readInform or code throws, and the catch
			// turns that into 1.
			if(readInform.getEquipmentCode().length()<20)
			{
				if(AdMain.getInstance().Open_UBC() == 0)
				{
					// Because && short-circuits, the revise runs only after a successful search.
					// The close below still follows any successful open.
					if((AdMain.getInstance().UBCPowerOnSearch() == 0) && (AdMain.getInstance().UBCReviseIP(readInform)) == 0)
					{
						Log.d("甲协议","修改通讯信息");
						loss = 0;
					}
					AdMain.getInstance().close();
				}
			}
			else
			{
				//UDP,读写器
				if(Device.getInstance().Open_UDP() == 0)
				{
					// Same sequence on Device: search, then revise only if the search returned 0,
					// then close. That close is the one Reader_Close makes.
					if((Device.getInstance().UDPPowerOnSearch() == 0) && (Device.getInstance().UDPReviseIP(readInform)) == 0)
					{
						Log.d("乙协议","修改通讯信息");
						loss = 0;
					}
					Device.getInstance().close();
				}
			}
		}catch (Exception e)
		{
			// Any exception from either path returns 1, the same value as an ordinary failure.
			loss = 1;
		}
		return loss;
	}

    /**
     * These USB helpers are static and call Device's static methods, so they need no instance of
     * this class.
     */
    public static int enumerateUsb(Context context) {
		return Device.enumerateUsb(context);
	}

	public static String getUsbDescription(int dev_index) {
		return Device.getUsbDescription(dev_index);
	}

	public static boolean hasUsbPermission(String serialName) {
		return Device.hasUsbPermission(serialName);
	}

	public static boolean requestUsbPermission(String serialName) {
		return Device.requestUsbPermission(serialName);
	}
}
