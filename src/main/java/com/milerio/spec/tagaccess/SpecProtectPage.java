/*
 * Carries a pointer byte and a condition byte for a tag access request, both zeroed, with the
 * inherited m_AccessCode set to 0xB1.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecProtectPage extends SpecTagAccess{
	public byte m_reqPPPointer;   /*ppPointer 的低5位 为（00-31） */
	/**
	 * Java bytes are signed, so a condition with bit 7 set reads as negative, e.g. 0x80 is -128.
	 */
	public byte m_reqPPCondition; /*bit 7 为 0 代表不保护， 为1代表保护*/
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecProtectPage();
		
		return $;
	}
	
	public SpecProtectPage()
	{
		m_reqPPPointer = 0;
		m_reqPPCondition = 0;
		
		m_AccessCode = 0xB1;
	}
	
	public static SpecProtectPage Create_2()
	{
		return new SpecProtectPage();
	}
}
