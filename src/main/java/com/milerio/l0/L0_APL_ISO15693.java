/*
 * Abstract ISO15693 air-protocol layer: the constructor fixes id 1, name and description and
 * clears m_reader; subclasses such as RL8600_APL_ISO15693 implement inventory and connect.
 */
package com.milerio.l0;

public abstract class L0_APL_ISO15693 extends L0_APL{
	
	public L0_APL_ISO15693()
	{
		m_id=1;
		m_name="ISO15693";
		m_desc="Air protocol for ISO15693";
		m_reader=null;
		return;
	}

	///////////////////////////////////////////////////////////////////////////////
	protected long m_id;
	
	public long GetId()
	{
		return(m_id);
	}
	
	protected String m_name;
	public String GetName()
	{
		return(m_name);
	}

	protected String m_desc;
	public String GetDesc()
	{
		return(m_desc);
	}


}
