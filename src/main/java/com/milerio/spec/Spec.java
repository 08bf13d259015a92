/*
 * Base node for linked spec lists; SpecInvenParamSet chains its entries through m_next.
 */
package com.milerio.spec;

public class Spec {
	
	public Spec m_prev;
	public Spec m_next;
	
	public Spec()
	{
		m_next = null;
		m_prev = null;
	}
}
