/*
 * Stand-in for the device's power pin library (com.udroid.devicehw.NativePinPower), a native
 * vendor library that can't be had here. Only the member com.milerio calls. It answers as a
 * machine without that pin: the call fails with -1.
 */
package com.udroid.devicehw;

public class NativePinPower {

	public static int native_power(int pin, int on) {
		return -1;
	}
}
