/*
 * Connect parameters for an ISO15693 PICC: air protocol id 1, tag id 0, an addressing mode byte
 * and an 8-byte UID.
 */
package com.milerio.spec;

/**
 **************************************************************************
 * @class   SpecConnPrmsISO15693
 *
 * @brief   Specific connecting parameters for PICC of ISO15693
 **************************************************************************
 */
public class SpecConnPrmsISO15693 extends SpecConnectParams
{
	public static SpecConnPrmsISO15693 Create()
	{
	  return new SpecConnPrmsISO15693();
	}
	
	public SpecConnPrmsISO15693()
	{
		m_AIPId = 1;
		m_TagId = 0;
	}
	
	public byte m_AddrMode = 0;
	public byte[] m_UID = new byte[8];
	
}
