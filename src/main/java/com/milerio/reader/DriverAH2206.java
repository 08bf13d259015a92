/*
 * Drives an AH2206 through the M201 driver, setting native power pin 0 high before the serial
 * connect and low only after a successful disconnect, and pausing 1500 ms after a successful
 * connect.
 */
package com.milerio.reader;

import com.udroid.devicehw.NativePinPower;

public class DriverAH2206 extends DriverM201 {

	public int OpenCom(String strCOM, int dwBaudrate, String str_opt, byte bFrameAddr) {
		// power on
		NativePinPower.native_power(0,1);
		int nRet = m_transport.connectCom(strCOM, dwBaudrate, str_opt, bFrameAddr);
		if (0 == nRet) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
		}
		return nRet;
	}

	public int Close() {
		int nRet = m_transport.disConnect();
		if (0 == nRet) {
			// power off
			NativePinPower.native_power(0,0);
		}
		return nRet;
	}

	public String GetDeviceName() {
		return "AH2206";
	}
}
