/*
 * Builds a tag command with access code 0xA9 that carries a password index and an 8-byte password
 * buffer, both zeroed at construction.
 */
package com.milerio.spec;

/***
 * 该命令将密码数据与原来的密码数据进行对比,如果密码一致，新密码会更新到缓冲区中.
 */
public class SpecPresentPassword extends SpecTagAccess {
    /**
     * Returns the base type; Create_2 returns the same new object as its concrete type.
     */
    public static SpecTagAccess Create()
    {
        return Create_2();
    }

    public byte mPasswordIdx;
    public byte[]  pwb;

    public static SpecPresentPassword Create_2()
    {
        return new SpecPresentPassword();
    }


    public SpecPresentPassword()
    {
        m_AccessCode = 0xA9;
        mPasswordIdx = 0;
        pwb      = new byte[8];
        for (int i = 0; i < pwb.length;i++){
            pwb[i]=0;
        }
    }


}
