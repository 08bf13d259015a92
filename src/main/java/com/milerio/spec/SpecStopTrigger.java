package com.milerio.spec;

/**
 * When an inventory stops; off until m_enable is set.
 */
public class SpecStopTrigger
{
	public boolean m_enable;
	public byte m_triggerType;
	public long m_timeout;
	public long m_triggerValue;
}
