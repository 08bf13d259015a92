package com.milerio.reader;

/**
 * AH2201: an M201 module, like the other AH22xx drivers. It needs no power sequence of its own
 * here; RDR_Open gives it the M201's online-check retries.
 */
public class DriverAH2201 extends DriverM201 {

	@Override
	public String GetDeviceName() {
		return "AH2201";
	}
}
