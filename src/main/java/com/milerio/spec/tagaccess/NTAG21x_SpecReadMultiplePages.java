/*
 * Multi-page read request: page start and count begin at 0, m_respPageData is a BufferPack built
 * with 1024, and m_AccessCode is 0.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class NTAG21x_SpecReadMultiplePages   extends  SpecTagAccess
{
	public long m_reqPageStart;
	public long m_reqPageNum;
	public BufferPack m_respPageData;

	public NTAG21x_SpecReadMultiplePages()
	{
		m_reqPageStart=0;
		m_reqPageNum=0;
		m_respPageData=new BufferPack(1024);

		m_AccessCode=0;
	}
	public static SpecTagAccess Create() { return new NTAG21x_SpecReadMultiplePages();}
	/**
	 * Returns the concrete type, so callers can set the page fields without casting.
	 */
	public static NTAG21x_SpecReadMultiplePages Create_2() { return new NTAG21x_SpecReadMultiplePages();}
};
