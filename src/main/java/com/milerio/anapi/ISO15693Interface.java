/*
 * Wraps ISO 15693 tag operations on an ADReader behind integer return codes: 0 means success,
 * negative values mean a bad argument or a request that could not be built, and other values come
 * straight from the reader. Static helpers build inventory parameters, parse tag data reports into
 * caller outputs, and create tag-access request objects that can optionally be appended to a
 * SpecTagAccessSet. Instance methods work on one connected tag. ISO15693_Connect must run first,
 * because it sets m_reader and fills hTag. Each access method then creates a request with a null
 * set, sends it through m_reader.PICC_Access with the tag handle, and copies response fields out
 * on success. Outputs are returned either in element 0 of caller arrays or in boxed values updated
 * through NdkSupport setters.
 */
package com.milerio.anapi;

import com.milerio.iso15693.tagaccess.SpecDestroy;
import com.milerio.iso15693.tagaccess.SpecDisableEAS;
import com.milerio.iso15693.tagaccess.SpecEASCheck;
import com.milerio.iso15693.tagaccess.SpecEnable64BitsPwd;
import com.milerio.iso15693.tagaccess.SpecEnableEAS;
import com.milerio.iso15693.tagaccess.SpecEnablePrivacy;
import com.milerio.iso15693.tagaccess.SpecGetNxpSysInfo;
import com.milerio.iso15693.tagaccess.SpecGetRandom;
import com.milerio.iso15693.tagaccess.SpecGetRandomAndSetPwd;
import com.milerio.iso15693.tagaccess.SpecGetSysInfor;
import com.milerio.iso15693.tagaccess.SpecIncrementCounter;
import com.milerio.iso15693.tagaccess.SpecLockAFI;
import com.milerio.iso15693.tagaccess.SpecLockDSFID;
import com.milerio.iso15693.tagaccess.SpecLockEAS;
import com.milerio.iso15693.tagaccess.SpecLockMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecLockPageProtection;
import com.milerio.iso15693.tagaccess.SpecLockPassword;
import com.milerio.iso15693.tagaccess.SpecPasswordProtect;
import com.milerio.iso15693.tagaccess.SpecPresetCounter;
import com.milerio.iso15693.tagaccess.SpecProtectPage;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecReadSignature;
import com.milerio.iso15693.tagaccess.SpecReset;
import com.milerio.iso15693.tagaccess.SpecSetPassword;
import com.milerio.iso15693.tagaccess.SpecWriteAFI;
import com.milerio.iso15693.tagaccess.SpecWriteDSFID;
import com.milerio.iso15693.tagaccess.SpecWriteEASID;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWritePassword;
import com.milerio.reader.ADReader;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecManageGPO;
import com.milerio.spec.SpecMultipleAccessTag;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecPresentPassword;
import com.milerio.spec.SpecReadConfiguration;
import com.milerio.spec.SpecReadDynamicConfiguration;
import com.milerio.spec.SpecTagAccessSet;
import com.milerio.spec.SpecWriteConfiguration;
import com.milerio.spec.SpecWriteDynamicConfiguration;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

public class ISO15693Interface {
	/**
	 * Holds the tag handle that PICC_Connect fills. Every instance access passes
	 * hTag.getTagHandle() to the reader, and ISO15693_Disconnect sets the handle to null only when
	 * the disconnect succeeds.
	 */
	private TagOperateHandle hTag = new TagOperateHandle();
	/**
	 * Reader used by all instance operations. It is set by ISO15693_Connect and put back to null
	 * when the connect fails. ISO15693_Disconnect leaves this field set and clears only the tag
	 * handle.
	 */
	private ADReader m_reader = null;
	
	/**
	 * Builds one ISO 15693 air-protocol inventory parameter, registers it in the given
	 * SpecInvenParamSet, and returns it so the caller can refine it with
	 * ISO15693_SetInventoryReadParam or ISO15693_AddInventoryReadBlockArea. It returns null when
	 * the handle is null or the parameter can't be created. The AIP type is fixed at 1, the same
	 * value the report parsers below require in m_AIPType.
	 */
	public static SpecAIPInvenParamISO15693 ISO15693_CreateInvenParam( Object handle, 
			byte ant_id, 
			Boolean enable_AFI, 
			byte sel_AFI, 
			byte slotType )
	{
		// The cast comes before the null check. A null handle casts without error and leads to the
		// null return, while a non-null handle of another type throws ClassCastException here.
		SpecInvenParamSet paramSet = (SpecInvenParamSet)handle;
		if( paramSet == null )
			return null; 
		
		SpecAIPInvenParamISO15693 oneParam = SpecAIPInvenParamISO15693.create(); 
		if( oneParam == null )
			return null;
		oneParam.m_aipType = 1L;
		oneParam.m_antID = ant_id;
		oneParam.m_enableAFI = enable_AFI;
		oneParam.m_AFI = sel_AFI;
		oneParam.m_slotType = slotType;
		
		// The parameter is added to the set before it is returned. Later changes made through the
		// returned reference therefore act on the object the set holds.
		paramSet.AddAirProtocol( oneParam ); 
		
		return oneParam;
	}
	
	/**
	 * Turns on inventory read for a parameter made by ISO15693_CreateInvenParam and stores the
	 * read mode and mask in its m_readParam. It returns -3 when the parameter is null and 0
	 * otherwise. Values are stored as given, without range checks.
	 */
	public static int ISO15693_SetInventoryReadParam( Object invenParam,  
			byte m_inventoryReadMode,
			byte m_mask )
	{
		SpecAIPInvenParamISO15693 iso15693Param = (SpecAIPInvenParamISO15693)invenParam;
		if( iso15693Param == null )
			return -3;
		
		iso15693Param.m_enInventoryRead = true; 
		iso15693Param.m_readParam.m_mask = m_mask;
		iso15693Param.m_readParam.m_inventoryReadMode = m_inventoryReadMode ;
		
		return 0;
	}
	

	/**
	 * Adds a block area, given as a start and a length, to the inventory read settings of the
	 * parameter.
	 */
	public static int ISO15693_AddInventoryReadBlockArea( 
			Object invenParam, 
			long area_start, 
			long area_len )
	{
		SpecAIPInvenParamISO15693 iso15693Param = (SpecAIPInvenParamISO15693)invenParam;
		if( iso15693Param == null )
			return -3;
		
		// The result is inverted here: a true result from AddAreaPara is reported as -3, and false
		// is reported as 0.
		boolean _Result = iso15693Param.m_readParam.AddAreaPara( area_start, area_len );
		if( _Result )
			return -3;
		else
			return 0;
	}
	
