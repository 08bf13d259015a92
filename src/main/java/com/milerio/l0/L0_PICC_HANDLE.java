/*
 * Base tag handle holding untyped references to a handler and a reader. Protocol-specific
 * subclasses add identifier fields.
 */
package com.milerio.l0;

public class L0_PICC_HANDLE {
	public Object m_picc=null;
    public Object m_reader=null;

    public static  L0_PICC_HANDLE Create()
    {
            return  new L0_PICC_HANDLE();
    }
}
