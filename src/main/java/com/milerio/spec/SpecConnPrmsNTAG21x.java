/*
 * Connect parameters selecting tag id 5 under air protocol id 2, the id L0_APL_ISO14443A reports;
 * both factory methods build a new instance.
 */
package com.milerio.spec;

/**
 **************************************************************************
 * @class   SpecConnPrmsNTAG21x
 *
 * @brief   Specific connecting parameters for PICC: NTAG21x
 **************************************************************************
 */
public class SpecConnPrmsNTAG21x extends SpecConnPrmsISO114443a {
	
	public static SpecConnPrmsISO114443a Create()
	{
	  return Create_2();
	}
	public static SpecConnPrmsNTAG21x Create_2()
	{
	  return new SpecConnPrmsNTAG21x();
	}
	public SpecConnPrmsNTAG21x()
	{
		{
			m_AIPId = 2;
			m_TagId = 5;
		}
	}


}
