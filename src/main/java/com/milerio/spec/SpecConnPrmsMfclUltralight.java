/*
 * Connect parameters selecting tag id 1 under air protocol id 2, the id L0_APL_ISO14443A reports;
 * Create returns the ISO14443A base type, Create_2 the concrete one.
 */
package com.milerio.spec;

/**
 **************************************************************************
 * @class   SpecConnPrmsMfclUltralight
 *
 * @brief   Specific connecting parameters for PICC: MIFARE Ultralight
 **************************************************************************
 */
public class SpecConnPrmsMfclUltralight extends SpecConnPrmsISO114443a{
	
	public static SpecConnPrmsISO114443a Create()
	{
	  return Create_2();
	}
	public static SpecConnPrmsMfclUltralight Create_2()
	{
	  return new SpecConnPrmsMfclUltralight();
	}
	
	public SpecConnPrmsMfclUltralight()
	{
		m_AIPId = 2;
		m_TagId = 1;
	}

}
