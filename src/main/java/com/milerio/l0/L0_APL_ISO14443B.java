/*
 * Abstract air-protocol layer that reports id 3, a fixed name and a fixed description from
 * protected fields. Inventory is left to subclasses, and the handler registry is inherited.
 */
package com.milerio.l0;

 public abstract  class L0_APL_ISO14443B extends L0_APL
{  
	   public Object                    m_reader        =null;
       protected   long  m_id =3L;
       protected   String m_name ="ISO14443B";
       protected   String m_desc ="Air protocol for ISO14443B";
       
       @Override
       public long GetId()
       {
               return m_id;
       }
       @Override
       public String GetName()
       {
               return  m_name;
       }
       @Override
       public String GetDesc()
       {
               return m_desc;
       }
}
