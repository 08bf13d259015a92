package com.milerio.basetype;

/**
 * Holds a 32-bit unsigned value in a Java long, from 0 to 0xFFFFFFFF.
 */
public class UINT32 {
    private long value;

    public UINT32(long value) {
        setValue(value);
    }

    public long getValue() {
        return this.value;
    }

    /**
     * Keeps the low 32 bits, so -1 is stored as 0xFFFFFFFF.
     */
    public void setValue(long value) {
        this.value = value & 0xFFFFFFFFL;
    }
}
