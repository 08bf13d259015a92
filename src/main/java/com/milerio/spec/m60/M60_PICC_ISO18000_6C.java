/*
 * Runs ISO 18000-6C (UHF) tag access on the M60 reader. Connect goes through the inherited m_apl,
 * and Access sends each access code to one of two inventory routines. Both routines hold the
 * reader's m_syncLock for the whole exchange. Each builds one inventory with a select mask taken
 * from the handle's EPC and runs it antenna by antenna. They stop at the first report whose EPC
 * matches the mask and which counts as a success.
 */
package com.milerio.spec.m60;

import com.milerio.iso18000p6c.tagaccess.ISO180006C_TA_SpecRead;
import com.milerio.l0.L0_ISO180006C_PICC_HANDLE;
import com.milerio.l0.L0_ISO18000_6C_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverM60;
import com.milerio.spec.ISO18000p6CTagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO180006C;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;

import java.util.Vector;

/**
 * M60机型读UHF卡
 * 
 * */
public class M60_PICC_ISO18000_6C extends L0_ISO18000_6C_PICC
{
	/**
	 * Used as the stop-trigger timeout of every inventory started here, so both access paths share
	 * the same 15000 limit.
	 */
	private final int MAX_ACCESS_TIME = 15000;
	
	
	public static M60_PICC_ISO18000_6C create()
	{
		return new M60_PICC_ISO18000_6C();
	}
	
	@Override
	public int Connect(SpecConnectParams connectParams, TagOperateHandle details) 
	{
		// m_apl is inherited and must hold an M60_AIP_ISO180006C or the cast throws; a null value
		// returns -1 without contacting the reader.
		M60_AIP_ISO180006C m_apl = (M60_AIP_ISO180006C)this.m_apl;
		if (m_apl == null)
		{
			return -1;
		}
		return m_apl.Connect(this, connectParams, details);
	}
	
	@Override
	public int Access(L0_PICC_HANDLE handle, SpecTagAccess ac) 
	{
		// Code 20 builds a select-plus-read inventory from the access's memory bank and word
		// range. Codes 21 to 23 share one path that puts the access object itself into the
		// inventory. Any other code returns -22.
		switch((int)ac.m_AccessCode) 
		{
		case 20:						// 协议指定的标签读取(根据协议指定的标签读当天取支持情况) 
			return InventoryReadCmd(handle, ac);
			
		case 21:						// UHF读取 （EPC Class1 Gen2）
		case 22:						// UHF读取 （GB/T29768）
		case 23:						// UHF读取 （GB/T2806.X）
			return InventoryWithEmbeddedCmd(handle, ac);
			
		default:
			return -22;
		}
		
	}
	
	@Override
	public int Disconnect(L0_PICC_HANDLE handle) 
	{
		// Sends no command to the reader and returns 0.
		return 0;
	}
	
	
	/**
	 * epc_len[0] and dat_len[0] hold buffer capacities on entry and the number of bytes copied on
	 * exit. A null or non-ISO18000p6C report fails the cast or the null check and returns false.
	 */
	private boolean ParseParseTagReport(TagDataReport tagReport, byte[] epc_buf, int[] epc_len, byte[] dat_buf, int[] dat_len)
	{
		boolean bRet = false;
		ISO18000p6CTagDataReport tag_report = (ISO18000p6CTagDataReport)tagReport;
		
		if (tag_report == null)
		{
			return false;
		}
		
		// Only reports whose m_AIPType is 4 are accepted; any other report returns false whatever
		// data it carries.
		if (tag_report.m_AIPType != 4)
		{
			return false;
		}
		else
		{
		     // 标签类型
			if (tag_report.m_metaFlags == 0)
			{
				// 未说明标签数据部分，默认是EPC数据
				tag_report.m_metaFlags |= 0x01;
			}
			
			bRet = true;
		}
		
		// EPC数据
		if ((tag_report.m_metaFlags & 0x01) != 0)
		{
			// The bit length is rounded up to whole bytes and clamped to the caller's capacity: 96
			// bits give 12 bytes and 100 bits give 13.
			int _len = (tag_report.m_bitsLen + 7) / 8;
			if (_len > epc_len[0])
			{
				_len = epc_len[0];
			}
			
			tag_report.m_epc.ReadData(epc_buf, _len);
			
			epc_len[0] = _len;
		}
		
		// 用户数据
		if ((tag_report.m_metaFlags & 0x20) != 0)
		{
			// This length comes from the buffer size, not a bit count. A length of zero skips the
			// copy but still writes 0 back, which callers read as "no data".
			int _len = tag_report.m_tagData.getBufferLen();
			if (_len > dat_len[0])
			{
				_len = dat_len[0];
			}
			
			if (_len > 0)
			{
				tag_report.m_tagData.ReadData(dat_buf, _len);
			}
			
			dat_len[0] = _len;
		}
		
		// True only means the report type was accepted; it does not say that any bytes were
		// copied.
		return bRet;
	}
	

