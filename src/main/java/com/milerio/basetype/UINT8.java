/*
 * Holds one mutable byte value; the constructor stores it through setValue.
 */
package com.milerio.basetype;

public class UINT8 {
    private byte value = 0;

    public UINT8(byte value) {
        setValue(value);
    }

    public byte getValue() {
        return this.value;
    }

    public void setValue(byte value) {
        this.value = value;
    }

}
