/*
 * Keeps DriverM201 behaviour with a 20-second inventory timeout and USB HID connection.
 */
package com.milerio.reader;

public class DriverTpad extends DriverM201 {
	public DriverTpad() {
		defaultInventoryTimeout = 20000; // 20s
	}

	// override: connect HID device
	@Override
	public int OpenHid(String deviceType) {
		return m_transport.connectUsb(deviceType);
	}
}
