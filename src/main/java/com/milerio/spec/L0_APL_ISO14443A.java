/*
 * Abstract ISO14443A protocol layer fixing id 2 with its name and description; Inventory and PICC
 * behaviour are left to subclasses.
 */
package com.milerio.spec;

public abstract class L0_APL_ISO14443A extends L0_APL{
	
	public Object m_reader;
	
	public L0_APL_ISO14443A()
	{
		m_id=2;
		m_name="ISO14443A";
		m_desc="Air protocol for ISO14443A";
		m_reader=null;
		return;
	}
	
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
