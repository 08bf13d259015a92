/*
 * Concrete air-protocol layer with id 4 and a fixed name and description. Its Inventory returns 0
 * for any arguments without using them, and the handler registry is inherited unchanged.
 */
package com.milerio.l0;

import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;

public class L0_APL_ISO18000_6C extends L0_APL 
{	
	/**
	 * The id is private, so subclasses cannot change the 4 that GetId reports and that L0_RFID
	 * uses to spot duplicates.
	 */
	private  long  m_id =4L;
    private String m_name ="ISO18000_6C";
    private String m_desc ="Air protocol for ISO18000_6C";
    
    public long GetId()
    {
            return m_id;
    }
    public String GetName()
    {
            return m_name;
    }
   
    public String GetDesc()
    {
            return  m_desc;
    }
	
	@Override
	public int Inventory(byte invenFlag, int invenMode, SpecAirProtocInvenParam airProtocInvenParam, SpecInvenParamSet invenParamSet) 
	{
		return 0;
	}

}
