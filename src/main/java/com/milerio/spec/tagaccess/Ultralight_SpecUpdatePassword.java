/*
 * Carries key bytes in a per-instance 1024-byte BufferPack for a tag access request with
 * m_AccessCode 5; its layout matches Ultralight_SpecAuthenticate, which uses 4.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class Ultralight_SpecUpdatePassword extends SpecTagAccess{
	public BufferPack m_reqKey = new BufferPack(1024);
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new Ultralight_SpecUpdatePassword();
		return $;
	}
	
	public Ultralight_SpecUpdatePassword()
	{
		m_AccessCode = 5;
	}
	
	public static Ultralight_SpecUpdatePassword Create_2()
	{
		return new Ultralight_SpecUpdatePassword();
	}

}
