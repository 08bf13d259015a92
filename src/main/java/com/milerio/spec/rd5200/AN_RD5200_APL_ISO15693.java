/*
 * Builds the byte frames that an RD5200 reader is sent to run an ISO 15693 inventory, and reads
 * the replies to the tag commands that inventory carries. Inventory holds the driver's lock while
 * it fills the driver's send buffer in a fixed order: packet type and PID, a flag byte, antenna
 * data, an optional air-protocol block and an optional stop time. Only after that does it hand the
 * buffer to InventoryTransceive. EncodeInvenParam builds the air-protocol block and uses the two
 * encoders to turn each queued tag access into a command code, a length byte and its payload. The
 * two decoders check the status bit of a result and copy the reply data into the matching access
 * object.
 */
package com.milerio.spec.rd5200;

import com.milerio.anapi.GFunction;
import com.milerio.andef.RFIDCOM_ICODE_SLI;
import com.milerio.basetype.UINT32;
import com.milerio.iso15693.tagaccess.SpecCustomCommand;
import com.milerio.iso15693.tagaccess.SpecEASAlaram;
import com.milerio.iso15693.tagaccess.SpecEASCheck;
import com.milerio.iso15693.tagaccess.SpecGetBlockSecureSta;
import com.milerio.iso15693.tagaccess.SpecGetNxpSysInfo;
import com.milerio.iso15693.tagaccess.SpecGetSysInfor;
import com.milerio.iso15693.tagaccess.SpecLockMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecReadSignature;
import com.milerio.iso15693.tagaccess.SpecWriteAFI;
import com.milerio.iso15693.tagaccess.SpecWriteDSFID;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.reader.DriverRD5200;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecReadSingleBlock;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecWriteSingleBlock;
import com.milerio.spec.m201.AN_M201_APL_ISO15693;
import com.milerio.transport.BufferPack;

public class AN_RD5200_APL_ISO15693 extends AN_M201_APL_ISO15693
{
	/**
	 * Last ISO 15693 parameter set that was encoded into an AIP block; InventoryTransceive
	 * receives it on every call, so a call that writes no AIP block passes the value kept from an
	 * earlier call, or null.
	 */
	SpecAIPInvenParamISO15693 iso15693InvenParam = null;
	
	/**
	 * Returns the RD5200 instance, typed as the M201 base so callers can swap reader models
	 * without a cast.
	 */
	public static AN_M201_APL_ISO15693 create()
	{
		return create_2();
	}
	
	public static AN_RD5200_APL_ISO15693 create_2()
	{	
		return new AN_RD5200_APL_ISO15693();
	}

