package com.milerio.transport;

import java.io.File;

public class Transport_SerialPort implements IComm{
	// the native layer stores the port handle in this object, so it must not be a shared cached Long
	private Long hCom = new Long(0L);

	/**
	 * Counts the open file descriptors of this process from /proc; returns 0 if the directory
	 * cannot be listed.
	 */
	public static int getFdCount() {
		File dir = new File("/proc/" + android.os.Process.myPid() + "/fd");
		File[] files = dir.listFiles();
		if (files == null)
			return 0;
		else
			return files.length;
	}

	/**
	 * hCom : special handle of current com
	 * return 0     
	 * -2: open port failed 		 
	 */
	public int Connect(String comPort, int speed, String param) {
		File f = new File(comPort);
		// Returns -2 before the native open when this process cannot both read and write the
		// device node.
		if (!f.canRead()||!f.canWrite()) {
			return -2;
		}
		return NdkSupport.COMOpen(comPort, speed, param, hCom);
	}

	/**
	 * 
	 * return 0     
	 * -2: Serial Port error		 
	 */
	@Override
	public int Send(byte[] by, int offset, int len) {
		return NdkSupport.COMSendBuffer(hCom, by, offset, len);

	}

	/**
	 * return > 0 recv len
	 * 0: no receive
	 * -2: Serial Port error		 
	 */
	@Override
	public int Receive(byte[] by, int len) {
		return NdkSupport.COMRecvBuffer(hCom, by, len);
	}

	/**
	 * return 0
	 * -2: Serial Port error
	 */
	@Override
	public int DisConnect() {
		return NdkSupport.COMClose(hCom);
	}

	@Override
	public void ResetInputStream() {
		NdkSupport.COMIoflush(hCom);
	}

}
