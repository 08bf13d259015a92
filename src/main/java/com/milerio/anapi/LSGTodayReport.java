package com.milerio.anapi;

import com.milerio.utility.TagDataReport;

/**
 * One passing record of a gate today: direction, count and timeLength time bytes.
 */
public class LSGTodayReport extends TagDataReport {
	public byte m_direction;
	public long m_flowValue;
	public byte[] m_time = new byte[7];
	public int timeLength;
}
