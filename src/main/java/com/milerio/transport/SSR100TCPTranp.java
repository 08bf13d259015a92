/*
 * CommTransport variant that sends and receives raw bytes with no framing, address or CRC: ll_send
 * returns the transport's own result unchanged, and ll_recv appends whatever one Receive call of
 * up to 1024 bytes delivers.
 */
package com.milerio.transport;

import java.util.Arrays;

public class SSR100TCPTranp extends CommTransport {

	byte[] m_recvbuf = new byte[1024];
	
	@Override
	protected int ll_send(byte[] buf, int offset, int size) {
		return m_if.Send(buf, offset, size);
	}

	@Override
	protected int ll_recv(BufferPack pnDataBuf) {
		Arrays.fill(m_recvbuf, (byte)0);
		int nRecvLen = m_if.Receive(m_recvbuf, 1024);
		
		if(nRecvLen > 0)
		{
			// A count of 0 or below goes back to recv unchanged, where size[0] becomes 0.
			pnDataBuf.WriteData(m_recvbuf, 0, nRecvLen);
		}
		
		return nRecvLen;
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
