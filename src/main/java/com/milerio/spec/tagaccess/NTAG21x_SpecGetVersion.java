/*
 * Version request that preallocates an 8-byte m_respVer array and sets m_AccessCode to 3.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class NTAG21x_SpecGetVersion  extends SpecTagAccess
{
	public byte[] m_respVer;

	public NTAG21x_SpecGetVersion()
	{
		m_respVer=new byte[8];
		m_AccessCode=3;
	}
	
	public static SpecTagAccess Create() { return new NTAG21x_SpecGetVersion();}
};
