/*
 * Wraps a single reader connection behind one set of RDR_ methods, choosing the protocol at open
 * time and routing later calls to it. RDR_Open stores either a ReaderInterfaceAD or a
 * ReaderInterfaceZY in the anInterface holder, and most methods then check that holder and return
 * -1, null or false when it is empty, or forward to the stored reader. Many other methods ignore
 * the holder and return a fixed -7, null or false. The passing-counter setters branch on the
 * stored type: for an AD reader they send the counts over UDP through a fresh ReaderInterfaceZY,
 * using the ip and port captured when an AD reader was opened with a NET connection string. The
 * UDP search and IP-revision methods need no open reader at all, and one overload converts between
 * the library ReadX types and the unqualified ones.
 */
package com.milerio.api;

import android.content.Context;
import android.util.Log;

import com.evvivik.readlib.util.Equipment;
import com.milerio.anapi.BluetoothCfg;
import com.milerio.def.InterfaceImpl;
import com.milerio.reader.ADReader;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.transport.SerialPortFinder;
import com.milerio.utility.TagOperateHandle;

import java.util.ArrayList;

/**
 * Each instance holds at most one open reader, in anInterface. Its static members call serial-port
 * or USB helpers, have empty bodies, or return fixed values.
 */
public class ADReaderInterface
{
	
	static int flog = 1;
	
	/**
	 * Replaced with a new ReaderInterfaceZY by each passing-counter setter on an AD reader, by
	 * each UDP search or IP revision, and by RDR_GetSysTime. Its zyReader carries the UDP
	 * requests.
	 */
	public  ReaderInterfaceZY udpReader = null;
	/**
	 * Set only when an AD open succeeds with a connection string containing NET. RDR_Close does
	 * not clear it, so a later serial AD open keeps the old value.
	 */
	private String ip = null;
	/**
	 * Stays 0 until the first AD open over NET. getPort then supplies 6012 unless the string has a
	 * RemotePort segment.
	 */
	private int port;
	
	
	
	/**
	 * Holds the opened reader, either ReaderInterfaceAD or ReaderInterfaceZY. Null means nothing
	 * is open, and each forwarding method tests for that before calling through.
	 */
	private InterfaceImpl anInterface = new InterfaceImpl();
	
	
    /**
     * Returns the live holder, not a copy, so changes a caller makes to it affect this object.
     */
    public InterfaceImpl getAnInterface() {
		return anInterface;
	}

	/**
	 * Swapping the holder drops the reference to the current reader without calling RDR_Close on
	 * it.
	 */
	public void setAnInterface(InterfaceImpl anInterface) {
		this.anInterface = anInterface;
	}

	public static String[] GetSerialPortPath()
    {
    	// Static and independent of any open reader; the work is done entirely by
    	// SerialPortFinder.
    	SerialPortFinder finder = new SerialPortFinder();
    	return finder.getAllDevicesPath();
    }
	
	
	/**
	 * Tries the AD protocol first and falls back to ZY. Any reader already held is closed first.
	 * Returns 0 on success, or -1 if both protocols fail, whatever code ZY gave.
	 */
	public  int RDR_Open(String strConnectionString)
	{
		
		// Closing first releases a reader left open by an earlier call. If that close fails, the
		// old reader stays in the holder until a successful open below overwrites it.
		RDR_Close();
		
		ReaderInterfaceAD newReaderInterace = new ReaderInterfaceAD();
		
		// 1 判断是不是安的
		int iRef = newReaderInterace.RDR_Open(strConnectionString);

        StringBuffer strConnectPara = new StringBuffer();

        // AD is accepted only when open returns 0 and a reader-info query then also returns 0. The
        // info text is discarded; the query only confirms that the device answers this protocol.
        if (iRef == 0 && iRef == newReaderInterace.RDR_GetReaderInfor(strConnectPara))
        {
            anInterface.setAdReaderInterface(newReaderInterace);
            
            Log.d("安的协议", "打开串口成功");
            
            // 如果是udp 获取 ip和端口
            if (strConnectionString.contains("NET")) {
				
			
              // For NET connections ip and port are kept for the UDP passing-counter path. By this
              // point the AD reader is already stored, so an exception from parsing the port still
              // leaves it in the holder.
              ip =	this.getIp(strConnectionString);
              port = this.getPort(strConnectionString);
              
              Log.d("安的协议", "获取连接信息" + ip +port);
            }
            
            return 0;
        }
        
        
        //再判断是不是章誉的
        
        if (iRef == 0) {
            // The open succeeded but the info probe did not, so the AD handle is closed before the
            // same connection string is tried with ZY.
            newReaderInterace.RDR_Close();
        }
        
        ReaderInterfaceZY zy = new ReaderInterfaceZY();
        
        // ZY is opened with open(), not RDR_Open, and only its result decides the outcome from
        // here on.
        iRef = zy.open(strConnectionString);
       if (iRef == 0) {
    	   
    	   Log.d("章誉协议", "打开串口成功");
    	   
    	   // The ZY reader goes through the same setter as the AD one. After this the two are told
    	   // apart only by instanceof checks.
    	   anInterface.setAdReaderInterface(zy);
    	   
    	   
    	   return 0;
       }else {
    	   return -1;
       }
        
      


	}  
	
	
	/**
	 * Splits on ';' and then each segment on '='. If several segments have a key containing
	 * RemoteIp, the last one wins.
	 */
	private String getIp(String strConnectionString){
		
		
		 String[] arr = strConnectionString.split(";");
		 
		 // A string with fewer than four segments, such as "NET;RemoteIp=h", yields null. ip then
		 // stays null, and passing-counter setters on an AD reader return -1.
		 if (arr.length < 4) {
			return null;
		}
		 
		 String ip = null;
		 
		 // The first segment is never examined. For "X;RemoteIp=h;RemotePort=7000;Y"
		 // indices 1 to 3 are scanned, giving ip "h".
		 for (int i = 1; i < arr.length; i++) {
			    
			String myString = arr[i];
			
			String[] myArr =  myString.split("=");
			
			// contains, not equals, so any key with RemoteIp inside it also matches.
			if (myArr[0].contains("RemoteIp")) {
				
				//说明是ip
				ip = myArr[1]; 
			}
		 	}
		 
		 return ip;

		
	}
	
	
	