	/**
	 * Returns -3 for a null or non-ISO 15693 parameter object, the encoder's code if the AIP block
	 * fails, and otherwise InventoryTransceive's result; every one of these returns releases the
	 * driver lock first.
	 */
	@Override
	public int Inventory(byte area, int time, SpecAirProtocInvenParam param, SpecInvenParamSet invenParamSpecList)
	{
		DriverRD5200 dev = (DriverRD5200)m_reader;
		
		// The lock guards the shared pbSnd buffer, which is flushed next so that no bytes from an
		// earlier frame stay in it.
		dev.m_syncLock.lock();
		dev.pbSnd.flush();

		// The instanceof test also rejects a null param, so past this point param is never null.
		if (param instanceof SpecAIPInvenParamISO15693)
		{			
			//packet type
			dev.pbSnd.WriteData((char)(0x31AAL));
			
			dev.pbSnd.WriteData(dev.GetPID());
		}
		else
		{
			dev.m_syncLock.unlock();
			return -3;
		}

		byte flag = 0;
		// In this path flag is 0x01, plus the antenna bit when dev.Ant is set, so neither the AIP
		// block (0x04) nor the max-time block (0x08) is written. Antenna data is still packed
		// whenever dev.Ant is set.
		if (area == 0x02)
		{
			dev.pbSnd.WriteData((byte)0x01);
			flag = ISO15693_INVEN_FLAG_AFI_EN;
			if (dev.Ant != null)
				flag |= INVEN_FLAG_ANTENNA;
		}
		else
		{
			if (dev.Ant != null)
				flag |= INVEN_FLAG_ANTENNA;
			// Because of the instanceof check above, this test always passes, so every non-0x02
			// inventory carries an AIP block.
			if (param != null)
				flag  |= INVEN_FLAG_AIP;
			// A stop trigger adds a 4-byte timeout after the AIP block and replaces the caller's
			// wait time.
			if (invenParamSpecList.m_StopTrigger.m_enable)
			{
				flag |= INVEN_FLAG_MAXTIME;
			}
		}
		// Only the flag byte tells the reader which optional blocks follow, so it must agree with
		// what the code below writes.
		dev.pbSnd.WriteData(flag);
		
		//pack antenna data
		do{
			if (dev.Ant == null)
				break;
			
			// Single mode puts the antenna number in the low six bits under marker bits 0xC0;
			// antenna 3 gives 0xC3.
			if (dev.Ant.length == 1)//single antenna mode
			{
				byte ant = (byte)(dev.Ant[0] | 0xC0);
				dev.pbSnd.WriteData(ant); //bit7:1 bit6:1 number
				break;
			}

			// An empty array writes no antenna bytes.
			if (dev.Ant.length == 0)
				break;

			// Equal neighbours count as ordered; a repeated antenna in bitmap mode just sets the
			// same bit twice.
			boolean ascending = true;
			for (int i=0; i < dev.Ant.length-1; i++)
			{
				if (dev.Ant[i] > dev.Ant[i+1])
				{    
					ascending = false;
					break;
				}
			}

			if (!ascending)  //unordered antennas: list mode
			{
				byte ant = (byte)(0x80 | dev.Ant.length);
				dev.pbSnd.WriteData(ant); //bit7:1 bit6:0 count
				dev.pbSnd.WriteData(dev.Ant, 0, dev.Ant.length);    //antenna list
				break;
			}
			
			// The 64-entry copy and the 16-byte bitmap, enough for antenna numbers up to 128,
			// limit how large the sorted input can be.
			byte[] antennaList = new byte[64];
			byte[] bitList = new byte[16];
			
			System.arraycopy(dev.Ant, 0, antennaList, 0, dev.Ant.length);
			// Bytes needed for a bitmap reaching the highest antenna, with antennas numbered from
			// 1; for {1,2,5,9} the highest is 9, giving (9+7)/8 = 2 bytes, which is fewer than 4
			// entries, so bitmap mode is used.
			int btList = (antennaList[dev.Ant.length - 1] + 7) / 8;
			// For {3,20} the bitmap needs (20+7)/8 = 3 bytes against a 2-entry list, so list mode
			// is used.
			if (btList >= dev.Ant.length) //bitmap is only used when it is shorter than the list
			{
				byte ant = (byte)(0x80 | dev.Ant.length);
				dev.pbSnd.WriteData(ant); //bit7:1 bit6:0 count
				dev.pbSnd.WriteData(dev.Ant, 0, dev.Ant.length);
			}
			else
			{
				//antenna bitmap mode
				for (int i=0; i<dev.Ant.length; i++)
				{
		            // Antenna 9 gives byte (16/8)-1 = 1, bit (8%8) = 0; antenna 8 gives byte 0,
		            // bit 7.
		            int bIdx     = (antennaList[i] + 7) / 8 - 1;
		            int bBit     = (antennaList[i] - 1) % 8;
		            bitList[bIdx] |= (1 << bBit);
				}
				
				// In bitmap mode the first byte is the highest antenna number with no marker bits
				// added, followed by exactly btList bitmap bytes.
				dev.pbSnd.WriteData(antennaList[dev.Ant.length-1]); //number
				dev.pbSnd.WriteData(bitList, 0, btList);                         //bitmap mode
			}
		}while(false);

		// The 0x01 byte comes before the encoded parameters; the encoding uses a separate buffer
		// so that a failed encode leaves nothing behind except bytes already in pbSnd, and those
		// are discarded by the flush on the next call.
		if ((flag & INVEN_FLAG_AIP) > 0)
		{
			dev.pbSnd.WriteData((byte)0x01);
			SpecAIPInvenParamISO15693 p = (SpecAIPInvenParamISO15693)param;
			BufferPack bufAIP = new BufferPack(1024);
			int encRet = EncodeInvenParam(p, bufAIP);
			if (encRet != 0)
			{
				dev.m_syncLock.unlock();
				return encRet;
			}
			
			dev.pbSnd.WriteData(bufAIP.GetReadtableBuffer(), 0, bufAIP.readable_length());
			// Kept so InventoryTransceive can interpret the replies using the same read and access
			// settings that were sent.
			iso15693InvenParam = p;
		}

		if ((flag & INVEN_FLAG_MAXTIME) > 0)
		{
			dev.pbSnd.WriteData((int)invenParamSpecList.m_StopTrigger.m_timeout);
			// The reader gets the timeout itself, while the local wait allows 200 more; a 1000
			// timeout waits 1200.
			time = (int)(invenParamSpecList.m_StopTrigger.m_timeout + 200);
		}

		int ret = dev.InventoryTransceive(dev.pbSnd, time, iso15693InvenParam);
		dev.m_syncLock.unlock();

		return ret;
	}

