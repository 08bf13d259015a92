/*
 * CommTransport variant limited to UDP: connectNetClent opens a Transport_UdpClient, and the
 * overridden Bluetooth, serial, ZTEK and one-argument USB connects return -3 without touching
 * m_if, while framing and recv come from the base class.
 */
package com.milerio.transport;

public class LS405UdpTransport extends CommTransport {

	@Override
	public int connectNetClent(String sHost, int iPort) {
		int iResult = 0;
		
		m_if = new Transport_UdpClient();
		Transport_UdpClient udpClient =  (Transport_UdpClient)m_if;
			
		iResult = udpClient.Connect(sHost, iPort);
		if(iResult == 0)
		{
			//udpclient 不支持AN模式
			m_remoteAddr.setNad((byte)(-1));
			this.m_recvedBuffer 	= new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead 		= new byte[INPU_RAW_BUF_SIZE];
		}
			
		return iResult;
	}

	@Override
	public int connectBluetoolth(String mac) {
		return -3;
	}

	@Override
	public int connectCom(String sPort, int iBaudRate, String cPar, byte nAn) {
		return -3;
	}

	@Override
	public int connectZTEK(int hPortReader, int nCardIdx, String sExUser,
			byte nAn) {
	
		return -3;
	}

	@Override
	public int connectUsb(String sPara) {
		return -3;
	}
	
	
}
