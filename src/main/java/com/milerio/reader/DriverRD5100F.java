package com.milerio.reader;

/**
 * RD5100F: an RD5100 model, driven as the RD5100.
 */
public class DriverRD5100F extends DriverRD5100 {

	@Override
	public String GetDeviceName() {
		return "RD5100F";
	}
}
