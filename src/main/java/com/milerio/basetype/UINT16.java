/*
 * Holds one mutable char value, read and written through a 16-bit mask.
 */
package com.milerio.basetype;

public class UINT16 {
    private char value;

    public UINT16(char value) {
        this.value = value;
    }

    public char getValue() {
        return (char)(this.value & '\uffff');
    }

    public void setValue(char c) {
        this.value = (char)(c & '\uffff');
    }
}
