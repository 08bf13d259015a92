/*
 * Link contract CommTransport drives: send a byte range, receive into a buffer, disconnect, reset
 * input.
 */
package com.milerio.transport;

public abstract interface IComm
{	
	public abstract int Send(byte[] b, int offset, int length);
	
	public abstract int Receive(byte[] b, int length);
	
	public abstract int DisConnect();

	public abstract void ResetInputStream();
}