	/**
	 * Mirrors getIp for RemotePort, with 6012 as the default when there are fewer than four
	 * segments or no matching key. "X;RemoteIp=h;RemotePort=7000;Y" gives 7000, and
	 * "X;RemoteIp=h;A=1;B=2" gives 6012.
	 */
	private int getPort(String strConnectionString){
		
		
		String[] arr = strConnectionString.split(";");
		 
		 if (arr.length < 4) {
			return 6012;
		}
		 
	 int port = 6012;
		 
		 for (int i = 1; i < arr.length; i++) {
			    
			String myString = arr[i];
			
			String[] myArr =  myString.split("=");
			
			// Integer.valueOf throws NumberFormatException on a non-numeric value. The exception
			// is not caught here or in RDR_Open.
			if (myArr[0].contains("RemotePort")) {
				
				//说明是port
				port = Integer.valueOf(myArr[1]); 
			}
		 	}
		 
		 return port;
	}

	/**
	 * 关闭连接
	 */
	public  int RDR_Close()
	{
		// Returns -1 when nothing is open, so after a successful close a second call returns -1.
		if (this.anInterface.getAdReaderInterface() == null) {
			return -1;
		}
		
		int iRef = this.anInterface.getAdReaderInterface().RDR_Close();
      if (iRef == 0)
      {
      	// The holder is cleared only on success. A failed close keeps the reader, so later calls
      	// still reach it.
      	anInterface.setAdReaderInterface(null);
      }

      return iRef;
	}
	
	 public  int RDR_GetReaderInfor(StringBuffer strReaderInfor)
	    {
		 // The reader writes its information into the caller's StringBuffer; nothing is written
		 // when no reader is open.
		 if (this.anInterface.getAdReaderInterface() == null) {
			return -1;
		}
		 
		 return anInterface.getAdReaderInterface().RDR_GetReaderInfor(strReaderInfor);
	    }

	    public  int RDR_GetReaderDevice(Equipment strDeviceName)
	    {
	    	// No reader gives -1 and an AD reader gives -7; only a ZY reader is actually queried.
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	//如果是安的直接返回-7
	    	if (this.anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
				
	    		return -7;
			}
	          
	          return this.anInterface.getAdReaderInterface().RDR_GetReaderDevice(strDeviceName);
	    }
	    
	    
	    public int RDR_GetReaderSlot(Byte readerSlot)
	    {
	    	// The checks run in the same order as in RDR_GetReaderDevice, so a ZY reader is the
	    	// only one asked for its slot.
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	//如果是安的直接返回-7
	    	if (this.anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
				
	    		return -7;
			}
	          return this.anInterface.getAdReaderInterface().RDR_GetReaderSlot(readerSlot);
	    }
	    
	    
	    public int RDR_SetReaderSlot(byte readerSlot)
	    {
	    	// The slot byte reaches only a ZY reader, unchanged.
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	//如果是安的直接返回-7
	    	if (this.anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
				
	    		return -7;
			}
	          return this.anInterface.getAdReaderInterface().RDR_SetReaderSlot(readerSlot);
	    }
	    
	    

	    //******************************* EPC 协议接口******************************************

	    
	    public static  int EnumerateUsb(Context context)
	    {
	    	// USB discovery is delegated statically to ReaderInterfaceZY and needs no open reader,
	    	// whichever protocol is in use.
	    	return	ReaderInterfaceZY.EnumerateUsb(context);
	    }
	    
	    public static  String GetUsbDescription(int iUsbID)
	    {
	        
	            // Like EnumerateUsb, this goes straight to the static ReaderInterfaceZY helper.
	            return ReaderInterfaceZY.GetUsbDescription(iUsbID);
	       
	    }
	    
	    public static  boolean HasUsbPermission(String strDescription)
	    {
	            
	            return ReaderInterfaceZY.HasUsbPermission(strDescription);
	      
	    }
	    
	    
	    public static  boolean RequestUsbPermission(String strDescription)
	    {
	    
	            
	        // The permission request is delegated as well; the boolean comes straight from
	        // ReaderInterfaceZY.
	        return  ReaderInterfaceZY.RequestUsbPermission(strDescription);
	       
	    }
	    
	    /**
	     * The body is empty, so both arguments are ignored.
	     */
	    public static  void ControlHongDianuSBPower(String strDescription, String strEnable)
	    {
	    }
	    
	    /**
	     * The DEV_ and M201 helpers from here to UnIntM201 have empty bodies or return false, and
	     * none of them reads or changes a field.
	     */
	    private static  void DEV_M201Init()
	    {
	    }
	    
	    private static  boolean DEV_M201MicoInit()
	    {
	            return false;
	    }
	    
	    private static  void DEV_M201UnInit()
	    {
	    }
	    
	    private static  boolean DEV_M201MicoUnInit()
	    {
	            return false;
	    }
	    
