package com.milerio.transport;

/**
 * The reader address (NAD) that frames carry. 0xFF, the default, is the broadcast address: frames
 * from any reader address are accepted.
 */
public class SockaddrAnSer {
	private byte m_nad = (byte) 0xFF;

	public byte getNad() {
		return m_nad;
	}

	public void setNad(byte nad) {
		m_nad = nad;
	}
}
