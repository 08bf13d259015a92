/*
 * Base for an air protocol layer: it keeps a list of PICC objects that it looks up by id or hard
 * id and asks, in order, to identify a tag. Subclasses supply id, name, description and Inventory;
 * the decode, encode and transceive methods return null, -1 or -7 unless overridden. Registration
 * must come before lookups or IdentifyTag, since all of them only scan m_piccList.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

import java.util.Vector;

public abstract class L0_APL {
	
	public Object m_reader;
	
	public L0_APL()
	{
		m_reader = null;

		m_piccList = new Vector<L0_PICC>();		
	}
	
	/**
	 * Registered PICCs in insertion order; lookups skip null entries and return the first match.
	 */
	protected Vector<L0_PICC> m_piccList;
	
	/**
	 * Adds picc unless one with the same GetId is already listed, keeping ids unique; a null
	 * argument is ignored.
	 */
	public void RegisterPicc(L0_PICC picc)
	{
		////////////////////////////////////////////////////////////////////////////
		int i;
		L0_PICC pPicc = null;
		if (picc == null)
			return;

		////////////////////////////////////////////////////////////////////////////
				
		for (i=0; i<m_piccList.size (); i++)
		{
			pPicc = m_piccList.get(i);
			if (pPicc == null) continue;

			if (pPicc.GetId () == picc.GetId ())
			{
				return;
			}
		}

		m_piccList.add(picc);
	}
		
	public L0_PICC GetPicc(long nPiccId)
	{
		////////////////////////////////////////////////////////////////////////////
		int i;
		L0_PICC pPicc = null;

		//////////////////////////////////////////////////////////////////////////////////
		if (nPiccId == 0)
		{
			if (m_piccList.size () > 0)
			{
				pPicc = m_piccList.get(0);
				return(pPicc);
			}
			
			return(null);
		}

		////////////////////////////////////////////////////////////////////////////
		
		for (i=0; i<m_piccList.size (); i++)
		{
			pPicc = m_piccList.get(i);
			if (pPicc == null) continue;

			if (pPicc.GetId () == nPiccId)
			{
				return (pPicc);
			}
		}
		
		return (null);
	}
	
	public L0_PICC GetPiccByHardId(long nPiccHardId)
	{
		//////////////////////////////////////////////////////////////////////////////////
		int i;
		L0_PICC pPicc = null;

		//////////////////////////////////////////////////////////////////////////////////
		
		
		for (i = 0; i<m_piccList.size (); i++)
		{
			pPicc = m_piccList.get(i);
			if (pPicc == null) continue;

			// Returns the first PICC whose GetHardId equals the argument; any PICC keeping the
			// base GetHardId reports 0.
			if (pPicc.GetHardId () == nPiccHardId) return(pPicc);
		}
		
		return(null);
	}
	
	public void ReleaseRegisPicc()
	{
		
		m_piccList.clear();
	}
	
	/**
	 * Asks each registered PICC in order to Identify the data and returns the id of the first that
	 * accepts, or 0 when none does; note that GetPicc treats 0 as the first PICC.
	 */
	public long IdentifyTag(L0_IdentifyData identify)
	{
		//////////////////////////////////////////////////////////////////////////////////
		long piccId;
		boolean bret;
		int i;
		L0_PICC pPicc = null;
		piccId=0;

		//////////////////////////////////////////////////////////////////////////////////
		
		for (i = 0; i<m_piccList.size (); i++)
		{
			pPicc = m_piccList.get(i);
			if (pPicc == null) continue;

			bret=pPicc.Identify (identify);
			if (bret)
			{
				piccId = (int) pPicc.GetId ();
				break;
			}
		}

		//////////////////////////////////////////////////////////////////////////////////

		return(piccId);
	}
	
	public abstract long GetId();
	
	/**
	 * Default hard id is 0; L0_RFID.GetAPLByHardID matches against this value.
	 */
	public  long GetHardId()
	{
		return 0;
	}
	
	public abstract String GetName();
	
	public abstract String GetDesc();
	
	public abstract int Inventory (byte inventoryFlags, int duration, SpecAirProtocInvenParam aipParam, SpecInvenParamSet invenParam);

	public TagDataReport DecodeInvenTagReport(long piccId, long tagId, byte[] buffer, long dataBitsLen)
	{
		return null;
	}
	
	public TagDataReport DecodeInvenTagReport(BufferPack buffer, long dataBitsLen)
	{
		return null;
	}
	
	public int EncodeInvenParam(SpecAirProtocInvenParam aipParam, BufferPack invenPrms)
	{
		return -1;
	}
	
	/**
	 * Default transceive returns -7 without touching either buffer.
	 */
	public  int Transceive(L0_PICC_HANDLE picc, long flags, BufferPack txData, BufferPack rxData)
	{
		return -7;
	}
	
	public  int Transceive(L0_PICC_HANDLE piccHandle, SpecTagTransc pTagTransc)
	{
		return -7;
	}
}
