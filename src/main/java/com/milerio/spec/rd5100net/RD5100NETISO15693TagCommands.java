/*
 * Builds ISO 15693 tag commands, sends them through a DriverRD5100Net reader, and unpacks the
 * replies into the request objects that describe each operation. TagAccess picks a handler from
 * the request's access code, and Connect prepares the tag handle that supplies the tag, address
 * mode and UID to later frames. The generic handlers build a frame of antenna, hardware id,
 * command code, address mode, 8 UID bytes, a length byte and parameters, then call
 * TagAccessTransceive. The ST25DV handlers build protocol-flag frames and use the transparent read
 * and write calls instead. Each exchange holds the reader's m_syncLock while it fills and reads
 * the reader's shared buffers, and multi-block operations loop over single-exchange helpers.
 * Results are 0 on success, a negative code from this class, or the driver's own code passed
 * through.
 */
package com.milerio.spec.rd5100net;

import com.milerio.anapi.GFunction;
import com.milerio.iso15693.tagaccess.SpecGetSysInfor;
import com.milerio.iso15693.tagaccess.SpecLockMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWriteAFI;
import com.milerio.iso15693.tagaccess.SpecWriteDSFID;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.l0.L0_ISO15693_PICC;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverRD5100Net;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecManageGPO;
import com.milerio.spec.SpecPresentPassword;
import com.milerio.spec.SpecReadConfiguration;
import com.milerio.spec.SpecReadDynamicConfiguration;
import com.milerio.spec.SpecReadSingleBlock;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecWriteConfiguration;
import com.milerio.spec.SpecWriteDynamicConfiguration;
import com.milerio.spec.SpecWriteSingleBlock;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

/**
 * Holds no state of its own. Every method is static and works on the reader and tag reached from
 * the handle, so the handle's m_reader must be a DriverRD5100Net and its m_picc must be the tag
 * object.
 */
public class RD5100NETISO15693TagCommands {

	/**
	 * Maps m_AccessCode to one handler: 0 reset, 1 read blocks, 2 write blocks, 3 write AFI, 4
	 * lock AFI, 5 write DSFID, 6 lock DSFID, 7 system info, and 9 lock blocks. Codes 160, 161, 162
	 * and 166 go to the EAS handlers of RD5100NETTagIcodesliCommands. Any other code, including 8,
	 * returns -3 without touching the reader. The ST25DV methods are not reached from here.
	 */
	public static int TagAccess(L0_PICC_HANDLE handle, SpecTagAccess SpecTagAccess)
	{
		if (SpecTagAccess.m_AccessCode == 0L)
			return RD5100NETISO15693TagCommands.CmdReset(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 7L)
			return RD5100NETISO15693TagCommands.CmdGetSysinfo(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 1L)
			return RD5100NETISO15693TagCommands.CmdReadMultiBlks(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 2L)
			return RD5100NETISO15693TagCommands.CmdWriteMultiBlksUnlimited(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 9L)
			return RD5100NETISO15693TagCommands.CmdLockMultiBlksUnlimited(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 5L)
			return RD5100NETISO15693TagCommands.CmdWriteDSFID(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 6L)
			return RD5100NETISO15693TagCommands.CmdLockDSFID(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 3L)
			return RD5100NETISO15693TagCommands.CmdWriteAFI(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 4L)
			return RD5100NETISO15693TagCommands.CmdLockAFI(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 160L)
			return RD5100NETTagIcodesliCommands.CmdEnableEAS(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 161L)
			return RD5100NETTagIcodesliCommands.CmdDisableEAS(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 162L)
			return RD5100NETTagIcodesliCommands.CmdLockEAS(handle, SpecTagAccess);
		else if (SpecTagAccess.m_AccessCode == 166L)
			return RD5100NETTagIcodesliCommands.CmdEASCheck(handle, SpecTagAccess);
		else
			return -3;
	}

	public static int Connect(L0_PICC m_picc, SpecConnectParams connectParams, TagOperateHandle RFID15693Picc)
	{
		// The cast assumes the caller passed ISO 15693 connect parameters; any other subtype
		// throws ClassCastException here.
		SpecConnPrmsISO15693 connPrmsISO15693 = (SpecConnPrmsISO15693) connectParams;
		byte[] tmpUID = new byte[8];
		// Address mode 1 takes the 8-byte UID from the parameters. Mode 0 copies none, and any
		// other mode is rejected with -4 before a handle is created.
		if (connPrmsISO15693.m_AddrMode == 1)
		{
			System.arraycopy(connPrmsISO15693.m_UID, 0, tmpUID, 0, 8);
			GFunction.BytesReverse(tmpUID, 8);// 还原PC的序列号字节顺序
		}
		else if (connPrmsISO15693.m_AddrMode != 0)
			return -4;

		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = L0_ISO15693_PICC_HANDLE.Create_2(); // create 15693 connection handle
		// Only a non-null handle is filled with the tag, address mode and UID. The handle later
		// supplies these fields to every command frame.
		if (pRFID15693_Handle != null)
		{
			pRFID15693_Handle.m_picc = m_picc;
			pRFID15693_Handle.m_AddressMode = connPrmsISO15693.m_AddrMode;
			System.arraycopy(tmpUID, 0, pRFID15693_Handle.m_uid, 0, 8);
		}
		// The handle is stored in the caller's TagOperateHandle exactly as Create_2 returned it,
		// and this path returns 0 either way.
		RFID15693Picc.setTagHandle(pRFID15693_Handle);
		return 0;
	}

