/*
 * ISO15693 inventory parameters tagged with type 1: an optional AFI filter, slot type, and an
 * inventory-read switch with its area list, which starts empty.
 */
package com.milerio.spec;

public class SpecAIPInvenParamISO15693 extends SpecAirProtocInvenParam {
	
	public boolean m_enableAFI;

	public byte m_AFI;
	public byte m_slotType;
	public boolean m_enInventoryRead;
	public InvenReadParam m_readParam;

	public static SpecAIPInvenParamISO15693 create()
    {
        return new SpecAIPInvenParamISO15693();
    }   
	
	public SpecAIPInvenParamISO15693()
	{
		m_aipType = 1;
		m_enableAFI=false;
		m_AFI=0;
		m_slotType=0;
		m_enInventoryRead=false;
		m_readParam=new InvenReadParam();
	}	
}
