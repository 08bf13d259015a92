package com.milerio.anapi;

import com.milerio.utility.TagDataReport;

/**
 * One history record of a gate's people counter: in and out counts and timeLength time bytes.
 */
public class LSGHistoryReport extends TagDataReport {
	public long m_inFlowCounter;
	public long m_outFlowCounter;
	public byte[] m_time = new byte[7];
	public int timeLength;
}
