package com.milerio.anapi;

import com.milerio.utility.TagDataReport;

/**
 * One tag of a fridge download list or report: its UID and state; the antenna is m_AntID.
 */
public class FridgeTag extends TagDataReport {
	public byte[] uid;
	public long sta;
}
