package com.milerio.reader;

/**
 * RD201 (product 680201): speaks the M201 protocol; the ISO15693 access code treats it as an M201.
 */
public class DriverRD201 extends DriverM201 {

	@Override
	public String GetDeviceName() {
		return "RD201";
	}
}
