/*
 * Stand-in for an opened FTDI device of the D2XX driver (see D2xxManager), a vendor library that
 * can't be had here. Only the members Transport_Ztek calls. No device is ever attached, so none is
 * open: writes take nothing and reads find nothing.
 */
package com.ftdi.j2xx;

public class FT_Device {

	public boolean isOpen() {
		return false;
	}

	public boolean setBitMode(byte mask, byte mode) {
		return false;
	}

	public boolean setBaudRate(int baudRate) {
		return false;
	}

	public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
		return false;
	}

	public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
		return false;
	}

	public int write(byte[] data, int length) {
		return -1;
	}

	public int getQueueStatus() {
		return -1;
	}

	public int read(byte[] data, int length) {
		return -1;
	}

	public void close() {
	}
}
