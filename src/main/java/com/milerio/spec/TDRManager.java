/*
 * Stores tag reports in a Vector and lets callers walk them with a cursor. AddNewReport and the
 * two clear methods take the ReentrantLock. With syncWait set, a report equal by
 * TagDataReport.IsEqual to one already stored is refused. The TRC methods move one shared cursor
 * index, and TRCGetReport returns null whenever the cursor is out of range.
 */
package com.milerio.spec;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 *  Save the tag report data.
 * */
public class TDRManager {
    private Vector<TagDataReport> m_TDReports = new Vector<TagDataReport>();
    private ReentrantLock m_syncTDReports = new ReentrantLock();

    long   m_tagReportCursor;


    public TDRManager()
    {

        m_tagReportCursor = 0;
    }

    /**
     * Returns false only when syncWait is set and a matching report is already stored; null
     * entries are skipped in the comparison.
     */
    public boolean AddNewReport(TagDataReport pReport, Boolean syncWait)
    {
        m_syncTDReports.lock();
        if (syncWait)
        {
            boolean bExisted = false;
            for(int i=0;i<m_TDReports.size();i++)
            {
                TagDataReport ptr = m_TDReports.get(i);
                if(ptr == null)
                    continue;
                if(ptr.IsEqual(pReport))
                {
                    bExisted = true;
                    break;
                }
            }
            if (bExisted)
            {
                m_syncTDReports.unlock();
                return false;
            }
        }
        m_TDReports.add(pReport);
        m_syncTDReports.unlock();
        return true;
    }

    public void DeleteAllReports()
    {
        m_tagReportCursor = 0;
        m_syncTDReports.lock();
        if (!m_TDReports.isEmpty())
            m_TDReports.clear();
        m_syncTDReports.unlock();
    }

    public void TRCInit()
    {
        m_syncTDReports.lock();
        m_tagReportCursor = 0;
        if (!m_TDReports.isEmpty())
            m_TDReports.clear();

        m_syncTDReports.unlock();
    }

    public boolean TRCMoveFirst()
    {
        if (m_TDReports.size() > 0)
        {
            m_tagReportCursor = 0;
            return true;
        }
        m_tagReportCursor = 0;
        return false;
    }

    /**
     * The cursor can step to one past the end. With three reports, a cursor at 2 moves to 3 and
     * returns true, TRCGetReport then yields null, and the next call returns false.
     */
    public boolean TRCMoveNext()
    {
        if (m_tagReportCursor < m_TDReports.size()) {
            m_tagReportCursor++;
            return true;
        }
        return false;
    }

    /**
     * Points at the final report, or resets to 0 and returns false when the list is empty.
     */
    public boolean TRCMoveLast()
    {
        if (m_TDReports.size() > 0)
        {
            m_tagReportCursor = m_TDReports.size() - 1;
            return true;
        }
        m_tagReportCursor = 0;
        return false;
    }

    public TagDataReport TRCGetReport()
    {
        if (m_tagReportCursor >= 0 && m_tagReportCursor < m_TDReports.size())
        {
            return m_TDReports.get((int)m_tagReportCursor);
        }
        return null;
    }

    public int GetTagReportCount()
    {
        return m_TDReports.size();
    }
}
