/*
 * Builds a tag command with access code 0xA0 that holds a register Pointer and the RegisterValue
 * read back, both starting at zero.
 */
package com.milerio.spec;

/**
 * 读取寄存器的数据.
 * */
public class SpecReadConfiguration extends SpecTagAccess
{
    public static SpecTagAccess Create()
    {
        return Create_2();
    }

    public byte       Pointer;
    public byte       RegisterValue;

    public static SpecReadConfiguration Create_2()
    {
        return new SpecReadConfiguration();
    }

    public SpecReadConfiguration()
    {
        m_AccessCode = 0xA0;
        Pointer = 0;
        RegisterValue = 0;
    }


}