	/**
	 * Extracts the antenna ID and UID from a tag data report. The antenna ID goes into the boxed
	 * Long through NdkSupport. It returns -3 when the report is not an ISO15693TagDataReport and
	 * -4 when its AIP type is not 1. In either of those cases no output is written.
	 */
	public static int ISO15693_FridgeParseTagDataReport( 
			Object tagDataReport,
			Long antid,
			byte[] pUID
			)
	{
		ISO15693TagDataReport TagRep = null;
		// instanceof is false for null, so a null report leaves TagRep null and takes the -3 path
		// below.
		if( tagDataReport instanceof ISO15693TagDataReport )
		{
			TagRep = (ISO15693TagDataReport)tagDataReport;
		}

		if( TagRep == null )
			return -3;
		if( TagRep.m_AIPType != 1 )
			return -4;

		NdkSupport.SetLongValue( antid, TagRep.m_AntID );

		// At most 8 UID bytes are copied, limited by the caller buffer. For example, a 4-byte pUID
		// receives the first 4 UID bytes. A 16-byte pUID receives 8 bytes, and its last 8 elements
		// are left unchanged.
		int copylen = 8;

		if( pUID.length < copylen )
			copylen = pUID.length;

		System.arraycopy(TagRep.m_uid, 0, pUID, 0, copylen);

		return 0;
	}

	
	/**
	 * Same as the overload above, but the antenna ID is returned in antid[0], so antid must have
	 * at least one element.
	 */
	public static int ISO15693_FridgeParseTagDataReport(
			Object tagDataReport,
			long[] antid,
			byte[] pUID
			)
	{
		ISO15693TagDataReport TagRep = null;
		if( tagDataReport instanceof ISO15693TagDataReport )
		{
			TagRep = (ISO15693TagDataReport)tagDataReport;
		}

		if( TagRep == null )
			return -3;
		if( TagRep.m_AIPType != 1 )
			return -4;

		antid[0] = TagRep.m_AntID ;

		int copylen = 8;

		if( pUID.length < copylen )
			copylen = pUID.length;

		System.arraycopy(TagRep.m_uid, 0, pUID, 0, copylen);

		return 0;
	}

	
	/**
	 * Extended report parse that also returns the PICC type, DSFID, RSSI and read count through
	 * boxed outputs. It uses the same -3 and -4 checks as the other parsers, and no output is
	 * touched when either check fails.
	 */
	public static int ISO15693_ParseTagDataReportEx(
			Object tagDataReport, 
			Long aip_id,
			Long tag_id, 
			Long ant_id, 
			Byte dsfid, 
			Long rssi, 
			Long readCnt, 
			byte[] pUID, 
			Integer uid_len)
	{
		ISO15693TagDataReport TagRep = null;
		if( tagDataReport instanceof ISO15693TagDataReport )
		{
			TagRep = (ISO15693TagDataReport)tagDataReport;
		}
		if( TagRep == null )
			return -3;
		if( TagRep.m_AIPType != 1 )
			return -4;
		
		NdkSupport.SetLongValue(aip_id, TagRep.m_AIPType);
	    NdkSupport.SetLongValue(tag_id, TagRep.m_PICCType);
	    NdkSupport.SetLongValue(ant_id, TagRep.m_AntID);
	    NdkSupport.SetByteValue(dsfid, TagRep.m_dsfid);
	    NdkSupport.SetLongValue(rssi, TagRep.rssi);
	    NdkSupport.SetLongValue(readCnt, TagRep.readCnt);
	    

		// uid_len receives the number of bytes actually copied, not a length taken from the
		// report. A 6-byte pUID gives uid_len 6, and a buffer of 8 or more bytes gives 8.
		int copylen = 8;
		if( pUID.length < copylen )
			copylen = pUID.length;
	    System.arraycopy(TagRep.m_uid, 0, pUID, 0, copylen);
	    NdkSupport.SetIntegerValue(uid_len, copylen);
	    
	    return 0;
	}
	
	/**
	 * Array-output form of the extended parse. Each output array, including dsfid and uid_len,
	 * must have at least one element, because element 0 is written without a length check.
	 */
	public static int ISO15693_ParseTagDataReportEx(
			Object tagDataReport, 
			long[] aip_id,
			long[] tag_id, 
			long[] ant_id, 
			byte[] dsfid, 
			long[] rssi, 
			long[] readCnt, 
			byte[] pUID, 
			long[] uid_len)
	{
		// Same type gate as the other parsers: a null or foreign report leaves TagRep null, and
		// the method returns -3.
		ISO15693TagDataReport TagRep = null;
		if( tagDataReport instanceof ISO15693TagDataReport )
		{
			TagRep = (ISO15693TagDataReport)tagDataReport;
		}
		if( TagRep == null )
			return -3;
		if( TagRep.m_AIPType != 1 )
			return -4;
		
		aip_id[0] = TagRep.m_AIPType;
		tag_id[0] = TagRep.m_PICCType;
		ant_id[0] = TagRep.m_AntID;
		dsfid[0] = TagRep.m_dsfid;
		rssi[0] = TagRep.rssi;
		readCnt[0] = TagRep.readCnt;
		

		// The copy is limited to 8 bytes or pUID.length, whichever is smaller. uid_len[0] then
		// records that count.
		int copylen = 8;
		if( pUID.length < copylen )
			copylen = pUID.length;
	    System.arraycopy(TagRep.m_uid, 0, pUID, 0, copylen);
	    uid_len[0] = copylen;
	    return 0;
	}
	
	/**
	 * Basic report parse without RSSI and read count. It writes AIP type, PICC type, antenna and
	 * DSFID into boxed values, then copies up to 8 UID bytes.
	 */
	public static int ISO15693_ParseTagDataReport(
			Object tagDataReport, 
			Long aip_id,
			Long tag_id, 
			Long ant_id, 
			Byte dsfid, 
			byte[] pUID, 
			Integer uid_len)
	{
		ISO15693TagDataReport TagRep = null;
		if( tagDataReport instanceof ISO15693TagDataReport )
		{
			TagRep = (ISO15693TagDataReport)tagDataReport;
		}
		if( TagRep == null )
			return -3;
		if( TagRep.m_AIPType != 1 )
			return -4;
		
		NdkSupport.SetLongValue(aip_id, TagRep.m_AIPType);
	    NdkSupport.SetLongValue(tag_id, TagRep.m_PICCType);
	    NdkSupport.SetLongValue(ant_id, TagRep.m_AntID);
	    NdkSupport.SetByteValue(dsfid, TagRep.m_dsfid);
	    
	    // The UID copy count is min(8, pUID.length). The same count is stored into uid_len, so a
	    // 3-byte buffer yields uid_len 3.
	    int copylen = 8;
		
	    if(pUID.length<copylen)
	    	copylen = pUID.length;
	    System.arraycopy(TagRep.m_uid, 0, pUID, 0, copylen);
	    NdkSupport.SetIntegerValue(uid_len, copylen);
	    
	    return 0;
	}
	
	/**
	 * Array-output form of the basic parse. Element 0 of each array receives one field, and
	 * uid_len[0] receives the number of UID bytes copied.
	 */
	public static int ISO15693_ParseTagDataReport(
			Object tagDataReport, 
			long[] aip_id,
			long[] tag_id, 
			long[] ant_id, 
			byte[] dsfid, 
			byte[] pUID, 
			long[] uid_len)
	{
		ISO15693TagDataReport TagRep = null;
		if( tagDataReport instanceof ISO15693TagDataReport )
		{
			TagRep = (ISO15693TagDataReport)tagDataReport;
		}
		if( TagRep == null )
			return -3;
		if( TagRep.m_AIPType != 1 )
			return -4;
		
		aip_id[0] = TagRep.m_AIPType;
		tag_id[0] = TagRep.m_PICCType;
		ant_id[0] = TagRep.m_AntID;
		dsfid[0] = TagRep.m_dsfid;
	    
	    int copylen = 8;
		
	    if(pUID.length<copylen)
	    	copylen = pUID.length;
	    System.arraycopy(TagRep.m_uid, 0, pUID, 0, copylen);
	    uid_len[0] = copylen;
	    
	    return 0;
	}
	
	
	
	/**
	 * Fills an ISO15693Tag object from a report. The report checks run first, so a bad report
	 * gives -3 or -4 even when iso15693Tag is null. A null target is reported as -26.
	 */
	public static int ISO15693_ParseTagDataReport(
			Object tagDataReport, 
			ISO15693Tag iso15693Tag 
			)
	{
		ISO15693TagDataReport TagRep = null;
		if( tagDataReport instanceof ISO15693TagDataReport )
		{
			TagRep = (ISO15693TagDataReport)tagDataReport;
		}
		if( TagRep == null )
			return -3;
		if( TagRep.m_AIPType != 1 )
			return -4;
		if( iso15693Tag == null )
			return -26;
		
		iso15693Tag.aip_id = TagRep.m_AIPType;
		iso15693Tag.tag_id = TagRep.m_PICCType;
		iso15693Tag.ant_id = TagRep.m_AntID;
		iso15693Tag.dsfid = TagRep.m_dsfid;
	    
	    // Exactly 8 UID bytes are copied one by one with no length check. iso15693Tag.uid must
	    // therefore hold at least 8 elements, or an ArrayIndexOutOfBoundsException is thrown.
	    for(int i = 0; i<8; i++)
	    {
	        iso15693Tag.uid[i] = TagRep.m_uid[i];
	    }
	    
	    return 0;
	}
	
	

