/*
 * ISO14443B inventory parameters tagged with air protocol type 3, with AFI and slot number
 * defaulting to zero.
 */
package com.milerio.spec;

public class SpecAIPInvenParamISO14443B extends SpecAirProtocInvenParam {
	
	public byte m_AFI;
	public byte m_slotNum;

	 public static SpecAIPInvenParamISO14443B create()
	    {
	        return new SpecAIPInvenParamISO14443B();
	    }   
	 public SpecAIPInvenParamISO14443B()
	 {
		 m_aipType = 3;
		 m_AFI=0x00;
		 m_slotNum=0x00;
	 }
	
	
}
