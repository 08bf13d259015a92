/*
 * Holds one tag report: AIP and PICC types, antenna id, an identifier string, a 1024-byte raw
 * buffer and the tag's access-command set.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

public class TagDataReport extends Spec
{

    public static TagDataReport create()
    {
        return new TagDataReport();
    }

    public long m_AIPType;
    public long m_PICCType;
    public long m_AntID;
    public BufferPack       m_rawData;
    public SpecTagAccessSet m_accessSet;
    public String  m_Identifier;

    public TagDataReport()
    {
        m_AIPType   = 0;
        m_PICCType  = 0;
        m_AntID     = 0;
        m_rawData   = new BufferPack(1024);
        m_accessSet = new SpecTagAccessSet();

    }


    /**
     * Matches on the three numeric fields and the identifier, treating two null identifiers as
     * equal; raw data and the access set are not compared.
     */
    public boolean IsEqual(TagDataReport pr)
    {
        return pr.m_AIPType == m_AIPType && pr.m_PICCType == m_PICCType && pr.m_AntID == m_AntID
                && (pr.m_Identifier == null ? m_Identifier == null : pr.m_Identifier.equals(m_Identifier));
    }
}