	/**
	 * Maps a numeric tag type, such as the tag_id returned by the report parsers, to a fixed
	 * display name. Any id not listed, including 0 and negative values, yields "Unknown Tag". Each
	 * branch tests a distinct value, so the order of the branches doesn't change the result.
	 */
	public static String GetTagNameById( long tagId )
	{
		String strRet = "Unknown Tag";
		
		if( tagId == 1 )
			strRet = "NXP ICODE SLI";
		else if( tagId == 2 )
			strRet = "Ti HF-I Plus";
		else if( tagId == 3 )
			strRet = "ST M24LRxx";
		else if( tagId == 4 )
			strRet = "Fujitsu MB89R118C";
		else if( tagId == 5 )
			strRet = "ST M24LR64";
		else if( tagId == 6 )
			strRet = "ST M24LR16E";
		else if( tagId == 7 )
			strRet = "NXP ICODE SLIX";
		else if( tagId == 10 )
			strRet = "NXP ICODE SLIX2";
		else if( tagId == 8 )
			strRet = "Ti HF-I Standard";
		else if( tagId == 9 )
			strRet = "Ti HF-I Pro";
		else if( tagId == 20 )
			strRet = "ST 25DV04K";
		
		return strRet;
	}

	/**
	 * Opens a session with one tag. It builds connection parameters from the tag type, address
	 * mode and UID, takes the ADReader from the interface, and calls PICC_Connect, which fills
	 * hTag. It returns 4 for a null interface, -6 when the parameters can't be created, and the
	 * reader's result otherwise.
	 */
	public int ISO15693_Connect( ADReaderInterface reader_interface,
            long tag_id,
            byte addr_mode,
            byte[] uid )
	{
		
		int iRet;
		
		if(reader_interface==null)
			return 4;
		
		SpecConnPrmsISO15693 connParam = ISO15693_CreateConnectParam(tag_id,addr_mode,uid);
		if(connParam==null)
			return -6;

		
		// m_reader is assigned before the call and reset on failure. After this method returns,
		// m_reader is therefore non-null only when PICC_Connect returned 0.
		m_reader = reader_interface.GetReader();
		iRet = m_reader.PICC_Connect(connParam, hTag);
		if(iRet != 0)
			m_reader = null;
		
		return iRet;
		
	}

	
	/**
	 * Closes the tag session. It returns 0 without contacting the reader when m_reader is null.
	 */
	public int ISO15693_Disconnect()
	{
		
		if(m_reader==null)
			return 0;
		
		int iRet = m_reader.PICC_DisConnect( hTag.getTagHandle() );
		
		// The handle is cleared only after a successful disconnect. After a failure hTag keeps its
		// handle, so a later call can try to disconnect the same tag again.
		if(iRet == 0)
			hTag.setTagHandle( null );
		
		return iRet;
	}
	
	

	

	/**
	 * Reads the tag's system information and copies UID, DSFID, AFI, block size, block count and
	 * IC reference into element 0 of the arrays. Any output array may be null to skip that field.
	 * It returns -1 when not connected, -6 when the request can't be created, and the reader code
	 * on access failure.
	 */
	public int ISO15693_GetSystemInfo( 
			byte[] uid,
            byte[] dsfid,
            byte[] afi,
            long[] size_of_block,
            long[] total_blocks,
            byte[] ic_ref )
	{
		if(m_reader==null)
			return -1;
		
		int iRet;
		// A null set keeps the request out of any batch, so it is sent alone through PICC_Access
		// below.
		SpecGetSysInfor paramAccess = ISO15693_CreateTAGetTagInfor(null);
		
		if(paramAccess==null)
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , paramAccess);
		
		// On a reader error the outputs are left untouched and the reader's code is passed back
		// unchanged.
		if(iRet != 0)
			return iRet;
		