	/**
	 * Writes infoFlag, then AFI, slot byte, read range and access specs, each only when its flag
	 * bit is set and always in this order. Returns -3 for null, -9 for too many access specs, and
	 * 0 otherwise.
	 */
	@Override
	public int EncodeInvenParam(SpecAirProtocInvenParam param, BufferPack pbTrans)
	{
		SpecAIPInvenParamISO15693 p = (SpecAIPInvenParamISO15693)param;
		if (p == null)
			return -3;

		byte infoFlag = 0;
		//pack AFI
		if (p.m_enableAFI)
			infoFlag |= ISO15693_INVEN_FLAG_AFI_EN;

		// Only slot types 0x01 and 0x10 add a slot byte, coded 0 and 1; any other value leaves the
		// slot field out entirely.
		if (p.m_slotType == 0x01 || p.m_slotType == 0x10)
			infoFlag |= ISO15693_INVEN_FLAG_SLOT_EN;

		if (p.m_enInventoryRead)
			infoFlag |= ISO15693_INVEN_FLAG_READ_EN;

		if (p.m_accessSet.GetCount() > 0)
			infoFlag |= ISO15693_INVEN_FLAG_WRITE_EN;

		// controller config
		pbTrans.WriteData(infoFlag);
		if ((infoFlag & ISO15693_INVEN_FLAG_AFI_EN) > 0)
			pbTrans.WriteData(p.m_AFI); //afi

		if ((infoFlag & ISO15693_INVEN_FLAG_SLOT_EN) > 0)
		{
			byte slotByte = 0x00;
			if (p.m_slotType == 0x01)
				slotByte = 0x00;
			else if (p.m_slotType == 0x10)
				slotByte = 0x01;

			pbTrans.WriteData(slotByte);
		}

		// Only the first start byte and the first byte count are sent; any further array entries
		// are ignored.
		if ((infoFlag & ISO15693_INVEN_FLAG_READ_EN) > 0)
		{
			pbTrans.WriteData((char)p.m_readParam.startByte[0]);
			pbTrans.WriteData((byte)p.m_readParam.bytestToRead[0]);
		}

		BufferPack bufAccessSpec = null;
		if ((infoFlag & ISO15693_INVEN_FLAG_WRITE_EN) > 0)
		{
			// The count is checked before anything is encoded, but infoFlag and the earlier fields
			// are already in pbTrans when -9 is returned.
			if (p.m_accessSet.GetCount() > MAX_INVEN_WRITE_CMD_CNT)
			{
				return -9;
			}
			
			BufferPack bufSpecs = new BufferPack(256 * MAX_INVEN_WRITE_CMD_CNT);
			int specCnt = 0;
			SpecTagAccess ptr = p.m_accessSet.m_TagAccessList;
			// Specs whose access code neither encoder knows are skipped silently and not counted,
			// so the count byte can be lower than GetCount().
			while (ptr != null)
			{
				bufAccessSpec = new BufferPack(256);
				
				if (All_EncodeTagAccessSpec(ptr, bufAccessSpec) == true)
				{
					bufSpecs.WriteData(bufAccessSpec);
					specCnt++;
				}

				//get next access spec
				ptr = (SpecTagAccess)ptr.m_next;
			}
			// The count byte gives the number of specs that were actually encoded, so the reader
			// can walk the packed entries that follow it.
			pbTrans.WriteData((byte)specCnt); //access spec count
			pbTrans.WriteData(bufSpecs);
		}

		return 0;
	}
	
