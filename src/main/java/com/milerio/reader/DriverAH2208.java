/*
 * Drives an AH2208 through the M201 driver: OpenCom powers the RFID module and raises GPIO 91
 * through serial port 12, runs the native AH2208Init, waits 500 ms and then connects. Close lowers
 * GPIO 91 and cuts power before it disconnects.
 */
package com.milerio.reader;

import cn.pda.serialport.SerialPort;

import com.milerio.transport.NdkSupport;

import java.io.IOException;

public class DriverAH2208 extends DriverM201 {

	public int OpenCom(String strCOM, int dwBaudrate, String str_opt, byte bFrameAddr) {
		SerialPort mSerialPort = null;
		int nRet = -1 ;
		try {
			mSerialPort = new SerialPort(12, 38400, 0);
			// An unusable port returns -2 before any power step; exceptions from opening the port
			// are swallowed and the sequence goes on.
			if (!mSerialPort.IsDevOK()) {
				return -2;
			}
			// rfid power on
			SerialPort.rfidPoweron();
			SerialPort.setGPIOhigh(91);
			mSerialPort.close(12);
		} catch (SecurityException e) {
		} catch (IOException e) {
		}
		nRet = NdkSupport.AH2208Init();
		// Any nonzero init result is reported as -2, so its own value does not reach the caller.
		if (0 != nRet) {
			return -2;
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) { }
		nRet = m_transport.connectCom(strCOM, dwBaudrate, str_opt, bFrameAddr);
		return nRet;
	}

	public int Close() {
		int nRet = -1;
		SerialPort mSerialPort = null;
		try {
			mSerialPort = new SerialPort(12, 38400, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// These static calls run even when opening the port failed, since only the close is
		// guarded by the null check.
		SerialPort.setGPIOlow(91);
		SerialPort.rfidPoweroff();
		if (mSerialPort != null) {
			mSerialPort.close(12);
		}

		nRet = m_transport.disConnect();
		return nRet;
	}
}
