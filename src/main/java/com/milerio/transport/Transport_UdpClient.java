package com.milerio.transport;

public class Transport_UdpClient implements IComm {
	private long[] handle = new long[1];
	/**
	 * @param ip Udp remote ip
	 * @param port Udp remote port
	 * return 0     
	 * -2: Udp error		 
	 */
	public int Connect(String ip, int port)	
	{	
			// Clears the previous handle before the native open stores a new one in handle[0].
			handle[0]=0;
		return NdkSupport.UDPOpen(ip,port,handle);	
	}

	/**
	 * return 0     
	 * -2: Udp is closed		 
	 */
	@Override
	public int Send(byte[] by, int offset, int len) {
		return NdkSupport.UDPSendBuffer(handle[0], by, offset, len);
	}

	/**
	 * return > 0 recvlen
	 * 0: no receive
	 * -2: Udp is closed		 
	 */
	@Override
	public int Receive(byte[] by, int len) {
		return NdkSupport.UDPRecvBuffer(handle[0], by, len);
	}

	/**
	 * return 0
	 * -2: Udp is closed
	 */
	@Override
	public int DisConnect() {
		return NdkSupport.UDPClose(handle[0]);
	}

	@Override
	public void ResetInputStream() {
		NdkSupport.UDPIoflush(handle[0]);
	}

}
