package com.milerio.spec;

/**
 **************************************************************************
 * @class   SpecConnPrmsMfclS50
 *
 * @brief   Specific connecting parameters for PICC: MIFARE CLASSIC S50
 **************************************************************************
 */
public class SpecConnPrmsMfclS50 extends SpecConnPrmsISO114443a {

	
	public static SpecConnPrmsISO114443a Create()
	{
	  return Create_2();
	}
	public static SpecConnPrmsMfclS50 Create_2()
	{
	  return new SpecConnPrmsMfclS50();
	}
	public SpecConnPrmsMfclS50()
	{
		// AIP id 2 with tag id 0 identifies this tag. Ultralight uses 1 and NTAG21x uses 5 under
		// the same AIP id.
		m_AIPId = 2;
		m_TagId = 0;
		
	}
}
