/*
 * Carries an int value named m_reqEASID, zeroed by default, for a tag access request whose
 * m_AccessCode is 0xAD.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteEASID extends SpecTagAccess{
	public int m_reqEASID;
	
	public static SpecTagAccess Create()
	{
		SpecTagAccess $ = new SpecWriteEASID();
		
		return $;
	}
	
	public SpecWriteEASID()
	{
		m_reqEASID = 0;
		
		m_AccessCode = 0xAD;
	}
	
	public static SpecWriteEASID Create_2()
	{
		return new SpecWriteEASID();
	}
}
