/*
 * Multi-page write request: page start and count begin at 0, the data to write goes in a
 * BufferPack built with 1024, and m_AccessCode is 1.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class NTAG21x_SpecWriteMultiplePages   extends  SpecTagAccess
{
	public long m_reqPageStart;
	public long m_reqPageNum;
	
	public BufferPack m_reqPageDataToWrite;


	public NTAG21x_SpecWriteMultiplePages()
	{
		m_reqPageStart=0;
		m_reqPageNum=0;
		m_reqPageDataToWrite=new BufferPack(1024);

		m_AccessCode=1;
	}
	public static SpecTagAccess Create() { return new NTAG21x_SpecWriteMultiplePages();}
	/**
	 * Unlike Create, this returns the concrete type, so callers can fill the page fields without a
	 * cast.
	 */
	public static NTAG21x_SpecWriteMultiplePages Create_2() { return new NTAG21x_SpecWriteMultiplePages();}
};
