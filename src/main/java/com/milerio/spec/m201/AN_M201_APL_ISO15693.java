/*
 * Builds M201 reader frames for ISO15693 operations and sends them through the DriverM201 in
 * m_reader. Inventory, CmdReset and CmdSelect write a two-byte command code, an append byte and
 * parameters into the driver's shared pbSnd while holding m_syncLock, then exchange them with the
 * reader. Connect reverses the caller's UID, selects the tag in mode 2, and stores the mode and
 * UID in a new tag handle. The transparent read and write methods build local buffers and take no
 * lock.
 */
package com.milerio.spec.m201;

import com.milerio.anapi.GFunction;
import com.milerio.l0.L0_APL_ISO15693;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_APL_ISO15693 extends L0_APL_ISO15693
{
	public AN_M201_APL_ISO15693()
	{
		
	}
	
	public static AN_M201_APL_ISO15693 create()
	{
		return new AN_M201_APL_ISO15693();
	}
	
	/**
	 * Only ISO15693 inventory parameters are accepted; any other type unlocks and returns -3. Flag
	 * bit 0x01 comes from appendinfo 0x02 and bit 0x02 from AFI, so appendinfo 0x02 with AFI gives
	 * 0x03.
	 */
	public int Inventory(byte appendinfo,int tagresultCount,SpecAirProtocInvenParam pAirProtocPrm,SpecInvenParamSet pInvenPrmSet)
	{
		DriverM201 pReader = (DriverM201)m_reader;
		pReader.m_syncLock.lock();
		// pbSnd is shared by the driver, so it is cleared only once the lock is held.
		pReader.pbSnd.flush();
		if(pAirProtocPrm instanceof SpecAIPInvenParamISO15693)
		{
			SpecAIPInvenParamISO15693 pISO18000AInvenPrm = (SpecAIPInvenParamISO15693)pAirProtocPrm;
			byte bFlags = 0;
			if(appendinfo == 0x01)
			{
				
			}
			else if(appendinfo == 0x02)
				bFlags |= 0x01;	// Inventory accelue mode
			if(pISO18000AInvenPrm.m_enableAFI)
				bFlags |= 0x02;	// AFI used
			pReader.pbSnd.WriteData((char)0x01F0);
			pReader.pbSnd.WriteData(bFlags);

			// With AFI enabled, a length byte of 1 and the AFI value follow the flags.
			if(pISO18000AInvenPrm.m_enableAFI)
			{
				pReader.pbSnd.WriteData((byte)0x01);
				pReader.pbSnd.WriteData(pISO18000AInvenPrm.m_AFI);
			}	
			int RetCode = pReader.InventoryTransceive(pReader.pbSnd,tagresultCount);
			pReader.m_syncLock.unlock();
			return RetCode;
		}
		pReader.m_syncLock.unlock();
		return -3;//RFID_ERROR_INVALID_PARAMETER
	}

	/**
	 * Modes 1 and 2 copy the first 8 bytes of m_UID and reverse them; mode 2 also selects and
	 * returns any select error; mode 0 leaves the UID all zero; other modes return -4.
	 */
	public int Connect(L0_PICC pPICC,SpecConnectParams pConnectPrm,TagOperateHandle pHandle)
	{
		byte[] bUID = new byte[8];
		SpecConnPrmsISO15693 pConnP15693 = (SpecConnPrmsISO15693)pConnectPrm;
		if(pConnP15693 == null)
			return -3;//RFID_ERROR_INVALID_PARAMETER
		if(pConnP15693.m_AddrMode == 1)// UID mode
		{
			System.arraycopy(pConnP15693.m_UID, 0, bUID, 0, 8);
			GFunction.BytesReverse(bUID,8);
		}
		else if(pConnP15693.m_AddrMode == 0)
		{
			// not need select
		}
		else if(pConnP15693.m_AddrMode == 2)
		{
			System.arraycopy(pConnP15693.m_UID, 0, bUID, 0, 8);
			GFunction.BytesReverse(bUID,8);
			int RetCode = CmdSelect(bUID);
			if(RetCode != 0)
				return RetCode;
		}else 
			return -4;//RFID_I15693_PARAMETER_ERROR_ADDRESS_MODE
		L0_ISO15693_PICC_HANDLE pHandlePICC = L0_ISO15693_PICC_HANDLE.Create_2();
		if (pHandlePICC != null)
		{
			pHandlePICC.m_picc = pPICC;
			pHandlePICC.m_AddressMode = pConnP15693.m_AddrMode;
			System.arraycopy(bUID, 0, pHandlePICC.m_uid, 0, 8);
		}
		pHandle.setTagHandle(pHandlePICC);
		return 0;
	}

	public int CmdReset()
	{
		DriverM201 pReader = (DriverM201)m_reader;
		pReader.m_syncLock.lock();
		pReader.pbSnd.flush();
		pReader.pbRecv.flush();
		pReader.pbSnd.WriteData((char)0x26F0); // cmd field
		pReader.pbSnd.WriteData((byte)0x00); // appe field
		int RetCode = pReader.transceive((char)0x26F0,pReader.pbSnd,pReader.pbRecv,500L,false);
		pReader.m_syncLock.unlock();
		return RetCode;
	}

	/**
	 * Expects bUID already reversed by Connect; the lock covers only this exchange.
	 */
	private int CmdSelect(byte[] bUID)
	{
		DriverM201 pReader = (DriverM201)m_reader;
		pReader.m_syncLock.lock();
		pReader.pbSnd.flush();
		pReader.pbRecv.flush();
		pReader.pbSnd.WriteData((char)0x25F0);// cmd field
		pReader.pbSnd.WriteData((byte)0x01);// appe field
		pReader.pbSnd.WriteData(bUID,0,8);// param
		int RetCode = pReader.transceive((char)0x25F0,pReader.pbSnd,pReader.pbRecv,500L,false);
		pReader.m_syncLock.unlock();
		if(RetCode != 0)
			return RetCode;
		return 0;
	}

	/**
	 * Frame is 0x02FC, flag, a one-byte payload length and the payload; the driver gets the
	 * caller's timeout plus 300.
	 */
	public int TransparentRead(byte bFlag, BufferPack sndPack, BufferPack recvPack, char timeout)
	{
		DriverM201 pReader = (DriverM201)m_reader;
		BufferPack pbSnd = new BufferPack();
		pbSnd.WriteData((char)0x02FC); // cmd code
		pbSnd.WriteData(bFlag);	// flag
		pbSnd.WriteData((byte)sndPack.readable_length());
		pbSnd.WriteData(sndPack.GetReadtableBuffer(),0,sndPack.readable_length());
	
		int RetCode =pReader.transceive((char)0x02FC,pbSnd,recvPack,timeout + 300,false);
		if(RetCode != 0)
			return RetCode;
		return 0;
	}

	/**
	 * Framed like TransparentRead plus secTimeOut cast to one trailing byte; checking with nSnd 0
	 * makes any non-error status succeed.
	 */
	public int TransparentWrite(byte bFlag, BufferPack WtData, long secTimeOut)
	{
		DriverM201 pReader = (DriverM201)m_reader;
		BufferPack pbSnd = new BufferPack();
		BufferPack pbRecv = new BufferPack();
		pbSnd.WriteData((char)0x01FC); // cmd code
		pbSnd.WriteData(bFlag);	// flag
		pbSnd.WriteData((byte)WtData.readable_length());
		pbSnd.WriteData(WtData.GetReadtableBuffer(),0,WtData.readable_length());
		pbSnd.WriteData((byte)secTimeOut);

		int RetCode =pReader.transceive((char)0x01FC,pbSnd,pbRecv,500L,false);
		if(RetCode != 0)
			return RetCode;
		return CheckTransparentReadResult(pbRecv,0L);
	}

	/**
	 * The first byte is a status with bit 0x01 meaning error; reply 01 0F returns 0x0F. Without
	 * the error bit, the remaining length must equal nSnd unless nSnd is 0. Empty or other replies
	 * give -27.
	 */
	public int CheckTransparentReadResult(BufferPack pReadPack,long nSnd)
	{
		if(pReadPack.readable_length() > 0)
		{
			if((pReadPack.ReadData() & 0x01) > 0)
			{
				// error code
				if(pReadPack.readable_length() == 1)
				{
					return pReadPack.ReadData();// return 15693 error code
				}
			}
			else
			{
				if(nSnd == 0)	// write cmd
					return 0;
				if(pReadPack.readable_length() == nSnd)
					return 0;
			}
		}
		return -27;//RFID_ERR_I15693_TRAN_COMMUNITION_PROTOCOL
	}

	/*
	 * Builds the ISO15693 request flags byte.
	 * m_bAddressedMode: 1 sets 0x20, 2 sets 0x10, other values set neither.
	 */
	public byte FormatProtocolFlag(boolean m_bDataRate,boolean m_bSubcarrierModulationFormat,int m_bAddressedMode,boolean m_bSpecialCmdFlag,boolean m_bOptionFlag)
	{
		// Example: data rate, option and addressed mode 1 give 0x02 | 0x40 | 0x20 = 0x62.
		byte bFlag = 0;
		if(m_bDataRate == true)
			bFlag |= 0x02;
		if(m_bSubcarrierModulationFormat == true)
			bFlag |= 0x01;
		if(m_bSpecialCmdFlag == true)
			bFlag |= 0x08;
		switch(m_bAddressedMode)
		{
		case 2:
			bFlag |= 0x10;//FLG_ISO15693_ADDRESS_SELECT_MODE;
			break;
		case 1:
			bFlag |= 0x20;//FLG_ISO15693_ADDRESSED_MODE;
			break;
		}
		if(m_bOptionFlag == true)
			bFlag |= 0x40;//FLG_ISO15693_OPTION;
		return bFlag;
	}
}