	/**
	 * Tries the ISO 15693 encoder first and then the ICODE SLI encoder; a false result means
	 * neither wrote any bytes.
	 */
	private boolean All_EncodeTagAccessSpec(SpecTagAccess pAccessSpec, BufferPack pBuf)
	{
		boolean bFind = false;
		
		bFind = ISO15693_EncodeTagAccessSpec(pAccessSpec, pBuf);
		if (bFind == true)
		{
			return true;
		}

		bFind = ICODESLI_EncodeTagAccessSpec(pAccessSpec, pBuf);
		if (bFind == true)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Maps an access code to a reader command code, then writes the code, a length byte and the
	 * payload. The length values count each char field as two bytes. Returns false without writing
	 * anything for codes it does not know.
	 */
	public boolean ISO15693_EncodeTagAccessSpec(SpecTagAccess pAccessSpec, BufferPack pBuf)
	{
		if (pAccessSpec.m_AccessCode == 0L)
		{
			pBuf.WriteData(TAG_CMD_ISO15693_RESET);
			pBuf.WriteData((byte)0x00);           //data length
		}
		else if (pAccessSpec.m_AccessCode == 10L)
		{
			SpecReadSingleBlock rsb = (SpecReadSingleBlock)pAccessSpec;
			pBuf.WriteData(TAG_CMD_ISO15693_READ_SINGLE_BLOCK);              //cmd code
			// 3 is the flag byte plus the two-byte start block.
			pBuf.WriteData((byte)0x03);                                 //data length
			pBuf.WriteData((byte)((rsb.m_reqReadSecSta) ? (1) : (0))); //flag  
			pBuf.WriteData((char)rsb.m_reqStartAddr);                    //start block
		}
		else if (pAccessSpec.m_AccessCode == 11L)
		{            
			SpecWriteSingleBlock rsb = (SpecWriteSingleBlock)pAccessSpec;
			pBuf.WriteData(TAG_CMD_ISO15693_WRITE_SINGLE_BLOCK);                                   //cmd code
			// The length is the block data plus the two-byte start block; it is a byte, so the
			// data length must fit within it.
			pBuf.WriteData((byte)(rsb.m_reqBlocksData.readable_length() + 2)); //data length
			pBuf.WriteData((char)rsb.m_reqStartBlock);              //start block         
			pBuf.WriteData(rsb.m_reqBlocksData);                             //write data
		}
		else if (pAccessSpec.m_AccessCode == 1L)
		{
			SpecReadMultipleBlocks rmb = (SpecReadMultipleBlocks)pAccessSpec;
			pBuf.WriteData(TAG_CMD_ISO15693_READ_MULTIPLE_BLOCKS);   //command
			// 5 is the flag byte plus a two-byte start block and a two-byte block count.
			pBuf.WriteData((byte)5);                               //data length
			pBuf.WriteData((byte)((rmb.m_reqReadSecSta) ? (1) : (0))); //flag          
			pBuf.WriteData((char)rmb.m_reqStartAddr);    //start block         
			pBuf.WriteData((char)rmb.m_reqNumBlkToRead);  //number of blocks
		}
		else if (pAccessSpec.m_AccessCode == 2L)
		{        
			SpecWriteMultipleBlocks wmb = (SpecWriteMultipleBlocks)pAccessSpec;     
			pBuf.WriteData(TAG_CMD_ISO15693_WRITE_MULTIPLE_BLOCKS); //command
			// 4 covers the two-byte start block and the two-byte count, with the block data added
			// on top.
			pBuf.WriteData((byte)(4  + wmb.m_reqBlocksData.readable_length()));  //data length            
			pBuf.WriteData((char)wmb.m_reqStartBlock);               // start block   
			pBuf.WriteData((char)wmb.m_reqNumOfBlockToWrite);        // number of blocks
			pBuf.WriteData(wmb.m_reqBlocksData);  //write data
		}
		else if (pAccessSpec.m_AccessCode == 9L)
		{
			SpecLockMultipleBlocks wmb = (SpecLockMultipleBlocks)pAccessSpec;
			pBuf.WriteData(TAG_CMD_ISO15693_LOCK_MULTIPLE_BLOCKS);   //command
			pBuf.WriteData((byte)4);                 //data length
			pBuf.WriteData((char)wmb.m_reqStartBlock);              // start block  
			pBuf.WriteData((char)wmb.m_reqNumOfBlock); // number of blocks
		}
		else if (pAccessSpec.m_AccessCode == 3L)
		{
			SpecWriteAFI wb = (SpecWriteAFI)pAccessSpec;

			pBuf.WriteData(TAG_CMD_ISO15693_WRITE_AFI);          //cmd code
			pBuf.WriteData((byte)(1));               //data length
			pBuf.WriteData(wb.m_AFI);          //AFI
		}
		else if (pAccessSpec.m_AccessCode == 4L)
		{
			pBuf.WriteData(TAG_CMD_ISO15693_LCOK_AFI);
			pBuf.WriteData((byte)0);           //data length
		}
		else if (pAccessSpec.m_AccessCode == 5L)
		{
			SpecWriteDSFID wb = (SpecWriteDSFID)pAccessSpec;

			pBuf.WriteData(TAG_CMD_ISO15693_WRITE_DSFID);  //cmd code
			pBuf.WriteData((byte)(1));                     //data length
			pBuf.WriteData(wb.m_DSFID);                    //DSFID
		}       
		else if (pAccessSpec.m_AccessCode == 6L)
		{
			pBuf.WriteData(TAG_CMD_ISO15693_LOCK_DSFID);
			pBuf.WriteData((byte)0);                       //data length
		}
		else if (pAccessSpec.m_AccessCode == 7L)
		{
			pBuf.WriteData(TAG_CMD_ISO15693_GET_SYSTEM_INFO);
			pBuf.WriteData((byte)0);                       //data length
		}
		else if (pAccessSpec.m_AccessCode == 8L)
		{
			SpecGetBlockSecureSta rmb = (SpecGetBlockSecureSta)pAccessSpec;

			pBuf.WriteData(TAG_CMD_ISO15693_GET_MULTIPLE_BLOCKS_STATUS);  //cmd code
			pBuf.WriteData((byte)4);                                      //data length            
			pBuf.WriteData((char)rmb.m_reqStartAddr);               // start block 
			pBuf.WriteData((char)rmb.m_reqNumBlocks); // number of blocks
		}
		else if (pAccessSpec.m_AccessCode == 14L)
		{
			SpecCustomCommand wmb = (SpecCustomCommand)pAccessSpec;

			int uLength = wmb.m_reqData.readable_length();
			// Data length plus 4, plus 1 for m_302 or 2 for ewt, the one optional field chosen by
			// mode bits 0 and 1.
			// Example: 3 data bytes with mode 0x01 give 8.
			byte lParam = (byte)(uLength + 4);
			byte bLParam = 0;
			// Mode bit 0 alone selects the m_302 byte; bit 1 without bit 0 selects neither
			// optional field.
			if ((wmb.m_mode & 0x01) > 0 && (wmb.m_mode & 0x02) == 0)
			{
				bLParam = 1;
				lParam = (byte)(lParam + 1);
			}

			byte swLParam = 0;
			// Both mode bits select the two-byte ewt field in place of m_302.
			if ((wmb.m_mode & 0x01) > 0 && (wmb.m_mode & 0x02) > 0)
			{
				swLParam = 1;
				lParam = (byte)(lParam + 2);
			}

			pBuf.WriteData(TAG_CMD_EMBEDDED_CUSTOM);               //cmd code
			pBuf.WriteData(lParam);                                //parameter length
			pBuf.WriteData(wmb.m_mode);                            //mode
			pBuf.WriteData(wmb.m_recvCount);                       //count
			if (bLParam == 1)
				pBuf.WriteData(wmb.m_302);
			if (swLParam == 1)
				pBuf.WriteData((char)wmb.m_ewt);                   //ewt
			pBuf.WriteData(wmb.m_command);                         //cmd code
			pBuf.WriteData((byte)uLength);                         //data length
			if (uLength > 0)
				pBuf.WriteData(wmb.m_reqData.GetReadtableBuffer(), 0, uLength); //command data
		}
		else
		{
			return false;
		}

		return true;
	}


	/**
	 * Encodes only the EAS enable and disable accesses, which have no payload; other ICODE SLI
	 * access codes return false, so EncodeInvenParam drops them.
	 */
	public boolean ICODESLI_EncodeTagAccessSpec(SpecTagAccess pAccessSpec, BufferPack pBuf)
	{
		if (pAccessSpec.m_AccessCode == 160L)
		{
			pBuf.WriteData(TAG_CMD_ISO15693_ENABLE_EAS);
			pBuf.WriteData((byte)0x00);
		}
		else if (pAccessSpec.m_AccessCode == 161L)
		{
			pBuf.WriteData(TAG_CMD_ISO15693_DISABLE_EAS);
			pBuf.WriteData((byte)0x00);
		}
		else
		{	
			return false;
		}

		return true;
	}

	/**
	 * Bit 0 of status set means the tag command failed, which gives -17. Reply bytes are appended
	 * to the access object's response buffers. Returns -27 when the system-info reply is too
	 * short, and -7 for an access code this decoder does not handle.
	 */
	public int ISO15693_DecodeTagAccessSpec(BufferPack pBuf, char cmdCode, long status,SpecTagAccess pAccessSpec)
	{
		byte succout = (byte)(status & 0x01);

		if (pAccessSpec.m_AccessCode == 0L)
		{
			if (succout != 0)
			return -17;
			// no data in this command
		}
		else if (pAccessSpec.m_AccessCode == 10L)
		{
			if (succout != 0)
			return -17;
			SpecReadSingleBlock rsb = (SpecReadSingleBlock)pAccessSpec;
			if (pBuf.readable_length() > 0)
			rsb.m_respBlocksData.WriteData(pBuf);
		}
		else if (pAccessSpec.m_AccessCode == 11L)
		{
			if (succout != 0)
			return -17;
			// no data in this command
		}
		else if (pAccessSpec.m_AccessCode == 1L)
		{
			if (succout != 0)
			return -17;
			SpecReadMultipleBlocks rmb = (SpecReadMultipleBlocks)pAccessSpec;
			if (pBuf.readable_length() > 0)
			{
				rmb.m_respBlocksData.WriteData(pBuf);

				// Each block is counted as 4 data bytes, plus 1 status byte when security status
				// was requested; 20 bytes give 4 blocks with status and 5 without. The count uses
				// the whole response buffer, including anything it held before this append.
				if (rmb.m_reqReadSecSta)
				rmb.m_respNumRead = rmb.m_respBlocksData.readable_length() / 5;
				else
				rmb.m_respNumRead = rmb.m_respBlocksData.readable_length() / 4;
			}
		}
		else if (pAccessSpec.m_AccessCode == 2L)
		{
			if (succout != 0)
			return -17;
			// no data in this command
		}
		else if (pAccessSpec.m_AccessCode == 9L)
		{
			if (succout != 0)
			return -17;
			// no data in this command
		}
		else if (pAccessSpec.m_AccessCode == 3L)
		{
			if (succout != 0)
			return -17;
			// no data in this command
		}
		else if (pAccessSpec.m_AccessCode == 4L)
		{
			if (succout != 0)
			return -17;
			// no data in this command
		}
		else if (pAccessSpec.m_AccessCode == 5L)
		{
			if (succout != 0)
			return -17;
			// no data in this command
		}
		else if (pAccessSpec.m_AccessCode == 6L)
		{
			if (succout != 0)
			return -17;
			// no data in this command
		}
		else if (pAccessSpec.m_AccessCode == 7L)
		{
			if (succout != 0)
			return -17;

			SpecGetSysInfor si = (SpecGetSysInfor)pAccessSpec;
			// Fields are filled in the order they are parsed, so a -27 return can leave the UID
			// and earlier fields already set.
			if (pBuf.readable_length() < 1)
				return -27;

			byte infoFlag;
			infoFlag = pBuf.ReadData();       
			if (pBuf.readable_length() < 8)
				return -27;

			byte[] uid = new byte[8];
			pBuf.ReadData(uid, 8);
			// The UID bytes are reversed before they are stored, so m_respUID holds them in the
			// opposite order from the reply.
			GFunction.BytesReverse(uid, 8);
			System.arraycopy(uid, 0, si.m_respUID, 0, 8); //UID

			if ((infoFlag & 0x01) > 0) //DSFID is supported
			{
				if (pBuf.readable_length() < 1) return -27;
				si.m_respDSFID = pBuf.ReadData();
			}

			if ((infoFlag & 0x02) > 0) //AFI is supported
			{
				if (pBuf.readable_length() < 1) return -27;
				si.m_respAFI = pBuf.ReadData();
			}

			if ((infoFlag & 0x04) > 0) //Memory size is supported
			{
				if (pBuf.readable_length() < 2) return -27;
				// The reply gives the block count and block size minus one; raw bytes 0x1B and
				// 0x03 give 28 blocks of 4 bytes.
				si.m_respTotalBlockNum = pBuf.ReadData();
				si.m_respTotalBlockNum += 1;
				si.m_respSizeOfBlock = (byte)(pBuf.ReadData() + 1);
			}

			if ((infoFlag & 0x08) > 0) //IC Ref is supported
			{
				if (pBuf.readable_length() < 1) return -27;
				si.m_respICRef = pBuf.ReadData();
			}
		}
		else if (pAccessSpec.m_AccessCode == 8L)
		{
			if (succout != 0)
			return -17;

			SpecGetBlockSecureSta gbs = (SpecGetBlockSecureSta)pAccessSpec;
			// The security status bytes are copied as received, one entry for each block the tag
			// returned.
			gbs.m_respSecStaData.WriteData(pBuf);
		}
		else if (pAccessSpec.m_AccessCode == 14L)
		{
			if (succout != 0)
			return -17;

			SpecCustomCommand custom = (SpecCustomCommand)pAccessSpec;
			custom.m_respData.WriteData(pBuf);
		}
		else
		{
			return -7;
		}

		return 0;
	}

	/**
	 * Like the ISO 15693 decoder, this returns -17 on a failure bit, -27 on a short reply and -7
	 * for an unknown access code. The EAS check is the one exception: its failure bit is reported
	 * as a result rather than an error.
	 */
	public int ICODESLI_DecodeTagAccessSpec(BufferPack pBuf, char cmdCode, long status, SpecTagAccess pAccessSpec)
	{
		byte succout = (byte)(status & 0x01);

		if (pAccessSpec.m_AccessCode == 160L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 161L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 162L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 166L)
		{
			SpecEASCheck eas = (SpecEASCheck)pAccessSpec;
			// A clear status bit sets m_respFlag to 1 and a set bit sets it to 0, and both return
			// 0.
			if (succout == 0)
				eas.m_respFlag = 0X01;
			else
				eas.m_respFlag = 0X00;

			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 172L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 169L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 170L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 171L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 173L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 174L)
		{
			if (succout != 0) return -17;

			SpecGetNxpSysInfo si = (SpecGetNxpSysInfo)pAccessSpec;
			// 7 bytes are needed: three single-byte fields followed by a four-byte feature-flag
			// word.
			if (pBuf.readable_length() < 7)
				return -27;

			//PPPointer
			si.m_respPPPointer = pBuf.ReadData();
			//PPConditions
			si.m_respPPConditions = pBuf.ReadData();
			//LockBits
			si.m_respLockBits = pBuf.ReadData();
			//FeatureFlags
			UINT32 flag = new UINT32(0);
			pBuf.ReadData(flag);
			si.m_respFeatureFlags = flag.getValue();
		}
		else if (pAccessSpec.m_AccessCode == 175L)
		{
			if (succout != 0) return -17;
			SpecReadSignature sig = (SpecReadSignature)pAccessSpec;
			if (pBuf.readable_length() <32)
				return -27;

			// Exactly 32 signature bytes are read; any extra reply bytes stay in pBuf.
			pBuf.ReadData(sig.m_respSignature, 32);
		}
		else if (pAccessSpec.m_AccessCode == 176L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 177L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 178L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 179L)
		{
			if (succout != 0) return -17;
			// no return data in this command      
		}
		else if (pAccessSpec.m_AccessCode == 180L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 181L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 182L)
		{
			if (succout != 0) return -17;
			// no return data in this command
		}
		else if (pAccessSpec.m_AccessCode == 163L)
		{
			if (succout != 0) return -17;
			// no return data in this command

			SpecEASAlaram alarmCase = (SpecEASAlaram)pAccessSpec;
			// The 32 EAS bytes come from RFIDCOM_ICODE_SLI.EAS_DATA, not from pBuf.
			alarmCase.m_respEASData.WriteData(RFIDCOM_ICODE_SLI.EAS_DATA,0,32);
		}
		else
		{
			return -7;
		}

		return 0;
	}
	
	/**
	 * These bits make up the main inventory flag byte. In the area 0x02 path Inventory sets
	 * ISO15693_INVEN_FLAG_AFI_EN instead, which has the same value as INVEN_FLAG_CONTINUE.
	 */
	public static final byte INVEN_FLAG_CONTINUE			= 0x01;
	public static final byte INVEN_FLAG_ANTENNA			= 0x02;
	public static final byte INVEN_FLAG_AIP			= 0x04;
	public static final byte INVEN_FLAG_MAXTIME		= 0x08;

	/*

	Air protocol specific parameters defination

	*/
	//iso15693
	public static final byte ISO15693_INVEN_FLAG_AFI_EN     = 0x01;
	/**
	 * These bits make up the infoFlag byte inside the AIP block, not the main inventory flag.
	 */
	public static final byte ISO15693_INVEN_FLAG_SLOT_EN    = 0x02;
	public static final byte ISO15693_INVEN_FLAG_READ_EN    = 0x04;
	public static final byte ISO15693_INVEN_FLAG_WRITE_EN   = 0x08;
	/**
	 * EncodeInvenParam returns -9 above this limit and sizes its spec buffer at 256 bytes times
	 * this value.
	 */
	public static final byte MAX_INVEN_WRITE_CMD_CNT			= 0x05;		 //A maximum of five commands is supported

	/*

	ISO15693 command list defination

	*/
	public static final char	TAG_CMD_ISO15693_RESET 									= 0x01;
	/**
	 * Command codes are written as chars; access codes are mapped to them in the encoders, so
	 * access code 10 sends 0x02.
	 */
	public static final char	TAG_CMD_ISO15693_READ_SINGLE_BLOCK			= 0x02;
	public static final char	TAG_CMD_ISO15693_WRITE_SINGLE_BLOCK			= 0x03;
	public static final char	TAG_CMD_ISO15693_READ_MULTIPLE_BLOCKS		= 0x04;
	public static final char	TAG_CMD_ISO15693_WRITE_MULTIPLE_BLOCKS	= 0x05;
	public static final char	TAG_CMD_ISO15693_LOCK_MULTIPLE_BLOCKS		= 0x06;
	public static final char	TAG_CMD_ISO15693_WRITE_AFI                      		= 0x07;
	public static final char	TAG_CMD_ISO15693_LCOK_AFI             					= 0x08;
	public static final char	TAG_CMD_ISO15693_WRITE_DSFID                  			= 0x09;
	public static final char	TAG_CMD_ISO15693_LOCK_DSFID       							= 0x0A;
	public static final char	TAG_CMD_ISO15693_GET_SYSTEM_INFO            		= 0x0B;
	public static final char	TAG_CMD_ISO15693_GET_MULTIPLE_BLOCKS_STATUS	= 0x0C;
	public static final char	TAG_CMD_ISO15693_ENABLE_EAS              	= 0x0D;
	public static final char	TAG_CMD_ISO15693_DISABLE_EAS              	= 0x0E;
	public static final char	TAG_CMD_ISO15693_LOCK_EAS           = 0x0F;
	public static final char	TAG_CMD_ISO15693_EAS_CHECK          = 0x10;

	/*

	PHILIPS ICODE SLI command list defination

	*/
	public static final char	TAG_CMD_ICODESLI_SET_PASSWORD             		= 0x11;
	public static final char	TAG_CMD_ICODESLI_WRITE_PASSWORD           	= 0x12;
	public static final char	TAG_CMD_ICODESLI_LOCK_PASSWORD            		= 0x13;
	public static final char	TAG_CMD_ICODESLI_PASSWORD_PROTECT       	= 0x14;
	public static final char	TAG_CMD_ICODESLI_WRITE_EAS_ID             		= 0x15;
	public static final char	TAG_CMD_ICODESLI_GET_NXP_SYS_INFOR     		= 0x16;
	public static final char	TAG_CMD_ICODESLI_READ_SIGNATURE            	= 0x17;
	public static final char	TAG_CMD_ICODESLI_ENABLE_64BIT_PWD   			= 0x18;
	public static final char	TAG_CMD_ICODESLI_PROTECT_PAGE             	= 0x19;
	public static final char	TAG_CMD_ICODESLI_LOCK_PAGE_PROTECTION     	= 0x1A;
	public static final char	TAG_CMD_ICODESLI_DESTROY                  		= 0x1B;
	public static final char	TAG_CMD_ICODESLI_ENABLE_PRIVACY            	= 0x1C;
	public static final char	TAG_CMD_ICODESLI_PRESET_COUNTER       			= 0x1D;
	public static final char	TAG_CMD_ICODESLI_INCREMENT_COUNTER    		= 0x1E;
	public static final char	TAG_CMD_ICODESLI_DESTROY_L                		= 0x1F;
	public static final char	TAG_CMD_ICODESLI_ENABLE_PRIVACY_L       	= 0x20;

	/*

	ST M24LR command list defination

	*/
	public static final char	TAG_CMD_STM24LR_WRITE_EHCFG							= 0x25;
	public static final char	TAG_CMD_STM24LR_WRITE_DOCFG							= 0x26;
	public static final char	TAG_CMD_STM24LR_READ_CFG                       	= 0x24;
	public static final char	TAG_CMD_STM24LR_SET_RSTEHEN                   		 = 0x27;
	public static final char	TAG_CMD_STM24LR_CHECK_EHEN                    		 = 0x28;
	public static final char	TAG_CMD_STM24LR_LOCK_SECTOR                    	= 0x22;
	public static final char	TAG_CMD_STM24LR_WRITE_SECTOR_PASSWORD    	= 0x21;
	public static final char	TAG_CMD_STM24LR_PRESENT_SECTOR_PASSWORD 	= 0x23;

	public static final char	TAG_CMD_CIT83128_INIT_MEM                       	= 0x2B;
	public static final char	TAG_CMD_CIT83128_GET_SEC_PARA                 = 0x29;
	public static final char	TAG_CMD_CIT83128_ACT_AU                        	= 0x2A;

	/**
	 * Sent for access code 14, the custom-command access.
	 */
	public static final char TAG_CMD_EMBEDDED_CUSTOM							= 0x00;   

}
