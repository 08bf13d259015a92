/*
 * Collects tag data reports in a list guarded by a lock and walks them with a cursor. AddNewReport
 * can reject a report that IsEqual matches against one already held, and TRCInit or
 * DeleteAllReports empty the list and reset the cursor. Readers call TRCMoveFirst, then
 * TRCGetReport and TRCMoveNext in a loop.
 */
package com.milerio.utility;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class TDRManager {
    private Vector<TagDataReport> m_TDReports =new Vector<TagDataReport>();
    private ReentrantLock m_syncTDReports =new ReentrantLock();
    /**
     * Index of the current report, from 0 to size-1, though it can reach size after the last move.
     */
    long m_tagReportCursor = 0;


    /**
     * Returns true when the report is added; with IsUnique set, a duplicate found by IsEqual
     * returns false and leaves the list unchanged.
     */
    public boolean AddNewReport(TagDataReport spec,Boolean IsUnique)
    {
        boolean bCreated=false;
        m_syncTDReports.lock();
        if(IsUnique==true)
        {
            for(int nIndex =0;nIndex<m_TDReports.size();nIndex++)
            {
                TagDataReport cmp=m_TDReports.get(nIndex);
                if(cmp!=null)
                {
                    if(cmp.IsEqual(spec)==true)
                    {
                        // The lock is released before this early return, or later callers would
                        // block on it.
                        m_syncTDReports.unlock();
                        return bCreated;
                    }
                }
            }
        }
        m_TDReports.add(spec);
        bCreated=true;
        m_syncTDReports.unlock();
        return bCreated;
    }
    public void	DeleteAllReports()
    {
        m_tagReportCursor = 0;
        m_syncTDReports.lock();
        if(!m_TDReports.isEmpty())
        {
            m_TDReports.clear();
        }
        m_syncTDReports.unlock();
    }

    public void            TRCInit()
    {
        m_syncTDReports.lock();
        m_tagReportCursor =0;
        if(!m_TDReports.isEmpty())
        {
            m_TDReports.clear();
        }
        m_syncTDReports.unlock();
    }

    //将指针移动到第一个报告
    public boolean        TRCMoveFirst()
    {
        if(m_TDReports.size()>0)
        {
            m_tagReportCursor=0;
            return true;
        }
        else
        {
            m_tagReportCursor=0;
            return false;
        }
    }

    // 将指针移动到下一个Tag 数据报告
    public boolean            TRCMoveNext()
    {
        // From the last index the cursor still advances, up to size: with two reports MoveNext
        // succeeds at 0 and 1 and fails only at 2, where TRCGetReport returns null.
        if(m_tagReportCursor<m_TDReports.size())
        {
            m_tagReportCursor++;
            return true;
        }
        else return false;
    }

    public boolean        TRCMoveLast()
    {
        if(m_TDReports.size()>0)
        {
            m_tagReportCursor=m_TDReports.size()-1;
            return true;
        }
        else
        {
            m_tagReportCursor=0;
            return false;
        }
    }

    public TagDataReport TRCGetReport()
    {
        if (m_tagReportCursor<0||m_tagReportCursor>=m_TDReports.size()) return  null;
        return m_TDReports.get((int)m_tagReportCursor);
    }

    //获得标签数
    public int GetTagReportCount()
    {
        return m_TDReports.size();
    }


}
