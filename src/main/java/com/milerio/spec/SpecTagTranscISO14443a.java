/*
 * ISO 14443-A variant of SpecTagTransc that adds an m_EnableP4 flag, off by default.
 */
package com.milerio.spec;

public class SpecTagTranscISO14443a extends SpecTagTransc
{
    public static SpecTagTransc Create()
    {
        return Create_2();
    }

    public boolean m_EnableP4;

    public static SpecTagTranscISO14443a Create_2()
    {
        return new SpecTagTranscISO14443a();
    }

    public SpecTagTranscISO14443a()
    {
        m_EnableP4 = false;

    }

}
