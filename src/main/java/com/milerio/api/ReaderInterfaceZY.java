/*
 * Adapts the generic ADReaderInterface calls to a device driven through OctpDeviceInterface. open
 * turns a semicolon-separated device string into the library's own parameter string, opens the
 * device and caches its identity in myEquipment. Many later methods forward one library call and
 * negate a nonzero status, and calls that need the cached identity return -5 until open succeeds.
 * Inventory results are held in MtagList and read back through a cursor, while buffered alarm
 * records queue in reportList. A configuration-block helper is built lazily from the equipment
 * code and is dropped whenever antenna, AFI, slot or factory settings change, so the next block
 * call rebuilds it.
 */
package com.milerio.api;

import android.content.Context;
import android.util.Log;

import com.evvivik.readlib.OctpDeviceInterface;
import com.evvivik.readlib.tag.TagAll;
import com.evvivik.readlib.tag.TagList;
import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.Utils;
import com.milerio.block.Block;
import com.milerio.block.ZYCH960601Block;
import com.milerio.block.ZYRW760101Block;
import com.milerio.block.ZYRW860101Block;
import com.milerio.block.ZYRW860401Block;
import com.milerio.block.ZYRW96XX01Block;
import com.milerio.util.InvenParamSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ReaderInterfaceZY extends ADReaderInterface
{
	
	/**
	 * Library handle created once in the constructor; every device call goes through it.
	 */
	public OctpDeviceInterface zyReader;
	
	/**
	 * 0xFF means no antenna has been chosen yet; the RF field methods then pick a default or fail.
	 */
	private byte   AntennaID;//保存当前读写器使用的天线号
	/**
	 * Bitmask of antennas last sent to the device, with antenna n at bit n-1; it is reset to 0 on
	 * close and after a failed inventory, so the next inventory sends the mask again.
	 */
	private volatile long  AntCfg;
	
	/**
	 * AFI, useAFI and Slot_type mirror the values last applied on the device, so tagInventory only
	 * sends a change when a spec differs; close restores these starting values.
	 */
	private int    AFI;
	private boolean useAFI;
	private byte Slot_type;
	
	/**
	 * Null until an inventory succeeds; while it is non-null it takes precedence over reportList
	 * when reports are fetched.
	 */
	private TagList MtagList;//保存读取后的标签、
	
	/**
	 * Filled by RDR_BuffMode_FetchRecords and drained from the head by GetDoorReport.
	 */
	private ArrayList<byte[]> reportList;
	
	/**
	 * Index of the tag last returned by a sequential fetch; inventory sets it to 0, so the first
	 * sequential fetch returns index 1.
	 */
	private int tagNum;
	
	public Equipment myEquipment;
	
	/**
	 * Created lazily by intiBlock and set to null wherever the device configuration changes.
	 */
	private Block ZYblock;
	/**
	 * While true (the default), RDR_ReadCfgBlock rebuilds the block before every read.
	 */
	private volatile boolean resetZyblock;
	
	public ReaderInterfaceZY()
	{
		zyReader =  new OctpDeviceInterface();
		AntennaID = ( byte )  0xFF;
		AntCfg = 0;
		
		AFI = 0x0101;
		Slot_type = ( byte ) 0x11;
		useAFI =false;
		
		MtagList = null;
		reportList = null;
		tagNum = 0;
		myEquipment = null;
		
		ZYblock = null;
		resetZyblock = true;
	}
	
	public int open( String deviceParam )
	{
		// Built from the text after each "=" and passed whole to Reader_Open.
		String  cpstmp =  "";
		
		 //  设备开关
		 //  2.1	与USB连接的 无线读写器(RW-860101)      Device=USB;USB1=USB-037D;
		 //  2.2	与USB连接的 无线读写器(RW-990501)      Device=USB;USB=0403-6010;
		 //  2.3	USB转串口连接的 RW-860401             Device=UART;COM1=9600,8E1;UART=38,1;	
		 //  2.4	UART连接的 无线读写器(RW-960601或者 CH-960601)                 Device=UART;COM1=9600,8N1;UART=38,1;	
		 //  2.5	UART连接的 无线读写器(RW-760101)                 Device=UART;COM1=9600,8N1;RS485=0;
		 // 2.6	网路连接的 无线读写器 (CH-960601)
		
		 String[] cps = deviceParam.split( ";" );
		 
		 //解析UART参数
		 if( deviceParam.contains( "COM" )  )
		 {
			 // Skips the leading Device part and the last part, and replaces a whole value that
			 // holds a frame format with its code: "Device=UART;COM1=9600,8E1;UART=38,1;" splits
			 // into three parts (split drops the trailing empty one), only "9600,8E1" is visited,
			 // and it becomes "2", so cpstmp is "2;".
			 for( int i=1; i< cps.length - 1; i++)
			 {
			     String[] ncps = cps[ i ].split( "=" );
			     if( ncps[1].contains( "8E1" ) )
			     {	ncps[1] = "2"; }
			     if( ncps[1].contains( "8O1" ) )
			     {	ncps[1] = "1"; }
			     if( ncps[1].contains( "8N1" ) )
			     {	ncps[1] = "0"; }
			     
			     cpstmp += ncps[1] + ";";
			 }
			 
		 }
		
		 //解析网络访问
		 if( deviceParam.contains( "NET" )  )
		 {
			 // Every part after the first is kept, each followed by ";".
			 for( int i=1; i< cps.length ; i++)
			 {
			     String[] ncps = cps[ i ].split( "=" );
			     cpstmp += ncps[1] + ";";
			 }
		 }
		 
		 // The contains checks are not exclusive, so a string that matches more than one adds
		 // values from each branch.
		 if( deviceParam.contains( "USB" )  )
		 {
			 for( int i=1; i< cps.length - 1; i++)
			 {
			     String[] ncps = cps[ i ].split( "=" );
			     
			     cpstmp += ncps[1] + ";";
			}
			 // The last value is appended without a trailing ";": "Device=USB;USB=0403-6010;"
			 // skips the loop and yields "0403-6010".
			 String cpsLast = cps[ cps.length - 1 ];
			 
			 cpstmp += cpsLast.substring( cpsLast.indexOf( "=" ) + 1, cpsLast.length() );
		 }
		 
		 int rs = zyReader.Reader_Open( cpstmp );
		 
		 if( rs != 0)
		 {
			 // The device is closed before a failed status is returned as a negative number.
			 zyReader.Reader_Close();
			 return 0 - rs; 
		 }
		 
		 // Identity is read into a temporary object and copied field by field; the equipment code
		 // is stored as the equipment type.
		 Equipment myE = new Equipment();
		 rs = zyReader.Reader_ReaderInfor( myE );
		 
		 if( rs != 0 )
		 {
			 zyReader.Reader_Close();
			 return 0 - rs; 
		 }
		 
		 myEquipment = new Equipment();
		 myEquipment.setSerialNumber( myE.getSerialNumber() );
		 
		 myEquipment.setEquipmentType( myE.getEquipmentCode() );
		 myEquipment.setCreateTime( myE.getCreateTime() );
		 myEquipment.setFirmwareVersion( myE.getFirmwareVersion() );
		 myEquipment.setHardwareVersion( myE.getHardwareVersion() );
		 
		
		return 0;
	}

	@Override
	public int RDR_Close()
	{
		// Cached state is reset only when the close succeeds; a failed close leaves it in place.
		int rs = zyReader.Reader_Close();
		
		if( rs != 0 )
		{ return 0 - rs; }
		
		myEquipment = null;
		AntCfg = 0;
		AFI = 0x0101;
		useAFI = false;
		Slot_type = ( byte ) 0x11;
		ZYblock = null;
		
		return 0;
	}

	@Override
	public int RDR_GetReaderInfor( StringBuffer infor )
	{
		if( null == myEquipment )
		{ return -5; }
		infor.append( myEquipment.toString() );
		return 0;
	}

	@Override
	public int RDR_GetReaderDevice( Equipment myE )
	{
		if( null == myEquipment )
		{ 
			return -5;
		}
		
		myE.setSerialNumber( myEquipment.getSerialNumber() );
		 
		myE.setEquipmentType( myEquipment.getEquipmentCode() );
		myE.setCreateTime( myEquipment.getCreateTime() );
		myE.setFirmwareVersion( myEquipment.getFirmwareVersion() );
		myE.setHardwareVersion( myEquipment.getHardwareVersion() );
		return 0;
	}

	@Override
	public int RDR_GetReaderSlot( Byte slot )
	{
		
		AtomicInteger tslot = new AtomicInteger( 0 );
		int rs = zyReader.Reader_GetSlot( tslot );
		
		if( rs != 0)
		{ return 0 - rs; }
		
		// The returned rs is 0 here, since any failure has already been returned.
		Byte newByte = new Byte( (byte)tslot.get() );
		Utils.ByteToByte( slot, newByte );
		
		return rs;
	}

	@Override
	public int RDR_SetReaderSlot( byte SlotValue )
	{
		// The result is 0 on success and the negated library status otherwise, as in the other
		// setters.
		AtomicInteger tslot = new AtomicInteger( SlotValue );
		int rs = zyReader.Reader_SetSlot( tslot );
		
		return 0 - rs;
	}

	@Override
	public int RDR_GetAntennaInterfaceCount()
	{
		Equipment equi = new Equipment();
		// Queries the device on every call instead of using myEquipment, so it works only while
		// the device is open.
		int rs = zyReader.Reader_ReaderInfor( equi );
		
		if( rs != 0)
		{ return 0 - rs; }
		
		return equi.getAntCount();
	}

	@Override
	public int RDR_SetAcessAntenna( byte AntennaNum )
	{
		
		AntennaID = AntennaNum;
		return 0;
	}

	@Override
	public int RDR_OpenRFTransmitter()
	{
		
		// Equipment codes 3, 4 and 5 default to antenna 0, and that choice is stored, so later
		// calls reuse it; any other code fails with -5.
		if( AntennaID == ( byte )  0xFF )
		{
			if( null == myEquipment )
			{ return -5; }
			//未设置天线时，仅这些设备类型默认使用天线0
			if( myEquipment.getEquipmentCode() == 3 || 
				myEquipment.getEquipmentCode() == 4 || 
				myEquipment.getEquipmentCode() == 5 )
			{
				AntennaID = 0;
			}else{
				return -5; 
			}
		}
		
		int rs = zyReader.Reader_OpenRFField( AntennaID );
		
		if( rs != 0 )
		{ return 0 - rs; }
		
		
		return 0;
	}

	@Override
	public int RDR_CloseRFTransmitter()
	{
		
		// Same default rule as RDR_OpenRFTransmitter, so both methods act on the same antenna.
		if( AntennaID == ( byte )  0xFF )
		{
			if( null == myEquipment )
			{ return -5; }
			//未设置天线时，仅这些设备类型默认使用天线0
			if( myEquipment.getEquipmentCode() == 3 || 
				myEquipment.getEquipmentCode() == 4 || 
				myEquipment.getEquipmentCode() == 5 )
			{
				AntennaID = 0;
			}else{
				return -5; 
			}
		}
		
		int rs = zyReader.Reader_CloseRFField( AntennaID );
		if( rs != 0 )
		{ return 0 - rs; }
		
		
		return 0;
	}

	@Override
	public int RDR_SetRFPower( byte RFPowerValue )
	{
		AtomicInteger tslot = new AtomicInteger( RFPowerValue );
		int rs = zyReader.Reader_SetTransmittingPower( tslot );
		return 0 - rs;
	}

	@Override
	public int RDR_GetRFPower( Byte RFPowerValue )
	{
		AtomicInteger tslot = new AtomicInteger();
		int rs = zyReader.Reader_GetTransmittingPower( tslot );
		if( rs != 0)
		{ return 0 - rs; }
		
		Byte newByte = new Byte( (byte)tslot.get() );
		Utils.ByteToByte( RFPowerValue, newByte );
		return rs;
	}

	@Override
	public int RDR_LoadFactoryDefault()
	{
		ZYblock = null;
		
		int rs = zyReader.Reader_ResetFactory( );
		return 0 - rs;
	}

	@Override
	public int RDR_ResetCommuImmeTimeout()
	{
		int rs = zyReader.Reader_ResetCommuImmeTimeout();
		return  0 - rs;
	}

	@Override
	public int RDR_SetCommuImmeTimeout()
	{
		int rs = zyReader.Reader_SetCommuImmeTimeout();
		return 0 - rs;
	}

	@Override
	public Object RDR_CreateInvenParamSpecList()
	{
		return new ArrayList<InvenParamSpec>();
	}

	@Override
	public synchronized int RDR_TagInventory(byte InventoryFlag, byte[] AntennaArray, int SingleAddTime,
			Object InvenParamSpecList) {
		// 设置自定义时间
		if (SingleAddTime != 0) {
			// A zero SingleAddTime keeps the current timeout; synchronized keeps concurrent
			// inventories from interleaving timeout changes and the shared tag state.
			zyReader.Reader_SetCommuImmeTimeout(SingleAddTime);
		}
		try {
			return tagInventory(AntennaArray, InvenParamSpecList);
		} finally {
			// Restores the default timeout after the longer one set for this inventory, on every
			// exit.
			if (SingleAddTime != 0) {
				zyReader.Reader_ResetCommuImmeTimeout();
			}
		}
	}

	private int tagInventory(byte[] AntennaArray, Object InvenParamSpecList) {
		MtagList = null;
		
		// Antenna numbers map to bits n-1, so {1, 3} gives 0b101 = 5; values of 0 or below and a
		// null array add no bits.
		long AntCfg_old = 0;
		// 判断并设置天线开关的变化
		if (AntennaArray != null) {
			for (int d : AntennaArray) {
				if (d > 0)
					AntCfg_old |= (long) (0x01 << (d - 1));
			}
		}

		// 调节天线
		if (AntCfg_old != AntCfg) {
			// The mask is sent only when it differs from the cached one; a failure returns the
			// library status unchanged, and success drops the block helper.
			int rsang = zyReader.Reader_SetAcessAntenna(AntCfg_old, false);
			if (rsang != 0) {
				return rsang;
			} else {
				AntCfg = AntCfg_old;
				ZYblock = null;
			}
		}

		ArrayList<InvenParamSpec> tmpLists = ( ArrayList<InvenParamSpec>) InvenParamSpecList;
		// A null or empty spec list returns -5 with MtagList already cleared.
		if (tmpLists != null && tmpLists.size() > 0) {
			// Number is a protocol bitmask: ISO15693 adds 1, ISO14443A adds 2 and ISO14443B adds
			// 4, so specs for 15693 and 14443B give 5; each matching spec adds its value again.
			int Number  = 0, flagStant = 0;
			
			TagList inventoryTags = new TagList();
				
			for( InvenParamSpec spec : tmpLists )
			{
				if( spec.getAgreementNanme().contains( "ISO15693" ) )
				{
					Number++;
					// 设置AFI是否发生变化
					if (AFI != spec.getAfi() || useAFI != spec.getEn_afi().booleanValue() ) {
					   int rs = zyReader.Reader_SetAfiStatus( spec.getEn_afi() , spec.getAfi() );
					   
					   if( rs == 0 )
					   { 
						   AFI = spec.getAfi();
					       useAFI = spec.getEn_afi().booleanValue();
					       ZYblock = null;
					   }else
					   { return rs; }
					}
					// flagStant is set only after a slot change succeeds, so later specs in the
					// same call can't change the slot again; slot type 0x01 sends 1 and any other
					// nonzero type sends 0.
					if (flagStant == 0 && spec.getSlot_type() != 0x00) {
						if (Slot_type != spec.getSlot_type() ) {
						   int stmp = 0;
						   if (spec.getSlot_type() == 0x01)  stmp = 1; 
						   int rs = zyReader.Reader_SetSlot( new AtomicInteger( stmp ) );
					       if( rs == 0 )
					       { 
					    	   flagStant = 1;
					           Slot_type = spec.getSlot_type();
					           ZYblock = null;
					       }else
					       { return rs; }
					    }
					}
				}
				if( spec.getAgreementNanme().contains( "ISO14443A" ) )
				{
					Number += 2;
				}
				if( spec.getAgreementNanme().contains( "ISO14443B" ) )
				{
					Number += 4;
					if (flagStant == 0 && spec.getSlot_type() != 0x00) {
						if (Slot_type != spec.getSlot_type()) {
							int stmp = 0;
							if (spec.getSlot_type() == 0x01)  stmp = 1; 
							int rs = zyReader.Reader_SetSlot( new AtomicInteger( stmp ) );
							
							if (rs == 0) {
								flagStant = 1;
								Slot_type = spec.getSlot_type();
								ZYblock = null;
							} else {
								return rs; 
							}
						}
					}
				}
			}
			
			int rs = zyReader.Reader_Inventory( Number, 0, inventoryTags );
		    if( rs != 0)
		    {
		    	// Clearing the cached mask forces the next inventory to resend the antenna
		    	// selection.
		    	AntCfg = 0;
		    	return rs; 
		    }
		    
		    MtagList = inventoryTags;
		    tagNum = 0;
		    
		}else{
			return -5;
		}
		
		return 0;
	}

	@Override
	public Object RDR_GetTagDataReport(byte FetchOption)
	{
		
		// Inventory results win over buffered records while both exist.
		if( MtagList ==null && reportList == null)
		{ return null; }
		
		
		if( MtagList != null )
		{ return GetReaderReport(FetchOption); }

		if( reportList != null )
		{ return GetDoorReport(FetchOption); }
		
	
		return  null;
	}
	
	private Object GetReaderReport(byte FetchOption )
	{
		
		if( MtagList.getTagNum() <= 0 )
		{ return null; }
		
		// Options 1 and 3 return the first or last tag without moving the cursor; option 2 and
		// every other value advance it first. With three tags, fetches 1, 2, 2, 2 return tags 0,
		// 1, 2, then null.
		switch( FetchOption )
		{
			// 获取最后一张标签
		    case 3:
		    {
		    	TagAll tag =  (TagAll) MtagList.getTagArrayList().get( MtagList.getTagNum() - 1 );
		    	return tag;
		    }
		    // 获取第一张标签
		    case 1:
		    {
		    	TagAll tag =  (TagAll) MtagList.getTagArrayList().get( 0 );
		    	return tag;
		    }
		    case 2:
		    {
		    	tagNum++;
		    	if( tagNum >= MtagList.getTagNum() )
		    	{ return null ; }
		    	
		    	TagAll tag =  (TagAll) MtagList.getTagArrayList().get( tagNum );
		    	return tag;
		    }
		    default:{
		    	 tagNum++;
			    	if( tagNum >= MtagList.getTagNum() )
			    	{ return null ; }
			    	TagAll tag =  (TagAll) MtagList.getTagArrayList().get( tagNum );
			    	return tag;
		    }
		}
		
		
		
	
	}
	
	/**
	 * FetchOption is not consulted; each call removes and returns the oldest record.
	 */
	private Object GetDoorReport(byte FetchOption )
	{
		if( reportList.size() <= 0 )
		{ return null; }
		
		byte[] tmp = reportList.get( 0 );
		reportList.remove( 0 );
		
		return tmp;
	}
	
	@Override
	public int RDR_GetTagReportCount()
	{
		// Counts inventory tags first, then buffered records, else 0.
		if( MtagList != null && MtagList.getTagNum() > 0 )
		{
			return MtagList.getTagNum();
		}
		
		if( reportList != null && reportList.size() > 0 )
		{
			
			return reportList.size();
		}
		
		return 0;
	}
	
	/**
	 * Returns -7 without a library handle and -5 without identity; codes 3 and 4 share one block
	 * class, as do 7 to 11 and 1, 20 and 21.
	 */
	private int intiBlock( Equipment equi )
	{
		if( zyReader == null )
		{ return -7; }
		
		if( equi == null )
		{ return -5; }
		
		int type = equi.getEquipmentCode();
		switch( type )
		{
			case 1:
			{
				ZYblock = new ZYCH960601Block( equi.getConfigCount() );
				break;
			}
			case 3:
			{
				ZYblock = new ZYRW860101Block( equi.getConfigCount() );
				break;
			}
			case 4:
			{
				ZYblock = new ZYRW860101Block( equi.getConfigCount() );
				break;
			}
			case 5:
			{
				ZYblock = new ZYRW760101Block( equi.getConfigCount() );
				break;
			}
			case 6:
			{
				ZYblock = new ZYRW860401Block( equi.getConfigCount() );
				break;
			}
			case 7:
			{
				ZYblock = new ZYRW96XX01Block( equi.getConfigCount() );
				break;
			}
			case 8:
			{
				ZYblock = new ZYRW96XX01Block( equi.getConfigCount() );
				break;
			}
			case 9:
			{
				ZYblock = new ZYRW96XX01Block( equi.getConfigCount() );
				break;
			}
			case 10:
			{
				ZYblock = new ZYRW96XX01Block( equi.getConfigCount() );
				break;
			}
			case 11:
			{
				ZYblock = new ZYRW96XX01Block( equi.getConfigCount() );
				break;
			}
			case 20:
			{
				ZYblock = new ZYCH960601Block( equi.getConfigCount() );
				break;
			}
			case 21:
			{
				ZYblock = new ZYCH960601Block( equi.getConfigCount() );
				break;
			}
			
		}
		
		// An unlisted equipment code leaves the helper null, so -5 is returned; callers negate it,
		// giving 5.
		if (ZYblock == null) {
			return -5;
		}
		
		int rs = ZYblock.InitBlock( zyReader );
		if( rs != 0 )
		{
			// On an InitBlock failure the helper is cleared, so the next block call retries from
			// scratch.
			ZYblock = null;
		}
		
		return rs;
	}
	
	
	@Override
	public int RDR_SaveConfigBlock( int blockIndex )
	{
		if( null == myEquipment )
		{ return -5; }
		
		// The helper is built only when none exists; a failure is returned negated.
		if( ZYblock == null )
		{
			int rs = intiBlock( myEquipment );
			if( rs != 0 )
			{ return 0 - rs; }
		}
		
		return ZYblock.SaveBlcak();
	}

	@Override
	public int RDR_RestBolckInit(boolean isInit)
	{
		// Only RDR_ReadCfgBlock consults this flag.
		resetZyblock = isInit;
		return 0;
	}
	
	@Override
	public int RDR_ReadCfgBlock( int blockIndex,  byte[] blockData )
	{
		if( null == myEquipment )
		{ return -5; }
		
		
		// With the flag set, each read rebuilds the helper, so the data comes from a fresh
		// InitBlock.
		if( resetZyblock )
		{ ZYblock = null; }
		
		if( ZYblock == null )
		{
			int rs = intiBlock( myEquipment );
			if( rs != 0 )
			{ return 0 - rs; }
		}
		
		return ZYblock.readBlack( blockIndex, blockData );
	}

	@Override
	public int RDR_WriteConfigBlock( int blockIndex, byte[] memBuffer, int commandTime, int resTime )
	{
		//不发送时间参数
		
		
		if( null == myEquipment )
		{ return -5; }
		
		// Writes reuse the cached helper, even when resetZyblock is set.
		if( ZYblock == null )
		{
			int rs = intiBlock( myEquipment );
			if( rs != 0 )
			{ return  0 - rs; }
		}
		
		return ZYblock.writeBlack(blockIndex, memBuffer);
	}
	
	@ Override
	public int RDR_GetReaderLastReturnError()
	{
		return zyReader.Reader_GetReaderLastReturnError(); 
	}

	@Override
	public boolean RDR_IsAirProtocolSupport( long airProtocol )
	{
		return zyReader.RDR_IsAirProtocolSupport( airProtocol );
	}

	@Override
	public int RDR_ParseTagDataReportRaw(Object TagDataReport, byte[] rawDataBuffer, int[] rawDataLength )
	{
		if( TagDataReport == null )
		{
			return -5;
		}
		
		// Expects a byte[] report such as the record from GetDoorReport; rawDataBuffer must hold
		// at least its length, or arraycopy throws.
		byte[] tmpd =  (byte[] ) TagDataReport;
		
		System.arraycopy( tmpd, 0, rawDataBuffer, 0, tmpd.length );
		rawDataLength[0] = tmpd.length;
		return 0;
	}

	@Override
	public int RDR_BuffMode_FetchRecords(byte option)
	{
		// The old list is cleared first, so a failed fetch leaves no records, and the library
		// status is returned without negation.
		reportList = null;
		// The buffer holds one 17-byte record filled by Reader_GetAlarmUidAd.
		byte[] uid = new byte[ 17 ];
		
		int rs = zyReader.Reader_GetAlarmUidAd( uid );
		if( rs != 0 )
		{ return rs; }
			
		reportList = new ArrayList<byte[]> ();
		reportList.add( uid );
		
		return 0;
	}

	@Override
	public int RDR_ReverseInOutDirection()
	{
		int rs = zyReader.Reader_ReverseInAndOut();
		return 0 - rs;
	}

	@Override
	public int RDR_SetSysTime(int year, int month, int date, int hour, int minute, int second)
	{
		int e = 0;
		
		byte[] time = new byte[ 6 ];
		
		// Only the last two digits of the year are sent, e.g. 123 becomes 23; the other fields are
		// cast to bytes as given.
		e = year % 100;
		time[ 0 ] = (byte) e;
		time[ 1 ] = (byte) month;
		time[ 2 ] = (byte) date;
		time[ 3 ] = (byte) hour;
		time[ 4 ] = (byte) minute;
		time[ 5 ] = (byte) second;
		
		Log.d( "设置系统时间", Arrays.toString( time ));
		int rs =  zyReader.Reader_SetSystemTime( time );
		return 0 - rs;
	}

	@Override
	public int RDR_GetSysTime( StringBuffer timeBuffer)
	{
		byte[] bs = new byte[6];
		int rs = zyReader.Reader_GetSystemTime( bs );
		if(rs != 0 ){
			return 0-rs;
		}

		// "20" is prefixed to the two-digit year, and the fields are appended as plain decimal
		// numbers, so single-digit fields are not zero-padded.
		timeBuffer.append("20"+bs[0]+"-");
		timeBuffer.append(bs[1]+"-");
		timeBuffer.append(bs[2]+" ");
		timeBuffer.append(bs[3]+":");
		timeBuffer.append(bs[4]+":");
		timeBuffer.append(bs[5]);
		return 0;
	}

	@Override
	public int RDR_ResetPassingCounter(int FirstAntNo)
	{
		//没有指定天线
		return 0 - zyReader.Reader_CleanVisitorsFlowrate();
	}

	@Override
	public int RDR_GetPassingCounter(long[] dwGreenLightCount, long[] dwRedLightCount)
	{
		// The library fills four counters; this overload reports only the first pair.
		AtomicLong tmpA = new AtomicLong( 0 );
		AtomicLong tmpB = new AtomicLong( 0 );
		AtomicLong tmpC = new AtomicLong( 0 );
		AtomicLong tmpD = new AtomicLong( 0 );
		
		int rs = zyReader.Reader_GetVisitorsFlowrate( 
				tmpA, tmpB, tmpC, tmpD );
		if( rs != 0 )
		{ return  0 -rs; }
		
		dwGreenLightCount[0] = tmpA.get();
		dwRedLightCount[0] = tmpB.get();
		
		return 0;
	}

	@Override
	public int RDR_GetPassingCounter(long[] dwGreenLightCount1, long[] dwRedLightCount1,
			long[] dwGreenLightCount2, long[] dwRedLightCount2)
	{
		AtomicLong tmpA = new AtomicLong( 0 );
		AtomicLong tmpB = new AtomicLong( 0 );
		AtomicLong tmpC = new AtomicLong( 0 );
		AtomicLong tmpD = new AtomicLong( 0 );
		
		int rs = zyReader.Reader_GetVisitorsFlowrate( 
				tmpA, tmpB, tmpC, tmpD );
		if( rs != 0 )
		{ return  0 -rs; }
		
		dwGreenLightCount1[0] = tmpA.get();
		dwRedLightCount1[0] = tmpB.get();
		
		dwGreenLightCount2[0] = tmpC.get();
		dwRedLightCount2[0] = tmpD.get();
		return 0;
	}

	@Override
	public int RDR_SetPassingCounter(long dwGreenLight1, long dwRedLight1, long dwGreenLight2, long dwRedLight2)
	{
		// The library status is returned as is, not negated.
		return zyReader.Reader_SetVisitorsFlowrate( 
				dwGreenLight1,  dwRedLight1,  dwGreenLight2,  dwRedLight2 );
	}

	@Override
	public Object RDR_CreateSetOutputOperations()
	{
		// The -7 is returned boxed as an Object, not as an operations list.
		return -7;
	}

	@Override
	public int RDR_AddOneOutputOperation ( Object setOutputOperations, byte OutputType, byte PortIndex ,
		int HighLevelTime , int LowLevelTime , int Repeat )
	{
		return -7;
	}

	@Override
	public int RDR_DetectNoise ( int [ ] DurationMS , int [ ] Noise )
	{
		return -7;
	}

	@Override
	public int RDR_SetOutput ( Object  setOutputOperations  )
	{
		return  -7;
	}
	
	
	
	/**
	 * These static helpers forward to the library's USB support and need no open reader.
	 */
	public static int EnumerateUsb( Context context )
	{
		return OctpDeviceInterface.enumerateUsb( context );
	}
	
    public static String GetUsbDescription( int index )
    {
    	return  OctpDeviceInterface.getUsbDescription( index );
    }
    
    public static boolean HasUsbPermission( String devName )
    {
    	return OctpDeviceInterface.hasUsbPermission( devName );
    }
    
    public static boolean RequestUsbPermission( String devName )
    {
    	return OctpDeviceInterface.requestUsbPermission( devName );
    }
    
    public static void ControlHongDianuSBPower( String devName, String status )
    {
    	
    }
}
