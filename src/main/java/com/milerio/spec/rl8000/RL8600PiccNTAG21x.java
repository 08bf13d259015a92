/*
 * Drives NTAG21x tags through an RL8000 reader: Connect opens an ISO 14443-A connection through
 * the driver, Access picks a command by numeric access code, and Disconnect closes the connection
 * by its id. Each command method builds a request in a fresh 256-byte BufferPack, exchanges it
 * through the shared m_apl layer under a tag command code, checks the response length and decodes
 * the fields into the request object, which carries both inputs and results. A nonzero Transceive
 * result is returned unchanged, and -12 marks a response shorter than the command needs.
 */
package com.milerio.spec.rl8000;

import com.milerio.andef.TAG_CMD_CODING;
import com.milerio.basetype.UINT16;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_NTAG21x;
import com.milerio.reader.DriverRL8000;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.tagaccess.NTAG21x_SpecAuthenticate;
import com.milerio.spec.tagaccess.NTAG21x_SpecGetVersion;
import com.milerio.spec.tagaccess.NTAG21x_SpecReadCnt;
import com.milerio.spec.tagaccess.NTAG21x_SpecReadMultiplePages;
import com.milerio.spec.tagaccess.NTAG21x_SpecReadSig;
import com.milerio.spec.tagaccess.NTAG21x_SpecWriteMultiplePages;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public class RL8600PiccNTAG21x extends L0_PICC_NTAG21x
{
	public static RL8600PiccNTAG21x create()
	{
		return new RL8600PiccNTAG21x();
	}
	

	public int Connect(SpecConnectParams connPrm, TagOperateHandle poTagConnHandle)
	{
		// The casts require the RL8000 driver and ISO 14443-A connection parameters; any other
		// type throws ClassCastException.
		DriverRL8000 reader = (DriverRL8000)m_reader;
		
		return reader.CmdISO14443AConnect(this, (SpecConnPrmsISO114443a)connPrm, poTagConnHandle);
	}

	public int Disconnect(L0_PICC_HANDLE conn)
	{
		DriverRL8000 reader = (DriverRL8000)m_reader;
		// The handle must be an RL8600ISO14443aPiccConnHandle, whose connection id is what the
		// driver closes.
		RL8600ISO14443aPiccConnHandle connHandle =(RL8600ISO14443aPiccConnHandle)conn;
		return reader.CmdTagDisconnect(connHandle.m_conn_id);
	}

	public int Access(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		// Each branch casts access to the request type of its command, so a code paired with the
		// wrong request class throws ClassCastException; codes outside 0 to 5 return -3.
		if(access.m_AccessCode == 2L)
		{
			return CmdAuthticate(conn, access);
		}
		else if(access.m_AccessCode == 3L)
		{
			return CmdGetVersion(conn, access);
		}
		else if(access.m_AccessCode == 4L)
		{
			return CmdReadCnt(conn, access);
		}
		else if(access.m_AccessCode == 0L)
		{
			return CmdReadMultiplePages(conn, access);
		}
		else if(access.m_AccessCode == 5L)
		{
			return CmdReadSig(conn, access);
		}
		else if(access.m_AccessCode == 1L)
		{
			return CmdWriteMultiplePages(conn, access);
		}
		
		return -3;
	}

	private void EncodeSpecReadMultiplePagesReq(NTAG21x_SpecReadMultiplePages mreadp, BufferPack dataBuf)
	{
		// Start page and page count are narrowed through int to char, so only their low 16 bits
		// are written.
		dataBuf.WriteData((char)(int)mreadp.m_reqPageStart);
		dataBuf.WriteData((char)(int)mreadp.m_reqPageNum);
	}
	
	public void EncodeSpecWriteMultiplePagesReq(NTAG21x_SpecWriteMultiplePages specWriteMultiplePages, BufferPack dataBuf)
	{
		dataBuf.WriteData((char)(int)specWriteMultiplePages.m_reqPageStart);
	    dataBuf.WriteData((char)(int)specWriteMultiplePages.m_reqPageNum);
	    // Four bytes per page: for m_reqPageNum 3, twelve bytes are taken from
	    // m_reqPageDataToWrite and written after the start page and count.
	    byte[] onePageData = new byte[(int)(specWriteMultiplePages.m_reqPageNum * 4)];
	     
	    specWriteMultiplePages.m_reqPageDataToWrite.ReadData(onePageData, ((int)(specWriteMultiplePages.m_reqPageNum * 4)));
	    dataBuf.WriteData(onePageData, 0, ((int)(specWriteMultiplePages.m_reqPageNum * 4)));
	}
	
	public void EncodeSpecAuthenticationReq(byte key_select, NTAG21x_SpecAuthenticate m_reqPwd, BufferPack dataBuf)
	{
		// The key selector always goes first; with a nonzero selector the request is this single
		// byte.
		dataBuf.WriteData(key_select);
		
		// the password is only sent when the user key is selected
		if(key_select == 0)
		{
			dataBuf.WriteData((int)m_reqPwd.m_reqPwd);
		}
	}
	
	private int CmdReadMultiplePages(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		int result = 0;
		BufferPack cmdPack = new BufferPack(256);
		BufferPack rspPack = new BufferPack(256);
		DriverRL8000 drv = (DriverRL8000)m_reader;
		L0_APL apl = m_apl;
		
		NTAG21x_SpecReadMultiplePages mreadp = (NTAG21x_SpecReadMultiplePages)access;
		
		EncodeSpecReadMultiplePagesReq(mreadp, cmdPack);  
		
		result = apl.Transceive(conn, TAG_CMD_CODING.ULTRALIGHT_ACC_FASTREAD, cmdPack, rspPack);
		if(result != 0)
		{
			return result;
		}
		
		// There is no minimum length here: every readable response byte is written into
		// m_respPageData.
		mreadp.m_respPageData.WriteData(rspPack.GetReadtableBuffer(), 0, rspPack.readable_length());
		
		return 0;
	}
	
	private int CmdWriteMultiplePages(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		int result = 0;
		
		BufferPack cmdPack = new BufferPack(256);
		BufferPack rspPack = new BufferPack(256);
		DriverRL8000 drv = (DriverRL8000)m_reader;
		L0_APL apl = m_apl;
		
		NTAG21x_SpecWriteMultiplePages mwritep = (NTAG21x_SpecWriteMultiplePages)access;
		
		EncodeSpecWriteMultiplePagesReq(mwritep, cmdPack);
		// Only the status is returned; the response pack is never read.
		result  = apl.Transceive(conn, TAG_CMD_CODING.MFULTRALIGHT_ACC_WRITE_MULTIPLE_PAGES, cmdPack, rspPack);
		return result;
	}
	
	private int CmdAuthticate(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		BufferPack cmdPack = new BufferPack(256);
		BufferPack rspPack = new BufferPack(256);
		DriverRL8000 drv = (DriverRL8000)m_reader;
		L0_APL apl = m_apl;
		
		
		NTAG21x_SpecAuthenticate authp = (NTAG21x_SpecAuthenticate)access;
		// The key selector comes from the driver's m_AuthKeySelect, not from the request, so it
		// has to be set on the driver before authenticating.
		EncodeSpecAuthenticationReq((byte)drv.m_AuthKeySelect, authp, cmdPack); 
		
		int retval = apl.Transceive(conn, TAG_CMD_CODING.ULTRALIGHT_ACC_PWDAUTH, cmdPack, rspPack);
		if(retval != 0)
		{
			return retval;
		}
		
		// The reply is read as one 16-bit value, so at least two bytes are needed; with fewer, -12
		// is returned and m_respPack keeps its old value.
		if(rspPack.readable_length() < 2)
		{
			return -12;
		}
		
		
		UINT16 pwdAuthResult = new UINT16((char)0);
		rspPack.ReadData(pwdAuthResult);
		
		authp.m_respPack = pwdAuthResult.getValue();
		
		return 0;
	}
	
	private int CmdGetVersion(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		BufferPack cmdPack = new BufferPack(256);
		BufferPack rspPack = new BufferPack(256);
		DriverRL8000 drv = (DriverRL8000)m_reader;
		L0_APL apl = m_apl;
		
		NTAG21x_SpecGetVersion getVer = (NTAG21x_SpecGetVersion)access;
		
		// The command pack stays empty; the tag command code alone selects the operation.
		int retval = apl.Transceive(conn, TAG_CMD_CODING.ULTRALIGHT_ACC_GETVERSION, cmdPack, rspPack);
		if(retval != 0)
		{
			return retval;
		}
		
		if(rspPack.readable_length() < 8)
		{
			return -12;
		}

		// Only the first 8 bytes go into m_respVer; any further bytes are left unread.
		rspPack.ReadData(getVer.m_respVer, 8); 

		
		return 0;
	}
	
	private int CmdReadCnt(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		BufferPack cmdPack = new BufferPack(256);
		BufferPack rspPack = new BufferPack(256);
		DriverRL8000 drv = (DriverRL8000)m_reader;
		L0_APL apl = m_apl;
		
		NTAG21x_SpecReadCnt readCnt = (NTAG21x_SpecReadCnt)access;
		
		int retval = apl.Transceive(conn, TAG_CMD_CODING.ULTRALIGHT_ACC_READCNT, cmdPack, rspPack);
		if(retval != 0)
		{
			return retval;
		}
		
		if(rspPack.readable_length() < 3)
		{
			return -12;
		}
		
		// Cleared first because the three bytes below are added onto the field.
		readCnt.m_respReadCnt = 0;
	
		// 24-bit counter, least significant byte first
	    byte[] readCntPack3Byte = new byte[3];
	    rspPack.ReadData(readCntPack3Byte, 3);
		// Masking with 0xFF keeps a byte such as 0x80 from sign-extending to -128. Example: bytes
		// 0x01, 0x02, 0x03 give 0x01 + 0x0200 + 0x030000 = 0x030201, that is 197121.
		readCnt.m_respReadCnt += (readCntPack3Byte[0] & 0xFF);
		readCnt.m_respReadCnt += (long)((readCntPack3Byte[1] & 0xFF) << 8);
		readCnt.m_respReadCnt += (long)((readCntPack3Byte[2] & 0xFF) << 16);
		
		return 0;
	}
	
	private int CmdReadSig(L0_PICC_HANDLE conn, SpecTagAccess access)
	{
		
		BufferPack cmdPack = new BufferPack(256);
		BufferPack rspPack = new BufferPack(256);
		DriverRL8000 drv = (DriverRL8000)m_reader;
		L0_APL apl = m_apl;
		
		NTAG21x_SpecReadSig readSig = (NTAG21x_SpecReadSig)access;
		
		int retval = apl.Transceive(conn, TAG_CMD_CODING.ULTRALIGHT_ACC_READSIG, cmdPack, rspPack);
		if(retval != 0)
		{
			return retval;
		}
		
		// A signature needs 32 bytes; a shorter reply returns -12 and leaves m_respSignature
		// untouched.
		if(rspPack.readable_length() < 32)
		{
			return -12;
		}
		
		rspPack.ReadData(readSig.m_respSignature, 32); 

		
		return 0;
	}

	public long GetHardId()
	{
		return 1;
	}
}
