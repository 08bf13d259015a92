package com.milerio.spec.rd5100net;

import com.milerio.iso15693.tagaccess.SpecEASCheck;
import com.milerio.l0.L0_ISO15693_PICC;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverRD5100Net;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class RD5100NETTagIcodesliCommands
{
	
	
	/**
	 * 启用EAS功能
	 * */
	public static int CmdEnableEAS(L0_PICC_HANDLE handle, SpecTagAccess access)
	{
		int nErrCode = 0;
		
		// 参数合法性检查
		if (handle == null || access == null)
		{
			return -3;
		}
		
		DriverRD5100Net m_reader = (DriverRD5100Net)handle.m_reader;
		
		BufferPack cmdPkg = new BufferPack(51200);
		
		BufferPack rspPkg = new BufferPack(51200);
		
		L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE)handle;
		L0_ISO15693_PICC picc = (L0_ISO15693_PICC)handle.m_picc;
		
		
		// 组包 
		//Ant
		cmdPkg.WriteData(m_reader.GetCurrentAccessAntenna());
		//协议类型
		cmdPkg.WriteData((byte)picc.GetId());
		//操作方式
		cmdPkg.WriteData('\r');
		//地址模式
		cmdPkg.WriteData(iso15693_handle.m_AddressMode);
		//UID
		cmdPkg.WriteData(iso15693_handle.m_uid, 0, 8);
		//无数据
		cmdPkg.WriteData((byte)0x00);
		
		
		// 发送命令
		nErrCode = m_reader.TagAccessTransceive(cmdPkg, rspPkg);
		if (nErrCode != 0)
		{
			return nErrCode;
		}
		
		return 0;
	}
	
	
	/**
	 * 禁用EAS功能
	 * */
	public static int CmdDisableEAS(L0_PICC_HANDLE handle, SpecTagAccess access)
	{
		int nErrCode = 0;
		
		// 参数合法性检查
		if (handle == null || access == null)
		{
			return -3;
		}
		
		DriverRD5100Net m_reader = (DriverRD5100Net)handle.m_reader;
		
		BufferPack cmdPkg = new BufferPack(51200);
		
		BufferPack rspPkg = new BufferPack(51200);
		
		L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE)handle;
		L0_ISO15693_PICC picc = (L0_ISO15693_PICC)handle.m_picc;
		
		
		// 组包 
		//Ant
		cmdPkg.WriteData(m_reader.GetCurrentAccessAntenna());
		//协议类型
		cmdPkg.WriteData((byte)picc.GetId());
		//操作方式
		cmdPkg.WriteData('\u000e');
		//地址模式
		cmdPkg.WriteData(iso15693_handle.m_AddressMode);
		//UID
		cmdPkg.WriteData(iso15693_handle.m_uid, 0, 8);
		//无数据
		cmdPkg.WriteData((byte)0x00);
		
		
		// 发送命令
		nErrCode = m_reader.TagAccessTransceive(cmdPkg, rspPkg);
		if (nErrCode != 0)
		{
			return nErrCode;
		}
		
		return 0;
	}
	
	
	/**
	 * 锁定EAS功能
	 * */
	public static int CmdLockEAS(L0_PICC_HANDLE handle, SpecTagAccess access)
	{
		int nErrCode = 0;
		
		// 参数合法性检查
		if (handle == null || access == null)
		{
			return -3;
		}
		
		DriverRD5100Net m_reader = (DriverRD5100Net)handle.m_reader;
		
		BufferPack cmdPkg = new BufferPack(51200);
		
		BufferPack rspPkg = new BufferPack(51200);
		
		L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE)handle;
		L0_ISO15693_PICC picc = (L0_ISO15693_PICC)handle.m_picc;
		
		
		// 组包 
		//Ant
		cmdPkg.WriteData(m_reader.GetCurrentAccessAntenna());
		//协议类型
		cmdPkg.WriteData((byte)picc.GetId());
		//操作方式
		cmdPkg.WriteData('\u000f');
		//地址模式
		cmdPkg.WriteData(iso15693_handle.m_AddressMode);
		//UID
		cmdPkg.WriteData(iso15693_handle.m_uid, 0, 8);
		//无数据
		cmdPkg.WriteData((byte)0x00);
		
		
		// 发送命令
		nErrCode = m_reader.TagAccessTransceive(cmdPkg, rspPkg);
		if (nErrCode != 0)
		{
			return nErrCode;
		}
		
		return 0;
	}
	
	
	/**
	 * EAS状态检测
	 * */
	public static int CmdEASCheck(L0_PICC_HANDLE handle, SpecTagAccess access)
	{
		int nErrCode = 0;
		
		// 参数合法性检查
		if (handle == null || access == null)
		{
			return -3;
		}
		
		SpecEASCheck pAccess = (SpecEASCheck)access;
		
		DriverRD5100Net m_reader = (DriverRD5100Net)handle.m_reader;
		
		BufferPack cmdPkg = new BufferPack(51200);
		
		BufferPack rspPkg = new BufferPack(51200);
		
		L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE)handle;
		L0_ISO15693_PICC picc = (L0_ISO15693_PICC)handle.m_picc;
		
		
		// 组包 
		//Ant
		cmdPkg.WriteData(m_reader.GetCurrentAccessAntenna());
		//协议类型
		cmdPkg.WriteData((byte)picc.GetId());
		//操作方式
		cmdPkg.WriteData('\u0010');
		//地址模式
		cmdPkg.WriteData(iso15693_handle.m_AddressMode);
		//UID
		cmdPkg.WriteData(iso15693_handle.m_uid, 0, 8);
		//无数据
		cmdPkg.WriteData((byte)0x00);
		
		
		// 发送命令，-17 表示标签无EAS响应
		nErrCode = m_reader.TagAccessTransceive(cmdPkg, rspPkg);
		if (nErrCode != 0)
		{
			if (nErrCode == -17)
			{
				pAccess.m_respFlag = 0;
			}
			else 
			{
				return nErrCode;
			}
		}
		else
		{
			pAccess.m_respFlag = 1;
		}
		
		return 0;
	}
}
