/*
 * Encodes and decodes an unsigned value of up to 32 bits in 7-bit groups, lowest group first; a
 * set top bit in a byte means another byte follows. FromDWord fills m_value and m_len, ToDWord
 * rebuilds the number from m_value, and ParseDWordEBV reads the bytes from a BufferPack.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

public class TypeEBV {
    public byte[] m_value;
    public long m_len;


    public TypeEBV() {
        this.m_value = new byte[9];
        this.m_len = 0;
    }

    /**
     * Example: for 300, the low group is 300 & 0x7f = 0x2C, stored as 0xAC with the continuation
     * bit; 300 >> 7 = 2 becomes 0x02, and m_len is 2. The fifth byte holds only bits 28 to 31. A
     * negative pVal is never above 0x7f, so it encodes as one byte of its low seven bits.
     */
    public void FromDWord(long pVal) {
        m_len = 1;
        m_value[0] = (byte) (pVal & 0x7f);
        if (pVal > 0x7f) {
            m_value[0] |= 0x80;

            m_len = 2;
            m_value[1] = (byte) ((pVal >> 7) & 0x7f);
            if (pVal > 0x3fff) {
                m_value[1] |= 0x80;

                m_len = 3;
                m_value[2] = (byte) ((pVal >> 14) & 0x7f);
                if (pVal > 0x1fffff) {
                    m_value[2] |= 0x80;

                    m_len = 4;
                    m_value[3] = (byte) ((pVal >> 21) & 0x7f);
                    if (pVal > 0xfffffff) {
                        m_value[3] |= 0x80;

                        m_len = 5;
                        m_value[4] = (byte) ((pVal >> 28) & 0x0f);
                    }
                }
            }
        }
    }

    /**
     * Stops at the first byte whose top bit is clear; for 0xAC 0x02 this gives 0x2C | (2 << 7) =
     * 300. It reads m_value directly and does not consult m_len.
     */
    public long ToDWord() {
        long dwRes = 0;
        byte b = m_value[0];
        dwRes = (long) (b & 0x7f);
        if ((b & 0x80) == 0) {
            return dwRes;
        }

        b = m_value[1];
        dwRes |= ((long) (b & 0x7f) << 7) & 0x00003f80;
        if ((b & 0x80) == 0) {
            return dwRes;
        }

        b = m_value[2];
        dwRes |= ((long) (b & 0x7f) << 14) & 0x001fc000;
        if ((b & 0x80) == 0) {
            return dwRes;
        }

        b = m_value[3];
        dwRes |= ((long) (b & 0x7f) << 21) & 0x0fe00000;
        if ((b & 0x80) == 0) {
            return dwRes;
        }

        b = m_value[4];
        dwRes |= ((long) (b & 0x0f) << 28) & 0xf0000000;
        return dwRes;
    }

    /**
     * Fills ebv from index 0 until a byte has its top bit clear, or until 5 bytes are read. The
     * fifth byte ends the value whatever its top bit. Returns false when readable_length() is
     * zero or negative before a read. Bytes past m_len keep their earlier contents.
     */
    public static boolean ParseDWordEBV(BufferPack bp, TypeEBV ebv) {
        long len = bp.readable_length();
        if (len <= 0) {
            return false;
        }

        byte b = bp.ReadData();
        ebv.m_value[0] = b;
        ebv.m_len = 1;
        if ((b & 0x80) == 0) {
            return true;
        }

        // If the value is cut off part way, false is returned, while ebv keeps the bytes already
        // read and m_len counts them.
        if (bp.readable_length() <= 0) {
            return false;
        }
        b = bp.ReadData();
        ebv.m_value[1] = b;
        ebv.m_len = 2;
        if ((b & 0x80) == 0) {
            return true;
        }

        if (bp.readable_length() <= 0) {
            return false;
        }
        b = bp.ReadData();
        ebv.m_value[2] = b;
        ebv.m_len = 3;
        if ((b & 0x80) == 0) {
            return true;
        }

        if (bp.readable_length() <= 0) {
            return false;
        }
        b = bp.ReadData();
        ebv.m_value[3] = b;
        ebv.m_len = 4;
        if ((b & 0x80) == 0) {
            return true;
        }

        if (bp.readable_length() <= 0) {
            return false;
        }
        b = bp.ReadData();
        ebv.m_value[4] = b;
        ebv.m_len = 5;
        return true;
    }
}
