/*
 * Checks the 16-byte value block for value 0x12345678 at address 5. It holds the value
 * little-endian, then its bitwise inverse, then the value again, then address, inverted address,
 * address, inverted address.
 */
package com.milerio.andef;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MIFARE_CLASSICTest {

    @Test
    public void valueBlockImageHoldsValueInverseValueAndAddress() {
        byte[] out = new byte[16];
        MIFARE_CLASSIC.create_value_block((byte) 5, 0x12345678L, out);
        assertArrayEquals(new byte[] {
                0x78, 0x56, 0x34, 0x12, (byte) 0x87, (byte) 0xA9, (byte) 0xCB, (byte) 0xED,
                0x78, 0x56, 0x34, 0x12, 0x05, (byte) 0xFA, 0x05, (byte) 0xFA}, out);
    }
}