		return ISO15693_ParseGetSystemInfoResult(paramAccess,uid,dsfid,afi,size_of_block,total_blocks,ic_ref);
		
	}
	
	
	
	/**
	 * Boxed-output form of the system-info read. The outputs are updated through NdkSupport by the
	 * matching parser, and null outputs are skipped.
	 */
	public int ISO15693_GetSystemInfo( 
			byte[] uid,
            Byte dsfid,
            Byte afi,
            Long size_of_block,
            Long total_blocks,
            Byte ic_ref )
	{
		if(m_reader==null)
			return -1;
		
		int iRet;
		SpecGetSysInfor paramAccess = ISO15693_CreateTAGetTagInfor(null);
		
		if(paramAccess==null)
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , paramAccess);
		
		if(iRet != 0)
			return iRet;
		
		return ISO15693_ParseGetSystemInfoResult(paramAccess,uid,dsfid,afi,size_of_block,total_blocks,ic_ref);
		
	}
	
	
	
	

	
    /**
     * Reads num_blocks blocks starting at start_addr, optionally with block security status. It
     * copies the response bytes into data, limited by data.length. num_read receives the
     * response's block count and data_len receives the byte count; both may be null.
     */
    public int ISO15693_ReadMultiBlocks(
    		boolean read_sec_sta,
            int start_addr,
            int num_blocks,
            Integer num_read,
            byte[] data,
            Long data_len )
    {
    	if(m_reader==null)
	    	return -1;
	    
	    int iRet;
	    // The request is built standalone and sent directly, so its response fields are read back
	    // from this same object after PICC_Access.
	    SpecReadMultipleBlocks access = ISO15693_CreateTAReadMultipleBlocks( null, read_sec_sta, start_addr, num_blocks );
	    
	    if(access==null)
	    	return -6;
	    
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet != 0)
			return iRet;
		
		long buf_len = data.length;
		// temp_len carries the limit into the parser. data_len is then set from temp_len, which
		// holds the number of bytes read.
		Long temp_len = new Long(buf_len);
		iRet = ISO15693_ParseReadMultiBlocksResult(access,num_read,data,temp_len);
		
		// data_len is optional. The parse has already run with temp_len, so skipping this update
		// loses only the byte count.
		if(data_len!=null)
			NdkSupport.SetLongValue(data_len, temp_len);
		
	    return iRet;
    }

    /**
     * Array-output form of the block read. num_read and data_len may be null; when non-null, each
     * needs at least one element.
     */
    public int ISO15693_ReadMultiBlocks(
    		boolean read_sec_sta,
            int start_addr,
            int num_blocks,
            long[] num_read,
            byte[] data,
            long[] data_len )
    {
    	if(m_reader==null)
	    	return -1;
	    
	    int iRet;
	    SpecReadMultipleBlocks access = ISO15693_CreateTAReadMultipleBlocks( null, read_sec_sta, start_addr, num_blocks );
	    
	    if(access==null)
	    	return -6;
	    
		// A non-zero reader result is returned before any parse, so data and the outputs keep
		// their previous contents.
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet != 0)
			return iRet;
		
		// in: buffer size, out: number of bytes read
		long[] temp_len = { data.length };
		iRet = ISO15693_ParseReadMultiBlocksResult(access,num_read,data,temp_len);
		
		if(data_len!=null)
			data_len[0] = temp_len[0];
		
	    return iRet;
    }
    
    /**
     * Writes num_blocks blocks starting at start_block, using all of data as the payload.
     * data.length is passed as the byte count, so data must not be null. The method returns 0 on
     * success, -1 when not connected, -6 when the request can't be built, and the reader code
     * otherwise.
     */
    public int ISO15693_WriteMultipleBlocks(
            int start_block,
            int num_blocks,
            byte[] data )
    {
    	if(m_reader==null)
	    	return -1;
	    
	    int iRet;
	    
		SpecWriteMultipleBlocks access = ISO15693_CreateTAWriteMultipleBlocks( null, start_block, num_blocks , data , data.length );
		
		if(access==null)
			return -6;

		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet != 0)
			return iRet;
	    
		return 0;
    }
	
	
	/**
	 * Creates a system-info request. When pSet is non-null it is also appended there for batch
	 * execution, and in either case the same object is returned so its response fields can be
	 * parsed later.
	 */
	public static SpecGetSysInfor ISO15693_CreateTAGetTagInfor( SpecTagAccessSet pSet )
	{
		SpecGetSysInfor item = SpecGetSysInfor.Create_2();
		if( item != null )
		{
			if(pSet!=null)
				pSet.AddTagAccess(item);
		}
		return item;
	}
	
	

	/**
	 * Copies system-info response fields into element 0 of each non-null output array. Any
	 * exception during copying, such as a zero-length output array, is caught and reported as -34.
	 * Fields copied before the exception stay written.
	 */
	private static int ISO15693_ParseGetSystemInfoResult(
			SpecGetSysInfor param_result, 
			byte[] uid,
			byte[] dsfid,
            byte[] afi,
            long[] size_of_block,
            long[] total_blocks,
            byte[] ic_ref)
	{
		if(param_result==null)
			return -3;
		
		try{
			if(uid!=null)
	        {
            	// Up to 8 UID bytes are copied, fewer when the buffer is shorter. For example, a
            	// 5-byte uid receives the first 5 bytes.
            	int copylen = 8;
		        if( uid.length < 8 )
		        	copylen = uid.length;
		        System.arraycopy(param_result.m_respUID, 0, uid, 0, copylen);
	        }
			
			if(dsfid!=null)
			{
				dsfid[0] = param_result.m_respDSFID;
			}
			
			if(afi!=null)
			{
				afi[0] = param_result.m_respAFI;
			}
			
			if(size_of_block!=null)
			{
				// block size is reported as a signed byte
				long temp = param_result.m_respSizeOfBlock;
				// Adding 256 maps the negative byte range back to 128 to 255. For example, -4
				// becomes 252, while 4 stays 4.
				if(temp<0)
					temp = temp + 256;
				size_of_block[0] = temp;
			}
			
			if(total_blocks!=null)
			{
				total_blocks[0] = param_result.m_respTotalBlockNum;
			}
			
			if(ic_ref!=null)
			{
				ic_ref[0] = param_result.m_respICRef;
			}
		}
		catch(Exception e)
		{
			return -34;
		}
			
		return 0;
	}
    
	
	/**
	 * Boxed-output twin of the parser above. The conversion rules are the same, and any exception
	 * also maps to -34.
	 */
	private static int ISO15693_ParseGetSystemInfoResult(
			SpecGetSysInfor param_result, 
			byte[] uid,
            Byte dsfid,
            Byte afi,
            Long size_of_block,
            Long total_blocks,
            Byte ic_ref)
	{
		if(param_result==null)
			return -3;
		
		try{
			if(uid!=null)
	        {
            	int copylen = 8;
		        if( uid.length < 8 )
		        	copylen = uid.length;
		        // Same copy rule: up to 8 response UID bytes go into uid, limited by uid.length.
		        System.arraycopy(param_result.m_respUID, 0, uid, 0, copylen);
	        }
			
			if(dsfid!=null)
			{
				NdkSupport.SetByteValue(dsfid, param_result.m_respDSFID);
			}
			
			if(afi!=null)
			{
				NdkSupport.SetByteValue(afi, param_result.m_respAFI);
			}
			
			if(size_of_block!=null)
			{
				// block size is reported as a signed byte
				long temp = param_result.m_respSizeOfBlock;
				// Same unsigned conversion as the array form: -1 becomes 255, and non-negative
				// values pass unchanged.
				if(temp<0)
					temp = temp + 256;
				NdkSupport.SetLongValue(size_of_block, temp);
			}
			
			if(total_blocks!=null)
			{
				NdkSupport.SetLongValue(total_blocks, param_result.m_respTotalBlockNum);
			}
			
			if(ic_ref!=null)
			{
				NdkSupport.SetByteValue(ic_ref, param_result.m_respICRef);
			}
		}
		catch(Exception e)
		{
			return -34;
		}
			
		return 0;
	}
	
	
	/**
	 * Creates a read-multiple-blocks request with the security-status flag, start address and
	 * block count. When set is non-null it is also appended there. The values are stored without
	 * range checks.
	 */
	public static SpecReadMultipleBlocks ISO15693_CreateTAReadMultipleBlocks( 
			SpecTagAccessSet set , 
			boolean read_sec_sta, 
			int start_addr,
			int num_blocks){
		SpecReadMultipleBlocks Item = SpecReadMultipleBlocks.Create_2();
		if( Item != null )
		{
			Item.m_reqReadSecSta = read_sec_sta;
			Item.m_reqStartAddr = start_addr;
			Item.m_reqNumBlkToRead = num_blocks;
			if(set!=null)
				set.AddTagAccess(Item);
		}
		return Item;
	}
	
	
	/**
	 * Creates a write-multiple-blocks request. It copies bytelen bytes from the start of pBuf into
	 * the request's block data. The block count is stored as given and not compared with bytelen
	 * here.
	 */
	public static SpecWriteMultipleBlocks ISO15693_CreateTAWriteMultipleBlocks( SpecTagAccessSet pSet, int startblock, int numblocks, byte[] pBuf, int bytelen ) 
	{
		SpecWriteMultipleBlocks Item = SpecWriteMultipleBlocks.Create_2();
		if( Item != null )
		{
			Item.m_reqStartBlock = startblock;
			Item.m_reqNumOfBlockToWrite = numblocks;
			Item.m_reqBlocksData.WriteData(pBuf, 0, bytelen);
			if( pSet != null )
				pSet.AddTagAccess(Item);
		}
		return Item;
	}
		
	
	/**
	 * Copies the block-read response out. data_len is both input and output: on entry it gives the
	 * most bytes to copy into data, and on return it holds the value ReadData returned. data_len
	 * must be non-null, because intValue is called on it. num_read may be null.
	 */
	public static int ISO15693_ParseReadMultiBlocksResult( 
			SpecReadMultipleBlocks result, 
			Integer num_read, 
			byte[] data, 
			Long data_len){
		if(result==null)
			return -3;
		
		if(num_read!=null)
		{
			NdkSupport.SetIntegerValue(num_read, result.m_respNumRead);
		}
		
		// ReadData is limited by the incoming data_len. ISO15693_ReadMultiBlocks passes
		// data.length there, so a 16-byte buffer caps the copy at 16 bytes even if the tag
		// returned more.
		long temp = result.m_respBlocksData.ReadData(data, data_len.intValue());
		NdkSupport.SetLongValue(data_len, temp);
		return 0;
	}
	
	/**
	 * Array form of the block-read parse. data_len[0] carries the buffer limit in and the copied
	 * byte count out, and data_len itself must not be null.
	 */
	public static int ISO15693_ParseReadMultiBlocksResult( 
			SpecReadMultipleBlocks result, 
			long[] num_read, 
			byte[] data, 
			long[] data_len){
		if(result==null)
			return -3;
		
		if(num_read!=null)
		{
			num_read[0] = result.m_respNumRead;
		}
		
		
		// The long limit is cast to int before ReadData, so values above Integer.MAX_VALUE would
		// wrap. Callers here pass an array length, which always fits.
		data_len[0] = result.m_respBlocksData.ReadData(data, (int)data_len[0]);
		
		return 0;
	}
		
	
	/**
	 * Returns the error code stored in a write-multiple-blocks request. It returns -3 for null or
	 * for an object of any other type.
	 */
	public static int ISO15693_ParseWriteMultipleBlocksResult( Object result )
	{
		if(result==null)
			return -3;
		
		if(result instanceof SpecWriteMultipleBlocks )
			return ((SpecWriteMultipleBlocks)result).m_ErrorCode;
		else
			return -3;
		
	}
	
	/**
	 * Builds connection parameters for ISO15693_Connect, storing tag type and address mode. It
	 * returns null when the parameter object can't be created.
	 */
	private static SpecConnPrmsISO15693 ISO15693_CreateConnectParam( 
           long tag_id,
           byte addr_mode,
           byte[] uid)
	{
		SpecConnPrmsISO15693 param = SpecConnPrmsISO15693.Create();
		
		if( param == null )
			return null;
		
		param.m_TagId = tag_id;
		param.m_AddrMode = addr_mode;
		
		// The UID is used only in a non-zero address mode; with mode 0 any uid is ignored. Exactly
		// 8 bytes are copied, so a non-null uid shorter than 8 throws
		// ArrayIndexOutOfBoundsException.
		if( ( addr_mode != 0 ) && (uid!=null))
			System.arraycopy(uid, 0, param.m_UID, 0, 8);
		
		return param;
		
	}
	
	

	/**
	 * Locks numBk blocks starting at startBk on the connected tag. It returns 0 on success and the
	 * reader code otherwise, or -1 or -6 before any access.
	 */
	public int ISO15693_LockMultipleBlocks( int startBk, int numBk )
	{
		if(m_reader==null)
	    	return -1;
	    
	    int iRet;
	    SpecLockMultipleBlocks access = ISO15693_CreateTALockMultipleBlocks( null, startBk, numBk );
	    
	    if(access==null)
	    	return -6;
	    
	    iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet != 0)
			return iRet;
		
	    return 0;
	    
	}
	
	
	/**
	 * Creates a lock-multiple-blocks request holding the start block and count, and appends it to
	 * set when set is non-null.
	 */
	private static SpecLockMultipleBlocks ISO15693_CreateTALockMultipleBlocks( SpecTagAccessSet set, int startBk, int numBk )
	{
		SpecLockMultipleBlocks item = SpecLockMultipleBlocks.Create_2();
		if( item != null )
		{
			item.m_reqStartBlock = startBk;
			item.m_reqNumOfBlock = numBk;
			if(set!=null)
			{
				set.AddTagAccess(item);
			}
		}
		return item;
	}
	
	/**
	 * Creates a write-DSFID request carrying the new value, and queues it in set when one is
	 * given.
	 */
	private static SpecWriteDSFID ISO15693_CreateTAWriteDSFID( SpecTagAccessSet set, byte dsfid )
	{
		SpecWriteDSFID item = SpecWriteDSFID.Create_2();
		
		if( item != null )
		{
			item.m_DSFID = dsfid;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Writes the DSFID and returns the PICC_Access result directly, so 0 means the reader reported
	 * success.
	 */
	public int ISO15693_WriteDSFID( byte dsfid )
	{
		if(m_reader==null)
	    	return -1;
	    
		SpecWriteDSFID access = ISO15693_CreateTAWriteDSFID( null, dsfid );
		
		if( access == null )
			return -6;
		
		return m_reader.PICC_Access( hTag.getTagHandle() , access);
	}
	
	/**
	 * Creates a lock-DSFID request. It has no request fields, so it is only created and optionally
	 * queued.
	 */
	private static SpecLockDSFID ISO15693_CreateTALockDSFID( SpecTagAccessSet set )
	{
		SpecLockDSFID item = SpecLockDSFID.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
		
	}
	
	/**
	 * Locks the DSFID on the connected tag. It returns -1 when not connected, -6 when the request
	 * can't be built, and the reader result otherwise.
	 */
	public int ISO15693_LockDSFID()
	{
		if(m_reader==null)
	    	return -1;
	    
		SpecLockDSFID access = ISO15693_CreateTALockDSFID( null );
		
		if( access == null )
			return -6;
		
		return m_reader.PICC_Access( hTag.getTagHandle() , access);
	}
	
	/**
	 * Creates a write-AFI request with the new AFI, appending it to set when set is non-null.
	 */
	public static SpecWriteAFI ISO15693_CreateTAWriteAFI(
            SpecTagAccessSet set,
            byte afi
  )
	{
		SpecWriteAFI item = SpecWriteAFI.Create_2();
		
		if( item != null )
		{
			item.m_AFI = afi ;
			if( set != null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	
	/**
	 * Writes the AFI to the connected tag and passes the reader's result straight back.
	 */
	public int ISO15693_WriteAFI( byte afi )
	{
		if(m_reader==null)
	    	return -1;
	    
		SpecWriteAFI access = ISO15693_CreateTAWriteAFI( null, afi );
		
		if( access == null )
			return -6;
		
		return m_reader.PICC_Access( hTag.getTagHandle() , access);
	}
	
	
	/**
	 * Returns the error code of a write-AFI request, or -3 for null or any other request type.
	 */
	public static int ISO15693_ParseWriteAFIResult( Object result )
	{
		if(result==null)
			return -3;
		
		if(result instanceof SpecWriteAFI )
			return ((SpecWriteAFI)result).m_ErrorCode;
		else
			return -3;
		
	}
	
	/**
	 * Creates a lock-AFI request and queues it in set when a set is given.
	 */
	private static SpecLockAFI ISO15693_CreateTALockAFI( SpecTagAccessSet set )
	{
		SpecLockAFI item = SpecLockAFI.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
		
	}
	
	/**
	 * Locks the AFI on the connected tag, with the same -1 and -6 pre-checks as the other lock
	 * operations.
	 */
	public int ISO15693_LockAFI()
	{
		if(m_reader==null)
	    	return -1;
	    
		SpecLockAFI access = ISO15693_CreateTALockAFI( null );
		
		if( access == null )
			return -6;
		
		return m_reader.PICC_Access( hTag.getTagHandle() , access);
	}
	
	/**
	 * Creates an enable-EAS request with no parameters, optionally queued in set.
	 */
	public static SpecEnableEAS NXPICODESLI_CreateTAEableEAS( SpecTagAccessSet set ){
		SpecEnableEAS item = SpecEnableEAS.Create_2();
		
		if( item!=null && set!=null )
		{
			set.AddTagAccess(item);
		}
		return item;
	}
	
	/**
	 * Enables EAS on the connected tag and returns the reader result, after the -1 and -6
	 * pre-checks.
	 */
	public int NXPICODESLI_EableEAS()
	{
		if(m_reader==null)
	    	return -1;
		
		SpecEnableEAS access = NXPICODESLI_CreateTAEableEAS(null);
		
		if( access == null )
			return -6;
		
		return m_reader.PICC_Access( hTag.getTagHandle() , access);
	}
	
	/**
	 * Returns the error code stored in an enable-EAS request, or -3 for null or any other type.
	 */
	public static int NXPICODESLI_ParseEableEASResult( Object result )
	{
		if(result==null)
			return -3;
		
		if(result instanceof SpecEnableEAS )
			return ((SpecEnableEAS)result).m_ErrorCode;
		else
			return -3;
	}
	
	/**
	 * Creates a disable-EAS request, queued in set when set is non-null.
	 */
	public static SpecDisableEAS NXPICODESLI_CreateTADisableEAS( SpecTagAccessSet set )
	{
		SpecDisableEAS item = SpecDisableEAS.Create_2();
		
		if( item!=null && set!=null )
		{
			set.AddTagAccess(item);
		}
		return item;
	}
	
	/**
	 * Disables EAS on the connected tag and returns the reader result directly.
	 */
	public int NXPICODESLI_DisableEAS()
	{
		if(m_reader==null)
	    	return -1;
		
		SpecDisableEAS access = NXPICODESLI_CreateTADisableEAS(null);
		
		if( access == null )
			return -6;
		
		return m_reader.PICC_Access( hTag.getTagHandle() , access);
	}
	
	/**
	 * Returns a disable-EAS request's error code, or -3 for null or any other type.
	 */
	public static int NXPICODESLI_ParseDisableEASResult( Object result )
	{
		if(result==null)
			return -3;
		
		if(result instanceof SpecDisableEAS )
			return ((SpecDisableEAS)result).m_ErrorCode;
		else
			return -3;
	}
	
	/**
	 * Creates a lock-EAS request, optionally appended to set.
	 */
	private static SpecLockEAS NXPICODESLI_CreateTALockEAS( SpecTagAccessSet set )
	{
		SpecLockEAS item = SpecLockEAS.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
		
	}
	
	/**
	 * Locks EAS on the connected tag, returning -1 when not connected and the reader result
	 * otherwise.
	 */
	public int NXPICODESLI_LockEAS()
	{
		if(m_reader==null)
	    	return -1;
	    
		SpecLockEAS access = NXPICODESLI_CreateTALockEAS( null );
		
		if( access == null )
			return -6;
		
		return m_reader.PICC_Access( hTag.getTagHandle() , access);
	}
	
	
	/**
	 * Creates an EAS-check request whose response flag is read by the parsers below.
	 */
	private static SpecEASCheck NXPICODESLI_CreateTAEASCheck( SpecTagAccessSet set )
	{
		SpecEASCheck item = SpecEASCheck.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
		
	}
	
	
	/**
	 * Copies the EAS-check response flag into the boxed byte through NdkSupport. A null output is
	 * skipped, and the method still returns 0.
	 */
	private static int NXPICODESLI_ParseEASCheckResult( 
			SpecEASCheck param_result,
			Byte eas_result )
	{
		if( param_result == null )
			return -3;
		if(eas_result!=null)
			NdkSupport.SetByteValue(eas_result, param_result.m_respFlag);
		return 0;
	}
	
	/**
	 * Array form: writes the response flag into eas_result[0] when the array is non-null.
	 */
	private static int NXPICODESLI_ParseEASCheckResult( 
			SpecEASCheck param_result,
			byte[] eas_result )
	{
		if( param_result == null )
			return -3;
		if(eas_result!=null)
			eas_result[0] = param_result.m_respFlag;
		return 0;
	}
	
	/**
	 * Runs an EAS check and reports the tag's response flag through eas_result. The flag is
	 * written only when the access returns 0.
	 */
	public int NXPICODESLI_EASCheck( 
			Byte eas_result )
	{
		if(m_reader==null)
	    	return -1;
	    
		SpecEASCheck access = NXPICODESLI_CreateTAEASCheck( null );
		
		if( access == null )
			return -6;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return NXPICODESLI_ParseEASCheckResult(access,eas_result);
		
	}
	
	/**
	 * Array-output form of the EAS check. eas_result may be null, in which case only the return
	 * code is meaningful.
	 */
	public int NXPICODESLI_EASCheck( 
			byte[] eas_result )
	{
		if(m_reader==null)
	    	return -1;
	    
		SpecEASCheck access = NXPICODESLI_CreateTAEASCheck( null );
		
		if( access == null )
			return -6;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return NXPICODESLI_ParseEASCheckResult(access,eas_result);
		
	}
	
	/**
	 * Creates a get-random request, optionally queued in set.
	 */
	private static SpecGetRandom NXPICODESLI_CreateTAGetRandaom( SpecTagAccessSet set )
	{
		SpecGetRandom item = SpecGetRandom.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
		
	}
	
	private static int NXPICODESLI_ParseGetRandomResult( SpecGetRandom param_result,
			 int[] random )
	{
		if( param_result == null )
			return -3;
		
		// The caller must pass an array of at least one element, otherwise -34 is returned. Only
		// element 0 is filled.
		if(random == null || random.length < 1)
		{
			return -34;
		}
		
		random[0] = param_result.m_respRandom;

		return 0;
	}
	
	/**
	 * Asks the tag for a random number and returns it in random[0]. This method reads m_reader
	 * without a null check, so ISO15693_Connect must have succeeded first.
	 */
	public int NXPICODESLI_GetRandomNum( int[] random )
	{
		int iRet;
		
		SpecGetRandom access = NXPICODESLI_CreateTAGetRandaom( null );
		
		if(access==null)
			return -6;

		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return NXPICODESLI_ParseGetRandomResult(access,random);

	}
	
	/**
	 * Creates a set-password request carrying the password number, the random value and the
	 * password.
	 */
	private static SpecSetPassword NXPICODESLI_CreateTASetPassword( 
			SpecTagAccessSet set,
            byte pwdno,
            int random,
            long password
		)
	{
		SpecSetPassword item = SpecSetPassword.Create_2();
		
		if( item != null )
		{
			item.m_reqPwd = password;
			item.m_reqPwdNo = pwdno;
			item.m_reqRandom = random;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Sends a set-password request for the connected tag and returns 0 on success or the reader
	 * code.
	 */
	public int NXPICODESLI_SetPassword( 
			byte pwdno,
            int random,
            long password
			)
	{
		int iRet;
		
		// Only password number 0x10 is accepted. Any other value returns -3 before a request is
		// built or the reader is used.
		if( pwdno != 0x10 )
			return -3;
		
		SpecSetPassword access = NXPICODESLI_CreateTASetPassword( null , pwdno , random , password );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
		
	}
	
	/**
	 * Creates a write-password request with the password number and new password, queued in set
	 * when one is given.
	 */
	private static SpecWritePassword NXPICODESLI_CreateTAWritePassword( 
			SpecTagAccessSet set,
			byte pwdno,
            long password
		)
	{
		SpecWritePassword item = SpecWritePassword.Create_2();
		
		if( item != null )
		{
			item.m_reqPwd = password;
			item.m_reqPwdNo = pwdno;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Writes a password on the connected tag. pwdno is passed through unchecked, and the method
	 * returns 0 or the reader code.
	 */
	public int NXPICODESLI_WritePassword( 
			byte pwdno,
            long password
		)
	{
		int iRet;
		
		SpecWritePassword access = NXPICODESLI_CreateTAWritePassword( null , pwdno , password );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
	}
	
	/**
	 * Creates a lock-password request for the given password number.
	 */
	private static SpecLockPassword NXPICODESLI_CreateTALockPassword( 
			SpecTagAccessSet set,
            byte pwdno
		)
	{
		SpecLockPassword item = SpecLockPassword.Create_2();
		
		if( item != null )
		{
			item.m_reqPwdNo = pwdno;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Locks the given password on the connected tag and returns 0 or the reader's error code.
	 */
	public int NXPICODESLI_LockPassword( 
			byte pwdno
		)
	{
		int iRet;
		
		SpecLockPassword access = NXPICODESLI_CreateTALockPassword( null , pwdno );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
	}
	
	/**
	 * Creates a password-protect request carrying band_type.
	 */
	private static SpecPasswordProtect NXPICODESLI_CreateTAPasswordProtect( 
			SpecTagAccessSet set,
            byte band_type
		)
	{
		SpecPasswordProtect item = SpecPasswordProtect.Create_2();
		
		if( item != null )
		{
			item.m_reqBandType = band_type;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Applies password protection of the given band type to the connected tag.
	 */
	public int NXPICODESLI_PasswordProtect( 
			byte band_type
		)
	{
		int iRet;
		
		// Only band types 0 and 1 pass this check; any other value returns -3 without contacting
		// the reader.
		if( band_type != 0 && band_type != 1 )
			return -3;
		
		SpecPasswordProtect access = NXPICODESLI_CreateTAPasswordProtect( null , band_type );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
	}
	
	/**
	 * Creates a combined get-random-and-set-password request holding the password number and
	 * password.
	 */
	private static SpecGetRandomAndSetPwd NXPICODESLI_CreateTAGetRandomAndSetPassword( 
			SpecTagAccessSet set ,
            byte pwdno,
            long password
		)
	{
		SpecGetRandomAndSetPwd item = SpecGetRandomAndSetPwd.Create_2();
		
		if( item != null )
		{
			item.m_reqPwd = password;
			item.m_reqPwdNo = pwdno;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Runs the combined get-random-and-set-password operation in a single access and returns 0 or
	 * the reader code. No random value is returned to the caller.
	 */
	public int NXPICODESLI_GetRandomAndSetPassword( 
			byte pwdno,
            long password
		)
	{
		int iRet;
		
		SpecGetRandomAndSetPwd access = NXPICODESLI_CreateTAGetRandomAndSetPassword( null , pwdno , password );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
	}
	
	/**
	 * Creates a write-EAS-ID request carrying eas_id.
	 */
	private static SpecWriteEASID NXPICODESLI_CreateTAWriteEASID( 
			SpecTagAccessSet set ,
            int eas_id
		)
	{
		SpecWriteEASID item = SpecWriteEASID.Create_2();
		
		if( item != null )
		{
			item.m_reqEASID = eas_id;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Writes the EAS ID to the connected tag and returns 0 on success or the reader's code.
	 */
	public int NXPICODESLI_WriteEASID( 
			int eas_id
		)
	{
		int iRet;
		
		SpecWriteEASID access = NXPICODESLI_CreateTAWriteEASID( null , eas_id );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
	}
	
	
	/**
	 * Creates a request for the extended system information parsed below.
	 */
	private static SpecGetNxpSysInfo NXPICODESLI_CreateTAGetNxpSysInfo( SpecTagAccessSet set )
	{
		SpecGetNxpSysInfo item = SpecGetNxpSysInfo.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
		
	}
	
	/**
	 * Copies the protection pointer, protection conditions, lock bits and feature flags into
	 * element 0 of the outputs. The three byte arrays are skipped when null or empty, while
	 * feature_flags is skipped only when null and otherwise needs at least one element.
	 */
	private static int NXPICODESLI_ParseGetNxpSysInfoResult( 
			SpecGetNxpSysInfo param_result,
			byte[] pp_pointer,
            byte[] pp_condition,
            byte[] lock_bits,
            long[] feature_flags )
	{
		if(param_result==null)
			return -3;
		
		if(pp_pointer!=null)
		{
			if(pp_pointer.length >= 1)
			{
				pp_pointer[0] = param_result.m_respPPPointer;
			}
		}
		
		if(pp_condition!=null)
		{
			if(pp_condition.length >= 1)
			{
				pp_condition[0] = param_result.m_respPPConditions;
			}
		}
		
		if(lock_bits!=null)
		{
			if(lock_bits.length >= 1)
			{
				lock_bits[0] = param_result.m_respLockBits;
			}
		}
		
		if(feature_flags!=null)
		{
			feature_flags[0] = param_result.m_respFeatureFlags;
		}
		
		return 0;
		
	}
	
	/**
	 * Reads extended system information from the connected tag. The outputs are filled only when
	 * the access returns 0.
	 */
	public int NXPICODESLI_GetNxpSysInfo( 
			byte[] pp_pointer,
            byte[] pp_condition,
            byte[] lock_bits,
            long[] feature_flags )
	{
		int iRet;
		
		SpecGetNxpSysInfo access = NXPICODESLI_CreateTAGetNxpSysInfo( null );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return NXPICODESLI_ParseGetNxpSysInfoResult( access , pp_pointer , pp_condition , lock_bits , feature_flags );
		
	}
	
	/**
	 * Creates a read-signature request whose response holds the signature bytes.
	 */
	private static SpecReadSignature NXPICODESLI_CreateTAReadSignature(SpecTagAccessSet set)
	{
		SpecReadSignature item = SpecReadSignature.Create_2();
		
		if( item != null && set != null )
		{
			set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Copies exactly 32 signature bytes into signature. A null buffer or one shorter than 32
	 * returns -12, and nothing is copied in that case. Bytes past index 31 in a longer buffer are
	 * left unchanged.
	 */
	private static int NXPICODESLI_ParseReadSignatureResult( 
			SpecReadSignature param_result,
			byte[] signature )
	{
		if(param_result==null)
			return -3;
		
		if(signature!=null)
		{
			if(signature.length>=32)
			{
				System.arraycopy(param_result.m_respSignature, 0, signature, 0, 32);
			}
			else
				return -12;
		}
		else
			return -12;
		
		return 0;
		
	}
	
	/**
	 * Reads the tag's signature into a caller buffer of at least 32 bytes. A reader error is
	 * returned before the buffer is checked.
	 */
	public int NXPICODESLI_ReadSignature( byte[] signature )
	{
		int iRet;
		
		SpecReadSignature access = NXPICODESLI_CreateTAReadSignature( null );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return NXPICODESLI_ParseReadSignatureResult( access, signature );
	}
	
	/**
	 * Creates an enable-64-bit-password request with no parameters.
	 */
	private static SpecEnable64BitsPwd NXPICODESLI_CreateTAEnable64BitPwd(SpecTagAccessSet set)
	{
		SpecEnable64BitsPwd item = SpecEnable64BitsPwd.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
	}
	
	/**
	 * Enables 64-bit password mode on the connected tag and returns 0 or the reader code.
	 */
	public int NXPICODESLI_Enable64BitPwd()
	{
		int iRet;
		
		SpecEnable64BitsPwd access = NXPICODESLI_CreateTAEnable64BitPwd( null );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
	}
	
	/**
	 * Creates a protect-page request carrying the page pointer and condition byte.
	 */
	private static SpecProtectPage NXPICODESLI_CreateTAProtectPage( 
			SpecTagAccessSet set ,
			byte pp_pointer ,
            byte pp_condiction
		)
	{
		SpecProtectPage item = SpecProtectPage.Create_2();
		
		if( item != null )
		{
			item.m_reqPPPointer = pp_pointer;
			item.m_reqPPCondition = pp_condiction;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Applies page protection with the given pointer and condition. The values are forwarded
	 * unchecked, and the method returns 0 or the reader code.
	 */
	public int NXPICODESLI_ProtectPage( 
			byte pp_pointer,
			byte pp_condiction
		)
	{
		int iRet;
		
		SpecProtectPage access = NXPICODESLI_CreateTAProtectPage( null , pp_pointer , pp_condiction );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
	}
	
	/**
	 * Creates a lock-page-protection request for page_addr.
	 */
	private static SpecLockPageProtection NXPICODESLI_CreateTALockPageProtection(SpecTagAccessSet set ,byte page_addr)
	{
		SpecLockPageProtection item = SpecLockPageProtection.Create_2();
		
		if( item != null )
		{
			item.m_reqPageAddr = page_addr;
			if(set!=null)
				set.AddTagAccess(item);
		}
		return item;
	}
	
	/**
	 * Locks page protection for the given page address on the connected tag.
	 */
	public int NXPICODESLI_LockPageProtection( byte page_addr )
	{
		int iRet;
		
		SpecLockPageProtection access = NXPICODESLI_CreateTALockPageProtection( null , page_addr );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
		
	}
	
	/**
	 * Creates a destroy request carrying the password.
	 */
	private static SpecDestroy NXPICODESLI_CreateTADestroy(SpecTagAccessSet set , long pwd)
	{
		SpecDestroy item = SpecDestroy.Create_2();
		
		if( item != null )
		{
			item.m_reqPwd = pwd;
			if(set!=null)
				set.AddTagAccess(item);
		}
		return item;
	}
	
	/**
	 * Sends a destroy request with the given password and returns 0 or the reader's error code.
	 */
	public int NXPICODESLI_Destroy( long pwd )
	{
		int iRet;
		
		SpecDestroy access = NXPICODESLI_CreateTADestroy( null , pwd );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
		
	}
	
	/**
	 * Creates an enable-privacy request carrying the password.
	 */
	private static SpecEnablePrivacy NXPICODESLI_CreateTAEnblePrivacy(SpecTagAccessSet set , long pwd)
	{
		SpecEnablePrivacy item = SpecEnablePrivacy.Create_2();
		
		if( item != null )
		{
			item.m_reqPwd = pwd;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Sends an enable-privacy request with the given password and returns 0 or the reader code.
	 */
	public int NXPICODESLI_EnblePrivacy( long pwd )
	{
		int iRet;
		
		SpecEnablePrivacy access = NXPICODESLI_CreateTAEnblePrivacy( null , pwd );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
		
	}
	
	/**
	 * Creates a preset-counter request holding the initial count and the read-password-protect
	 * flag.
	 */
	private SpecPresetCounter NXPICODESLI_CreateTAPresetCounter( 
			SpecTagAccessSet set , 
			int initial_cnt,
            boolean read_pwd_protect
		)
	{
		SpecPresetCounter item = SpecPresetCounter.Create_2();
		
		if( item != null )
		{
			item.m_reqInitCnt = initial_cnt;
			item.m_reqReadPwdProtect = read_pwd_protect;
			if(set!=null)
				set.AddTagAccess(item);
		}
		
		return item;
	}
	
	/**
	 * Presets the tag counter to initial_cnt, optionally with read password protection, and
	 * returns 0 or the reader code.
	 */
	public int NXPICODESLI_PresetCounter( 
			int initial_cnt,
            boolean read_pwd_protect
		)
	{
		int iRet;
		
		SpecPresetCounter access = NXPICODESLI_CreateTAPresetCounter( null , initial_cnt , read_pwd_protect );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
		
	}
	
	/**
	 * Creates an increment-counter request with no parameters.
	 */
	private static SpecIncrementCounter NXPICODESLI_CreateTAIncrementCounter(SpecTagAccessSet set)
	{
		SpecIncrementCounter item = SpecIncrementCounter.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
	}
	
	/**
	 * Increments the tag counter and returns 0 on success or the reader's error code.
	 */
	public int NXPICODESLI_IncrementCounter()
	{
		int iRet;
		
		SpecIncrementCounter access = NXPICODESLI_CreateTAIncrementCounter( null );
		
		if( access == null )
			return -6;
		
		iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		if(iRet!=0)
			return iRet;
		
		return 0;
	}
	
	
	/**
	 * Creates a reset request, queued in set when set is non-null.
	 */
	private static SpecReset ISO15693_CreateTAReset(SpecTagAccessSet set )
	{
		SpecReset item = SpecReset.Create_2();
		
		if( item != null && set != null )
			set.AddTagAccess(item);
		
		return item;
	}
	
	
	/**
	 * Sends a reset to the connected tag. The request is created before the reader check, so a
	 * creation failure returns -6 even when no reader is connected.
	 */
	public int ISO15693_Reset()
	{
		SpecReset access = ISO15693_CreateTAReset( null );
		
		if( access == null )
			return -6;
		
		if(m_reader==null)
	    	return -1;
		
		return m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		
	}
	
	

	
	
	/**
	 * Reads the configuration register selected by pointer into the boxed byte. It returns -3 for
	 * a null output and -6 when the request can't be created. The value is written only when the
	 * access returns 0.
	 */
	public int ST25DV04K_ReadConfiguration( byte pointer,  Byte RegisterValue )
	{
		if( RegisterValue == null )
			return -3;
		
		SpecReadConfiguration access = SpecReadConfiguration.Create_2();
		if( access == null )
			return -6;
		
		access.Pointer = pointer;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		if(iRet==0)
			NdkSupport.SetByteValue(RegisterValue, access.RegisterValue);
		
		return iRet;
	}
	
	
	
	/**
	 * Array form of the configuration read. The register value goes into RegisterValue[0] only on
	 * success.
	 */
	public int ST25DV04K_ReadConfiguration( byte pointer,  byte[] RegisterValue )
	{
		if( RegisterValue == null )
			return -3;
		
		SpecReadConfiguration access = SpecReadConfiguration.Create_2();
		if( access == null )
			return -6;
		
		access.Pointer = pointer;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		if(iRet==0)
			RegisterValue[0] = access.RegisterValue;
		
		return iRet;
	}
	
	
	/**
	 * Writes RegisterValue to the configuration register selected by pointer and returns the
	 * reader result.
	 */
	public int ST25DV04K_WriteConfiguration( byte pointer,  byte RegisterValue )
	{
		
		SpecWriteConfiguration access = SpecWriteConfiguration.Create_2();
		if( access == null )
			return -6;
		
		access.Pointer = pointer;
		access.RegisterValue = RegisterValue;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		return iRet;
	}
	
	/**
	 * Reads a dynamic configuration register, taking the value from the response's Data field. It
	 * is written into RegisterValue through NdkSupport only when the access returns 0.
	 */
	public int ST25DV04K_ReadDynamicConfiguration( byte pointer,  Byte RegisterValue )
	{
		SpecReadDynamicConfiguration access = SpecReadDynamicConfiguration.Create_2();
		if( access == null )
			return -6;
		
		access.Pointer = pointer;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		if(iRet == 0)
			NdkSupport.SetByteValue(RegisterValue, access.Data);
		
		return iRet;
	}
	
	
	/**
	 * Array form of the dynamic configuration read. RegisterValue[0] receives the response Data
	 * only on success.
	 */
	public int ST25DV04K_ReadDynamicConfiguration( byte pointer,  byte[] RegisterValue )
	{
		SpecReadDynamicConfiguration access = SpecReadDynamicConfiguration.Create_2();
		if( access == null )
			return -6;
		
		access.Pointer = pointer;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		if(iRet == 0)
			RegisterValue[0] = access.Data;
		
		return iRet;
	}
	
	/**
	 * Writes a dynamic configuration register, sending the value in the request's Data field.
	 */
	public int ST25DV04K_WriteDynamicConfiguration( byte pointer,  byte RegisterValue )
	{
		
		SpecWriteDynamicConfiguration access = SpecWriteDynamicConfiguration.Create_2();
		if( access == null )
			return -6;
		
		access.Pointer = pointer;
		access.Data = RegisterValue;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		return iRet;
	}
	
	/**
	 * Sends the gpo byte to the tag in a manage-GPO request and returns the reader result.
	 */
	public int ST25DV04K_ManageGPO( byte gpo )
	{
		
		SpecManageGPO access = SpecManageGPO.Create_2();
		if( access == null )
			return -6;
		
		access.gpo = gpo;
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		return iRet;
	}
	
	/**
	 * Presents an 8-byte password with the given index to the connected tag. A null pwd or one
	 * shorter than 8 bytes returns -3. Only the first 8 bytes are copied, so a 10-byte array sends
	 * bytes 0 to 7.
	 */
	public int ST25DV04K_PresentPassword( byte mPasswordIdx, byte[] pwd )
	{
		if( pwd == null )
			return -3;
		if( pwd.length < 8 )
			return -3;
		
		SpecPresentPassword access = SpecPresentPassword.Create_2();
		
		if( access == null )
			return -6;
		
		access.mPasswordIdx = mPasswordIdx;
		
		System.arraycopy(pwd, 0, access.pwb, 0, 8);
		
		int iRet = m_reader.PICC_Access( hTag.getTagHandle() , access);
		
		return iRet;
	}
	
	
	/**
	 * Adds one ISO 15693 target to a multiple-access tag set, with the connect mode and inherit
	 * flags. It returns -3 for a null set or a connect_mode above 3; otherwise it returns the
	 * result of AddAccessTag.
	 */
	public static int ISO15693_AddNewAccessTag(
			Object accessTagSet, 
			byte connect_mode,
            byte[] uid,
            boolean inheritTagType,
            boolean inheritAnt,
            boolean inhertCmdSet
		)
	{
		if( accessTagSet == null )
			return -3;
		// The cast throws ClassCastException when accessTagSet is not a SpecMultipleAccessTagSet.
		SpecMultipleAccessTagSet TagSet = (SpecMultipleAccessTagSet)accessTagSet;
		if( connect_mode > 3 )
			return -3;
		
		SpecMultipleAccessTag item = SpecMultipleAccessTag.create();
		item.connect_mode = connect_mode;
		// modes 1 and 3 address the tag by its UID
		if( connect_mode == 1 || connect_mode == 3 )
		{
			// Exactly 8 bytes are copied, so in these modes uid must be non-null and at least 8
			// bytes long. In modes 0 and 2 the uid is not read.
			System.arraycopy(uid, 0, item.m_uid, 0, 8);
		}
		// AIP type 1 marks the entry as ISO 15693, matching the value set by
		// ISO15693_CreateInvenParam.
		item.aip_type = 1;
		item.inheritTagType = inheritTagType;
		item.inheritAnt = inheritAnt;
		item.inhertCmdSet = inhertCmdSet;
		
		return TagSet.AddAccessTag(item);
	}
	

}
