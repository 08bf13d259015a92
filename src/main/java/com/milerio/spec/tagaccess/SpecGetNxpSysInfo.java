/*
 * Request with a pointer byte, a conditions byte, a lock-bits byte and a long of feature flags,
 * all zeroed, with m_AccessCode set to 0xAE.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetNxpSysInfo  extends SpecTagAccess
{
	public byte m_respPPPointer;
	public byte m_respPPConditions;
	public byte m_respLockBits;
	public long m_respFeatureFlags;

	public SpecGetNxpSysInfo()
	{
		m_respPPPointer=0;
		m_respPPConditions=0;
		m_respLockBits=0;
		m_respFeatureFlags=0;

		m_AccessCode=0xAE; 			
	}
	public static SpecTagAccess Create() { return new SpecGetNxpSysInfo();}
};
