/*
 * Stand-in for the FTDI D2XX USB serial driver (com.ftdi.j2xx), a vendor library that can't be
 * had here. Only the members com.milerio's Transport_Ztek calls. It answers as a machine with no
 * FTDI device attached: the device list is empty and nothing opens.
 */
package com.ftdi.j2xx;

import android.content.Context;

public class D2xxManager {
	public static final byte FT_STOP_BITS_1 = 0;
	public static final byte FT_STOP_BITS_2 = 2;
	public static final byte FT_BITMODE_RESET = 0;

	private static D2xxManager instance;

	public static class D2xxException extends Exception {
		public D2xxException(String msg) {
			super(msg);
		}
	}

	public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
		if (instance == null) {
			instance = new D2xxManager();
		}
		return instance;
	}

	public int createDeviceInfoList(Context context) {
		return 0;
	}

	public boolean setVIDPID(int vid, int pid) {
		return true;
	}

	public FT_Device openByIndex(Context context, int index) {
		return null;
	}
}
