/*
 * Concrete ISO18000-6C protocol layer with id 4; its Inventory returns 0 without sending anything,
 * and every other operation keeps the base defaults.
 */
package com.milerio.spec;

public class L0_APL_ISO18000_6C extends L0_APL {
	
	public L0_APL_ISO18000_6C()
	{
		m_id=4;
		m_name="ISO18000_6C";
		m_desc="Air protocol for ISO18000_6C";
		
		return;
	}

	
	private long m_id;
	@Override
	public long GetId(){
		return(m_id);
	}
	
	private String m_name;
	@Override
	public String GetName(){
		return(m_name);
	}
	
	private String m_desc;
	@Override
	public String GetDesc(){
		return(m_desc);
	}
	@Override
	public int Inventory(byte inventoryFlags, int duration,
			SpecAirProtocInvenParam aipInvenParam, SpecInvenParamSet invenParam) {
		return 0;
	}

}
