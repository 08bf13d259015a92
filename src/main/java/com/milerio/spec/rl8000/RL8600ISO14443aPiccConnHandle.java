/*
 * Connection handle for ISO14443A tags on the RL8000 reader. It carries the reader-assigned
 * connection id that disconnect passes back.
 */
package com.milerio.spec.rl8000;

import com.milerio.l0.L0_ISO14443A_PICC_HANDLE;

public class RL8600ISO14443aPiccConnHandle extends L0_ISO14443A_PICC_HANDLE
{
	/**
	 * Starts at 0 and is expected to be filled in by the reader's connect before disconnect reads
	 * it.
	 */
	public byte m_conn_id;
	
	public static L0_ISO14443A_PICC_HANDLE Create_2() 
	{
		return Create();
	}

	public RL8600ISO14443aPiccConnHandle()
	{
		m_conn_id = 0;
	}
	
	public static RL8600ISO14443aPiccConnHandle Create()
	{
		return new RL8600ISO14443aPiccConnHandle();
	}
}
