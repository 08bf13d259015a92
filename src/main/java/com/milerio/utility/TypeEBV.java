/*
 * Encodes and decodes unsigned values up to 32 bits as an extensible bit vector of one to five
 * bytes, where each byte carries seven value bits and its high bit marks that another byte
 * follows. FromDWord fills m_value and m_len from a number, ParseDWordEBV fills them from a
 * buffer, and ToDWord turns the stored bytes back into a number.
 */
package com.milerio.utility;

import com.milerio.transport.BufferPack;

/*
    定义扩展位向量类型
    扩展位向量类型用来存储自定义格式的数据, 每一字节的最高位定义了是否有一个接后一个的扩展字节
    如果为1,有一个扩展字节放在当前字节后面，最多可有5个字节组成EBV值。
    每一个字节的其余7位用来定义真实的值，所以1字节可表示128个值, 2字节表示16384
    个值，5个字节时可表示32位的值。
 */
public class TypeEBV{
    public byte[] m_value=new byte[9];
    public long m_len=0;

    /**
     * Bytes go least significant group first: 300 gives 0xAC then 0x02 with length 2, since 300 &
     * 0x7F is 44, plus the continuation bit, and 300 >> 7 is 2.
     */
    public void FromDWord(long value)
    {
        // 仅仅处理32位数据
        long tmp=value&0x00007F;
        m_len=1;
        m_value[0]=(byte)tmp;
        if(value>127)
        {
            m_value[0]=(byte)((m_value[0])|0x80);
            m_len=2;
            tmp=(value>>7)&0x00007F;
            m_value[1]=(byte)tmp;
            if(value>=((long)(1)<<14))
            {
                m_value[1]=(byte)(m_value[1]|0x80);
                m_len=3;
                tmp=(value>>14)&0x00007F;
                m_value[2]=(byte)tmp;
                if(value>=((long)(1)<<21))
                {
                    m_value[2]=(byte)(m_value[2]|0x80);
                    m_len=4;
                    tmp=(value>>21)&0x00007F;
                    m_value[3]=(byte)tmp;
                    if(value>=((long)(1)<<28))
                    {
                        m_value[3]=(byte)(m_value[3]|0x80);
                        m_len=5;
                        // The fifth byte keeps only bits 28 to 31 and carries no continuation bit.
                        tmp=(value>>28)&0x0000000F;
                        m_value[4]=(byte)tmp;

                    }
                }
            }
        }

    }
    public long ToDWord()
    {
        long tmp,dwResult;

        // Bytes sign-extend to long, so each step masks to its seven bits and tests 0x80 on the
        // extended value, which still reflects the byte's high bit.
        tmp=m_value[0];

        dwResult=tmp & 0x0000007F;
        if((tmp&0x00000080)==0) return dwResult;
        tmp=m_value[1];

        dwResult=dwResult| (tmp <<7)&0x00003F80;
        if((tmp&0x00000080)==0) return dwResult;
        tmp=m_value[2];

        dwResult=dwResult| (tmp <<14)&0x001FC000;
        if((tmp&0x00000080)==0) return dwResult;
        tmp=m_value[3];

        dwResult=dwResult | (tmp <<21)&0x0FE00000;
        if((tmp&0x00000080)==0) return dwResult;

        tmp=m_value[4];
        dwResult=dwResult|((tmp&0x0000000F)<<28);
        return dwResult;
    }

    public static boolean	ParseDWordEBV(BufferPack m_strCmd, TypeEBV	EBV)
    {
        if(m_strCmd.readable_length()<1) return false;
        EBV.m_value[0]=  m_strCmd.ReadData();
        EBV.m_len =1;
        if((EBV.m_value[0]&0x80)==0 ) return true;

        if(m_strCmd.readable_length()<1) return false;
        EBV.m_value[1]= m_strCmd.ReadData();
        EBV.m_len =2;
        if((EBV.m_value[1]&0x80)==0) return true;

        if(m_strCmd.readable_length()<1) return false;
        EBV.m_value[2]=m_strCmd.ReadData();
        EBV.m_len =3;
        if((EBV.m_value[2]&0x80)==0) return true;

        if(m_strCmd.readable_length()<1) return false;
        EBV.m_value[3]=m_strCmd.ReadData();
        EBV.m_len =4;
        if((EBV.m_value[3]&0x80)==0) return true;

        // The fifth byte is read without checking its high bit, which caps the value at five
        // bytes; a false return leaves the bytes read so far in EBV.
        if(m_strCmd.readable_length()<1) return false;
        EBV.m_value[4]=m_strCmd.ReadData();
        EBV.m_len =5;

        return true;
    }

}
