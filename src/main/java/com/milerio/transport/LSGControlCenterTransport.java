/*
 * CommTransport variant limited to TCP: connectNetClent matches the base version, the Bluetooth,
 * serial and ZTEK connects return -3 without touching m_if, and both USB connects are inherited.
 */
package com.milerio.transport;

public class LSGControlCenterTransport extends CommTransport {

	@Override
	public int connectNetClent(String sHost, int iPort) {
		
		int iResult = 0;
		
		m_if = new Transport_TcpClient();
		Transport_TcpClient tcpClient =  (Transport_TcpClient)m_if;
			
		//tcpclient 不支持AN模式
		iResult = tcpClient.Connect(sHost, iPort);
		if(iResult == 0)
		{
			//tcpclient 不支持AN模式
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
	
	
}
