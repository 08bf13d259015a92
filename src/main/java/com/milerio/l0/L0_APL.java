/*
 * Base for an air-protocol layer that keeps a registry of PICC handlers in a Vector and leaves
 * inventory to subclasses. RegisterPicc adds handlers, which can then be looked up by id or hard
 * id. IdentifyTag matches handlers against identification data by asking each one in registration
 * order. The encode, decode and transceive hooks have default bodies returning -1, null or -7, so
 * real work happens only in subclasses that override them.
 */
package com.milerio.l0;

import com.milerio.spec.L0_IdentifyData;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagTransc;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

import java.util.Vector;

public abstract class L0_APL 
{
	public Object                    m_reader        =null;
    protected Vector<L0_PICC> m_piccList =new Vector<L0_PICC>();
    
    /**
     * Ignores null and any handler whose GetId equals that of one already registered. So the first
     * handler with a given id is kept, and later ones with the same id are silently dropped.
     */
    public void RegisterPicc(L0_PICC picc)
    {
        if (picc == null)
            return;
        for (int i=0; i<m_piccList.size(); i++)
        {
           L0_PICC p =m_piccList.get( i);
           if (p != null)
           {
               if (p.GetId() == picc.GetId())
                   return;
           }
        }

        m_piccList.add(picc);
    }
    /**
     * Id 0 acts as a wildcard and returns the first registered handler, or null when the list is
     * empty. Any other id returns the first handler with that id, or null.
     */
    public L0_PICC GetPicc(long piccId)
    {
        if (piccId == 0)
        {
            if (m_piccList.size() <= 0)
                return null;
            else
                return m_piccList.get(0);
        }
        else
        {
            for (int i=0; i<m_piccList.size(); i++)
            {
               L0_PICC p = m_piccList.get(i);
               if (p != null)
               {
                   if (p.GetId() == piccId)
                       return p;
               }
            }
            return null;
        }
    }

    /**
     * Linear scan in registration order. L0_PICC.GetHardId returns 0 by default, so a hard id of 0
     * matches the first handler whose GetHardId returns 0, which includes any handler keeping the
     * base version.
     */
    public L0_PICC GetPiccByHardId(long HardId)
    {
    	for (int i=0; i<m_piccList.size(); i++)
        {
           L0_PICC p = m_piccList.get(i);
           if (p != null)
           {
               if (p.GetHardId() == HardId)
                   return p;
           }
        }
        return null;
    }
    
    /**
     * Empties the registry. Later lookups return null, and IdentifyTag returns 0, until handlers
     * are registered again.
     */
    public void ReleaseRegisPicc()
    {
        m_piccList.clear();
    }
    
    /**
     * Returns the id of the first handler, in registration order, whose Identify accepts idData.
     * It returns 0 when none does or the list is empty. Passing that 0 on to GetPicc yields the
     * first registered handler rather than null, so a caller wanting "no match" must test for 0
     * first.
     */
    public long IdentifyTag(L0_IdentifyData idData)
    {
    	int piccid =0;
        for (int i=0; i<m_piccList.size(); i++)
        {
           L0_PICC picc = m_piccList.get(i);
            if (picc == null)
                continue;
            if (picc.Identify(idData) == true)
            {
                piccid = (int)picc.GetId();
                // Stops at the first match, so when two handlers accept the same data the
                // earlier-registered one wins. For example, registering a handler with id 7 before
                // one with id 10 makes 7 the result.
                break;
            }
        }
        return piccid;
    }
    
    
	public abstract long GetId();
	public abstract String GetName() ;
	public abstract String GetDesc() ;
	/**
	 * Default hard id of 0, which L0_RFID.GetAPLByHardID compares against. A layer must override
	 * this to be found by a nonzero hard id.
	 */
	public long GetHardId(){return 0;}
	public abstract int Inventory(byte invenFlag, int invenMode, SpecAirProtocInvenParam airProtocInvenParam, SpecInvenParamSet invenParamSet) ;
	
	 /**
	  * The default returns -1 and leaves buffParam untouched.
	  */
	 public int EncodeInvenParam(SpecAirProtocInvenParam invenSpec, BufferPack buffParam)
	 {
		 return -1;
	 }
	 /**
	  * Both decoder overloads return null unless overridden, so callers of the base versions get
	  * no report.
	  */
	 public TagDataReport DecodeInvenTagReport(long format, long lenByte, byte[] tagReport, long sizeReport)
     {
         return null;
     }
	 
	 public com.milerio.utility.TagDataReport DecodeInvenTagReport(BufferPack tagReport, long sizeReport)
     {
         return null;
     }
	 /**
	  * Both Transceive overloads return -7 here without exchanging anything. A subclass must
	  * override them to talk to a tag.
	  */
	 public int Transceive(L0_PICC_HANDLE talbHandle, SpecTagTransc tagTransc)
     {
         return -7;
     }
	 public int Transceive(L0_PICC_HANDLE tagHandle, long delayAfterSend, BufferPack TxData, BufferPack RxData)
     {
         return -7;
     }
}
