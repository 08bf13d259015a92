/*
 * Static MIFARE Classic helpers for the RL8000 reader. Connect and disconnect go straight to
 * DriverRL8000. Each block operation casts the generic access spec to its own spec subclass, packs
 * a request into a fresh send buffer, and sends it through the tag's protocol layer with one MFCL
 * command code. The operation then returns that call's status. Only read_block parses the reply.
 * The connection handle must come from a connect on this reader, because its tag object supplies
 * both the reader and the protocol layer.
 */
package com.milerio.spec.rl8000;

import com.milerio.andef.MIFARE_CLASSIC;
import com.milerio.andef.TAG_CMD_CODING;
import com.milerio.iso14443a.tagaccess.MFCL_SpecAuthenticate;
import com.milerio.iso14443a.tagaccess.MFCL_SpecDecrement;
import com.milerio.iso14443a.tagaccess.MFCL_SpecFormatValueBlock;
import com.milerio.iso14443a.tagaccess.MFCL_SpecIncrement;
import com.milerio.iso14443a.tagaccess.MFCL_SpecReadBlock;
import com.milerio.iso14443a.tagaccess.MFCL_SpecRestore;
import com.milerio.iso14443a.tagaccess.MFCL_SpecWriteBlock;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverRL8000;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public class RL800MifareClass
{

    /**
     * Bytes written into the authenticate request to select key A or key B, chosen from the spec's
     * key type 0 or 1.
     */
    private static byte MFCL_KEY_TYPE_A = 96;
    private static byte MFCL_KEY_TYPE_B = 97;

	public static int picc_connect( L0_PICC picc, SpecConnectParams params, TagOperateHandle errHandle)
	{
		// The tag's reader must be a DriverRL8000 and params must be SpecConnPrmsISO114443a;
		// otherwise the casts throw ClassCastException.
		DriverRL8000 reader = (DriverRL8000) picc.m_reader;
		return reader.CmdISO14443AConnect(picc, (SpecConnPrmsISO114443a)params, errHandle);
	}
	
	public static  int picc_disconnect(L0_PICC_HANDLE connHandle )
	{
		L0_PICC picc = (L0_PICC) connHandle.m_picc;
		DriverRL8000 reader = (DriverRL8000)picc.m_reader;
		// Disconnect needs the reader-assigned connection id, so the handle must be an
		// RL8600ISO14443aPiccConnHandle.
		return reader.CmdTagDisconnect(((RL8600ISO14443aPiccConnHandle)connHandle).m_conn_id);
	}
	
	
	private static void  EncodeSpecAuthenticateReq( MFCL_SpecAuthenticate spec, BufferPack sendBuf)
	{
		byte key_type = 0;
		
		// Key type 0 maps to A and 1 to B; any other value leaves key_type at 0.
		if(spec.m_reqKeyType == 0)
		{
			key_type = MFCL_KEY_TYPE_A;
		}
		else if(spec.m_reqKeyType == 1)
		{
			key_type = MFCL_KEY_TYPE_B;
		}
		
		
		// Request layout: block address, key-type byte, a zero byte, then exactly the first 6
		// bytes of the key buffer.
		sendBuf.WriteData(spec.m_reqBlkAddr);
		sendBuf.WriteData(key_type);
		sendBuf.WriteData((byte)0);
		
		sendBuf.WriteData(spec.m_reqKey.GetBuffer(), 0 , 6);
	}
	
	
	public static int  auth_block(L0_PICC_HANDLE conn_handle,  SpecTagAccess spec)
	{
		L0_PICC picc = (L0_PICC) conn_handle.m_picc;
	
		// Every helper allocates its own 50 KiB send and receive buffers per call, so no state is
		// shared between operations.
		BufferPack sendBuf = new BufferPack(50*1024);
		BufferPack recvBuf = new BufferPack(50*1024);
		
		L0_APL iteract_aplobj = picc.m_apl;
		
		MFCL_SpecAuthenticate spec_auth = (MFCL_SpecAuthenticate) spec;
		EncodeSpecAuthenticateReq(spec_auth, sendBuf);
		// The status is returned whether or not it is zero, and no reply data is read on success.
		int ret = iteract_aplobj.Transceive(conn_handle, TAG_CMD_CODING.MFCL_ACC_AUTHEN, sendBuf, recvBuf);
		if(ret != 0)
		{			
			return ret;
		}
		
		return ret;
	}
	
	private static void EncodeSpecReadBlockReq( MFCL_SpecReadBlock spec, BufferPack sendBuf)
	{
		// Read request layout: block address, then the bytes 1 and 0.
		sendBuf.WriteData(spec.m_reqBlkAddr);
		sendBuf.WriteData((byte)1);
		sendBuf.WriteData((byte)0);
	}

	public static int  read_block(L0_PICC_HANDLE conn_handle,  SpecTagAccess spec)
	{
		L0_PICC picc = (L0_PICC) conn_handle.m_picc;
		
		BufferPack sendBuf = new BufferPack(50*1024);
		BufferPack recvBuf = new BufferPack(50*1024);
		
		L0_APL iteract_aplobj = picc.m_apl;
		
		MFCL_SpecReadBlock spec_rblk = (MFCL_SpecReadBlock) spec;
		
		EncodeSpecReadBlockReq( spec_rblk, sendBuf);
		
		int ret = iteract_aplobj.Transceive(conn_handle, TAG_CMD_CODING.MFCL_ACC_READ, sendBuf, recvBuf);
		if(ret != 0)
		{			
			return ret;
		}
		
		// A MIFARE Classic block is 16 bytes. A reply with 15 readable bytes fails with -12, while
		// one with 20 bytes succeeds and only the first 16 are kept.
		byte read_len = 16;
		
		if(!(recvBuf.GetReadtableBuffer().length >= read_len))
		{
			return -12;
		}
		
		// The block is appended to the spec's response buffer, which the caller reads after Access
		// returns.
		spec_rblk.m_respBlkData.WriteData(recvBuf.GetReadtableBuffer(),0,read_len);
		
		return ret;
	}
	
	/**
	 * Write request layout: address, 1, 0, then the first 16 bytes of the caller's block data. The
	 * source buffer therefore needs at least 16 bytes.
	 */
	private static void EncodeSpecReadBlockReq( MFCL_SpecWriteBlock spec, BufferPack sendBuf)
	{
		sendBuf.WriteData(spec.m_reqBlkAddr);
		sendBuf.WriteData((byte)1);
		sendBuf.WriteData((byte)0);
		sendBuf.WriteData( spec.m_reqBlkData.GetBuffer(), 0, 16 );
	}

	public static int  write_block(L0_PICC_HANDLE conn_handle,  SpecTagAccess spec)
	{
		L0_PICC picc = (L0_PICC) conn_handle.m_picc;
		
		BufferPack sendBuf = new BufferPack(50*1024);
		BufferPack recvBuf = new BufferPack(50*1024);
		
		L0_APL iteract_aplobj = picc.m_apl;
		
		MFCL_SpecWriteBlock spec_write_blk = (MFCL_SpecWriteBlock) spec;
		EncodeSpecReadBlockReq(spec_write_blk, sendBuf);
	
		int ret = iteract_aplobj.Transceive(conn_handle, TAG_CMD_CODING.MFCL_ACC_WRITE, sendBuf, recvBuf);
		if(ret != 0)
		{			
			return ret;
		}
		
		return ret;
	}
	
	private static void EncodeSpecFormatValueBlockReq(MFCL_SpecFormatValueBlock spec, BufferPack sendBuf)
	{
		byte[] write_buffer = new byte[16];
		
		// MIFARE_CLASSIC.create_value_block fills the 16-byte block from the address and initial
		// value. The result is then sent with the same layout and command code as a plain block
		// write.
		MIFARE_CLASSIC.create_value_block(spec.m_reqBlkAddr, spec.m_reqInitValue, write_buffer );
		
		
		sendBuf.WriteData(spec.m_reqBlkAddr) ;
		sendBuf.WriteData((byte)1);
		sendBuf.WriteData((byte)0);
		sendBuf.WriteData(write_buffer, 0, 16);
	}
	
	public static int format_value_block(L0_PICC_HANDLE conn_handle,  SpecTagAccess spec)
	{
		L0_PICC picc = (L0_PICC) conn_handle.m_picc;
		
		BufferPack sendBuf = new BufferPack(50*1024);
		BufferPack recvBuf = new BufferPack(50*1024);
		
		L0_APL iteract_aplobj = picc.m_apl;
		
		MFCL_SpecFormatValueBlock spec_format_val_blk = (MFCL_SpecFormatValueBlock) spec;
		
		EncodeSpecFormatValueBlockReq(spec_format_val_blk, sendBuf);
		
		int ret = iteract_aplobj.Transceive(conn_handle, TAG_CMD_CODING.MFCL_ACC_WRITE, sendBuf, recvBuf);
		if(ret != 0)
		{			
			return ret;
		}
		
		return ret;
	}
	
	
	private static void EncodeSpecRestoreReq(MFCL_SpecRestore spec, BufferPack sendBuf)
	{
		// Restore request: block address, an int 0 through the int overload of WriteData, then
		// byte 1.
		sendBuf.WriteData(spec.m_reqBlkAddr) ;
		sendBuf.WriteData(0);
		sendBuf.WriteData((byte)1);
	}
	
	public static int restore_block(L0_PICC_HANDLE conn_handle,  SpecTagAccess spec)
	{
		L0_PICC picc = (L0_PICC) conn_handle.m_picc;
		
		BufferPack sendBuf = new BufferPack(50*1024);
		BufferPack recvBuf = new BufferPack(50*1024);
		
		L0_APL iteract_aplobj = picc.m_apl;
		
		MFCL_SpecRestore spec_restore = (MFCL_SpecRestore) spec;
		
		EncodeSpecRestoreReq(spec_restore, sendBuf);
		int ret = iteract_aplobj.Transceive(conn_handle, TAG_CMD_CODING.MFCL_ACC_RESTORE, sendBuf, recvBuf);
		if(ret != 0)
		{			
			return ret;
		}
		
		return ret;
	}	
	
	
	private static void EncodeSpecIncrementReq(MFCL_SpecIncrement spec, BufferPack sendBuf)
	{
		sendBuf.WriteData(spec.m_reqBlkAddr) ;
		// The requested amount is narrowed to int before packing, so values outside the int range
		// wrap.
		sendBuf.WriteData((int)spec.m_reqVal);
		sendBuf.WriteData((byte)1);
	}
	
	public static int increment_block(L0_PICC_HANDLE conn_handle,  SpecTagAccess spec)
	{
		L0_PICC picc = (L0_PICC) conn_handle.m_picc;
		
		BufferPack sendBuf = new BufferPack(50*1024);
		BufferPack recvBuf = new BufferPack(50*1024);
		
		L0_APL iteract_aplobj = picc.m_apl;
		
		MFCL_SpecIncrement spec_inc = (MFCL_SpecIncrement) spec;
		
		// Increment, decrement and restore share this three-field shape and differ only in value
		// and command code.
		EncodeSpecIncrementReq(spec_inc, sendBuf);
		int ret = iteract_aplobj.Transceive(conn_handle, TAG_CMD_CODING.MFCL_ACC_INCREMENT, sendBuf, recvBuf);
		if(ret != 0)
		{			
			return ret;
		}
		
		return ret;
	}	
	
	private static void EncodeSpecDecrementReq(MFCL_SpecDecrement spec, BufferPack sendBuf)
	{
		sendBuf.WriteData(spec.m_reqBlkAddr) ;
		// The same int narrowing applies here as in the increment request.
		sendBuf.WriteData((int)spec.m_reqVal);
		sendBuf.WriteData((byte)1);
	}
	
	public static int decrement_block(L0_PICC_HANDLE conn_handle,  SpecTagAccess spec)
	{
		L0_PICC picc = (L0_PICC) conn_handle.m_picc;
		
		BufferPack sendBuf = new BufferPack(50*1024);
		BufferPack recvBuf = new BufferPack(50*1024);
		
		L0_APL iteract_aplobj = picc.m_apl;
		
		MFCL_SpecDecrement spec_dcm = (MFCL_SpecDecrement) spec;
		
		EncodeSpecDecrementReq(spec_dcm, sendBuf);
		int ret = iteract_aplobj.Transceive(conn_handle, TAG_CMD_CODING.MFCL_ACC_DECREMENT, sendBuf, recvBuf);
		if(ret != 0)
		{			
			return ret;
		}
		
		return ret;
	}	

	

}
