/*
 * Read-counter request with m_respReadCnt set to 0 and m_AccessCode set to 4.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class NTAG21x_SpecReadCnt   extends SpecTagAccess
{	
	public long m_respReadCnt;
	
	public NTAG21x_SpecReadCnt()
	{
		m_respReadCnt=0;
		m_AccessCode=4;
	}
	
	public static SpecTagAccess Create() { return new NTAG21x_SpecReadCnt();}
};
