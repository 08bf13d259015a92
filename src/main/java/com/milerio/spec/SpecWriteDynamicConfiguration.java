/*
 * Builds a tag command with access code 0xA3 that carries a Pointer and the Data byte to write,
 * both zero when created.
 */
package com.milerio.spec;

/***
 * 更新动态寄存器
 */
public class SpecWriteDynamicConfiguration extends SpecTagAccess
{
    public static SpecTagAccess Create()
    {
        return Create_2();
    }

    public byte Pointer;
    public byte       Data;

    public static SpecWriteDynamicConfiguration Create_2()
    {
        return new SpecWriteDynamicConfiguration();
    }


    public SpecWriteDynamicConfiguration()
    {
        m_AccessCode = 0xA3;
        Pointer = 0;
        Data = 0;
    }


}