	    public static  void DEV_SetGPIOlow(int par1)
	    {
	    }
	    
	    public static  void DEV_SetGPIOhigh(int par1)
	    {
	    }
	    
	    /**
	     * Returns -7 whatever the context and counts are.
	     */
	    public static  int EnumerateZTEK(Context context, int par1, int par2)
	    {
	    	return -7;
	    }
	    
	    private static  void InitM201()
	    {
	    }
	    
	    private  void UnIntM201()
	    {
	    }
	    
	    /**
	     * Fixed -7 without consulting anInterface. It therefore returns -7 even when no reader is
	     * open, whereas the forwarding methods return -1 in that case.
	     */
	    public static  int RDR_FridgeParseTagDataReport(Object tagReport, long[] aCount, long[] aNum, byte[] ARU, long[] tagShareMem)
	    {
	            return -7;
	    }
	    
	    /**
	     * The list is never built here, so callers get null and must handle it.
	     */
	    public static  ArrayList<BluetoothCfg> GetPairBluetooth()
	    {
	            return null;
	    }
	    
	    /**
	     * Returns null for any flags, so the tag-set methods below never receive a set created
	     * here.
	     */
	    public  SpecMultipleAccessTagSet CreateMultipleAccessTagSet(boolean bStandardTagSet, boolean bIsPublic, boolean p, long ARU)
	    {
	            return null;
	    }
	    public  int RDR_AccessMultipleTags(SpecMultipleAccessTagSet multipleAccessTagSet)
	    {
	        return -7;
	        }
	    
	    /**
	     * The -7 is autoboxed to an Integer inside the Object result, so a caller expecting a
	     * command object must check the type first.
	     */
	    public  Object RDR_GetTagAccessCommand(SpecMultipleAccessTagSet multipleAccessTagSet, byte breportid)
	    {
	        return -7;
	    }
	    /**
	     * Both overloads, one with an Integer length and one with a long[] length, return -7 and
	     * leave pBuffer untouched.
	     */
	    public static  int RDR_ParseTagDataReportBlockData(Object tagDataReport, byte[] pBuffer, Integer iBuferLen)
	    {
	        return -7;
	    }
	    
	    public static  int RDR_ParseTagDataReportBlockData(Object tagDataReport, byte[] pBuffer, long[] iBuferLen)
	    {
	        return -7;
	    }
	    
	    /**
	     * Like the other multiple-access-tag methods here, returns -7 and ignores the set and the
	     * timeout.
	     */
	    public  int RDR_SeekAccessTag(SpecMultipleAccessTagSet multipleAccessTagSet, int iTimeoutS)
	    {
	        return -7;
	    }
	    
	    public  int RDR_SetLastATagTagType(SpecMultipleAccessTagSet multipleAccessTagSet, long iATagTag)
	    {
	        return -7;
	    }
	    
	    public  int RDR_AddLastATagAccessCommand(SpecMultipleAccessTagSet multipleAccessTagSet, Object lpAccessObject)
	    {
	        return -7;
	    }

	    
	    public  int RDR_SetLastATagAntennas(SpecMultipleAccessTagSet multipleAccessTagSet, byte[] pAntennas, byte bAntennaNumber)
	    {
	        return -7;
	    }

	    
	    //************************* 基本操作 **************************************************
	    
	    public  int RDR_ResetCommuImmeTimeout()
	    {
	    	// The null check comes before the call; without it, using the class before RDR_Open or
	    	// after RDR_Close would dereference null.
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	return this.anInterface.getAdReaderInterface().RDR_ResetCommuImmeTimeout();
	    }

