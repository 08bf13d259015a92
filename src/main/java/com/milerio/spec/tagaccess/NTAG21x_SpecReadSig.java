/*
 * Signature request that preallocates a 32-byte m_respSignature array and sets m_AccessCode to 5.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class NTAG21x_SpecReadSig  extends  SpecTagAccess
{
	public byte[] m_respSignature;

	public NTAG21x_SpecReadSig()
	{
		m_respSignature=new byte[32];
		m_AccessCode=5;
	}
	public static SpecTagAccess Create() { return new NTAG21x_SpecReadSig();}
};
