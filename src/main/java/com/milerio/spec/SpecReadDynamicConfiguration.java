/*
 * Builds a tag command with access code 0xA2 that holds a Pointer and a Data byte, both zero at
 * construction.
 */
package com.milerio.spec;

/**
 * 读动态寄存器.
 * */
public class SpecReadDynamicConfiguration extends SpecTagAccess
{
    public static SpecTagAccess Create()
    {
        return Create_2();
    }

    /**
     * Create returns this object as SpecTagAccess, and Create_2 as its own type.
     */
    public byte       Pointer;
    public byte       Data;

    public static SpecReadDynamicConfiguration Create_2()
    {
        return new SpecReadDynamicConfiguration();
    }

    public SpecReadDynamicConfiguration()
    {
        m_AccessCode = 0xA2;
        Pointer = 0;
        Data = 0;
    }


}