	/**
	 * Reads m_reqNumBlkToRead blocks from m_reqStartAddr in exchanges of at most 8 blocks,
	 * advancing by the count each exchange reports. For example, 20 blocks from address 3 asks for
	 * 8 at 3, 8 at 11 and 4 at 19. The helper gives a short reply when it clips at the tag's
	 * capacity, and a short reply ends the loop, so m_respNumRead can be less than requested. A
	 * failing exchange returns its code and leaves the response fields untouched.
	 */
	private static int CmdReadMultiBlks(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction)
	{
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;
		SpecReadMultipleBlocks pReadMultipleBlocks = (SpecReadMultipleBlocks) SpecTagFunction;
		int dwStartAddr = pReadMultipleBlocks.m_reqStartAddr;
		int iBlksToRead = pReadMultipleBlocks.m_reqNumBlkToRead;
		boolean isSecSta = pReadMultipleBlocks.m_reqReadSecSta;
		// Collects the data bytes of every exchange; the helper skips the byte that precedes each
		// block's data in the reply.
		BufferPack pbBuf = new BufferPack(1024);

		int dwRead = 0;
		int dwNumTransfer = 0;
		int dwTotalRead = 0;
		int[] pdwNumRead = new int[1];
		// A zero or negative request skips the loop, reports 0 blocks read and appends the empty
		// buffer.
		while (iBlksToRead > 0)
		{
			dwNumTransfer = (iBlksToRead > 8) ? 8 : iBlksToRead;
			pdwNumRead[0] = 0;
			iRet = CmdReadMultiBlks(RFID15693_Handle, isSecSta, dwStartAddr, dwNumTransfer, pbBuf, pdwNumRead);
			if (iRet != 0)
				return iRet;
			dwRead = pdwNumRead[0];
			dwStartAddr += dwRead;	
			iBlksToRead -= dwRead;	
			dwTotalRead += dwRead;
			// Stopping on a short count also ends the loop when a reply holds 0 blocks; without it
			// the same request would repeat forever.
			if (dwRead < dwNumTransfer)
				break;	
		}
		pReadMultipleBlocks.m_respNumRead = dwTotalRead;
		// The collected buffer is stored once, after the loop, so nothing from earlier exchanges
		// is kept if a later exchange fails.
		pReadMultipleBlocks.m_respBlocksData.WriteData(pbBuf);
		return 0;
	}

