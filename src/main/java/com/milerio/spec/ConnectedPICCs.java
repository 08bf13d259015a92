/*
 * Keeps a set of PICC handles, compared by reference, behind one lock, plus a cursor for walking
 * them in insertion order. Register adds a handle only if that same object is not already held,
 * Unregister removes it and returns it, Find reports membership, and RemoveAll empties the set and
 * resets the cursor. The cursor methods LC_MoveFirst, LC_MoveNext and LC_Get read the shared list
 * and cursor without taking the lock.
 */
package com.milerio.spec;

import com.milerio.l0.L0_PICC_HANDLE;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectedPICCs {
	
	/**
	 * Registered handles in insertion order; a handle already present by reference is never added
	 * again, because Register scans first.
	 */
	private Vector<L0_PICC_HANDLE> m_RegPICCs=null;
	/**
	 * Lock held by Register, Unregister, Find and RemoveAll while they read or change the list.
	 */
	private ReentrantLock m_listSync=null;
	/**
	 * Index into m_RegPICCs used by the cursor methods; a value equal to the list size means past
	 * the end.
	 */
	private int m_npCursor;

	public ConnectedPICCs()
	{
		//////////////////////////////////////////////////////////////////////////////////
		m_listSync=new ReentrantLock();
		m_npCursor=0;

		m_RegPICCs=new Vector<L0_PICC_HANDLE>();
	}

	public void Register(L0_PICC_HANDLE picc)
	{
		//////////////////////////////////////////////////////////////////////////////////
		int idx;
		if(picc==null) return;

		m_listSync.lock();

		//////////////////////////////////////////////////////////////////////////////////
		

		for(idx=0;idx<m_RegPICCs.size();idx++)
		{
			// Reference equality: two distinct handle objects with equal contents are both
			// registered.
			if(m_RegPICCs.get(idx)==picc) break;
		}
		// idx equals the size only when the scan ended without finding the same object.
		if(idx>=m_RegPICCs.size())
		{
			m_RegPICCs.add(picc);
		}

		//////////////////////////////////////////////////////////////////////////////////
		m_listSync.unlock();	

		return;
	}

	public L0_PICC_HANDLE Unregister(L0_PICC_HANDLE picc)
	{
		//////////////////////////////////////////////////////////////////////////////////
		//
		int idx;
		L0_PICC_HANDLE piccobj = null;
		
		//////////////////////////////////////////////////////////////////////////////////
		//
		m_listSync.lock();

		
		for(idx=0;idx<m_RegPICCs.size();idx++)
		{
			piccobj = m_RegPICCs.get(idx);

			if(piccobj == picc)
			{
				m_RegPICCs.remove(idx);
				break;
			}
			// not registered: report null
			piccobj = null;
		}

		//////////////////////////////////////////////////////////////////////////////////
		m_listSync.unlock();

		return(piccobj);
	}

	public boolean Find(L0_PICC_HANDLE picc)
	{	
		//////////////////////////////////////////////////////////////////////////////////
		int idx;
		L0_PICC_HANDLE piccobj = null;
		boolean found=false;

		//////////////////////////////////////////////////////////////////////////////////
		m_listSync.lock();

		//////////////////////////////////////////////////////////////////////////////////
		
		for(idx=0;idx<m_RegPICCs.size();idx++)
		{
			piccobj = m_RegPICCs.get(idx);
			if(picc==piccobj) 
			{
				found=true;
				break;
			}
		}

		//////////////////////////////////////////////////////////////////////////////////
		m_listSync.unlock();

		return(found);
	}

	public void RemoveAll()
	{
		////////////////////////////////////////////////////////////////////////////
		m_listSync.lock();
		 m_npCursor=0;
		 m_RegPICCs.clear();
		m_listSync.unlock();
		
		return;
	}

	public boolean LC_MoveFirst()
	{
		////////////////////////////////////////////////////////////////////////////
		boolean bret=false;
		// Returns false on an empty list, but the cursor is reset to 0 in both branches.
		if(m_RegPICCs.size()>0) 
		{
			m_npCursor=0;
			bret = true;
		}
		else
		{
			m_npCursor=0;
		}

		return(bret);
	}

	public boolean LC_MoveNext()
	{
		////////////////////////////////////////////////////////////////////////////
		boolean bret=false;
		// Advances while the cursor is inside the list, so it can step onto the size itself and
		// still return true; with two handles, three calls return true, true, then false, and
		// LC_Get gives null once the cursor reaches 2.
		if(m_npCursor>=m_RegPICCs.size())
		{ 
			bret=false;
		}
		else
		{
			bret=true;
			m_npCursor++;
		}	

		return(bret);
	}

	public L0_PICC_HANDLE LC_Get()
	{
		////////////////////////////////////////////////////////////////////////////
		L0_PICC_HANDLE piccobj=null;
		// A cursor at or beyond the size, for example after RemoveAll, yields null rather than an
		// exception.
		if(m_npCursor>=m_RegPICCs.size())
		{
			piccobj=null;
		}
		else
		{
			piccobj=m_RegPICCs.get(m_npCursor);
		}

		return(piccobj);
	}


}
