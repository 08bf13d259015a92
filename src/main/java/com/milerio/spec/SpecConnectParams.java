package com.milerio.spec;

/**
 * Connecting parameters for a PICC: m_AIPId selects the air protocol, m_TagId the tag type in it.
 */
public class SpecConnectParams extends Spec
{
	public long m_AIPId;
	public long m_TagId;
}
