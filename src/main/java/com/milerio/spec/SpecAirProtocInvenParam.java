package com.milerio.spec;

/**
 * Inventory parameters of one air protocol, linked in SpecInvenParamSet through m_next.
 */
public class SpecAirProtocInvenParam extends Spec
{
	public long m_aipType;
	public long m_antID;
	public SpecTagAccessSet m_accessSet = new SpecTagAccessSet();
}
