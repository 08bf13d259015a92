/*
 * Binds an ST25DV04K tag to the RD5100 network reader. Connect and every access code are forwarded
 * to static helpers in RD5100NETISO15693TagCommands, together with the handle and the access
 * object. Each code is checked in turn against a fixed value, and unmatched codes return -22.
 */
package com.milerio.spec.rd5100net;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ST25DV04K_JF;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_5100NET_PICC_ST25DV04K_JF extends L0_PICC_ST25DV04K_JF
{

	public static AN_5100NET_PICC_ST25DV04K_JF create()
	{
		return new AN_5100NET_PICC_ST25DV04K_JF();
	}

	@Override
	public int Connect(SpecConnectParams connectParams, TagOperateHandle details)
	{
		// Passes this object so the shared ISO 15693 connect routine works on behalf of this tag
		// type.
		return RD5100NETISO15693TagCommands.Connect(this, connectParams, details);
	}
	
	@Override
	public int Disconnect(L0_PICC_HANDLE handle)
	{
		// Sends no command and returns 0.
		return 0;
	}

	@Override
	public int Access(L0_PICC_HANDLE handle, SpecTagAccess ac)
	{
		//复位
		if (ac.m_AccessCode == 0)
		{
			return RD5100NETISO15693TagCommands.CmdReset(handle, ac);
		}
		
		//读单个数据块
		if (ac.m_AccessCode == 10)
		{
			return RD5100NETISO15693TagCommands.ST25DV_ReadSingleBlks(handle, ac);
		}
		
		//写单个数据块
		if (ac.m_AccessCode == 11)
		{
			return RD5100NETISO15693TagCommands.STDV25_WriteSingleBlks(handle, ac);
		}
		
		//读数据块复用
		if (ac.m_AccessCode == 1)
		{
			return RD5100NETISO15693TagCommands.ST25DV_ReadMultiBlks(handle, ac);
		}
		
		//写多个数据块复用
		if (ac.m_AccessCode == 2)
		{
			return RD5100NETISO15693TagCommands.ST25DV_WriteMultipleBlks(handle, ac);
		}
		
		//锁定数据复用
		if (ac.m_AccessCode == 9)
		{
			return RD5100NETISO15693TagCommands.ST25DV_LockMutiBlks(handle, ac);
		}
		
		//写AFI
		if (ac.m_AccessCode == 3
				//写DSFID
			|| ac.m_AccessCode == 4
				//锁定AFI
			|| ac.m_AccessCode == 5
				//锁定DSFID
			|| ac.m_AccessCode == 6
				//查询锁定状态
			|| ac.m_AccessCode == 7
				//获取系统信息
			|| ac.m_AccessCode == 8)
		{
			// Codes 3 to 8 all go to the one generic TagAccess entry, which receives the same
			// access object and so must tell them apart itself.
			return RD5100NETISO15693TagCommands.TagAccess(handle, ac);
		}
		
		//读配置字
		if (ac.m_AccessCode == 160)
		{
			// Codes 160 to 164 and 169 each have their own ST25DV04K helper; 165 to 168 have no
			// branch and fall through to -22.
			return RD5100NETISO15693TagCommands.ST25DV04K_ReadConfiguration(handle, ac);
		}
		
		//写配置字
		if (ac.m_AccessCode == 161)
		{
			return RD5100NETISO15693TagCommands.ST25DV04K_WriteConfiguration(handle, ac);
		}
		
		//读动态配置字
		if (ac.m_AccessCode == 162)
		{
			return RD5100NETISO15693TagCommands.ST25DV04K_ReadDynamicConfiguration(handle, ac);
		}
		
		//写动态配置字
		if (ac.m_AccessCode == 163)
		{
			return RD5100NETISO15693TagCommands.ST25DV04K_WriteDynamicConfiguration(handle, ac);
		}
		
		//管理GPO
		if (ac.m_AccessCode == 164)
		{
			return RD5100NETISO15693TagCommands.ST25DV04K_ManageGPO(handle, ac);
		}
		
		//验证密码
		if (ac.m_AccessCode == 169)
		{
			return RD5100NETISO15693TagCommands.ST25DV04K_PresentPassword(handle, ac);
		}
		
		// Reached for any code not matched above, including 165 to 168.
		return -22;
	}
	

	
}
