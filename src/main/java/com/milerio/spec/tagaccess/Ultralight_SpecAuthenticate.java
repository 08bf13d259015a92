/*
 * Carries key bytes in a per-instance 1024-byte BufferPack for a tag access request with
 * m_AccessCode 4; the key holds nothing until written.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class Ultralight_SpecAuthenticate extends SpecTagAccess{
	public BufferPack m_reqKey= new BufferPack(1024);	//请求的密钥
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new Ultralight_SpecAuthenticate();
		return $;
	}
	
	public Ultralight_SpecAuthenticate()
	{
		m_AccessCode = 4;
	}
	
	public static Ultralight_SpecAuthenticate Create_2()
	{
		return new Ultralight_SpecAuthenticate();
	}

}
