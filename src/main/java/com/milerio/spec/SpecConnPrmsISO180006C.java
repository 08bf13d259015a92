package com.milerio.spec;

/**
 * Connecting parameters for ISO18000-6C PICCs: the EPC and the access password.
 */
public class SpecConnPrmsISO180006C extends SpecConnectParams
{
	public byte[] m_epc = new byte[255];
	public int m_epc_len = 0;
	public long m_accessPwb;
}
