/*
 * Implements IComm over an FTDI USB serial adapter through the D2xx library. ListUsbDevice keeps
 * the library instance, device count and Context in static fields. Connect later uses them to open
 * a device by 1-based index and to set baud rate, framing and flow control. Send, Receive and
 * DisConnect then work on the opened FT_Device.
 */
package com.milerio.transport;

import android.content.Context;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

public class Transport_Ztek implements IComm {
	private static D2xxManager ftdid2xx = null;
	private static int DevCount = 0;
	private static Context DeviceUARTContext = null;
	private FT_Device ftDev = null;

	/**
	 * @param context android context
	 * @param VID 	  Vendor ID
	 * @param PID 	  Product ID
	 * return >=0 com count      
	 */

	public static int ListUsbDevice(Context context, int VID, int PID) {

		try {
			ftdid2xx = D2xxManager.getInstance(context);
		} catch (D2xxManager.D2xxException ex) {
			return 0;
		}

		int devCnt = ftdid2xx.createDeviceInfoList(context);

		if (devCnt <= 0)
			return 0;

		if (!ftdid2xx.setVIDPID(VID, PID)) {
			return 0;
		}
		DevCount = devCnt;
		DeviceUARTContext = context;
		return DevCount;
	}

	/**
	 * comDevIdx: com index
	 * speed: baud rate
	 * param: 8N1|7O2|....
	 * return 0 open port success      
	 * -2: open port failed
	 * -3:invalid params		
	 */
	public int Connect(int comDevIdx, int speed, String param) {
		// param must be exactly three characters: data bits (7 or 8), parity (N, O or E, mapped to
		// 0, 1 or 2) and stop bits (1 or 2). For example, "7E2" gives dataBit 7, parity 2 and two
		// stop bits. Any other character returns -3.
		if (param.length() != 3) {
			return -3;
		}
		int stopBit = 0;
		char cStopBit = param.charAt(2);
		switch (cStopBit) {
		default:
			return -3;
		case '1':
			stopBit = D2xxManager.FT_STOP_BITS_1;
			break;
		case '2':
			stopBit = D2xxManager.FT_STOP_BITS_2;
			break;
			
		}
		int dataBit = 0;
		switch (param.charAt(0)) {
		default:
			return -3;
		case '7':
			dataBit = 7;
			break;
		case '8':
			dataBit = 8;
			break;
			
		}

		int parity = 0;
		switch (param.charAt(1)) {
		default:
			return -3;
		case 'N':
			parity = 0;
			break;
		case 'O':
			parity = 1;
			break;
		case 'E':
			parity = 2;
			break;
		}

		// comDevIdx counts from 1. With DevCount 2, index 2 opens library index 1 and index 3 is
		// rejected.
		if (DevCount < comDevIdx)
			return -3;

		ftDev = ftdid2xx.openByIndex(DeviceUARTContext, comDevIdx - 1);
		if ((ftDev == null) || !ftDev.isOpen()) {
			return -2;
		}

		// Resets the bit mode before applying the baud rate, data format and flow-control mode 0.
		ftDev.setBitMode((byte) 0, D2xxManager.FT_BITMODE_RESET);
		ftDev.setBaudRate(speed);
		ftDev.setDataCharacteristics((byte) dataBit, (byte) stopBit,
				(byte) parity);
		ftDev.setFlowControl((short) 0, (byte) 0x0b, (byte) 0x0d);

		return 0;
	}

	@Override
	public int Send(byte[] buffer, int offset, int count) {
		byte[] sbuffer = new byte[count];
		System.arraycopy(buffer, offset, sbuffer, 0, count);
		// Succeeds only when write reports every byte written; a short write returns -2.
		int ret = ftDev.write(sbuffer, count);
		logOut("send", sbuffer);
		if (ret != count) {
			return -2;
		} else {
			return 0;
		}
	}

	@Override
	public int Receive(byte[] recvBuf, int len) {
		// The read size is the number of queued bytes, capped at len: 10 queued with len 4 reads
		// 4. An empty queue returns 0 without reading.
		int rcv_len = ftDev.getQueueStatus();
		if (rcv_len < 0) {
			return -2;
		}
		if (rcv_len > len)
			rcv_len = len;
		if (rcv_len <= 0) {
			return 0;
		}
		final byte[] bufferRecv = new byte[rcv_len];
		final int count = rcv_len;
		class ReadDataThrd extends Thread {
			public int mRecvLen = -1;

			@Override
			public void run() {
				mRecvLen = ftDev.read(bufferRecv, count);
			}
		}
		ReadDataThrd readThread = new ReadDataThrd();
		readThread.start();
		boolean interrupted = false;
		// The read runs on its own thread and is joined. If an interrupt arrives during the join,
		// the wait continues and the interrupt flag is set again once the read finishes.
		for (;;) {
			try {
				readThread.join();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}

		rcv_len = readThread.mRecvLen;
		if (rcv_len > 0) {
			System.arraycopy(bufferRecv, 0, recvBuf, 0, rcv_len);
			logOut("recv", bufferRecv);
		}
		return rcv_len;
	}

	@Override
	public int DisConnect() {
		if (ftDev.isOpen()) {
			ftDev.close();
		}
		ftDev = null;		
		return 0;
	}

	void logOut(String tag, byte b[]){
		return;
	}
	@Override
	public void ResetInputStream() {
		// Discards pending input by calling Receive until it returns 0 or an error.
		for (;;) {
			byte[] rBuf = new byte[256];
			int rLen = Receive(rBuf, 256);
			if (rLen > 0)
				continue;
			break;
		}
	}
}
