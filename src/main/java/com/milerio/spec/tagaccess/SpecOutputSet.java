/*
 * Keeps output records as a singly linked list headed by m_outputSet and grown by
 * AddOutputOperation; create returns a new, empty set.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.Spec;
import com.milerio.spec.SpecOutputRecord;

public class SpecOutputSet extends Spec
{
	public SpecOutputRecord m_outputSet;
	
	public static SpecOutputSet create()
	{
		SpecOutputSet $ = new SpecOutputSet();
		return $;
	}
	
	/**
	 * Pushes the record onto the front, so the newest comes first: adding A then B leaves B linked
	 * to A. Returns -3 for null, 0 otherwise.
	 */
	public int AddOutputOperation(SpecOutputRecord rOutputActionInfo)
	{
		if (rOutputActionInfo == null)
		{
			return -3;
		}
		
		rOutputActionInfo.m_next = m_outputSet;
		
		m_outputSet = rOutputActionInfo;
		
		return 0;
	}
}
