/*
 * Collects up to fifteen SpecMultipleAccessTag entries in a singly linked list whose head is
 * always the most recently added one, and gives each a sequential m_TagIndex. When a new entry
 * sets an inherit flag, AddAccessTag copies antennas, tag type or the whole command chain from the
 * previous entry before prepending it. The SetLastATag and AddLastATag methods edit that head
 * entry. SeekAccessTag and GetCurrentAccessTag move and read a separate current pointer.
 */
package com.milerio.spec;

/**
 * Set of Multiple opertions
 * */
public class SpecMultipleAccessTagSet extends Spec
{
    /**
     * Head of the list, which is also the last entry added, because new entries are prepended.
     */
    SpecMultipleAccessTag pMultipleAccess = null;
    /**
     * Set to the first entry added; after that only SeekAccessTag and DeleteAllTag change it.
     */
    SpecMultipleAccessTag pCurrentAccess  = null;
    int m_TagCount              = 0;

    
    public boolean bDefaultAnt;//use default antenna
    public boolean bAllAnt;    //use all antennas
    public boolean bAntDelay;  //support interval time
    public long mAntDelayTime;//interval time

    public static SpecMultipleAccessTagSet Create()
    {
        return new SpecMultipleAccessTagSet();
    }

    int MAX_TAG_COUNT      = 15;

    public SpecMultipleAccessTagSet()
    {
        bDefaultAnt = false;
        bAllAnt = false;
        bAntDelay = false;
        mAntDelayTime = 0;
    }


    /**
     * Returns -9 at fifteen entries, and -3 when an inherit flag is set but no entry was added
     * before.
     */
    public int AddAccessTag(SpecMultipleAccessTag pAccess)
    {
        if (m_TagCount >= MAX_TAG_COUNT) return -9;

        if (pAccess.inheritAnt || pAccess.inheritTagType || pAccess.inhertCmdSet)
        {
            if (m_TagCount <= 0) return -3;

            SpecMultipleAccessTag pLast = pMultipleAccess;
            if (pLast == null) return -3;

            if (pAccess.inheritAnt)
            {
                // Copies only the first mAntennaCout bytes of the previous entry's antenna list.
                System.arraycopy(pLast.mAntennas, 0, pAccess.mAntennas, 0, pLast.mAntennaCout);
                pAccess.mAntennaCout    = pLast.mAntennaCout;
            }

            if (pAccess.inheritTagType)
            {
                pAccess.aip_type  = pLast.aip_type;
                pAccess.mTagType = pLast.mTagType;
            }

            if (pAccess.inhertCmdSet)
            {
                // Clears the new entry's own commands, then appends a copy of each previous
                // command in chain order. Each copy carries only the access and error codes, and
                // AddCommand then sets the error code to -17. Both entries' cursors are rewound to
                // their heads afterwards.
                pAccess.DeleteAllCommand();
                pLast.MoveFirstCommand();
                SpecTagAccess pCmd = pLast.GetCurrentCommand();
                while (pCmd != null)
                {
                    SpecTagAccess pNewCmd = pCmd.CreateInstance();
                    pAccess.AddCommand(pNewCmd);
                    if (!pLast.MoveNextCommand())
                    {
                        break;
                    }

                    pCmd = pLast.GetCurrentCommand();
                }
                pLast.MoveFirstCommand();
                pAccess.MoveFirstCommand();
            }
        }

        pAccess.m_next = pMultipleAccess;
        pMultipleAccess  = pAccess;

        // Indexes follow insertion order, so the third entry added gets index 2 even though it
        // sits at the head of the list.
        pAccess.m_TagIndex = m_TagCount;
        m_TagCount += 1;
        if (pCurrentAccess == null)
        {
            pCurrentAccess = pAccess;
        }
        return 0;
    }

    /**
     * Empties the set by dropping the head and resetting the current pointer and the count.
     */
    public void DeleteAllTag()
    {
        SpecMultipleAccessTag pTemp = pMultipleAccess;
        while (pTemp != null)
        {
            pTemp             = (SpecMultipleAccessTag) pTemp.m_next;
        }

        pMultipleAccess = null;
        pCurrentAccess  = null;
        m_TagCount = 0;
    }

    /**
     * Searches linearly from the newest entry, and returns null when no entry has that index.
     */
    public SpecMultipleAccessTag GetAccessTag(int pTagIndex)
    {
        SpecMultipleAccessTag pTemp = pMultipleAccess;
        while (pTemp != null)
        {

            if (pTemp.m_TagIndex == pTagIndex)
            {
                return pTemp;
            }
            pTemp = (SpecMultipleAccessTag)pTemp.m_next;
        }
        return null;
    }

    public int GetTagCount()
    {
        return m_TagCount;
    }

    public int SetLastATagTagType(long tagtype)
    {
        SpecMultipleAccessTag pLast = pMultipleAccess;

        if (pLast == null)
        {
            return -3;
        }
        pLast.mTagType = tagtype;
        return 0;
    }

    /**
     * Copies count bytes from ant; System.arraycopy throws if count is negative or larger than
     * either array (mAntennas holds 128).
     */
    public int SetLastATagAntennas(byte[] ant,byte count) {
        SpecMultipleAccessTag pLast = pMultipleAccess;

        if (pLast == null) {
            return -3;
        }
        pLast.mAntennaCout = count;
        System.arraycopy(ant, 0, pLast.mAntennas, 0, count);
        return 0;
    }

    public int AddLastATagAccessCommand(SpecTagAccess pCommand)
    {
        if (pMultipleAccess == null)
        {
            return -3;
        }
        return pMultipleAccess.AddCommand(pCommand);
    }

    /**
     * When the index is not found, returns -3 and keeps the current entry unchanged.
     */
    public int SeekAccessTag(int pTagIndex)
    {
        SpecMultipleAccessTag pTemp = pMultipleAccess;

        while (pTemp != null)
        {

            if (pTemp.m_TagIndex == pTagIndex)
            {
                pCurrentAccess = pTemp;
                return 0;
            }

            pTemp = (SpecMultipleAccessTag) pTemp.m_next;
        }
        return -3;
    }

    public SpecMultipleAccessTag GetCurrentAccessTag()
    {
        return pCurrentAccess;
    }
}