	    public  int RDR_SetCommuImmeTimeout()
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	// Same guard as the reset above; the reader's own return code is passed back
	    	// unchanged.
	    	return this.anInterface.getAdReaderInterface().RDR_SetCommuImmeTimeout();
	    }

	    
	    public  int RDR_SetRFPower(byte bPower)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	          
	    	
	    	// The power byte is passed through without any range check here.
	    	return this.anInterface.getAdReaderInterface().RDR_SetRFPower(bPower);
	    }
	    
	    public int RDR_GetRFPower(Byte Power)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	          
	          return this.anInterface.getAdReaderInterface().RDR_GetRFPower(Power);
	    }
	    
	    /**
	     * The key and password methods that follow ignore their arguments and return -7 whether or
	     * not a reader is open.
	     */
	    public  int RDR_SelectAuthKey(byte bKeyID)
	    {
	        return -7;
	    }
	    
	    public  int RDR_UpdateLoginPassword(byte[] oldPwd, byte[] newPwd)
	    {
	    	return -7;
	    }

	    public  int RDR_EnablePasswordLogin(byte[] pwd, boolean bEnablePwd)
	    {
	    	return -7;
	    }

	    
	    public  int RDR_Login(byte[] pwd)
	    {
	    	return -7;
	    }

	    public  int RDR_LoadFactoryDefault()
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	// The factory reset goes to whichever protocol is open; no AD or ZY distinction is
	    	// made.
	    	return this.anInterface.getAdReaderInterface().RDR_LoadFactoryDefault();
	    }

	    public  int RDR_GetReaderLastReturnError()
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	// The reader's own code is returned, so a -1 here can mean either that no reader is
	    	// open or that the reader itself reported -1.
	    	return this.anInterface.getAdReaderInterface().RDR_GetReaderLastReturnError();
	    }

	    public  int RDR_OpenRFTransmitter(byte bTimeout_S)
	    {
	        // Only the overload without arguments forwards; this one with a timeout returns -7.
	        return -7;
	    }

	    public  int RDR_OpenRFTransmitter()
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	return this.anInterface.getAdReaderInterface().RDR_OpenRFTransmitter();
	    }

	    public  int RDR_CloseRFTransmitter()
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	return this.anInterface.getAdReaderInterface().RDR_CloseRFTransmitter();
	    }

	    /**
	     * Returns -7 for any operation and timeout; use the open and close methods above to reach
	     * the reader.
	     */
	    public  int RDR_RFTransmitterOperate(byte bOperate, byte bTimeout_S)
	    {
	        return -7;
	    }

	    
	    //***************************** 天线接口 *********************************************
	    
	    public int RDR_DetectAntenna(byte u8Time, int iMsTag, byte[] selected, byte[] SafeEnable, byte[] AntNum, int[] AntPower, int[] AntResult)
	    {
	        // Returns -7 and writes nothing into the result arrays.
	        return -7;
	    }
	    
	    public int RDR_DetectAntennaCount(int[] pACount)
	    {
	        return -7;
	    }
	    
	    
	    public  int RDR_GetAntennaInterfaceCount()
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	
	    	// The reader decides the count; the -1 sentinel is returned only when nothing is open.
	    	return this.anInterface.getAdReaderInterface().RDR_GetAntennaInterfaceCount();
	    }
	    
	    
	    
	    public  int RDR_SetAcessAntenna(byte bAntennaSearchControl)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	// The search-control byte reaches the reader unchanged.
	    	return this.anInterface.getAdReaderInterface().RDR_SetAcessAntenna(bAntennaSearchControl);
	    }

	    public  int RDR_SetMultiAccessAntennas(byte[] pTagData, int nLen)
	    {
	        // Returns -7 without reading pTagData or nLen.
	        return -7;
	    }
	    
	    

	    // *******************************分析接口**********************************************
	    
	    public  int RDR_GetTagReportCount()
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	
	    	// Both protocols are asked the same way; there is no instanceof branch here.
	    	return this.anInterface.getAdReaderInterface().RDR_GetTagReportCount();
	    }
	    
	    public  Object RDR_GetTagDataReport(byte loc)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				// Because the return type is Object, this -1 is boxed to an Integer rather than
				// returned as null, so callers must check the type before treating the result as a
				// report.
				return -1;
			}
	    	
	    	
	    	return this.anInterface.getAdReaderInterface().RDR_GetTagDataReport(loc);
	    	
	    	
	    }

	    public  int RDR_ParseTagDataReportWriteResult(Object tagDataReport, Object p, Integer wErrCode)
	    {
	        // Both write-result parsers, with Integer and long[] error codes, return -7 and write
	        // nothing.
	        return -7;
	    }
	    
	    public  int RDR_ParseTagDataReportWriteResult(Object tagDataReport, Object p, long[] wErrCode)
	    {
	        return -7;
	    }
	    
	    public  int RDR_ParseTagDataReportRaw(Object tagDataReport, byte[] pBuffer, int[] iBuferLen)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	// pBuffer and iBuferLen are caller arrays passed straight through; no size check
	    	// happens here.
	    	return this.anInterface.getAdReaderInterface().RDR_ParseTagDataReportRaw(tagDataReport, pBuffer, iBuferLen);
	    }
	    
	    public  byte[] RPAN_ParseRecord(Object Record)
	    {
	           // Returns null for any record.
	           return null;
	    }

	    public  boolean RDR_IsAirProtocolSupport(long Parameter)
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				// With no reader open this gives false, the same answer as a reader that does not
				// support the protocol.
				return false;
			}
	    	
	    	return this.anInterface.getAdReaderInterface().RDR_IsAirProtocolSupport(Parameter);
	    }

	    //****************************扫描接口*********************************************
	    
	    public  int RDR_DetectTags(int[] aMaxAntenna, byte[][] aMaxAntennaTags, boolean[] aAntennaIsEnoughDelay)
	    {
	        // Returns -7 and leaves all three arrays untouched.
	        return -7;
	    }

	    
	    
	    public  int RDR_TagInventory(byte AntennaMux, byte[] loopAntenna, int InventoryRound, Object param)
	    {
	           if (this.anInterface.getAdReaderInterface() == null) {
				 return -1;
			}
	            
	         // All four arguments pass through unchanged, including param, which is untyped here
	         // just as RDR_CreateInvenParamSpecList returns an untyped Object.
	         return this.anInterface.getAdReaderInterface().RDR_TagInventory(AntennaMux, loopAntenna, InventoryRound, param);
	    }

	    public  int RDR_DisconnectTag(TagOperateHandle pTagHandle)
	    {
	    	return -7;
	    }

	    
	    
	    public  Object RDR_CreateInvenParamSpecList()
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				// Null, not -1, signals that no reader is open, because the method returns Object.
				return null;
			}
	    	
	    	return  this.anInterface.getAdReaderInterface().RDR_CreateInvenParamSpecList();
	    	
	        
	    }

	    
	    public static  int RDR_SetInvenStopTrigger(Object invenParamSpecList,  byte mode, long value1, long value2)
	    {
	        // Static and fixed at -7; the parameter list is not inspected.
	        return -7;
	    }
	    
	    //下载功能
	    public  static  Object RDR_CreateDownloadTagsOperations()
	    {
	    	
	    	// Returns null; the download operations below return -7 for any argument, including
	    	// this null.
	    	return null;
	    }
	    
	    public  static int RDR_AddOneDownloadTagOperation(Object downloadOps, byte[] bQueryLikeOperations, byte index, byte bCurrentAntennaPort)
	    {
	    	return -7;
	    }
	    
	    public  int RDR_FridgeDownloadTag(Object downloadOps, byte FridgeAntennaPort)
	    {
	    	
	    	return -7;
	        
	    }

	    public  int RDR_BuffMode_FlashEmpty()
	    {
	    	return -7;
	        
	    }

	   
	    
	    //*****************************RPAN 扫描接口*********************************************
	    
	    public  int RPAN_SetTime(int year, int month, int day, int hour, int minute, int second)
	    {
	    	// Ignores the date fields. RDR_SetSysTime takes the same parameters and does forward
	    	// them to the reader.
	    	return -7;
	    }

	    public  int RPAN_GetRecord(byte bRequestCount)
	    {
	    	return -7;
	        
	    }

	    public  int RPAN_ClearScanRecord()
	    {
	    	// Like RPAN_GetRecord, returns -7 without contacting any device.
	    	return -7;
	        
	    }

	    
	    //RPAN
	    public  int uhfRpan_SetReadPower(int power)
	    {
	    	// The RPAN read and write power methods all return -7, and the getters leave their
	    	// Integer argument as passed.
	    	return -7;
	    }

	    public  int uhfRpan_SetWritePower(int power)
	    {
	    	return -7;
	    }

	    public  int uhfRpan_GetReadPower(Integer power)
	    {
	    	return -7;
	    }

	    public  int uhfRpan_GetWritePower(Integer power)
	    {
	    	return -7;
	    }

	    /**
	     * The per-antenna power setters and getters also return -7 for any antenna.
	     */
	    public  int uhf_SetReadPower(int antenna, int power)
	    {
	    	return -7;
	    }

	    public  int uhf_SetWritePower(int antenna, int power)
	    {
	    	return -7;
	    }

	    public  int uhf_GetReadPower(int antenna, Integer power)
	    {
	    	return -7;
	    }

	    public  int uhf_GetWritePower(int antenna, Integer power)
	    {
	    	return -7;
	    }

	    //*******************************设置接口*********************************************
	    
	    public  int RDR_SetPassingCounter(long inCount, long outCount)
	    {
	  
	    	
	    	// With no reader open this returns -1 before either branch, even when an ip has been
	    	// stored.
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	//安的device
	    	if (this.anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
				
	    		// ip is set only by an AD open over NET, so on an AD reader this returns -1 until
	    		// such an open has happened.
	    		if (this.ip == null) {
	    			return -1;
	    		}
	    		
	    		//用udp连接的方式
	    		udpReader = new ReaderInterfaceZY();
	    		         
	    		// From here on the AD branch no longer uses the stored AD reader; the request goes
	    		// out through the new udpReader.
	    		Log.d("连接信息", "ip" + ip +"port"+port);
	    		  
	    		// The side counts are sent as zero. For example, RDR_SetPassingCounter(5, 3) on an
	    		// AD reader sends ip, port, 5, 3, 0, 0.
	    		return udpReader.zyReader.Reader_UDPSetVisitorsFlowrate(ip, port, inCount, outCount, 0L, 0L);
	    	}
	    	else {
				
	    		
	    		 // Otherwise the reader is cast to ReaderInterfaceZY, which RDR_Open stores
	    		 // whenever it does not store an AD reader. The side counts are again 0L.
	    		 return ((ReaderInterfaceZY)this.anInterface.getAdReaderInterface()).RDR_SetPassingCounter(inCount, outCount,0L,0L);
			}
	    	
	        
	    }

	    /**
	     * On an AD reader this returns -1 when no AD NET open has stored an ip; otherwise the AD
	     * branch uses whatever ip and port the last AD NET open stored.
	     */
	    public  int RDR_SetPassingCounter(long lobyInCount, long lobyOutCount, long sideInCount, long sideOutCount)
	    {
	    	
       if (this.anInterface.getAdReaderInterface() == null) {
				
	    		
				return -1;
			}
	    	
	    	//安的device
	    	if (this.anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
				
	    		//用udp连接的方式
	    		udpReader = new ReaderInterfaceZY();
	    		         
	    		
	    		  
	    		// udpReader was already replaced above, so even when this returns -1 it holds a
	    		// fresh ReaderInterfaceZY.
	    		if (this.ip == null) {
	    			return -1;
	    		}
	    		
	    		// All four counts are sent after ip and port. For example, (10, 8, 2, 1) goes out
	    		// as ip, port, 10, 8, 2, 1.
	    		return udpReader.zyReader.Reader_UDPSetVisitorsFlowrate(ip, port, lobyInCount, lobyOutCount, sideInCount, sideOutCount);
	    	}
	    	else {
				
	    		
	    		 // A ZY reader takes the same four counts directly through its own
	    		 // RDR_SetPassingCounter.
	    		 return ((ReaderInterfaceZY)this.anInterface.getAdReaderInterface()).RDR_SetPassingCounter(lobyInCount, lobyOutCount,sideInCount,sideOutCount);
			}
	        
	    }

	    public  int RDR_ResetPassingCounter(int flag)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	// The flag reaches the reader unchanged; its meaning is not interpreted here.
	    	return this.anInterface.getAdReaderInterface().RDR_ResetPassingCounter(flag);
	    }

	    /*
	     * 获取设备时间
	     */
	    public  int RDR_GetSysTime(StringBuffer formatDateTime)
	    {    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				
				return -1;
			}
	    	
	    	  // udpReader is replaced here, but the time below is read from the open reader, not
	    	  // over UDP.
	    	  udpReader = new ReaderInterfaceZY();
	    	// The reader writes the formatted time into the caller's StringBuffer.
	    	return this.anInterface.getAdReaderInterface().RDR_GetSysTime(formatDateTime);
	    }

	   /*
	    * 设置设备时间
	    */
	    public  int RDR_SetSysTime(int year, int month, int day, int hour, int minute, int second)
	    {
	    if (this.anInterface.getAdReaderInterface() == null) {
			return -1;
		}
	    	
	      // The six fields reach the reader unchanged; no calendar validation happens here.
	      return  this.anInterface.getAdReaderInterface().RDR_SetSysTime(year, month, day, hour, minute, second);
	    }

	    
	    public  int RDR_ReverseInOutDirection()
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	
	    	// Forwarded to either protocol without a type check.
	    	return this.anInterface.getAdReaderInterface().RDR_ReverseInOutDirection();
	    }

	    
	    public  int RDR_BuffMode_ClearRecords()
	    {
	    	
	    	// Returns -7; RDR_BuffMode_FetchRecords is the buffer method that does reach the
	    	// reader.
	    	return -7;
	    }

	    public  Object LSG_ReadBufRecord(byte bReadRecordIndex, byte bReadRecordCount)
	    {
	    	
	    	// Boxed -7 in the Object result, not a record.
	    	return -7;
	    }
	    
	    public  int LSG_ParseRealtimePCRecord(Object realtimePCRecord, byte[] time, byte[] flag, long[] pc)
	    {
	    	return -7;
	    }

	    
	    /**
	     * Both alarm-record parsers return -7 and leave their output arguments untouched.
	     */
	    public  int LSG_ParseAlaramRecord(Object AAlaramRecord, Byte count, byte[] io, Byte pre_empty, Integer pre_distance, byte[] StartTime, Integer realtime_distance, byte[] EndTime, Integer EndDistance)
	    {
	    	return -7;
	    }
	    
	    public  int LSG_ParseAlaramRecord(Object hLSGAlaramRecord, byte[] count, byte[] io, byte[] pre_empty, long[] pre_distance, byte[] StartTime, long[] realtime_distance, byte[] EndTime, long[] EndDistance)
	    {
	    	
	    	return -7;
	    }
	    

	    
	    public  int LSG_FetchPCFromGate(byte ALSG_bufindex, Integer pre_distance, Integer open_distance, Integer close_distance, Integer Capacity)
	    {
	    	
	    	
	   // The Integer and long[] overloads of this fetch both return -7 and write none of their
	   // outputs.
	   return -7;
		
	    }
	    
	    public  int LSG_FetchPCFromGate(byte ALSG_bufindex, long[] pre_distance, long[] open_distance, long[] close_distance, long[] Capacity)
	    {
	    	
	    	
	    	
	        return -7;
	    }

	    public  int LSG_FetchStoredDataAndAlaramFromGate(boolean bToday, Integer totalCount, byte bSelect, Integer Passed, Integer EnInCount, Integer EnOutCount, Integer LastCount)
	    {
	    	
		
	        // Returns -7; totalCount and the other outputs keep the values the caller passed in.
	        return -7;
	    }

	    
	    public  int LSG_FetchStoredDataAndAlaramFromGate(boolean bToday, long[] totalCount, byte bSelect, long[] Passed, long[] EnInCount, long[] EnOutCount, long[] LastCount)
	    {
	    	
	    	return -7;
	    }

	   
	    /**
	     * Both day-record parsers return -7 for any record.
	     */
	    public  int LSG_ParseDayPCRecord(Object dayPCRecord, byte[] time, Integer outerror, Integer overerror)
	    {
	    	return -7;
	    }
	    
	    public  int LSG_ParseDayPCRecord(Object dayPCRecord, byte[] time, long[] outerror, long[] overerror)
	    {
	    		return -7;
	    }

	    public  int RDR_BuffMode_FetchRecords(byte xiHuaCount)
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				
	    		
				return -1;
			}
	    	
	    	
	    	
	    	// The count byte goes to the reader unchanged.
	    	return this.anInterface.getAdReaderInterface().RDR_BuffMode_FetchRecords(xiHuaCount);
	    }


	    /*
	     * 获取防呆参数
	     */
	    public  int RDR_GetOverflowTime(Integer overFlowTime)
	    {


	    	     	// Returns -7 and leaves overFlowTime as given, as does the long[] overload.
	    	     	return -7;
	    }
	    
	    
	    public  int RDR_GetOverflowTime(long[] overFlowTime)
	    {
	    	
	    	
	         return -7;
	    }

	    
	    /**
	     * Returns -7 for any time value.
	     */
	    public  int RDR_SetOverflowTime(int overFlowTime)
	    {
	   
	        return -7;
	    }

	    
	    public  int RDR_FridgeInventory(byte FridgeAntennaPort, byte bOperationFlag)
	    {
	    	return -7;
	    }
	    
	    public  int RDR_GetPassingCounter(long[] totalInCount, long[] totalOutCount, long[] localInCount, long[] localOutCount)
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				
	    		
				return -1;
			}
	    	
	    	
	    	// An AD reader fills only the two total arrays; localInCount and localOutCount keep
	    	// whatever the caller put in them. A ZY reader receives all four arrays.
	    	if (this.anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
				
	    		return this.anInterface.getAdReaderInterface().RDR_GetPassingCounter(totalInCount, totalOutCount);
	    		
			}
	    	else {
				
	    		return ((ReaderInterfaceZY)this.anInterface.getAdReaderInterface()).RDR_GetPassingCounter(totalInCount, totalOutCount, localInCount, localOutCount);
			}
	    }
	    
	    public  int RDR_GetPassingCounter(long[] totalInCount, long[] totalOutCount)
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				
				return -1;
			}
	    	
	    	
	    	if (this.anInterface.getAdReaderInterface() instanceof ReaderInterfaceAD) {
				
	    		return this.anInterface.getAdReaderInterface().RDR_GetPassingCounter(totalInCount, totalOutCount);
			}
	    	else {
				
	    		// The ZY call needs local arrays as well, so throwaway arrays are passed and their
	    		// contents dropped when the method returns.
	    		long[] _totalinCount = new long[1];
	    		long[] _totalOutCount = new long[2];
	    		
	    		return ((ReaderInterfaceZY)this.anInterface.getAdReaderInterface()).RDR_GetPassingCounter(totalInCount, totalOutCount, _totalinCount, _totalOutCount);
			}
	    }

	    /**
	     * Works without an open reader: a fresh ReaderInterfaceZY runs the UDP search and fills
	     * the caller's library ReadXList directly.
	     */
	    public  int Reader_UDPPowerOnSearchAll(com.evvivik.readlib.util.ReadXList readXList)
	    {
	    	//zy.udp
	    	udpReader = new ReaderInterfaceZY();
	    	return udpReader.zyReader.Reader_UDPPowerOnSearchAll(readXList);
	    }
	    
	    
	    /**
	     * Runs the same search into a library list, then converts the results into the unqualified
	     * ReadXList type that the caller passed.
	     */
	    public  int Reader_UDPPowerOnSearchAll(ReadXList readXList)
	    {
	    	//zy.udp
	    	udpReader = new ReaderInterfaceZY();
	    	com.evvivik.readlib.util.ReadXList zyReadXList = new com.evvivik.readlib.util.ReadXList();
	       int ref = udpReader.zyReader.Reader_UDPPowerOnSearchAll(zyReadXList);
	       
	       
	       
	        // On a nonzero result that code is returned and readXList is left untouched.
	        if (ref == 0) {
				
	        	//获取zy的数据转型为anAPI
	        	ArrayList<ReadX> readXsArrayList = new ArrayList<ReadX>();
	        	
	        	
	        	
	        	ArrayList<Object> tmpReadXsArrayList = zyReadXList.getReadXArrayList();
	        	
	        	
	        	for (int i = 0; i < tmpReadXsArrayList.size(); i++) {
					
	        		// Each entry is cast to the library ReadX, then paired with a new unqualified
	        		// ReadX through ReadX.getLibReadx.
	        		com.evvivik.readlib.util.ReadX zyReadX = (com.evvivik.readlib.util.ReadX)tmpReadXsArrayList.get(i);
	        		ReadX anReadX = new ReadX();
	        		
	        		//转型
	        		ReadX.getLibReadx(anReadX, zyReadX);
	        		readXsArrayList.add(anReadX);
				}
	        	
	        	
	        	Log.d("查询到设备", readXsArrayList.toString());
	        	
	        	//重置
	        	readXList.setReadXNum(zyReadXList.getReadXNum());
	        	// readXList receives the library count and the converted list through its setters
	        	// only after all entries have been processed.
	        	readXList.setReadXArrayList(readXsArrayList);
	        	
			}else {
				return ref;
			}
	       
	        return  0;
	    }
	    
	  /**
	   * Sends the library ReadX over UDP as is; no reader needs to be open.
	   */
	  public  int Reader_UDPReviseIPAll(com.evvivik.readlib.util.ReadX param) {
		   
		   //zy.udp
	    	udpReader = new ReaderInterfaceZY();
	    	return udpReader.zyReader.Reader_UDPReviseIPAll(param);
	}
	  
	  
	  public  int Reader_UDPReviseIPAll(ReadX param) {
		  
		  com.evvivik.readlib.util.ReadX zynReadX = new com.evvivik.readlib.util.ReadX();
		  // param and a new library ReadX go to ReadX.setLibReadx, and the library object is what
		  // is sent below.
		  ReadX.setLibReadx(param, zynReadX);
		  
		  //zy.udp
	    	udpReader = new ReaderInterfaceZY();
	    	return udpReader.zyReader.Reader_UDPReviseIPAll(zynReadX);
	}
	    
	    public  int RDR_SetOutput(Object param)
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				
				return -1;
			}
	    	
	    	
	    	// param is untyped and passed straight to the reader; RDR_CreateSetOutputOperations
	    	// and RDR_AddOneOutputOperation also pass Object values from the same reader.
	    	return this.anInterface.getAdReaderInterface().RDR_SetOutput(param);
	    }
	    
	    public  int RDR_AddOneOutputOperation(Object param, byte bOutIndex, byte bOpIO, int u16TimeHigh, int u16TimeNone, int u16Count)
	    {
	    	
	    	if (this.anInterface.getAdReaderInterface() == null) {
				
				return -1;
			}
	    	
	        // The timing and count ints are forwarded unchanged; nothing here checks that they fit
	        // in 16 bits.
	        return this.anInterface.getAdReaderInterface().RDR_AddOneOutputOperation(param, bOutIndex, bOpIO, u16TimeHigh, u16TimeNone,u16Count);
	    }
	    
	    public  Object RDR_CreateSetOutputOperations()
	    {
	    
	    	if (this.anInterface.getAdReaderInterface() == null) {
				// Null, not -1, marks the missing reader, since the result is an Object.
				return null;
			}
	        return this.anInterface.getAdReaderInterface().RDR_CreateSetOutputOperations();
	    }
	    public  int RDR_GetOutputCount()
	    {
	    	// Returns -7, as does the name lookup below, whatever reader is open.
	    	return -7;
	    }
	    public  int RDR_GetOutputName(byte OutputIndex, StringBuffer strName)
	    {
	    	return -7;
	    }
	    
	    public  int RDR_DetectNoise(int[] minDbm, int[] maxDbm)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				
				return -1;
			}
	    	// minDbm and maxDbm are caller arrays handed to the reader to fill.
	    	return this.anInterface.getAdReaderInterface().RDR_DetectNoise(minDbm, maxDbm);
	    }
	    
	    public  boolean RDR_IsSupportNoiseDetect()
	    {
	    	// Returns false for any reader, without consulting anInterface.
	    	return	false;
	    }
	    
	    //配置块操作
	    public  int RDR_RestBolckInit(boolean bInit)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	// The init flag reaches the reader unchanged.
	    	return this.anInterface.getAdReaderInterface().RDR_RestBolckInit(bInit);
	    }
	    
	    public  int RDR_WriteConfigBlock(int cfgNo, byte[] cfgData, int nSize, int mask)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	// nSize is not compared with cfgData.length here; the reader receives both as given.
	    	return this.anInterface.getAdReaderInterface().RDR_WriteConfigBlock(cfgNo, cfgData, nSize, mask);
	    }
	    
	    public  int RDR_SaveConfigBlock(int cfgNo)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	// Forwarded like the write call, under the same cfgNo.
	    	return this.anInterface.getAdReaderInterface().RDR_SaveConfigBlock(cfgNo);
	    }
	    
	    public  int RDR_ReadCfgBlock(int cfgNo, byte[] cfgData)
	    {
	    	if (this.anInterface.getAdReaderInterface() == null) {
				return -1;
			}
	    	// The reader fills the caller's cfgData array.
	    	return this.anInterface.getAdReaderInterface().RDR_ReadCfgBlock(cfgNo, cfgData);
	    }
	    
	    public  Object RDR_GetHistoryPassingReport(byte reportIndex)
	    {
	    	// Both passing-report getters return null for any index.
	    	return null;
	    }
	    
	    public  Object RDR_GetTodayPassingReport(byte reportIndex)
	    {
	    	return null;
	    }
	    
	    public  int  RDR_ParseHistoryPassingReport(Object HistoryReport, Integer totalInCount, Integer totalOutCount, byte[] foufang)
	    {
	    	
	    	// All four report parsers, for today and history and in Integer and long[] forms,
	    	// return -7 and write nothing.
	    	return -7;
	    }
	    public  int  RDR_ParseHistoryPassingReport(Object HistoryReport, long[] totalInCount, long[] totalOutCount, byte[] foufang)
	    {
	    	
	    	return -7;
	    }
	    
	    public  int RDR_ParseTodayPassingReport(Object TodayReport, Byte porttype, Integer totalInCount, byte[] foufang)
	    {
	    	
	    	return -7;
	      
	    }
	    
	    public  int RDR_ParseTodayPassingReport(Object TodayReport, byte[] porttype, long[] totalInCount, byte[] foufang)
	    {
	    
	    	
	    	return -7;


	    }

	    // 获取今日通过记录
	    public  int RDR_FetchTodayPassingData(byte bPortIndex, byte bCount)
	    {
	    	// The two fetch methods for today and history return -7 for any port and count.
	    	return -7;
	    }
	    
	    // 获取历史通过记录
	    public  int RDR_FetchHistoryPassingData(byte bPortIndex, byte bCount)
	    {
	       
	    	return -7;
	    }
	    
	    public  int RDR_SetSystemTime(int year, int month, int day, int hour, int minute, int second)
	    {
	    	
	    	// Unlike RDR_SetSysTime, which has the same parameters, this returns -7 and never
	    	// reaches the reader.
	    	return -7;
	    }
	
	
	public boolean isReaderOpen() {
		
		// Returns false regardless of anInterface; whether a reader is open shows instead in the
		// -1 that the forwarding methods return.
		return false;
	}
	
	public ADReader GetReader() {
		
		// Returns null even while a reader is open.
		return null;
	}

	public  int RDR_AddTagAccessToInvenParam(Object invenParamSpecList, Object TagAccess)
	{
		// Returns -7, so tag access is never attached to an inventory parameter list here.
		return -7;
	}
	
	public  int LSG_AFIAlarmEnable(boolean bEnableWrite, int iBy_multiple_YMoneS)
	{
		
		// The LSG alarm, counter and buffer methods that follow return -7 and ignore all
		// arguments.
		return -7;
	}
	
	public  int LSG_Alaram()
	{
		return -7;
		
	}
	
	public  int LSG_DSFIDAlarmEnable(boolean bEnableWrite, int iBy_MultiTime)
	{
		return -7;
	}
	
	
	public  int LSG_EASAlarmEnable(boolean bEnableWrite)
	{
		return -7;
	}
	
	
	public  int LSG_InitPC(byte bPCIndex, Integer ExitOffset, Integer EntranceOffset)
	{
		return -7;
	}
	
	
	public  int LSG_GetBufRecordCount(byte bGateIndex)
	{
		return -7;
	}
	
	
	public  int LSG_ParseRealtimePCRecord(Object AParsedByteArrayRealtimePCRecord, byte[] aTmsPack, Byte bPCAndRFIOIndex, Integer aEmbededData)
	{
		return -7;
	
	}
	

}
