package com.milerio.transport;

public class Transport_TcpClient implements IComm {
	/**
	 * One-element array so the native open can return the connection handle; later calls pass
	 * handle[0].
	 */
	private long[] handle = new long[1];
	/**
	 * @param ip TcpClient dest ip 
	 * @param port TcpClient port  
	 * return 0     
	 * -2: Tcp Client error		 
	 */
	public int Connect(String ip, int port) {
		
		return NdkSupport.TCPClientOpen(ip, port, handle);
	}

	/**
	 * return 0     
	 * -2: Tcp Client is closed		 
	 */
	@Override
	public int Send(byte[] by, int offset, int len) {
		return NdkSupport.TCPClientSendBuffer(handle[0], by, offset, len);
	}

	/**
	 * return > 0 recv len
	 * 0: no receive
	 * -2: Tcp Client is closed		 
	 */
	@Override
	public int Receive(byte[] by, int len) {
		return NdkSupport.TCPClientRecvBuffer(handle[0], by, len);
	}

	/**
	 * return 0
	 * -2: Tcp Client is closed
	 */
	@Override
	public int DisConnect() {
		return NdkSupport.TCPClientClose(handle[0]);
	}

	@Override
	public void ResetInputStream() {
		NdkSupport.TCPClientIoflush(handle[0]);
	}
}
