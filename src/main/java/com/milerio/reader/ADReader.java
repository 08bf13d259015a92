/*
 * Abstract base for reader drivers: the static create factory maps a device type string, either a
 * model name or a numeric code, to a concrete driver, and each instance then holds the state its
 * driver shares with this class. Tags found during inventory go into m_TDRMgr through
 * OnInventoryPICCFound and are read back with a cursor through GetTagDataReport, while two more
 * managers hold today and history passing reports under the same cursor scheme. Init runs
 * AirProtocolLayerInit and then LowLevelInit. Connection, identity, inventory and access methods
 * are abstract, and most optional features return a fixed negative code until a subclass overrides
 * them.
 */
package com.milerio.reader;

import com.milerio.anapi.FridgeTag;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_RFID;
import com.milerio.spec.ConnectedPICCs;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecTagTransc;
import com.milerio.utility.TDRManager;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ADReader {

	/**
	 * Every test puts the literal first, so a null deviceType falls through all branches and, like
	 * any unknown type, yields null, which callers must check for. For example "680242" lands in
	 * the RD5100 family and, with commType "NET", gives DriverRD5100Net.
	 */
	public static ADReader create(String deviceType, String commType)
	{
		if("RPAN".equals(deviceType) || "200001".equals(deviceType))
			return new DriverRPAN();
		else if("M201".equals(deviceType) ||  "690201".equals(deviceType))
			return new DriverM201();
		else if("RD5200".equals(deviceType) || "680600".equals(deviceType))
			return new DriverRD5200();
		else if("RD201".equals(deviceType) || "680201".equals(deviceType))
			return new DriverRD201();
		else if("TPAD".equals(deviceType))
			return new DriverTpad();
		else if("RD5100".equals(deviceType) || "RD242".equals(deviceType) || "RD5112".equals(deviceType) || "680530".equals(deviceType) ||
				"680242".equals(deviceType) || "000005".equals(deviceType) )
		{
			// commType is read only in this branch and is dereferenced directly, so it must be
			// non-null whenever deviceType names the RD5100 family; any value other than "NET"
			// selects the serial driver.
			if(commType.equals("NET"))
				return new DriverRD5100Net(); 
			return new DriverRD5100(); 	
		}
		else if("RL8000".equals(deviceType) || "118000".equals(deviceType))
			return new DriverRL8000();
		else if("UM200".equals(deviceType) || "URD5118".equals(deviceType) || "691200".equals(deviceType))
			return new DriverUM200();
		else if("M60".equals(deviceType) || "690600".equals(deviceType))
			return new DriverM60();
		else if("UR-PAN".equals(deviceType) || "200002".equals(deviceType))
			return new DriverURPAN();
		else if("AH2201".equals(deviceType))
			return new DriverAH2201();
		else if("AH2202".equals(deviceType))
			return new DriverAH2202();
		else if("AH2206".equals(deviceType))
			return new DriverAH2206();
		else if("AH2208".equals(deviceType))
			return new DriverAH2208();
		else if ("AH2209".equals(deviceType)) {
			return new DriverAH2209();
		} else if("LS405".equals(deviceType) || "LS406".equals(deviceType) || "LSG606".equals(deviceType) || "474026".equals(deviceType) ||
				"120001".equals(deviceType))
			return new DriverLS405();
		else if("G302".equals(deviceType) || "685422".equals(deviceType))
			return new DriverG302();
		else if("RD5100F".equals(deviceType))
			return new DriverRD5100F();
		else if("LSGControlCenter".equals(deviceType) || "LSG428 Control Center".equals(deviceType) || "LSG618 Control Center".equals(deviceType) ||  "474028".equals(deviceType))
			return new DriverLSGControlCenter();

		return null;

	}

	public ADReader()
	{
	}
	/**
	 * Releases the device through the subclass Close when the object is collected, so Close can
	 * run a second time after an explicit call.
	 */
	protected void finalize() throws Throwable {
		Close();
		super.finalize();
	}

	public int defaultInventoryTimeout = 20000 ;
	/**
	 * Deletes reports only when at least one exists, so on an empty manager nothing is touched.
	 */
	public void ClearTDRManager()
	{
		if(m_TDRMgr.GetTagReportCount() > 0)
		{
			m_TDRMgr.DeleteAllReports();
		}
	}
	/**
	 * Rewinds the report cursor so reads after an inventory start from the first report.
	 */
	public void OnInventoryFinish()
	{
		m_TDRMgr.TRCMoveFirst();
	}
	public int GetTagReportCount()
	{
		return m_TDRMgr.GetTagReportCount();
	}
	/**
	 * Package-private hook for drivers to store each tag found; AddNewReport is always called with
	 * true here.
	 */
	void OnInventoryPICCFound(TagDataReport rpt)
	{
		m_TDRMgr.AddNewReport(rpt, true);
	}

	// moveto: 0 = current, 1 = first, 2 = next, 3 = last
	public TagDataReport GetTagDataReport(byte moveto)			
	{			
		// Cases 1 to 3 move the cursor before reading and leave it there, so repeated calls with 2
		// walk the list one report at a time. Any value outside 0 to 3 returns null without moving
		// the cursor.
		switch(moveto)
		{
		case 0:
			return m_TDRMgr.TRCGetReport();
		case 1:
			m_TDRMgr.TRCMoveFirst();
			return m_TDRMgr.TRCGetReport();
		case 2:
			m_TDRMgr.TRCMoveNext();
			return m_TDRMgr.TRCGetReport();
		case 3:
			m_TDRMgr.TRCMoveLast();
			return m_TDRMgr.TRCGetReport();
		default:
			return null;
		}
	}
	/**
	 * LowLevelInit is only tried after AirProtocolLayerInit returns 0. The first nonzero code is
	 * passed back unchanged, so the caller can tell which stage failed by its code.
	 */
	public int Init()
	{
		final int nRet = AirProtocolLayerInit();
		if(nRet != 0)
			return nRet;
		final int nRet2 = LowLevelInit();
		if(nRet2 != 0)
			return nRet2;
		return 0;
	}
	public abstract int Close();
	public abstract int OnlineCheck();
	/**
	 * Every Open variant returns -1 here, so a driver reports failure for any transport it does
	 * not override.
	 */
	public int OpenCom(String strCom, int dwBaudrate, String str_sn, byte bAddr)
	{			
		return -1;		
	}
	public int OpenHid(String str_hid)
	{
		return -1;
	}
	public int OpenNet(String str_ip, int port)
	{
		return -1;
	}
	public int OpenBlueTooth(String str_sn)
	{
		return -1;
	}
	public int OpenZTEK(int drv, int port, String nic_name, byte bAddr)
	{     
		return -1;
	}
	public abstract int RDR_GetCommType();	
	public abstract String GetDeviceName();
	/**
	 * Defaults to one antenna interface; drivers with more must override it.
	 */
	public int GetAntennaInterfaceCount()
	{
		return 1;
	}
	public abstract int LoadFactoryDefault();
	abstract int AirProtocolLayerInit();
	abstract int LowLevelInit();
	public abstract int GetReaderInfor(StringBuffer rdrInfor);
	/**
	 * From here on, the optional features return a fixed negative code (-7, -4 or -8 depending on
	 * the method) and change no state, so callers must test the result.
	 */
	public int GetOutputCount()
	{
		return -7;
	}
	public int GetOutputName(byte byIndex, StringBuffer strOutput)
	{
		return -7;
	}
	public int SetOutput(SpecOutputSet outSet)
	{
		return -7;
	}
	public int SetAcessAntenna(int ant)
	{
		return -7;
	}
	public int SetMultiAccessAntennas(byte[] ants,int nCount)
	{
		return -7;
	}
	public abstract int PICC_Connect(SpecConnectParams connParam, TagOperateHandle toh);
	/**
	 * A null handle counts as success. A handle that m_ConnPICCs does not give back on Unregister
	 * returns -7 and is not disconnected; otherwise it is removed from the registry first and
	 * then, if it still refers to a PICC, disconnected through that PICC.
	 */
	public int PICC_DisConnect(L0_PICC_HANDLE tag)
	{
		if (tag==null)
		{
			return 0;
		}
		if(m_ConnPICCs.Unregister(tag)==null)
		{
			return -7;
		}
		if(tag.m_picc!=null)
		{
			((L0_PICC)tag.m_picc).Disconnect(tag);
		}		
		return 0;
	}
	public abstract int PICC_Inventory(byte scanTime, byte[] maskbuf, int masklen,
									   SpecInvenParamSet invenParam);	
	public int PICC_MutipleTagAccess(SpecMultipleAccessTagSet accessSet)
	{
		return -4;
	}
	public abstract int PICC_Access(L0_PICC_HANDLE hand, SpecTagAccess accessParam);
	public int PICC_Transceive(L0_PICC_HANDLE hand, SpecTagTransc transc)
	{
		return -4;
	}
	public int DetectTags(int[] ants, byte[][] sns, boolean[] ssh)
	{
		return -4;
	}
	/**
	 * True exactly when m_L0RFID.GetAPL finds a layer for the given standard.
	 */
	public boolean IsAirProtocolSupport(long protocol_standard)
	{
		if(m_L0RFID.GetAPL(protocol_standard) != null)
			return true;
		else
			return false;
	}
	public int DetectAntennaCount(int[] count)
	{
		return -4;
	}
	public int DetectAntenna(byte rawRW, int antcnt, byte[] antbuf, byte[] connect, byte[] flatness, int[] multiple, int[] factor)
	{
		return -4;
	}
	public boolean IsSupportNoiseDetect()
	{
		return false;
	}
	public int DetectNoise(int[] timeouts, int[] peaks)
	{
		return -4;
	}
	public int Login(byte[] pPassword)
	{
		return -4;
	}
	public int EnablePasswordLogin(byte[] pPassword, boolean enable)
	{
		return -4;
	}
	public int UpdateLoginPassword(byte[] oldPassword, byte[] newPassword)
	{
		return -4;
	}
	public int SelectAuthKey(byte bKeyGrp)
	{
		return -4;
	}
	public int GetReadPower(Integer nReadPower)
	{
		return -4;
	}
	public int SetReadPower(int nReadPower)
	{
		return -4;
	}
	public int GetReadPower(int ant, Integer nReadPower)
	{
		return -4;
	}
	public int SetReadPower(int ant, int nReadPower)
	{
		return -4;
	}
	public int GetWritePower(Integer nWritePower)
	{
		return -4;
	}
	public int SetWritePower(int nWritePower)
	{
		return -4;
	}
	public int GetWritePower(int ant, Integer nWritePower)
	{
		return -4;
	}
	public int SetWritePower(int ant, int nWritePower)
	{
		return -4;
	}
	public int GetOverflowTime(Integer nTime)
	{
		return -8;
	}
	public int GetOverflowTime(long[] arr_time)
	{
		return -8;
	}
	public int SetOverflowTime(int nTime)
	{
		return -8;
	}
	public int GetPassingCounter(long[] nEntry, long[] nExit)
	{
		return -7;
	}
	public int ResetPassingCounter(int port)
	{
		return -7;
	}
	public int ReverseInOutDirection()
	{
		return -7;
	}
	public int InitPC(byte port, Integer inval, Integer outval)
	{
		return -4;	//Not support here
	}
	public int GetSysTime(StringBuffer strTime)
	{
		return -7;
	}
	public int SetSysTime(int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond)
	{
		return -7;
	}
	public int GetRFPower(Byte nPower)
	{
		return -8;
	}
	public int SetRFPower(byte nPower)
	{
		return -8;
	}
	public int OpenRFTransmitter(byte nPower)
	{
		return -8;
	}
	public int OpenRFTransmitter()
	{
		return -8;
	}
	public int CloseRFTransmitter()
	{
		return -8;
	}
	public int RFTransmitterOperate(byte bMode, byte bData)
	{
		return -8;
	}
	public int ReadCfgBlock(int nBlock, byte[] pblSaved)
	{
		return -8;
	}
	public int WriteConfigBlock(int nBlock, byte[] pblock, int nStartPos, int nLen)
	{
		return -8;
	}
	public int SaveConfigBlock(int nBlock)
	{
		return -8;
	}
	public int BuffMode_FetchRecords(byte count)
	{
		return -7;
	}
	/**
	 * With zero records reported and ReadBufRecord returning null, a caller looping up to this
	 * count reads nothing.
	 */
	public int GetBufRecordCount(byte opType)
	{
		return 0;
	}
	public Object ReadBufRecord(byte opType, byte index)
	{
		return null;
	}
	public int GetNoiseLevel(byte ant, int[] timeouts, int[] peaks, int[] averages)
	{
		return -4;
	}
	public int FetchStoredDataAndAlaramFromGate(boolean autoClear, long[] ulOffSet, byte byAntennaNum,
												long[] ulTime, long[] luBreakLength, long[] uRFInfo, long[] ulAlaramind)
	{
		return -4;
	}
	public  int ParseAlaramRecord(Object objRecord, byte[] pNum, byte[] pType, byte[] pAntennaNum, long[] pDateTime,
								  byte[] pTagType, long[] pRand, byte[] pTagState, long[] ulAlaramind)
	{
		return -4;
	}
	public  int ParseDayPCRecord(Object objRecord, byte[] pValid, long[] pTime, long[] pStack)
	{
		return -4;
	}
	public  int ParseRealtimePCRecord(Object objRecord, byte[] pValid, byte[] pGateNum, long[] pulAddress)
	{
		return -4;
	}
	public  int EmptyRAMRecord()
	{
		return -4;
	}
	
	public int BuffMode_FlashEmpty()
	{
		return -4;
	}
	/**
	 * Starts at 0 and holds whatever SetLastReaderErrCode or a direct write to the public field
	 * stored last.
	 */
	public int GetLastReaderErrCode()
	{
		return m_LastReaderErrCode;
	}
	public int FridgeInventory(byte bySession, byte nTime)
	{
		return -7;
	}
	public int FridgeDownloadTag(byte antenna, List<FridgeTag> list)
	{
		return -7;
	}

	/**
	 * Same moveto codes and cursor behaviour as GetTagDataReport, applied to m_TDRTodayMgr.
	 */
	public Object GetTodayPassingReport(byte moveto) {
		switch(moveto)
		{
			case 0:
				return m_TDRTodayMgr.TRCGetReport();
			case 1:
				m_TDRTodayMgr.TRCMoveFirst();
				return m_TDRTodayMgr.TRCGetReport();
			case 2:
				m_TDRTodayMgr.TRCMoveNext();
				return m_TDRTodayMgr.TRCGetReport();
			case 3:
				m_TDRTodayMgr.TRCMoveLast();
				return m_TDRTodayMgr.TRCGetReport();
			default:
				return null;
		}
	}

	/**
	 * Same cursor scheme again, applied to m_TDRHistoryMgr.
	 */
	public Object GetHistoryPassingReport(byte moveto) {
		switch(moveto)
		{
			case 0:
				return m_TDRHistoryMgr.TRCGetReport();
			case 1:
				m_TDRHistoryMgr.TRCMoveFirst();
				return m_TDRHistoryMgr.TRCGetReport();
			case 2:
				m_TDRHistoryMgr.TRCMoveNext();
				return m_TDRHistoryMgr.TRCGetReport();
			case 3:
				m_TDRHistoryMgr.TRCMoveLast();
				return m_TDRHistoryMgr.TRCGetReport();
			default:
				return null;
		}
	}


	public int FetchTodayPassingData(byte port, byte barcodetype)
	{
		return -8;
	}
	public int FetchHistoryPassingData(byte port, byte barcodetype)
	{
		return -8;
	}

	public static int ParseTodayPassingReport(Object rpt, Byte barcodetype, Integer port, byte[] epc)
	{
		return -8;
	}

	public static int ParseHistoryPassingReport(Object rpt, Integer barcodetype, Integer port, byte[] epc)
	{
		return -8;
	}

	public int FetchPCFromGate(byte byAntennaNum, long[] ulOffSet, long[] ulBreakLength, long[] ulTime, long[] ulRand)
	{
		return -4;
	}

	public int Alaram()
	{
		return -4;
	}

	public int EnableAFIAlarm(boolean enabled,int nAFI) {
		return -4;
	}

	public int EnableDSFIDAlarm(boolean enabled,int nDSFI) {
		return -4;
	}

	public int EnableEASAlarm(boolean enabled) {
		return -4;
	}

	/**
	 * Holds the air protocol layers that IsAirProtocolSupport queries.
	 */
	L0_RFID m_L0RFID = new L0_RFID();
	SpecInvenParamSet m_DefInvenParams = new SpecInvenParamSet();
	public int m_LastReaderErrCode = 0;
	public long m_firmVer=0;
	public long m_productType = 0;
	public long m_lastConnectTagTypeStore = 0;
	byte connectMode = 0;
	public ReentrantLock m_syncLock = new ReentrantLock();
	public boolean m_trancQuickExit=false;
	/**
	 * Package-private inventory store, filled by OnInventoryPICCFound; the today and history
	 * managers below are public and kept separate from it.
	 */
	TDRManager m_TDRMgr = new TDRManager();
	public TDRManager m_TDRTodayMgr = new TDRManager();
	public TDRManager m_TDRHistoryMgr = new TDRManager();

	/**
	 * Lets drivers in this package record the last device error for GetLastReaderErrCode.
	 */
	void SetLastReaderErrCode(int nErrCode)
	{
		m_LastReaderErrCode = nErrCode;
	}
	/**
	 * Registry of connected tag handles; PICC_DisConnect treats a handle missing here as not
	 * connected.
	 */
	ConnectedPICCs m_ConnPICCs = new ConnectedPICCs();
}
