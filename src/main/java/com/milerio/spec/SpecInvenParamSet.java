/*
 * Bundles inventory settings: a singly linked list of per-protocol parameters, a list of tag
 * access sets and a stop trigger. Both lists grow by prepending through the m_next link from Spec,
 * and the getters walk from the head, so the most recently added entry wins when several match.
 */
package com.milerio.spec;

public class SpecInvenParamSet  extends Spec
{
	
	public static SpecInvenParamSet Create()
	{
	  return new SpecInvenParamSet();
	}
	
	
	/**
	 * Head of the protocol parameter list, null when empty.
	 */
	public SpecAirProtocInvenParam m_AirProtocolParams;
	public SpecTagAccessSet m_TagAccessSetList;
	public SpecStopTrigger m_StopTrigger;
	
	public SpecInvenParamSet()
	{
		 m_AirProtocolParams = null;
		 m_TagAccessSetList = null;
		 m_StopTrigger = new  SpecStopTrigger();
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	public boolean AddAirProtocol(SpecAirProtocInvenParam pAirProtocol)
	{
		//////////////////////////////////////////////////////////////////////////////////
		if (pAirProtocol != null)
		{
			// Prepending overwrites the node's m_next, so a node must belong to only one list at a
			// time; the method returns true even for a null argument.
			pAirProtocol.m_next = m_AirProtocolParams;
			m_AirProtocolParams = pAirProtocol;
		}

		//////////////////////////////////////////////////////////////////////////////////
		return (true);
	}
	
	public boolean AddTagAccessSet(SpecTagAccessSet pTagAccessSet)
	{
		//////////////////////////////////////////////////////////////////////////////////
		if (pTagAccessSet != null)
		{
			pTagAccessSet.m_next = m_TagAccessSetList;
			m_TagAccessSetList = pTagAccessSet;
		}

		//////////////////////////////////////////////////////////////////////////////////
		return (true);
	}

	
	/**
	 * Returns the first node, counting from the newest, whose m_aipType equals aipType, or null
	 * when none does; for example 4 finds an ISO18000-6C parameter object.
	 */
	public SpecAirProtocInvenParam GetAirProtocolInvnParam(long aipType)
	{
		//////////////////////////////////////////////////////////////////////////////////
		SpecAirProtocInvenParam cur;

		//////////////////////////////////////////////////////////////////////////////////		
		cur = m_AirProtocolParams;
		while (cur != null)
		{
			if (cur.m_aipType == aipType)
			{
				break;
			}
			// The cast holds only while every node in this list is a SpecAirProtocInvenParam.
			cur = (SpecAirProtocInvenParam) cur.m_next;
		}

		/////////////////////////////////////////////////////////////////////////////////////////
		return (cur);
	}
	
	/**
	 * Matches on both air protocol and tag id, newest first; returns null when no set matches
	 * both.
	 */
	public SpecTagAccessSet GetTagAccessSet(long nAIP, long nTID)
	{
		//////////////////////////////////////////////////////////////////////////////////
		SpecTagAccessSet cur;

		/////////////////////////////////////////////////////////////////////////////////////////	
		cur =m_TagAccessSetList;
		while (cur != null)
		{
			if (cur.m_AIP == nAIP && cur.m_TID == nTID)  break;
			cur = (SpecTagAccessSet) cur.m_next;
		}

		/////////////////////////////////////////////////////////////////////////////////////////
		return (cur);
	}


}
