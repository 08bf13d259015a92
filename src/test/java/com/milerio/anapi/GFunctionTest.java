/*
 * Checks that bytes encode to upper-case hex and that the two-argument encoder covers only the
 * leading bytes given. It also checks that lower-case hex decodes back and that BytesReverse
 * reverses the array in place.
 */
package com.milerio.anapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GFunctionTest {

    @Test
    public void hexRoundTripsInUpperCase() {
        byte[] uid = {(byte) 0xE0, 0x04, 0x01, 0x00, 0x12, 0x34, 0x56, 0x7F};
        assertEquals("E00401001234567F", GFunction.encodeHexStr(uid));
        assertEquals("E004", GFunction.encodeHexStr(uid, 2));
        assertArrayEquals(uid, GFunction.decodeHex("e00401001234567f"));

        GFunction.BytesReverse(uid, 8);
        assertEquals("7F563412000104E0", GFunction.encodeHexStr(uid));
    }

    @Test(expected = IllegalArgumentException.class)
    public void decodeRefusesNonHex() {
        // G is not a hex digit, so decoding must throw.
        GFunction.decodeHex("E0G4");
    }
}
