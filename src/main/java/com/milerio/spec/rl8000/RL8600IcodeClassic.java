/*
 * Runs tag-access requests against ISO 15693 tags through an RL8000-family reader, choosing one
 * handler from the numeric access code in a SpecTagAccess. Each handler casts the request to its
 * own Spec subclass, encodes the request fields into a fresh send buffer, and calls Transceive on
 * the application layer held by the handle's L0_PICC. Where the tag returns data, the handler
 * checks that the reply is long enough and then decodes it back into the same request object's
 * response fields. Handlers return Transceive's status unchanged on failure and 0 on success, with
 * fixed negative codes for unknown access codes, null arguments or short replies.
 */
package com.milerio.spec.rl8000;

import com.milerio.anapi.GFunction;
import com.milerio.andef.TAG_CMD_CODING;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT32;
import com.milerio.iso15693.tagaccess.SpecDestroy;
import com.milerio.iso15693.tagaccess.SpecEASCheck;
import com.milerio.iso15693.tagaccess.SpecEnablePrivacy;
import com.milerio.iso15693.tagaccess.SpecGetNxpSysInfo;
import com.milerio.iso15693.tagaccess.SpecGetRandom;
import com.milerio.iso15693.tagaccess.SpecGetRandomAndSetPwd;
import com.milerio.iso15693.tagaccess.SpecGetSysInfor;
import com.milerio.iso15693.tagaccess.SpecLockMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecLockPageProtection;
import com.milerio.iso15693.tagaccess.SpecLockPassword;
import com.milerio.iso15693.tagaccess.SpecPasswordProtect;
import com.milerio.iso15693.tagaccess.SpecPresetCounter;
import com.milerio.iso15693.tagaccess.SpecProtectPage;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecReadSignature;
import com.milerio.iso15693.tagaccess.SpecSetPassword;
import com.milerio.iso15693.tagaccess.SpecWriteAFI;
import com.milerio.iso15693.tagaccess.SpecWriteDSFID;
import com.milerio.iso15693.tagaccess.SpecWriteEASID;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWritePassword;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverRL8000;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class RL8600IcodeClassic {
	/**
	 * Data bytes per tag block; read-multiple uses it to size each block in the reply and
	 * write-multiple uses it to size the data taken from the request.
	 */
	public static int BLOCK_SIZE = 4;
	public static int BLOCK_CAPACITY = 28;
	public static int EAS_DATA_SIZE = 32;

	/**
	 * Compares the access code against each supported value in turn and hands off to the first
	 * match, so each code reaches exactly one handler; the handler then casts acc to its own Spec
	 * subclass, so a request object of the wrong subtype throws ClassCastException.
	 */
	public static int ICODESLI_Access(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		if (acc.m_AccessCode == 0L) // reset
		{
			// Reset is the one code handled by the application layer itself rather than by a
			// handler in this class.
			return ((RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl)
					.CmdReset(handle);
		} else if (acc.m_AccessCode == 7L) // get sysinfo
		{
			return CmdGetSysinfo(handle, acc);
		} else if (acc.m_AccessCode == 1L) // read mutil blocks
		{
			return CmdReadMultipleBlocks(handle, acc);
		} else if (acc.m_AccessCode == 2L) // write mutil blocks
		{
			return CmdWriteMultipleBlocks(handle, acc);
		} else if (acc.m_AccessCode == 9L) // block locks
		{
			return CmdLockMultipleBlocks(handle, acc);
		} else if (acc.m_AccessCode == 5L) // write DSFID
		{
			return CmdWriteDSFID(handle, acc);
		} else if (acc.m_AccessCode == 6L) //lock DSFID
		{
			return CmdLockDSFID(handle, acc);
		} else if (acc.m_AccessCode == 3L) //write AFI
		{
			return CmdWriteAFI(handle, acc);
		} else if (acc.m_AccessCode == 4L) //lock AFI
		{
			return CmdLockAFI(handle, acc);
		} else if (acc.m_AccessCode == 160L) //Enable EAS
		{
			return CmdEnableEAS(handle, acc);
		} else if (acc.m_AccessCode == 161L) //Disable EAS
		{
			return CmdDisableEAS(handle, acc);
		} else if (acc.m_AccessCode == 162L) //lock EAS
		{
			return CmdLockEAS(handle, acc);
		} else if (acc.m_AccessCode == 166L) //check EAS
		{
			return CmdEASCheck(handle, acc);
		} else if (acc.m_AccessCode == 167L) // get random
		{
			return CmdGetRandom(handle, acc);
		} else if (acc.m_AccessCode == 170L) // lock password
		{
			return CmdLockPassword(handle, acc);
		} else if (acc.m_AccessCode == 171L) // AFI, EAS protect
		{
			return CmdProtectAFIEAS(handle, acc);
		} else if (acc.m_AccessCode == 168L) // set password
		{
			return CmdSetPassword(handle, acc);
		} else if (acc.m_AccessCode == 169L) // write password
		{
			return CmdWritePassword(handle, acc);
		} else if (acc.m_AccessCode == 172L) //get random and set password
		{
			return CmdGetRandomAndSetPassword(handle, acc);
		} else if (acc.m_AccessCode == 173L) // write EAS ID
		{
			return CmdWriteEASID(handle, acc);
		} else if (acc.m_AccessCode == 174L) //get NXP sysinfor
		{
			return CmdGetNxpSysInfo(handle, acc);
		} else if (acc.m_AccessCode == 175L) //read signature
		{
			return CmdReadSignature(handle, acc);
		} else if (acc.m_AccessCode == 176L) // enable 64 bit password
		{
			return CmdEnable64BitPwd(handle, acc);
		} else if (acc.m_AccessCode == 177L) //protect page
		{
			return CmdProtectPage(handle, acc);
		} else if (acc.m_AccessCode == 178L) //lock page protection
		{
			return CmdLockPageProtection(handle, acc);
		} else if (acc.m_AccessCode == 179L) //destroy
		{
			return CmdDestroy(handle, acc);
		} else if (acc.m_AccessCode == 180L) // enable privacy
		{
			return CmdEnblePrivacy(handle, acc);
		} else if (acc.m_AccessCode == 181L) //preset counter
		{
			return CmdPresetCounter(handle, acc);
		}

		// Any access code not listed above falls through to -3, the same value the null checks in
		// several handlers return.
		return -3;
	}

	/**
	 * @functions 预置计数器
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdPresetCounter(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		int status = 0;
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecPresetCounter icc = (SpecPresetCounter) acc;

		// Payload is the initial counter value written through the char overload, a zero byte,
		// then 1 or 0 for the read-password-protect option, in that order.
		BufData.WriteData((char) icc.m_reqInitCnt);
		BufData.WriteData((byte) 0x00);
		BufData.WriteData((byte) (icc.m_reqReadPwdProtect ? 1 : 0));

		status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX2_ACC_PRESET_COUNTER, BufData,
				RecvBufData);

		return status;
	}
	/**
	 * @functions 启动隐私保护
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdEnblePrivacy(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		int status = 0;
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;
		DriverRL8000 g_reader = (DriverRL8000) handle.m_reader;

		SpecEnablePrivacy icc = (SpecEnablePrivacy) acc;

		// The reader's auth-key selector is always sent first; only when it is 0 does the 32-bit
		// password from the request follow, so with any other selector the password field is not
		// sent.
		BufData.WriteData((byte) g_reader.m_AuthKeySelect);

		if (g_reader.m_AuthKeySelect == 0) {
			BufData.WriteData((int) icc.m_reqPwd);
		}

		status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX2_ACC_ENABLE_PRIVACY, BufData,
				RecvBufData);

		return status;
	}
	/**
	 * @functions 永久禁用卡
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdDestroy(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		int status = 0;
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;
		DriverRL8000 g_reader = (DriverRL8000) handle.m_reader;

		SpecDestroy icc = (SpecDestroy) acc;

		// Same payload layout as enabling privacy: selector byte, plus the 32-bit password only
		// when the selector is 0.
		BufData.WriteData((byte) g_reader.m_AuthKeySelect);

		if (g_reader.m_AuthKeySelect == 0) {
			BufData.WriteData((int) icc.m_reqPwd);
		}

		status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX2_ACC_DESTROY, BufData, RecvBufData);

		return status;
	}
	/**
	 * @functions锁定内存页保护
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdLockPageProtection(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		int status = 0;
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecLockPageProtection icc = (SpecLockPageProtection) acc;

		// Payload is only the page address from the request; the reply buffer is not inspected.
		BufData.WriteData(icc.m_reqPageAddr);

		status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX2_ACC_LOCK_PAGE_PROTECTION, BufData,
				RecvBufData);

		return status;

	}
	/**
	 * @functions 内存页保护
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdProtectPage(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		int status = 0;
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecProtectPage icc = (SpecProtectPage) acc;

		// Pointer then condition, in that order.
		BufData.WriteData(icc.m_reqPPPointer);
		BufData.WriteData(icc.m_reqPPCondition);

		status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX2_ACC_PROTECT_PAGE, BufData,
				RecvBufData);

		return status;
	}
	/**
	 * @functions 启动64位密码保护
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdEnable64BitPwd(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		int status = 0;
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		// Sends an empty payload; the request object is never read.
		status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX2_ACC_ENABLE_64BIT_PWD, BufData,
				RecvBufData);

		return status;
	}
	/**
	 * @functions 读取签名
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdReadSignature(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecReadSignature icc = (SpecReadSignature) acc;

		int status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX2_ACC_READ_SIGNATURE, BufData,
				RecvBufData);
		if (status != 0) {
			return status;
		}
		// The reply must hold at least 32 bytes; a shorter one returns -12 and leaves the
		// signature field unchanged, while any extra bytes are ignored.
		if (RecvBufData.readable_length() < 32) {
			return -12;
		}

		RecvBufData.ReadData(icc.m_respSignature, 32);
		return 0;

	}
	/**
	 * @functions 获取NxP信息
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdGetNxpSysInfo(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecGetNxpSysInfo icc = (SpecGetNxpSysInfo) acc;

		int status = g_apl
				.Transceive(handle,
						TAG_CMD_CODING.ICODE_SLIX2_ACC_GET_NXP_SYSTEM_INFO,
						BufData, RecvBufData);

		if (status != 0) {
			return status;
		}

		// Seven bytes are needed: three single-byte fields followed by a 32-bit feature-flag
		// value, decoded in that order.
		if (RecvBufData.readable_length() < 7) {
			return -12;
		}
		UINT32 readTemp = new UINT32(0L);

		icc.m_respPPPointer = RecvBufData.ReadData();
		icc.m_respPPConditions = RecvBufData.ReadData();
		icc.m_respLockBits = RecvBufData.ReadData();

		RecvBufData.ReadData(readTemp);
		icc.m_respFeatureFlags = readTemp.getValue();

		return 0;
	}
	/**
	 * @functions 写EAS ID
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdWriteEASID(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		int status = 0;
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecWriteEASID icc = (SpecWriteEASID) acc;

		// The EAS ID is written through the char overload and nothing is read from the reply.
		BufData.WriteData((char) icc.m_reqEASID);
		status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX2_ACC_WRITE_EAS_ID, BufData,
				RecvBufData);

		return status;
	}
	/**
	 * @functions 获取随机数并设置密码
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdGetRandomAndSetPassword(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;
		DriverRL8000 g_reader = (DriverRL8000) handle.m_reader;

		SpecGetRandomAndSetPwd icc = (SpecGetRandomAndSetPwd) acc;

		// Payload order is password number, auth-key selector byte, then the 32-bit password only
		// when the selector is 0.
		BufData.WriteData(icc.m_reqPwdNo);
		BufData.WriteData((byte) g_reader.m_AuthKeySelect);
		if (g_reader.m_AuthKeySelect == 0) {
			BufData.WriteData((int) icc.m_reqPwd);
		}

		int status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX_ACC_GETRANDOM_AND_SETPASSWORD,
				BufData, RecvBufData);

		return status;
	}
	/**
	 * @functions 写密码
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdWritePassword(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecWritePassword icc = (SpecWritePassword) acc;

		// Password number then the 32-bit password; unlike the set-password path this one ignores
		// the reader's key selector.
		BufData.WriteData(icc.m_reqPwdNo);
		BufData.WriteData((int) icc.m_reqPwd);

		int status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX_ACC_WRITEPASSWORD, BufData,
				RecvBufData);

		return status;
	}
	/**
	 * @functions 设置密码
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdSetPassword(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;
		DriverRL8000 g_reader = (DriverRL8000) handle.m_reader;

		SpecSetPassword icc = (SpecSetPassword) acc;

		// Payload order is password number, random value (char overload), auth-key selector byte,
		// and the 32-bit password only when the selector is 0.
		BufData.WriteData(icc.m_reqPwdNo);
		BufData.WriteData((char) icc.m_reqRandom);
		BufData.WriteData((byte) g_reader.m_AuthKeySelect);

		if (g_reader.m_AuthKeySelect == 0) {
			BufData.WriteData((int) icc.m_reqPwd);
		}

		int status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX_ACC_SETPASSWORD, BufData,
				RecvBufData);
		if (status != 0) {
			return status;
		}

		return 0;
	}
	/**
	 * @functions 密码保护AFIEAS
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdProtectAFIEAS(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecPasswordProtect icc = (SpecPasswordProtect) acc;

		// Sends only the band/type value from the request.
		BufData.WriteData(icc.m_reqBandType);

		int status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX_ACC_PASSWORDPROTECT, BufData,
				RecvBufData);
		if (status != 0) {
			return status;
		}

		return 0;
	}
	/**
	 * @functions 锁定密码
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdLockPassword(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecLockPassword icc = (SpecLockPassword) acc;

		// Sends only the password number.
		BufData.WriteData(icc.m_reqPwdNo);

		int status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX_ACC_LOCKPASSWORD, BufData,
				RecvBufData);
		if (status != 0) {
			return status;
		}

		return 0;
	}
	/**
	 * @functions 获取系统信息
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdGetSysinfo(L0_PICC_HANDLE handle, SpecTagAccess acc)
	{
		// Null handle or request returns -3 before anything is sent.
		if (handle == null || acc == null)
   	    {
			return -3;
   	    }
		
   	    L0_APL g_APL = ((L0_PICC)handle.m_picc).m_apl;       
   	    BufferPack BufData = new BufferPack(256);
        BufferPack RecvBufData = new BufferPack(256); 
        SpecGetSysInfor infor = (SpecGetSysInfor)acc;
        
        int status = g_APL.Transceive(handle, TAG_CMD_CODING.ISO15693_ACC_GET_SYSINFO, BufData, RecvBufData);
        if(status != 0)
        {        
            return status;
        }
        // At least nine bytes are needed: the info-flag byte plus the eight-byte UID; a shorter
        // reply returns -2, unlike the -12 used for the optional fields below.
        if(RecvBufData.readable_length() < 9)
        {        
            return -2;
        }
        
        byte infoFlag = RecvBufData.ReadData();
        byte DSFID = 0;
        byte AFI = 0;
        byte numOfBlocks = 0;
        byte sizeOfBlocks = 0;
        byte icRef = 0;
        
        // The optional fields that follow appear in a fixed order, each present only when its bit
        // in the info-flag byte is set; absent ones stay 0 in the response.
        RecvBufData.ReadData(infor.m_respUID, 8);
        
        // DSFID
        if((infoFlag & 0x01) > 0) 
		{
		    // Each optional field checks the remaining length first and returns -12 if it is cut
		    // short, leaving the response fields unset.
		    if(RecvBufData.readable_length() < 1)
            { 
                return -12;
            }
            DSFID = RecvBufData.ReadData();                
        }
        
        // AFI
        if((infoFlag & 0x02) > 0) 
		{
		    if(RecvBufData.readable_length() < 1)
            { 
                return -12;
            }
            AFI = RecvBufData.ReadData();                
        }
        
        // block info
        if((infoFlag & 0x04) > 0) 
		{
		    if(RecvBufData.readable_length() < 2)
            { 
                return -12;
            }
            numOfBlocks = RecvBufData.ReadData();  
            sizeOfBlocks = RecvBufData.ReadData();               
        }
        
        // IC reference
        if((infoFlag & 0x08) > 0) 
		{
		    if(RecvBufData.readable_length() < 1)
            { 
                return -12;
            }
            icRef = RecvBufData.ReadData();               
        }
        
        // The UID bytes are reversed in place, so the response holds them in the opposite order
        // from the reply.
        GFunction.BytesReverse(infor.m_respUID, 8);
        infor.m_respDSFID = DSFID;
        infor.m_respAFI = AFI;
        // The tag reports counts minus one: a reply of 0x1B blocks and 0x03 size gives 28 blocks
        // of 4 bytes; with the block-info bit clear both come out as 1.
        infor.m_respTotalBlockNum = numOfBlocks + 1;
        infor.m_respSizeOfBlock = (byte) (sizeOfBlocks + 1);
        infor.m_respICRef = icRef;
        
        return 0;   
	}
	/**
	 * @functions 获取随机数
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdGetRandom(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		BufferPack BufData = new BufferPack(128);
		BufferPack RecvBufData = new BufferPack(128);
		RL8600_APL_ISO15693 g_apl = (RL8600_APL_ISO15693) ((L0_PICC) handle.m_picc).m_apl;

		SpecGetRandom icc = (SpecGetRandom) acc;

		int status = g_apl.Transceive(handle,
				TAG_CMD_CODING.ICODE_SLIX_ACC_GETRANDOM_NUM, BufData,
				RecvBufData);

		if (status != 0) {
			return status;
		}
		// Two bytes are required for the 16-bit random value; fewer returns -12.
		if (RecvBufData.readable_length() < 2) {
			return -12;
		}

		UINT16 readTemp = new UINT16('\0');

		RecvBufData.ReadData(readTemp);
		icc.m_respRandom = readTemp.getValue();

		return 0;
	}
	// ------------------------------------------------------
    // Read multiple blocks:
    //------------------------------------------------------   
    private static void EncodeSpecReadMultipleBlocksReq(SpecReadMultipleBlocks readblock, BufferPack InBufData)
    {  
       // Request layout: security-status flag byte (1 or 0), start address, then block count, the
       // last two through the char overload.
       InBufData.WriteData((byte)(readblock.m_reqReadSecSta?1:0));
       InBufData.WriteData((char)readblock.m_reqStartAddr);
       InBufData.WriteData((char)readblock.m_reqNumBlkToRead);     
    }
	/**
	 * @functions 读取多个块
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdReadMultipleBlocks(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);
		SpecReadMultipleBlocks readblock = (SpecReadMultipleBlocks)acc;
		
		EncodeSpecReadMultipleBlocksReq(readblock, BufData);

		int status = g_APL.Transceive(handle,
				TAG_CMD_CODING.ISO15693_ACC_READ_MULTI_BLKS, BufData,
				RecvBufData);
		if (status != 0) {
			return status;
		}

		// The reply must at least carry the 16-bit block count that leads it.
		if (RecvBufData.readable_length() < 2) {
			return -12;
		}
		
		// each block carries one extra security status byte when requested
		long dataLengthPerBlock = BLOCK_SIZE;
		// With security status requested each block takes five bytes instead of four.
		if (readblock.m_reqReadSecSta) {
			dataLengthPerBlock += 1;
		}
		
		UINT16 numOfBlocks = new UINT16('\0');

		RecvBufData.ReadData(numOfBlocks);
		// Checks that the remaining reply covers count times block length, e.g. 3 blocks with
		// security status need 15 bytes; a shorter reply returns -12 without touching the
		// response.
		if (RecvBufData.GetReadtableBuffer().length < (dataLengthPerBlock * numOfBlocks
				.getValue())) {
			return -12;
		}

		readblock.m_respNumRead = numOfBlocks.getValue();
		// Copies exactly count times block length bytes from the start of the readable reply into
		// the response buffer, appended after anything already in it; extra trailing bytes are
		// dropped.
		readblock.m_respBlocksData.WriteData(RecvBufData.GetReadtableBuffer(), 0, (int) (dataLengthPerBlock * numOfBlocks.getValue()));
		
		return 0;
	}
	// ------------------------------------------------------
    // Write multipule blocks:
    //------------------------------------------------------   
    private static void EncodeSpecWriteMultipleBlocksReq(SpecWriteMultipleBlocks writeblock, BufferPack InBufData)
    {  
       InBufData.WriteData((char)writeblock.m_reqStartBlock);
       InBufData.WriteData((char)writeblock.m_reqNumOfBlockToWrite);  
       
      // Takes BLOCK_SIZE bytes per block from the request's data buffer, e.g. 2 blocks take 8
      // bytes, and appends them after the start block and count.
      byte [] bDataToWrite = new byte[BLOCK_SIZE*writeblock.m_reqNumOfBlockToWrite];
      writeblock.m_reqBlocksData.ReadData(bDataToWrite, BLOCK_SIZE*writeblock.m_reqNumOfBlockToWrite); 
      InBufData.WriteData(bDataToWrite, 0, BLOCK_SIZE*writeblock.m_reqNumOfBlockToWrite);
      
    }
	/**
	 * @functions 写多个块
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdWriteMultipleBlocks(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);
		SpecWriteMultipleBlocks writeblock = (SpecWriteMultipleBlocks)acc;
		
		EncodeSpecWriteMultipleBlocksReq(writeblock,BufData);

		// No reply data is decoded; success is just a zero status.
		int status = g_APL.Transceive(handle, TAG_CMD_CODING.ISO15693_ACC_WRITE_MULTI_BLKS, BufData, RecvBufData);
		if (status != 0) {
			return status;
		}
		
		return 0;
	}
	// ------------------------------------------------------
    //lock multiple blocks:
    //------------------------------------------------------  
    private static void EncodeSpecLockMultipleBlocksReq(SpecLockMultipleBlocks lockblock, BufferPack InBufData)
    {  
       // Start block then block count, both through the char overload; no block data is sent.
       InBufData.WriteData((char)lockblock.m_reqStartBlock);
       InBufData.WriteData((char)lockblock.m_reqNumOfBlock);        
    }
	/**
	 * @functions 块锁定
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdLockMultipleBlocks(L0_PICC_HANDLE handle,
			SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);
		SpecLockMultipleBlocks lockblock = (SpecLockMultipleBlocks)acc;
		EncodeSpecLockMultipleBlocksReq(lockblock, BufData);

		
		// Returns the Transceive status directly, with no reply parsing.
		return g_APL.Transceive(handle, TAG_CMD_CODING.ISO15693_ACC_LOCK_MULTI_BLKS, BufData, RecvBufData);
	}
	/**
	 * @functions 写DSFID
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdWriteDSFID(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);
		SpecWriteDSFID writeDSFID = (SpecWriteDSFID)acc;
		EncodeSpecWriteDSFIDReq(writeDSFID, BufData);

		int status = g_APL.Transceive(handle,TAG_CMD_CODING.ISO15693_ACC_WRITE_DSFID, BufData, RecvBufData);
		if (status != 0) {
			return status;
		}
		
		return 0;
	}

	private static void EncodeSpecWriteDSFIDReq(SpecWriteDSFID specWriteDSFID,
			BufferPack InBufData) {
		// The DSFID value is the whole payload.
		InBufData.WriteData(specWriteDSFID.m_DSFID);
	}
	/**
	 * @functions 锁DSFID
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdLockDSFID(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);

		// Locking DSFID needs no payload; the request is checked for null but not otherwise read.
		return g_APL.Transceive(handle,TAG_CMD_CODING.ISO15693_ACC_LOCK_DSFID, BufData, RecvBufData);
	}
	/**
	 * @functions 写AFI
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdWriteAFI(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);
		SpecWriteAFI writeAFI = (SpecWriteAFI)acc;
		EncodeSpecWriteAFIReq(writeAFI, BufData);

		int status = g_APL.Transceive(handle,TAG_CMD_CODING.ISO15693_ACC_WRITE_AFI, BufData, RecvBufData);
		if (status != 0) {
			return status;
		}
		
		return 0;
	}

	private static void EncodeSpecWriteAFIReq(SpecWriteAFI specWriteAFI,
			BufferPack InBufData) {
		// The AFI value is the whole payload.
		InBufData.WriteData(specWriteAFI.m_AFI);
	}
	/**
	 * @functions锁定AFI
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdLockAFI(L0_PICC_HANDLE handle,
			SpecTagAccess acc) 
	{
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);

		// Like the DSFID lock, an empty payload and only the status matter.
		int status = g_APL.Transceive(handle,TAG_CMD_CODING.ISO15693_ACC_LOCK_AFI, BufData, RecvBufData);
		if (status != 0) {
			return status;
		}
		
		return 0;
	}
	/**
	 * @functions 使能EAS
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdEnableEAS(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);

		// Enable, disable and lock EAS all send an empty payload and use only the status.
		int status = g_APL.Transceive(handle,TAG_CMD_CODING.ICODE_SLI_ACC_ENABLE_EAS, BufData, RecvBufData);
		if (status != 0) {
			return status;
		}
		
		return 0;
	}
	/**
	 * @functions 失能EAS
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdDisableEAS(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);

		int status = g_APL.Transceive(handle,TAG_CMD_CODING.ICODE_SLI_ACC_DISABLE_EAS, BufData, RecvBufData);
		if (status != 0) {
			return status;
		}
		
		return 0;
	}
	/**
	 * @functions 锁EAS
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdLockEAS(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);

		int status = g_APL.Transceive(handle,TAG_CMD_CODING.ICODE_SLI_ACC_LOCK_EAS, BufData, RecvBufData);
		if (status != 0) {
			return status;
		}
		
		return 0;
	}
	/**
	 * @functions 检测EAS情况
	 * @param handle
	 * @param acc
	 * @return
	 */
	private static int CmdEASCheck(L0_PICC_HANDLE handle, SpecTagAccess acc) {
		if (handle == null || acc == null) {
			return -3;
		}

		L0_APL g_APL = ((L0_PICC) handle.m_picc).m_apl;
		BufferPack BufData = new BufferPack(256);
		BufferPack RecvBufData = new BufferPack(256);
		SpecEASCheck easCheck = (SpecEASCheck)acc;
		
		boolean checkResult = true;
		
		// Starts as true so that a plain success reports a present EAS response.
		int status = g_APL.Transceive(handle,TAG_CMD_CODING.ICODE_SLI_ACC_EAS_DETECT, BufData, RecvBufData);
		if (status != 0) {
			// a timeout (-17) means the tag gave no EAS response
			if(status == -17){
				checkResult = false;
			}
			else{
				return status;
			}
		}
		// Stores 1 on success and 0 on the -17 case; both paths return 0, so callers must read the
		// flag rather than the status.
		easCheck.m_respFlag = (byte) (checkResult?1:0);
		return 0;
	}
	
}