	/**
	 * 读取标签数据
	 * */
	private int InventoryReadCmd(L0_PICC_HANDLE handle, SpecTagAccess access)
	{
		int nErrorCode = 0;
		
		boolean bOkFlag = false;
		
		SpecInvenParamSet InvenSet = new SpecInvenParamSet();
		
		// 选择标签
		byte[] maskBuf = new byte[251];
		int nMaskBits = 0;
		
		// 天线列表
		byte[] ant_idx_buf = new byte[64];
		
		// 参数合法性检查
		if (handle == null || access == null)
		{
			return -3;
		}
		
		ISO180006C_TA_SpecRead pAccess = (ISO180006C_TA_SpecRead)access;
		L0_ISO180006C_PICC_HANDLE pHandle = (L0_ISO180006C_PICC_HANDLE)handle;
		
		// Every return after the lock below first calls unlock, so the reader stays usable after
		// early exits.
		DriverM60 m_reader = (DriverM60)handle.m_reader;
		if (m_reader == null)
		{
			return -3;
		}
		
		// 锁定读写锁
		m_reader.m_syncLock.lock();
		
		//////////////////////////////////////////////////////////////////////////
		// 指定盘存结束条件
		InvenSet.m_StopTrigger.m_enable = true;
		// The stop trigger bounds each CmdInventory call by MAX_ACCESS_TIME, with a trigger value
		// of 0.
		InvenSet.m_StopTrigger.m_triggerType = 3;
		InvenSet.m_StopTrigger.m_timeout = MAX_ACCESS_TIME;
		InvenSet.m_StopTrigger.m_triggerValue = 0;
		
		//////////////////////////////////////////////////////////////////////////
		// 配置协议参数
		SpecAIPInvenParamISO180006C aipParam = SpecAIPInvenParamISO180006C.create();
		if (aipParam == null)
		{
			m_reader.m_syncLock.unlock();
			return -6;
		}
		
		// 检查EPC
		if (pHandle.m_epc_len <= 4)
		{
			m_reader.m_syncLock.unlock();
			return -6;
		}
		
		// The first four bytes of the handle's EPC are skipped and the rest becomes the select
		// mask. The mask is placed at pointer 0x20 in memory bank 1; 0x20 bits is four bytes. For
		// example, an m_epc_len of 16 gives a 96-bit mask and copies 12 bytes.
		nMaskBits = (pHandle.m_epc_len - 4) * 8;
		System.arraycopy(pHandle.m_epc, 4, maskBuf, 0, (nMaskBits + 7)/8);
		
		
		// 指定标准入口
		aipParam.m_enSelectParam = false;
		// All three section flags are cleared first, and each block below switches on only the one
		// it fills in.
		aipParam.m_enInventoryRead = false;
		aipParam.m_enMetaData = false;
		
		// 盘存轮次前置操作
		aipParam.m_protoParam.m_selType = 0;
		aipParam.m_protoParam.m_session = 0;
		aipParam.m_protoParam.m_Target = 0;
		aipParam.m_protoParam.m_Q = 0;
		
		// 选标签操作
		aipParam.m_enSelectParam = true;
		aipParam.m_selectParam.m_target = 0x04;
		aipParam.m_selectParam.m_action = 0x00;
		aipParam.m_selectParam.m_memBank = 1;
		
		aipParam.m_selectParam.m_pointer = 0x20;
		aipParam.m_selectParam.m_maskBits.WriteData(maskBuf, 0, (nMaskBits + 7)/8);
		aipParam.m_selectParam.m_maskBitsLen = nMaskBits;
		aipParam.m_selectParam.m_truncate = 0x00;
		
		// UHF读取操作
		aipParam.m_enInventoryRead = true;
		aipParam.m_readParam.m_MemBank = (byte)pAccess.m_MemBank;
		aipParam.m_readParam.m_WordPtr = pAccess.m_WordPtr;
		aipParam.m_readParam.m_WordCount = pAccess.m_WordCount;
		
		// 标签数据（EPC + 读取数据）
		aipParam.m_enMetaData = true;
		// Flags 0x01 and 0x20 ask for the EPC plus the read data in each report; these are the two
		// parts ParseParseTagReport copies out.
		aipParam.m_metaDataOption = 0x01 | 0x20;
		
		// 访问防护
		aipParam.m_accessPwd = pHandle.m_accessPwb;
		
		InvenSet.AddAirProtocol(aipParam);
		
		//////////////////////////////////////////////////////////////////////////
		// 多天线设置
		
		byte bOpAnt = 0;
		int i3 = 0; 
		// At most 64 antenna ids are copied, matching the size of ant_idx_buf; bOpAnt counts them
		// and bounds the loop below.
		for (i3 = 0; i3<m_reader.mAccessAntennas.size() && i3<64; i3++)
		{
			ant_idx_buf[i3] = (byte)m_reader.mAccessAntennas.get(i3).intValue();
			bOpAnt++;
		}
		
		bOkFlag = false;
		
		int nInvenRet;
		int i4 = 0;
		// 逐个天线盘存，读到数据即停止
		while (!bOkFlag)
		{
			byte[] ant = null;
			
			Vector<TagDataReport> tagReport = new Vector<TagDataReport>();
			
			// Each pass inventories a single antenna. With an empty antenna list, ant stays null,
			// a count of 0 is passed, and the loop ends after one pass.
			if (bOpAnt > 0)
			{
				if (ant == null)
				{
					ant = new byte[1];
				}
				
				ant[0] = ant_idx_buf[i4];
			}
			
			nInvenRet = m_reader.CmdInventory(1,
					(byte)(ant==null ? 0 : 1), ant, InvenSet, tagReport);
			
			// Results 0 and -21 both let the reports be examined; any other code releases the lock
			// and is returned unchanged.
			if (nInvenRet != 0 && nInvenRet != -21)
			{
				m_reader.m_syncLock.unlock();
				return nInvenRet;
			}
			
			// 标签报告数
			for (i3=0; i3<tagReport.size(); i3++)
			{
				byte[] epc_buf = new byte[255];
				byte[] dat_buf = new byte[255];
				
				int[] epc_len = {epc_buf.length};
				int[] dat_len = {dat_buf.length};
				
				boolean bGetTag = ParseParseTagReport(tagReport.get(i3), epc_buf, epc_len, dat_buf, dat_len);
				if (!bGetTag)
				{
					continue;
				}
				
				// EPC长度不对
				if (epc_len[0] <= 4)
				{
					continue;
				}
				
				// The EPC length is raised by four before it is compared with the mask length in
				// bytes. The loop below reads epc_buf from offset 4, the same offset the mask was
				// taken from in m_epc.
				epc_len[0] = epc_len[0] + 4;
				
				// 检查EPC长度
				if (epc_len[0] < nMaskBits/8)
				{
					continue;
				}
				
				boolean bEPCCheckOk = true;
				
				// 检查EPC
				int i5 = 0;
				// Every mask byte must match; one mismatch skips this report.
				for (i5=0; i5<(nMaskBits/8); i5++)
				{
					if (epc_buf[i5+4] != maskBuf[i5])
					{
						bEPCCheckOk = false;
					}
				}
				
				if (!bEPCCheckOk)
				{
					continue;
				}
				
				// 检查读取数据
				if (dat_len[0] <= 0)
				{
					continue;
				}
				
				// The first report that passes every check wins. Its data goes to m_WordData, and
				// the remaining reports and antennas are not tried.
				pAccess.m_WordData.WriteData(dat_buf, 0, dat_len[0]);
				
				bOkFlag = true;
				break;
			}
			
			i4++;
			if (i4 >= bOpAnt)
			{
				break;
			}
				
		}
		
		nErrorCode = 0;
		// -1 means no antenna produced a report with a matching EPC and non-empty read data.
		if (!bOkFlag)
		{
			nErrorCode = -1;
		}
		
		
		m_reader.m_syncLock.unlock();
		
		return nErrorCode;
	}
	

