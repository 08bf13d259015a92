package com.milerio.basetype;

import static org.junit.Assert.assertEquals;

import com.milerio.transport.BufferPack;

import org.junit.Test;

public class UINT32Test {

    @Test
    public void keepsLow32BitsUnsigned() {
        UINT32 v = new UINT32(-1);
        assertEquals(0xFFFFFFFFL, v.getValue());
        v.setValue(0x100000005L);
        assertEquals(5L, v.getValue());

        BufferPack pack = new BufferPack(8);
        pack.WriteData(new byte[] {(byte) 0xFF, 0x00, 0x00, (byte) 0x80}, 0, 4);
        pack.ReadData(v);
        assertEquals(0x800000FFL, v.getValue());
    }
}
