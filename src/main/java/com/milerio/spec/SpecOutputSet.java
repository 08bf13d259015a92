/*
 * Keeps output records in a list linked through m_next, with the most recently added record at its
 * head in m_outputSet. A null record is rejected with -3.
 */
package com.milerio.spec;

/*
输出操作信息集合
 */
public class SpecOutputSet extends Spec
{

    public static SpecOutputSet create()
    {
        return new SpecOutputSet();
    }

    public SpecOutputRecord m_outputSet;
    public SpecOutputSet()
    {
        m_outputSet = null;

    }

    public int AddOutputOperation(SpecOutputRecord pOpr)
    {
        if (pOpr == null)
        {
            return -3;
        }

        pOpr.m_next = m_outputSet;
        m_outputSet = pOpr;
        return 0;
    }
}
