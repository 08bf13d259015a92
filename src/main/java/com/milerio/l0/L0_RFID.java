/*
 * Registry of air-protocol layers, kept in a Vector in registration order and looked up by id,
 * hard id or position. RegisterAPL skips null and duplicate ids, and ReleaseRegisAPL empties the
 * list. Lookups scan linearly and return null when nothing matches.
 */
package com.milerio.l0;

import java.util.Vector;

public class L0_RFID
{
    private Vector<L0_APL> m_aplList =new Vector<L0_APL>();
    public void RegisterAPL(L0_APL apl)
    {
        if (apl == null)
            return;

        // i is declared outside the loop so its final value shows whether the loop broke early on
        // a match. For example, with ids 3 and 4 registered, adding another id 4 breaks at i = 1
        // and is not added; a new id 5 runs i to 2, equal to the size, and is appended.
        int i =0;
        for (i=0; i<m_aplList.size(); i++)
        {
           L0_APL p = m_aplList.get(i);
           if (p != null)
           {
               if (p.GetId() == apl.GetId())
                   break;
           }
        }
        if (i >= m_aplList.size())
            m_aplList.add(apl);
    }
    /**
     * Package-private. An index at or past the end returns null; for example, index 2 on a
     * two-entry list.
     */
    L0_APL GetAPLByIndex(long index)
    {
        if ( index >= m_aplList.size())
            return null;
        return m_aplList.get((int)index);

    }

    public L0_APL GetAPL(long aplId)
    {
        for (int i=0; i<m_aplList.size(); i++)
        {
           L0_APL p = m_aplList.get(i);
           if (p != null)
           {
               if (p.GetId() == aplId)
                   return p;
           }
        }
        return null;
    }

    /**
     * L0_APL.GetHardId returns 0 by default, so HardID 0 returns the first layer that keeps that
     * default.
     */
    public L0_APL GetAPLByHardID(long HardID)
    {
        for (int i=0; i<m_aplList.size(); i++)
        {
           L0_APL p = m_aplList.get(i);
           if (p != null)
           {
               if (p.GetHardId() == HardID)
                   return p;
           }
        }
        return null;
    }

    /**
     * Clears only this list. Each layer's own handler list is left as it is.
     */
    public void ReleaseRegisAPL()
    {
        m_aplList.clear();
    }
}
