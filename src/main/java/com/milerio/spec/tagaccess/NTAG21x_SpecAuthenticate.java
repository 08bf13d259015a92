/*
 * Authentication request with a long password and a char field, both zeroed, and m_AccessCode set
 * to 2.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class NTAG21x_SpecAuthenticate   extends  SpecTagAccess
{
	public long m_reqPwd;
	public char m_respPack;
	
	
	public NTAG21x_SpecAuthenticate()
	{
		m_reqPwd=0;
		m_respPack=0;

		m_AccessCode=2;
	}
	public static SpecTagAccess Create() { return new NTAG21x_SpecAuthenticate();}
};
