/*
 * Builds a tag command with access code 0xA1 that carries a register Pointer and the RegisterValue
 * to write, both zeroed at construction.
 */
package com.milerio.spec;

/***
 * 更新rfid配置寄存器.
 */
public class SpecWriteConfiguration extends SpecTagAccess
{
    public static SpecTagAccess Create()
    {
        return Create_2();
    }

    public byte       Pointer;
    public byte       RegisterValue;

    public static SpecWriteConfiguration Create_2()
    {
        return new SpecWriteConfiguration();
    }

    public SpecWriteConfiguration()
    {
        m_AccessCode = 0xA1;
        Pointer = 0;
        RegisterValue = 0;
    }


}
