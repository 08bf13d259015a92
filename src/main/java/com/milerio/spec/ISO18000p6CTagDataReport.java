/*
 * ISO18000-6C tag report holding EPC and tag data buffers, bit length, timestamp, frequency, RSSI,
 * read count and metadata flags.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

public class ISO18000p6CTagDataReport extends TagDataReport
{
	public static TagDataReport create()
    {
        return ISO18000p6CTagDataReport.create_2();
    }   
	public static ISO18000p6CTagDataReport create_2()
    {
        return new ISO18000p6CTagDataReport();
    }   
	
	
	public BufferPack m_epc;
	public BufferPack m_tagData;
	public int m_bitsLen;
	public long m_timeStamp;
	public long m_freq;
	public byte m_RSSI;
	public int m_readCnt;
	public char m_metaFlags;
	
	
	/**
	 * Package-private, so code outside the package builds instances through create or create_2;
	 * m_AIPType 4 is the same id L0_APL_ISO18000_6C reports.
	 */
	ISO18000p6CTagDataReport()
	{
		m_epc=new BufferPack(64);
		m_tagData = new BufferPack(255);
		m_bitsLen=0;
		m_timeStamp=0;
		m_freq=0;
		m_RSSI=0;
		m_readCnt=0;
		m_PICCType=0;
		m_AIPType=4;
		m_metaFlags=0x0000;
		m_bitsLen=0;
	}

	
}
