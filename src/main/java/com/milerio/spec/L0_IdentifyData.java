/*
 * Empty base passed to L0_PICC.Identify; subclasses add protocol-specific fields.
 */
package com.milerio.spec;

public class L0_IdentifyData {
	
	public L0_IdentifyData()
	{
		
	}
}