	/**
	 * 盘存并执行内嵌的标签访问操作
	 * */
	private int InventoryWithEmbeddedCmd(L0_PICC_HANDLE handle, SpecTagAccess access)
	{
		int nErrorCode = 0;
		
		boolean bOkFlag = false;
		
		SpecInvenParamSet InvenSet = new SpecInvenParamSet();
		
		// 选择标签
		byte[] maskBuf = new byte[251];
		int nMaskBits = 0;
		
		// 天线列表
		byte[] ant_idx_buf = new byte[64];
		
		// 参数合法性检查
		if (handle == null || access == null)
		{
			return -3;
		}
		
		L0_ISO180006C_PICC_HANDLE pHandle = (L0_ISO180006C_PICC_HANDLE)handle;
		
		DriverM60 m_reader = (DriverM60)handle.m_reader;
		
		if (m_reader == null)
		{
			return -3;
		}
		
		// 锁定读写锁
		m_reader.m_syncLock.lock();
		
		//////////////////////////////////////////////////////////////////////////
		// 指定盘存结束条件
		InvenSet.m_StopTrigger.m_enable = true;
		InvenSet.m_StopTrigger.m_triggerType = 3;
		InvenSet.m_StopTrigger.m_timeout = MAX_ACCESS_TIME;
		InvenSet.m_StopTrigger.m_triggerValue = 0;
		
		//////////////////////////////////////////////////////////////////////////
		// 配置协议参数
		SpecAIPInvenParamISO180006C aipParam = SpecAIPInvenParamISO180006C.create();
		if (aipParam == null)
		{
			m_reader.m_syncLock.unlock();
			return -6;
		}
		
		// 检查EPC
		if (pHandle.m_epc_len <= 4)
		{
			m_reader.m_syncLock.unlock();
			// On this path a handle EPC of four bytes or fewer returns -3, where the read path
			// returns -6.
			return -3;
		}
		
		nMaskBits = (pHandle.m_epc_len - 4) * 8;
		
		
		
		System.arraycopy(pHandle.m_epc, 4, maskBuf, 0, (nMaskBits + 7)/8);
		
		
		
		// 指定标准入口
		aipParam.m_enSelectParam = false;
		aipParam.m_enInventoryRead = false;
		aipParam.m_enMetaData = false;
		
		// 盘存轮次前置操作
		aipParam.m_protoParam.m_selType = 0;
		aipParam.m_protoParam.m_session = 0;
		aipParam.m_protoParam.m_Target = 0;
		aipParam.m_protoParam.m_Q = 0;
		
		// 选标签操作
		aipParam.m_enSelectParam = true;
		aipParam.m_selectParam.m_target = 0x04;
		aipParam.m_selectParam.m_action = 0x00;
		aipParam.m_selectParam.m_memBank = 1;
		
		aipParam.m_selectParam.m_pointer = 0x20;
		aipParam.m_selectParam.m_maskBits.WriteData(maskBuf, 0, (nMaskBits + 7)/8);
		aipParam.m_selectParam.m_maskBitsLen = nMaskBits;
		aipParam.m_selectParam.m_truncate = 0x00;
		
		// 标签数据（EPC）
		aipParam.m_enMetaData = true;
		// Only the EPC is requested; the outcome of the tag operation is read from the access
		// object instead.
		aipParam.m_metaDataOption = 0x01;
		
		// 访问防护
		aipParam.m_accessPwd = pHandle.m_accessPwb;
		
		// 读写操作
		aipParam.m_accessSet.AddTagAccess(access);
		
		InvenSet.AddAirProtocol(aipParam);
		
		//////////////////////////////////////////////////////////////////////////
		// 多天线设置
		
		byte bOpAnt = 0;
		int i3 = 0; 
		for (i3 = 0; i3<m_reader.mAccessAntennas.size() && i3<64; i3++)
		{
			ant_idx_buf[i3] = (byte)m_reader.mAccessAntennas.get(i3).intValue();
			bOpAnt++;
		}
		
		bOkFlag = false;
		
		int nInvenRet;
		int i4 = 0;
		// The do-while runs at least once, so with no antennas configured a single inventory is
		// still sent with no antenna list.
		do 
		{
			byte[] ant = null;
			
			Vector<TagDataReport> tagReport = new Vector<TagDataReport>();
			
			if (bOpAnt > 0)
			{
				if (ant == null)
				{
					ant = new byte[1];
				}
				
				ant[0] = ant_idx_buf[i4];
			}
			
			nInvenRet = m_reader.CmdInventory(1,
					(byte)(ant==null ? 0 : 1), ant, InvenSet, tagReport);
			
			if (nInvenRet != 0 && nInvenRet != -21)
			{
				m_reader.m_syncLock.unlock();
				return nInvenRet;
			}
			
			// 标签报告数
			for (i3=0; i3<tagReport.size(); i3++)
			{
				byte[] epc_buf = new byte[255];
				
				int[] epc_len = {epc_buf.length};
				
				byte[] dat_buf = new byte[255+1];
				int[] dat_len = {dat_buf.length};
				
				boolean bGetTag = ParseParseTagReport(tagReport.get(i3), epc_buf, epc_len, dat_buf, dat_len);
				if (!bGetTag)
				{
					continue;
				}
				
				// EPC长度不对
				if (epc_len[0] <= 4)
				{
					continue;
				}
				
				epc_len[0] = epc_len[0] + 4;
				
				// 检查EPC长度
				if (epc_len[0] < nMaskBits/8)
				{
					continue;
				}
				
				boolean bEPCCheckOk = true;
				
				// 检查EPC
				int i5 = 0;
				for (i5=0; i5<(nMaskBits/8); i5++)
				{
					if (epc_buf[i5+4] != maskBuf[i5])
					{
						bEPCCheckOk = false;
					}
				}
				
				if (!bEPCCheckOk)
				{
					continue;
				}
				
				// 检测访问结果
				if (access.m_ErrorCode != 0)
				{
					continue;
				}
				
				bOkFlag = true;
				break;
			}
			
			i4++;
			
		} while(!bOkFlag && i4 < bOpAnt);
		
		nErrorCode = 0;
		if (!bOkFlag)
		{
			nErrorCode = -1;
		}
		
		m_reader.m_syncLock.unlock();
		
		return nErrorCode;
	}

}
