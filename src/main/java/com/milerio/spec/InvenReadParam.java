/*
 * Collects up to 16 read areas, each a start byte and a byte count, for an inventory read, with a
 * mode that limits how many areas AddAreaPara accepts. In the default mode without buffer only one
 * area is taken; the mode with buffer allows all 16.
 */
package com.milerio.spec;

public class InvenReadParam {
	//////////////////////////////////////////////////////////////////
	/* define the inventory read mode */
	
	public final static int INVENTORYREAD_MODE_WITHOUT_BUFF = 1; 
	public final static int INVENTORYREAD_MODE_WITH_BUFF = 2; 
	
	public long[] startByte;
	public long[] bytestToRead;
	/**
	 * Number of filled slots in startByte and bytestToRead; slots at and past this index are
	 * unused.
	 */
	public int areaCnt;
	public byte m_mask;
	public byte m_inventoryReadMode;
	
	public  InvenReadParam()
	{
		
		startByte = new long[16];
		bytestToRead = new long[16];
		
		int i = 0;
		for(i = 0; i < 16; i++)
		{
			startByte[i] = 0;
			bytestToRead[i] = 0;
		}
		areaCnt = 0;
		m_mask = 0;
        m_inventoryReadMode = INVENTORYREAD_MODE_WITHOUT_BUFF;
	}
	
	/**
	 * Fills the next free slot and returns true, or returns false with nothing changed when 16
	 * areas are held or, in the without-buffer mode, once one area is held. Example: in the
	 * default mode a first call fills slot 0 and a second returns false, so the mode must be set
	 * before adding several areas.
	 */
	public boolean AddAreaPara(long startByteNum, long bytestoreadNum)
	{
	      //////////////////////////////////////////////////////////////////////////////////
		   boolean bRet;

	      //////////////////////////////////////////////////////////////////////////////////
		   bRet=false;

	      //////////////////////////////////////////////////////////////////////////////////
		   if(areaCnt>=16) return(bRet);

	      //////////////////////////////////////////////////////////////////////////////////
		   if(m_inventoryReadMode==INVENTORYREAD_MODE_WITHOUT_BUFF && areaCnt>=1) return(bRet);

	      //////////////////////////////////////////////////////////////////////////////////
		   startByte[areaCnt]=startByteNum;
		   bytestToRead[areaCnt]=bytestoreadNum;
		   areaCnt++;

	      //////////////////////////////////////////////////////////////////////////////////
		   bRet=true;

	      //////////////////////////////////////////////////////////////////////////////////
		   return(bRet);
	}
}