	/**
	 * Sends one read-blocks frame, appends each returned block's data to pbBuf, and sets
	 * pdwNumRead[0] to the block count the tag reported. The start must lie inside the tag's
	 * capacity, or -3 is returned. Replies that are too short, or whose record size does not
	 * match, return -12.
	 */
	private static int CmdReadMultiBlks(L0_PICC_HANDLE RFID15693_Handle, boolean isSecSta, int dwStartAddr, int iBlksToRead, BufferPack pbBuf, int[] pdwNumRead )
	{
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC pRFID15693_Picc = (L0_ISO15693_PICC)RFID15693_Handle.m_picc;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		if (dwStartAddr < 0 || dwStartAddr >= pRFID15693_Picc.GetBlocksCapacity())
			return -3;
		int iRet = 0;
		// Clips the count at the tag's end: with capacity 28, start 24 and 8 requested, only 4 are
		// asked for.
		if (dwStartAddr + iBlksToRead > pRFID15693_Picc.GetBlocksCapacity())
			iBlksToRead = (int)(pRFID15693_Picc.GetBlocksCapacity() - dwStartAddr);
		int dwNumTransfer = (iBlksToRead > 8) ? 8 : iBlksToRead;
		// The lock guards the reader's shared buffers, and every return below releases it first.
		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbSend;	// the response is received into the send buffer
		pbSend.flush();
		pbRecv.flush();
		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna()); 
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)6);	// read multiple blocks
		pbSend.WriteData(pRFID15693_Handle.m_AddressMode); 
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(3  
				+ 1  
				+ 1  
				)); 
		pbSend.WriteData((byte)(isSecSta ? 0x01 : 0x00));			// security status flag
		pbSend.WriteData((char)dwStartAddr); 
		pbSend.WriteData((char)dwNumTransfer);		
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		if (iRet != 0)
		{
			pRFReader.m_syncLock.unlock();
			return iRet;
		}
		// Each block record in the reply is one byte longer than the tag's block size, so 4-byte
		// blocks give 5-byte records.
		int dwDataPerBlk = (int)(1 + pRFID15693_Picc.GetBlockSize());
		// The reply must hold at least the 3-byte header: the record size byte and a 2-byte block
		// count.
		if (pbRecv.readable_length() < 1 + 2)
		{
			pRFReader.m_syncLock.unlock();
			return -12;
		}
		int dwBytesReturned = pbRecv.readable_length();
		byte[] pbInBuf = new byte[dwBytesReturned];
		pbRecv.ReadData(pbInBuf, dwBytesReturned);
		// The first byte must match the record size computed above; otherwise the reply is treated
		// as malformed and -12 is returned.
		if (pbInBuf[0] != (byte)dwDataPerBlk)
		{
			pRFReader.m_syncLock.unlock();
			return -12;
		}
		// The block count is bytes 1 and 2, low byte first, each read as unsigned: 0x04, 0x00
		// gives 4, and 0xFF, 0x00 gives 255 rather than -1.
		int dwBlockRead = (((int)pbInBuf[1]) < 0 ? (((int)pbInBuf[1]) + 256) : ((int)pbInBuf[1])) + (((int)pbInBuf[2]) < 0 ? (((int)pbInBuf[2]) + 256) : ((int)pbInBuf[2])) * 256;
		// The header plus count times record size must fit in the reply; 4 records of 5 bytes need
		// at least 23 bytes.
		if (dwBytesReturned - 3 < dwDataPerBlk * dwBlockRead)
		{
			pRFReader.m_syncLock.unlock();
			return -12;
		}
		if (pdwNumRead != null)
			pdwNumRead[0] = dwBlockRead;
		// Each record's data starts at 4 + i * record size, so the byte at 3 + i * record size is
		// skipped. With 5-byte records, block 0 comes from bytes 4..7 and block 1 from bytes
		// 9..12, and the last record ends exactly at the length checked above.
		for (int i = 0; i < dwBlockRead; i++)
			pbBuf.WriteData(pbInBuf, 4 + i * dwDataPerBlk, (int)pRFID15693_Picc.GetBlockSize());

		pRFReader.m_syncLock.unlock();
		return 0;
	}
	/**
	 * Sends the system-information command with no parameters. A reply of at least 15 bytes is
	 * unpacked into m_respUID, m_respDSFID, m_respAFI, m_respSizeOfBlock, m_respTotalBlockNum and
	 * m_respICRef; its first byte is skipped.
	 */
	private static int CmdGetSysinfo(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction )
	{
		
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		L0_PICC pRFID15693_Picc = (L0_PICC)RFID15693_Handle.m_picc;
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;
		SpecGetSysInfor pSpecGetSysInfo = (SpecGetSysInfor) SpecTagFunction;

		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbRecv;
		pbSend.flush();
		pbRecv.flush();
		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna()); 
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)12);	// get system information
		pbSend.WriteData(pRFID15693_Handle.m_AddressMode); 
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(0 
				));			// request data length				
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		if (iRet != 0)
		{
			pRFReader.m_syncLock.unlock();
			return iRet;
		}
		// The 15 bytes are one lead byte, 8 UID bytes, DSFID, AFI, block size, a 2-byte block
		// count and the IC reference.
		if (pbRecv.readable_length() < 1 + 8 + 1 + 1 + 1 + 2 + 1)
		{
			pRFReader.m_syncLock.unlock();
			return -12;
		}
		int dwBytesReturned = pbRecv.readable_length();
		byte[] pbInBuf = new byte[dwBytesReturned];
		pbRecv.ReadData(pbInBuf, dwBytesReturned);
		System.arraycopy(pbInBuf, 1, pSpecGetSysInfo.m_respUID, 0, 8);
		// Reversed like the UID in Connect, so request objects hold UIDs in the reverse of the
		// order they travel in frames.
		GFunction.BytesReverse(pSpecGetSysInfo.m_respUID, 8); 
		pSpecGetSysInfo.m_respDSFID = pbInBuf[1 + 8];
		pSpecGetSysInfo.m_respAFI = pbInBuf[1 + 8 + 1];
		// The block size is stored as the raw signed byte, so values above 127 read as negative.
		pSpecGetSysInfo.m_respSizeOfBlock = pbInBuf[1 + 8 + 1 + 1];
		int dwTotalBlockNum = (int)pbInBuf[1 + 8 + 1 + 1 + 1];
		dwTotalBlockNum = dwTotalBlockNum < 0 ? dwTotalBlockNum + 256 : dwTotalBlockNum;
		// The total block count is bytes 12 and 13, low byte first, both unsigned: 0x1B, 0x00
		// gives 27, and 0x00, 0x01 gives 256.
		pSpecGetSysInfo.m_respTotalBlockNum = (dwTotalBlockNum + ((int)pbInBuf[1 + 8 + 1 + 1 + 1 + 1] < 0 ? ((int)pbInBuf[1 + 8 + 1 + 1 + 1 + 1] + 256) : ((int)pbInBuf[1 + 8 + 1 + 1 + 1 + 1])) * 256);
		pSpecGetSysInfo.m_respICRef = pbInBuf[1 + 8 + 1 + 1 + 1 + 2];

		pRFReader.m_syncLock.unlock();
		return 0;
	
	}
	
	/**
	 * Writes one block with a frame carrying the block number and exactly GetBlockSize() data
	 * bytes. It reports through pdwNumWritten how many caller bytes it used, and returns -3 for a
	 * block number outside the tag's capacity.
	 */
	private static int CmdWriteSingleBlk(L0_PICC_HANDLE RFID15693_Handle, int dwBlockNumber, byte[] pbBlockData, int dwBytesToWrite, int[] pdwNumWritten )
	{
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		L0_ISO15693_PICC pRFID15693_Picc = (L0_ISO15693_PICC)RFID15693_Handle.m_picc;
		// Starts as a zero-filled block, so caller data shorter than a block is padded with zeros
		// on the tag.
		byte[] ISOBlkData = new byte[8] ;
		if (dwBlockNumber < 0 || dwBlockNumber >= pRFID15693_Picc.GetBlocksCapacity())
			return -3;
		int iRet = 0;
		int dwBlockSize = (int)pRFID15693_Picc.GetBlockSize();
		// Takes the smaller of the block size (capped at 8) and the bytes remaining. With 4-byte
		// blocks, 10 bytes left takes 4, and 2 bytes left takes 2 and pads 2 zeros.
		dwBlockSize = dwBlockSize > 8 ? 8 : dwBlockSize;
		dwBytesToWrite = dwBlockSize > dwBytesToWrite ? dwBytesToWrite : dwBlockSize;
		System.arraycopy(pbBlockData, 0, ISOBlkData, 0, dwBytesToWrite);

		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbRecv;
		pbSend.flush();
		pbRecv.flush();
		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna()); 
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)4);	// write single block
		pbSend.WriteData(pRFID15693_Handle.m_AddressMode); 
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(2  
				+ pRFID15693_Picc.GetBlockSize()  
				));
		pbSend.WriteData((char)dwBlockNumber); 
		pbSend.WriteData(ISOBlkData, 0, (int)pRFID15693_Picc.GetBlockSize()); // block data
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		if (iRet != 0)
		{
			pRFReader.m_syncLock.unlock();
			return iRet;
		}
		// Reports caller bytes consumed rather than bytes sent, so the multi-block loop can step
		// through its data.
		if (pdwNumWritten != null)
			pdwNumWritten[0] = dwBytesToWrite;

		pRFReader.m_syncLock.unlock();
		return 0;
	
	}
	
	/**
	 * Locks m_reqNumOfBlock consecutive blocks from m_reqStartBlock, one exchange per block. The
	 * first failure returns its code, and blocks locked before it stay locked. A count of 0 or
	 * less does nothing and returns 0.
	 */
	private static int CmdLockMultiBlksUnlimited(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction )
	{
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;
		SpecLockMultipleBlocks pLockMultipleBlocks = (SpecLockMultipleBlocks) SpecTagFunction;
		int dwStartAddr = pLockMultipleBlocks.m_reqStartBlock;
		int iBlksToLock = pLockMultipleBlocks.m_reqNumOfBlock;

		while (iBlksToLock > 0)
		{
			iRet = CmdLockBlock(RFID15693_Handle, dwStartAddr); 
			if (iRet != 0)
				return iRet;
			else
			{
				iBlksToLock--;
				dwStartAddr++;
			}
		}

		return 0;	
	}
	/**
	 * Sends one lock-block frame for dwBlockNumber after checking it lies inside the tag's
	 * capacity (-3 otherwise). The lock is released before the result is checked, because nothing
	 * is read from the reply.
	 */
	private static int CmdLockBlock(L0_PICC_HANDLE RFID15693_Handle, int dwBlockNumber )
	{
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		L0_ISO15693_PICC pRFID15693_Picc = (L0_ISO15693_PICC)RFID15693_Handle.m_picc;
		if (dwBlockNumber < 0 || dwBlockNumber >= pRFID15693_Picc.GetBlocksCapacity())
			return -3;
		int iRet = 0;

		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbRecv;
		pbSend.flush();
		pbRecv.flush();
		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna());
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)5);	// lock block
		pbSend.WriteData(pRFID15693_Handle.m_AddressMode); 
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(1  
				+ 1  
				));
		pbSend.WriteData((char)dwBlockNumber); 
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		pRFReader.m_syncLock.unlock();
		if (iRet != 0)
			return iRet;
		return 0;
	}


	/**
	 * Writes the request's data block by block from m_reqStartBlock, stopping when either the
	 * block count or the data runs out. With 4-byte blocks, 10 bytes and 5 blocks, it writes 4
	 * bytes to the start block, 4 to the next, then 2 bytes plus 2 zeros, leaving 2 blocks unused.
	 * A failure returns at once, and earlier blocks stay written.
	 */
	private static int CmdWriteMultiBlksUnlimited(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction )
	{
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;
		SpecWriteMultipleBlocks pWriteMultipleBlocks = (SpecWriteMultipleBlocks) SpecTagFunction;
		int iStartAddr = pWriteMultipleBlocks.m_reqStartBlock;
		int iBlksToWrite = pWriteMultipleBlocks.m_reqNumOfBlockToWrite;
		byte[] pbBlocksData = pWriteMultipleBlocks.m_reqBlocksData.GetBuffer();
		// The whole array returned by GetBuffer is the data to write; an empty array writes
		// nothing and returns 0.
		int dwBytesToWrite = pbBlocksData.length;

		int dwBytesSent = 0;
		while (iBlksToWrite > 0 && dwBytesToWrite > 0)
		{
			byte[] pInbuf = new byte[dwBytesToWrite];
			// Passes everything not yet sent; the single-block writer uses only one block's worth
			// of it.
			System.arraycopy(pbBlocksData, dwBytesSent, pInbuf, 0, dwBytesToWrite);
			int[] pdwNumTransfer = new int[1];
			pdwNumTransfer[0] = 0;
			iRet = CmdWriteSingleBlk(RFID15693_Handle, iStartAddr, pInbuf, dwBytesToWrite, pdwNumTransfer); 
			if (iRet != 0)
				return iRet;
			{
				iBlksToWrite--;
				iStartAddr++;
				// Advances by the bytes the single-block write reports using, which is the block
				// size except for a short final chunk.
				dwBytesToWrite -= pdwNumTransfer[0];
				dwBytesSent += pdwNumTransfer[0];
			}
		}
		return 0;

	}
	/**
	 * Sends the write-AFI frame with a one-byte parameter, the request's m_AFI. Nothing in the
	 * reply is inspected, so the result is only TagAccessTransceive's code.
	 */
	private static int CmdWriteAFI(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction )
	{
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		L0_ISO15693_PICC pRFID15693_Picc = (L0_ISO15693_PICC)RFID15693_Handle.m_picc;
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;
		SpecWriteAFI pSpecWriteAFI = (SpecWriteAFI) SpecTagFunction;

		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbRecv;
		pbSend.flush();
		pbRecv.flush();
		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna()); 
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)8);	// write AFI
		pbSend.WriteData(pRFID15693_Handle.m_AddressMode); 
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(1 
				));
		pbSend.WriteData(pSpecWriteAFI.m_AFI); 
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		pRFReader.m_syncLock.unlock();
		if (iRet != 0)
			return iRet;
		return 0;
	
	}
	/**
	 * Sends the write-DSFID frame with a one-byte parameter, the request's m_DSFID. As with the
	 * AFI write, only the transceive result decides success.
	 */
	private static int CmdWriteDSFID(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction )
	{
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		L0_ISO15693_PICC pRFID15693_Picc = (L0_ISO15693_PICC)RFID15693_Handle.m_picc;
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;
		SpecWriteDSFID pSpecWriteDSFID = (SpecWriteDSFID)SpecTagFunction;

		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbRecv;
		pbSend.flush();
		pbRecv.flush();
		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna()); 
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)10);	// write DSFID
		pbSend.WriteData(pRFID15693_Handle.m_AddressMode);
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(1  
				));
		pbSend.WriteData(pSpecWriteDSFID.m_DSFID); 
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		pRFReader.m_syncLock.unlock();
		if (iRet != 0)
			return iRet;
		return 0;
	
	}
	
	/**
	 * Sends the lock-AFI frame with no parameters and returns the transceive result.
	 */
	private static int CmdLockAFI(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction )
	{
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		L0_ISO15693_PICC pRFID15693_Picc = (L0_ISO15693_PICC)RFID15693_Handle.m_picc;
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;

		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbRecv;
		pbSend.flush();
		pbRecv.flush();

		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna()); 
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)9);	// lock AFI
		pbSend.WriteData(pRFID15693_Handle.m_AddressMode); 
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(0  
				));
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		pRFReader.m_syncLock.unlock();
		if (iRet != 0)
			return iRet;
		return 0;
	}
	
	/**
	 * Sends the reset frame with no parameters. Unlike the other generic commands, it sends
	 * address mode 0 instead of the handle's address mode, while still including the handle's UID
	 * bytes.
	 */
	public static int CmdReset(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction )
	{
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		L0_ISO15693_PICC pRFID15693_Picc = (L0_ISO15693_PICC)RFID15693_Handle.m_picc;
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;

		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbRecv;
		pbSend.flush();
		pbRecv.flush();

		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna()); 
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)1);	// reset
		pbSend.WriteData((byte)0); 
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(0 
				));
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		pRFReader.m_syncLock.unlock();
		if (iRet != 0)
			return iRet;
		return 0;
	
	}
	/**
	 * Sends the lock-DSFID frame with no parameters; the reply content is not examined.
	 */
	private static int CmdLockDSFID(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction)
	{
		DriverRD5100Net pRFReader = (DriverRD5100Net) RFID15693_Handle.m_reader;
		L0_ISO15693_PICC_HANDLE pRFID15693_Handle = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		L0_ISO15693_PICC pRFID15693_Picc = (L0_ISO15693_PICC)RFID15693_Handle.m_picc;
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		int iRet = 0;

		pRFReader.m_syncLock.lock();
		BufferPack pbSend = pRFReader.pbSend;
		BufferPack pbRecv = pRFReader.pbRecv;
		pbSend.flush();
		pbRecv.flush();

		pbSend.WriteData(pRFReader.GetCurrentAccessAntenna()); 
		pbSend.WriteData((byte)pRFID15693_Picc.GetHardId());
		pbSend.WriteData((char)11);	// lock DSFID
		pbSend.WriteData(pRFID15693_Handle.m_AddressMode); 
		pbSend.WriteData(pRFID15693_Handle.m_uid, 0, 8); 
		pbSend.WriteData(
				(byte)(0  
				));
		iRet = pRFReader.TagAccessTransceive(pbSend, pbRecv);
		pRFReader.m_syncLock.unlock();
		if (iRet != 0)
			return iRet;
		return 0;
	
	}
	// ST系列卡独有操作函数
	public static int ST25DV_ReadSingleBlks(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		// Reads one block with command 0x30 over the reader's transparent channel and copies every
		// byte of the checked reply into m_respBlocksData. The handle's tag must be an
		// AN_5100NET_PICC_ST25DV04K_JF, since its m_apl builds the protocol flag. An empty checked
		// reply returns -11.
		SpecReadSingleBlock pSpecCmdRslt = (SpecReadSingleBlock) SpecTagFunction;
		//1. 获取卡电文联机针 
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		     
		byte m_flagRspError = 0;
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;

		m_Readerinst.m_syncLock.lock();
		// format prepare data
		pbSnd.flush();
		pbRcv.flush();
		// The last flag argument carries the request's security-status option; the write, lock and
		// configuration commands pass false there.
		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, pSpecCmdRslt.m_reqReadSecSta);
		byte Command = 0x30;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		// The UID is sent only in address mode 1; any other mode leaves it out, making the frame 8
		// bytes shorter.
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		// The start address is sent as a char, so only its low 16 bits are kept.
		char b1 = (char)pSpecCmdRslt.m_reqStartAddr;
		pbSnd.WriteData(b1);
		
		// m_flagRspError is always 0 here. The final argument is 20, while the multi-block read
		// uses 10 per block plus 10.
		int iRet= m_Readerinst.TransparentRead(m_flagRspError, pbSnd, pbRcv, (char)20);
		
		if(iRet != 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return iRet;
		}
		
		// Both the transport result and CheckTransparentReadResult must be 0 before the reply
		// bytes are used; either failure code is returned unchanged.
		iRet = m_Readerinst.CheckTransparentReadResult(pbRcv, 0x000000);
		
		if(iRet != 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return iRet;
		}
		
		if(pbRcv.readable_length() <= 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return -11;
		}
		
		pSpecCmdRslt.m_respBlocksData.WriteData(pbRcv.GetReadtableBuffer(), 0, pbRcv.readable_length());
		m_Readerinst.m_syncLock.unlock();
		return 0;
	}
	
	/**
	 * Writes one block with command 0x31: the start block as a char, then exactly the first 4
	 * bytes of m_reqBlocksData. Fewer than 4 readable bytes returns -3 before anything is sent.
	 * The last TransparentWrite argument is 50 here, against 25 for locks and configuration
	 * writes.
	 */
	public static int STDV25_WriteSingleBlks(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecWriteSingleBlock pSpecCmdRslt = (SpecWriteSingleBlock)SpecTagFunction;
		
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		
		// The lock is taken before the length check, so the -3 path must unlock as well.
		m_Readerinst.m_syncLock.lock();
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;
		pbSnd.flush();
		pbRcv.flush();
		
		if (pSpecCmdRslt.m_reqBlocksData.readable_length() < 4)
		{
			m_Readerinst.m_syncLock.unlock();
			return -3;
		}
		
		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, false);
		byte Command = 0x31;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		char b1 = (char)pSpecCmdRslt.m_reqStartBlock;
		pbSnd.WriteData(b1);
		// Bytes beyond the first 4 are ignored; the multi-block writer relies on this by passing
		// exactly 4 per call.
		pbSnd.WriteData( pSpecCmdRslt.m_reqBlocksData.GetReadtableBuffer(), 0, 4);

		
	
		int iRet = m_Readerinst.TransparentWrite((byte)0x0, pbSnd, 50);
	
		m_Readerinst.m_syncLock.unlock();
		if(iRet != 0)
			return iRet;
	
		return 0;
	}
	
	/**
	 * Reads m_reqNumBlkToRead blocks from m_reqStartAddr in one transparent exchange with command
	 * 0x33, then splits the reply into whole records. The requested count must be at least 1,
	 * because it is sent as count minus one. The number of records found in the reply becomes
	 * m_respNumRead.
	 */
	public static int ST25DV_ReadMultiBlks(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecReadMultipleBlocks pSpecCmdRslt = (SpecReadMultipleBlocks) SpecTagFunction;
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		m_Readerinst.m_syncLock.lock();
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;
		pbSnd.flush();
		pbRcv.flush();		
		 byte flag = m_Aplinst.FormatProtocolFlag(true,true,m_Piccinst.m_AddressMode,false,pSpecCmdRslt.m_reqReadSecSta);
		// bytes per returned block: 4 data bytes, plus one security status byte when requested
		int iTryBlksOrBytes =4;
		if (pSpecCmdRslt.m_reqReadSecSta){
			iTryBlksOrBytes++;
		}
		int dwBlksOrBytesForEachBlk = iTryBlksOrBytes;
		// format prepare data
		byte Command = 0x33;
		pbSnd.WriteData(flag);
		pbSnd.WriteData(Command);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		char b1 = (char)pSpecCmdRslt.m_reqStartAddr;
		pbSnd.WriteData(b1);
		// Sent as count minus one, so asking for 4 blocks sends 3.
		b1 = (char)(pSpecCmdRslt.m_reqNumBlkToRead-1);
		pbSnd.WriteData(b1);
		// The last argument grows with the request: 10 per block plus 10, so 4 blocks gives 50.
		int iRet= m_Readerinst.TransparentRead((byte)0x0, pbSnd, pbRcv, (char)(10*pSpecCmdRslt.m_reqNumBlkToRead+10));
		if(iRet != 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return iRet;
		}
			
		iRet = m_Readerinst.CheckTransparentReadResult(pbRcv, 0x000000);
		if(iRet != 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return iRet;
		}
		
		// The record count is the reply length divided by the record size, with any remainder
		// dropped: 22 bytes of 5-byte records gives 4 records, and 20 bytes are copied.
		long dwCmdDataLen = pbRcv.readable_length()/ dwBlksOrBytesForEachBlk;
		pSpecCmdRslt.m_respNumRead = (int)dwCmdDataLen;
		// With security status requested, each record keeps its extra byte, so m_respBlocksData
		// holds 5 bytes per block instead of 4.
		pSpecCmdRslt.m_respBlocksData.WriteData(pbRcv.GetReadtableBuffer(), 0, (int)(dwCmdDataLen*dwBlksOrBytesForEachBlk)); 
		m_Readerinst.m_syncLock.unlock();
		return 0;
	}

	/**
	 * Writes the request data in 4-byte blocks from m_reqStartBlock, calling
	 * STDV25_WriteSingleBlks once per block and padding the last chunk with zeros. With 10 bytes
	 * and 3 blocks it writes 4, 4, then 2 bytes plus 2 zeros; with 10 bytes and 2 blocks the last
	 * 2 bytes are not written. No lock is held here, because each single-block call takes and
	 * releases it, so other callers can run between blocks. The first failure returns, and earlier
	 * blocks stay written.
	 */
	public static int ST25DV_WriteMultipleBlks(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecWriteMultipleBlocks pSpecCmdRslt = (SpecWriteMultipleBlocks) SpecTagFunction;
		//1. 获取卡电文联机针 
		L0_ISO15693_PICC_HANDLE m_Piccinst =(L0_ISO15693_PICC_HANDLE)RFID15693_Handle;  
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;

		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;		
		int  dwDataIndex = 0;
		long  dwNumOfBlock = 0;
		long  dwWriteAddr = 0;
		int  dwBytesToSend = 0;
		int iRet;

		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;

				  
		// 1. 数据转换,获取总块数发送次数
		dwWriteAddr = pSpecCmdRslt.m_reqStartBlock;
		dwNumOfBlock = pSpecCmdRslt.m_reqNumOfBlockToWrite;
		byte[] xTempData = pSpecCmdRslt.m_reqBlocksData.GetReadtableBuffer();
		dwBytesToSend = pSpecCmdRslt.m_reqBlocksData.readable_length();
			while (dwNumOfBlock > 0 && dwBytesToSend > 0)
			{
				SpecWriteSingleBlock tmp3 = SpecWriteSingleBlock.Create_2();
				// A fresh request per block carries this block's address and exactly 4 bytes,
				// which the single-block writer requires.
				tmp3.m_reqStartBlock = dwWriteAddr;
				int dwChunk = dwBytesToSend < 4 ? dwBytesToSend : 4;
				tmp3.m_reqBlocksData.WriteData(xTempData,dwDataIndex,dwChunk);
				for (int i = dwChunk; i < 4; i++)
					tmp3.m_reqBlocksData.WriteData((byte)0);

				iRet = STDV25_WriteSingleBlks(RFID15693_Handle, tmp3);
				if (iRet != 0)
					return iRet;
				dwNumOfBlock--;
				dwWriteAddr++;
				dwDataIndex += 4;
				// Subtracting a full 4 even after a short last chunk drops the count to zero or
				// below, which ends the loop.
				dwBytesToSend -= 4;
			}

			return 0;
	}
	
	/**
	 * Locks m_reqNumOfBlock consecutive blocks from m_reqStartBlock, one transparent exchange
	 * each. The char casts cut start and count to 16 bits, and the address wraps from 65535 to 0;
	 * a count of 70000 locks 4464 blocks. The first failure returns, and earlier locks stay.
	 */
	public static int ST25DV_LockMutiBlks(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecLockMultipleBlocks pSpecCmdRslt = (SpecLockMultipleBlocks) SpecTagFunction;
		
		if (RFID15693_Handle == null || SpecTagFunction == null)
			return -3;
		
		int addr=(char)pSpecCmdRslt.m_reqStartBlock;
		int NUM=(char)pSpecCmdRslt.m_reqNumOfBlock;
		while (NUM > 0)
		{
			int iRet = ST25DV_LockBlocks(RFID15693_Handle, (char)addr);
			if (iRet != 0)
				return iRet;
			else
			{
				addr++;
				addr=(char)addr;
				NUM--;
			}
		}
		return 0;
	}
	/**
	 * Sends command 0x32 with the block address as a char to the transparent writer. No reply data
	 * is read, so the result is only TransparentWrite's code.
	 */
	private static int ST25DV_LockBlocks(L0_PICC_HANDLE RFID15693_Handle, char wBlockAddr ){
		
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		
		m_Readerinst.m_syncLock.lock();
		int iRet = 0;
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;
		pbSnd.flush();
		pbRcv.flush();

		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, false);
		byte Command = 0x32;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		char b1 = wBlockAddr;
		pbSnd.WriteData(b1);
		
	
		 iRet = m_Readerinst.TransparentWrite((byte)0x0, pbSnd,25);
	
		m_Readerinst.m_syncLock.unlock();
		if(iRet != 0)
			return iRet;
		
		return 0;
	
	}
	
	/**
	 * Reads one byte for the request's Pointer with command 0xA0 and stores the first checked
	 * reply byte in RegisterValue. An empty checked reply returns -11.
	 */
	public static int ST25DV04K_ReadConfiguration(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecReadConfiguration pSpecCmdRslt = (SpecReadConfiguration) SpecTagFunction;
		//1. 获取卡电文联机针 
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		m_Readerinst.m_syncLock.lock();
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;
		pbSnd.flush();
		pbRcv.flush();
		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, false);
		byte Command = (byte)0xA0;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		// This fixed 0x02 byte is sent before the UID, whereas the block commands send the UID
		// straight after the command byte.
		pbSnd.WriteData((byte)0x02);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		pbSnd.WriteData(pSpecCmdRslt.Pointer);

		
		int iRet= m_Readerinst.TransparentRead((byte)0x0, pbSnd, pbRcv, (char)20);
		if(iRet != 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return iRet;
		}
		
		iRet = m_Readerinst.CheckTransparentReadResult(pbRcv, 0x000000);
		if(iRet != 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return iRet;
		}
		
		if(pbRcv.readable_length() < 1)
		{
			m_Readerinst.m_syncLock.unlock();
			return -11;
		}
		
	    // Only one byte is taken; any further reply bytes are left unread.
	    pSpecCmdRslt.RegisterValue = pbRcv.ReadData();
		m_Readerinst.m_syncLock.unlock();

		return 0;
	}
	
	/**
	 * Sends command 0xA1 with the fixed 0x02 byte, the optional UID, then Pointer and
	 * RegisterValue. Only TransparentWrite's result is returned.
	 */
	public static int ST25DV04K_WriteConfiguration(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecWriteConfiguration pSpecCmdRslt = (SpecWriteConfiguration) SpecTagFunction;
		//1. 获取卡电文联机针 
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		m_Readerinst.m_syncLock.lock();
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;		
		pbSnd.flush();
		pbRcv.flush();
		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, false);
		byte Command = (byte)0xA1;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		pbSnd.WriteData((byte)0x02);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		pbSnd.WriteData(pSpecCmdRslt.Pointer);
		pbSnd.WriteData(pSpecCmdRslt.RegisterValue);

		int iRet=m_Readerinst.TransparentWrite((byte)0x0, pbSnd,25);
		m_Readerinst.m_syncLock.unlock();
		if(iRet != 0)
			return iRet;

		return 0;
	}
	
	/**
	 * Uses the same frame as the configuration write, but with command 0xAE and the request's Data
	 * as the value byte.
	 */
	public static int ST25DV04K_WriteDynamicConfiguration(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecWriteDynamicConfiguration pSpecCmdRslt = (SpecWriteDynamicConfiguration) SpecTagFunction;
		//1. 获取卡电文联机针 
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		m_Readerinst.m_syncLock.lock();
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;
		pbSnd.flush();
		pbRcv.flush();
		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, false);
		byte Command = (byte)0xAE;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		pbSnd.WriteData((byte)0x02);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		pbSnd.WriteData(pSpecCmdRslt.Pointer);
		pbSnd.WriteData(pSpecCmdRslt.Data);
		int iRet= m_Readerinst.TransparentWrite((byte)0x0, pbSnd,25);
		m_Readerinst.m_syncLock.unlock();
		
		if(iRet != 0)
			return iRet;

		return 0;
	}
	
	/**
	 * Sends command 0xB3 with the fixed 0x02 byte, the optional UID, the password index and 8
	 * bytes from pwb, so pwb must hold at least 8 bytes. The last TransparentWrite argument is 50,
	 * as in the single-block write.
	 */
	public static int ST25DV04K_PresentPassword(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecPresentPassword pSpecCmdRslt = (SpecPresentPassword) SpecTagFunction;
		//1. 获取卡电文联机针 
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		m_Readerinst.m_syncLock.lock();
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;
		pbSnd.flush();
		pbRcv.flush();
		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, false);
		byte Command = (byte)0xB3;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		pbSnd.WriteData((byte)0x02);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		pbSnd.WriteData(pSpecCmdRslt.mPasswordIdx);
		pbSnd.WriteData(pSpecCmdRslt.pwb,0,8);

		int iRet=m_Readerinst.TransparentWrite((byte)0x0, pbSnd,50);
		m_Readerinst.m_syncLock.unlock();
		
		if(iRet != 0)
			return iRet;

		return 0;
	}
	
	/**
	 * Mirrors the configuration read with command 0xAD and stores the first checked reply byte in
	 * Data. An empty reply returns -11.
	 */
	public static int ST25DV04K_ReadDynamicConfiguration(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction )
	{
		SpecReadDynamicConfiguration pSpecCmdRslt = (SpecReadDynamicConfiguration) SpecTagFunction;
		//1. 获取卡电文联机针 
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;
		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		m_Readerinst.m_syncLock.lock();
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;
		pbSnd.flush();
		pbRcv.flush();
		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, false);
		byte Command = (byte)0xAD;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		pbSnd.WriteData((byte)0x02);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		pbSnd.WriteData(pSpecCmdRslt.Pointer);

		int iRet= m_Readerinst.TransparentRead((byte)0x0, pbSnd, pbRcv, (char)20);
		if(iRet != 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return iRet;
		}
		
		iRet = m_Readerinst.CheckTransparentReadResult(pbRcv, 0x000000);
		if(iRet != 0)
		{
			m_Readerinst.m_syncLock.unlock();
			return iRet;
		}
		
		if(pbRcv.readable_length() < 1)
		{
			m_Readerinst.m_syncLock.unlock();
			return -11;
		}
		pSpecCmdRslt.Data = pbRcv.ReadData();
		m_Readerinst.m_syncLock.unlock();

		return 0;
	}
	
	/**
	 * Sends command 0xA9 with the fixed 0x02 byte, the optional UID and the request's gpo byte,
	 * and returns only the transparent write's result.
	 */
	public static int ST25DV04K_ManageGPO(L0_PICC_HANDLE RFID15693_Handle, SpecTagAccess SpecTagFunction ){
		SpecManageGPO pSpecCmdRslt = (SpecManageGPO) SpecTagFunction;
		//1. 获取卡电文联机针 
		L0_ISO15693_PICC_HANDLE m_Piccinst = (L0_ISO15693_PICC_HANDLE)RFID15693_Handle;   
		RD5100NET_APL_ISO15693 m_Aplinst = (RD5100NET_APL_ISO15693)((AN_5100NET_PICC_ST25DV04K_JF)(m_Piccinst.m_picc)).m_apl;

		// get driver
		DriverRD5100Net m_Readerinst = (DriverRD5100Net)RFID15693_Handle.m_reader;
		m_Readerinst.m_syncLock.lock();
		BufferPack pbSnd = m_Readerinst.pbSnd;
		BufferPack pbRcv = m_Readerinst.pbRecv;
		pbSnd.flush();
		pbRcv.flush();
		byte flag = m_Aplinst.FormatProtocolFlag(true, true, m_Piccinst.m_AddressMode, false, false);
		byte Command = (byte)0xA9;
		pbSnd.WriteData( flag);
		pbSnd.WriteData(Command);
		pbSnd.WriteData((byte)0x02);
		if (m_Piccinst.m_AddressMode == 1)
		{
			pbSnd.WriteData(m_Piccinst.m_uid, 0, 8);
		}
		pbSnd.WriteData(pSpecCmdRslt.gpo);

		int iRet= m_Readerinst.TransparentWrite((byte)0x0, pbSnd,25);
		m_Readerinst.m_syncLock.unlock();
		
		if(iRet != 0)
			return iRet;

		return 0;
	}
	


	/**@描述:断开连接@return 0成功*/
	public static int Disconnect(L0_PICC_HANDLE handle) {return 0;}

	
}
