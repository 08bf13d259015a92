/*
 * Request for a lock command: mask and action start at zero, m_AccessCode is set to CMD_LOCK, and
 * Create returns a new instance.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.RFIDCOM_ISO180006C;
import com.milerio.spec.SpecTagAccess;

public class ISO180006C_TA_SpecLock  extends SpecTagAccess
{
	public char m_mask;
	public char m_action;
	
	public ISO180006C_TA_SpecLock()
	{
		m_mask=0;
		m_action=0;

		m_AccessCode=RFIDCOM_ISO180006C.CMD_LOCK;
	}
		
	public static SpecTagAccess Create() { return new ISO180006C_TA_SpecLock();}
};
