/*
 * Tag access request for setting the GPO state: the access code is fixed at 164 and gpo carries
 * the value, zero by default; Create returns it as the base type.
 */
package com.milerio.spec;

/**
 **************************************************************************
 * @class   SpecManageGPO
 *
 * @brief   Set the GPO state
 **************************************************************************
 */
public class SpecManageGPO extends SpecTagAccess{
	
	public static SpecTagAccess Create()
	{
	  return Create_2();
	}
	 
	public static SpecManageGPO Create_2()
	{
	  return new SpecManageGPO();
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	//
	public byte gpo;

	public SpecManageGPO()
	{
		m_AccessCode = 164;
		gpo = 0;
	}
}
