/*
 * Groups tag commands in a list linked through m_next, with new commands added at the head and
 * counted in m_nCount. Lookups walk from the head, so when several commands share an access code
 * or attached object, the most recently added one is returned.
 */
package com.milerio.spec;

/**
 * 向标签发送或接受的命令
 * */
public class SpecTagAccessSet extends Spec
{
    public long         m_AIP;
    public long         m_TID;
    public SpecTagAccess m_TagAccessList;
    public long         m_nCount;


    /**
     * Returns -3 for null; otherwise it prepends the command and bumps the count.
     */
    public int AddTagAccess(SpecTagAccess pAccess)
    {
        if (pAccess == null)
            return -3;
        pAccess.m_next = m_TagAccessList;
        m_TagAccessList  = pAccess;
        m_nCount  += 1;
        return 0;
    }


    /**
     * Matches by reference identity (==), not equals, and returns null when nothing matches.
     */
    public SpecTagAccess GetTagAccessByExtObj(Object obj)
    {
        SpecTagAccess pCurr = m_TagAccessList;
        while (pCurr != null)
        {
            if (pCurr.m_extObj == obj)
                return pCurr;
            pCurr = (SpecTagAccess)pCurr.m_next;
        }
        return null;
    }

    public static SpecTagAccessSet Create()
    {
        return new SpecTagAccessSet();
    }

    public SpecTagAccessSet()
    {
        m_AIP                     = 0;
        m_TID                     = 0;
        m_TagAccessList           = null;
        m_nCount                  = 0;
    }

    public long GetCount()
    {
        return m_nCount;
    }

    /**
     * Returns the newest command with that exact access code, or null.
     */
    public SpecTagAccess GetTagAccessByOprCode(long oprcode)
    {
        SpecTagAccess pCurr = m_TagAccessList;
        while (pCurr != null)
        {
            if (pCurr.m_AccessCode == oprcode)
                return pCurr;
            pCurr = (SpecTagAccess)pCurr.m_next;
        }
        return null;
    }

}
