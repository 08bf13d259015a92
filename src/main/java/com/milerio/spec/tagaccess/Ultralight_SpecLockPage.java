/*
 * Carries a page type byte for a tag access request; both it and the inherited m_AccessCode start
 * at 0.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/** ultralight 指令 */
/** 锁定页面 */
public class Ultralight_SpecLockPage extends SpecTagAccess{
	public byte m_reqPageType;
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new Ultralight_SpecLockPage();
		return $;
	}
	
	public Ultralight_SpecLockPage()
	{
		m_reqPageType = 0;
		m_AccessCode = 0;
	}
	
	public static Ultralight_SpecLockPage Create_2()
	{
		return new Ultralight_SpecLockPage();
	}
}
