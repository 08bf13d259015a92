/*
 * Registry of air protocol layers, at most one per GetId, searchable by list index, id or hard id.
 * RegisterAPL skips an APL whose id is already listed, so a lookup by id finds at most one;
 * ReleaseRegisAPL empties the registry.
 */
package com.milerio.spec;

import java.util.Vector;

public class L0_RFID {
	
	private Vector<L0_APL> m_aplList;
	
	public L0_RFID()
	{
		m_aplList = new Vector<L0_APL>();
	}
	
	public void RegisterAPL(L0_APL apl)
	{
		////////////////////////////////////////////////////////////////////////////
		int i;
		L0_APL pAPL = null;
		if (apl == null)
			return;

		////////////////////////////////////////////////////////////////////////////
		
		
		for (i=0; i<m_aplList.size (); i++)
		{
			pAPL = m_aplList.get(i);
			if (pAPL == null) continue;

			// Matches on GetId only: a second APL reporting id 4 is dropped even when it is a
			// different object.
			if (pAPL.GetId () == apl.GetId ())
			{
				break;
			}
		}
		
		// i reaches the size only when no listed APL had the same id.
		if (i>=m_aplList.size ())
		{
			m_aplList.add(apl);
		}
	}
	
	/**
	 * Package-private lookup by position in registration order; an index at or beyond the count
	 * gives null.
	 */
	L0_APL GetAPLByIndex(long index)
	{
		////////////////////////////////////////////////////////////////////////////
		L0_APL pAIP = null;

		////////////////////////////////////////////////////////////////////////////
		if (index >= m_aplList.size ()) 
		{
			return (null);
		}

		pAIP = m_aplList.get((int) index);

		return (pAIP);
	}
	
	public L0_APL GetAPL(long aipId)
	{
		////////////////////////////////////////////////////////////////////////////
		int i;
		L0_APL pAIP = null;


		////////////////////////////////////////////////////////////////////////////
		
		for (i=0; i<m_aplList.size (); i++)
		{
			pAIP = m_aplList.get(i);
			if (pAIP == null) continue;

			if (pAIP.GetId () == aipId)
			{
				return (pAIP);
			}
		}
		

		return (null);
	}
	
	public L0_APL GetAPLByHardID(long aipHardId)
	{
		////////////////////////////////////////////////////////////////////////////
		int i;
		L0_APL pAIP = null;
		
		////////////////////////////////////////////////////////////////////////////
		
		
		for (i=0; i<m_aplList.size (); i++)
		{
			pAIP = m_aplList.get(i);
			if (pAIP == null) continue;
			// Any APL keeping the base GetHardId reports 0, so a search for 0 returns the first
			// such APL.
			if (pAIP.GetHardId () == aipHardId)
			{
				return (pAIP);
			}
		}

		return (null);
	}	
	
	public void ReleaseRegisAPL()
	{
		////////////////////////////////////////////////////////////////////////////
		m_aplList.clear();
	}
}
