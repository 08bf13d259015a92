/*
 * Base handle linking a connected tag to its PICC and reader objects, both null until assigned.
 */
package com.milerio.spec;

public class L0_PICC_HANDLE {
	
	public static L0_PICC_HANDLE Create()
	{
	  return new L0_PICC_HANDLE();
	}
	
	public  L0_PICC_HANDLE()
	{
		 m_picc=null;
		 m_reader=null;
	}
	
	
	public Object m_picc;
	public Object m_reader;

}
