package com.milerio.anapi;

import com.milerio.utility.TagDataReport;

/**
 * One scan record of an RPAN reader; reportData holds the raw row.
 */
public class RpanReport extends TagDataReport {
	public byte[] reportData;

	public static RpanReport create_2() {
		return new RpanReport();
	}
}
