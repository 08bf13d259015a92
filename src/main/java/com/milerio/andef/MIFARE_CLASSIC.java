package com.milerio.andef;

/**
 * Access command types and the value block image of Mifare Classic tags.
 */
public class MIFARE_CLASSIC {
    public static final long CMD_AUTHEN            = 0x00;
    public static final long CMD_READ              = 0x01;
    public static final long CMD_WRITE             = 0x02;
    public static final long CMD_INCREMENT         = 0x03;
    public static final long CMD_DECREMENT         = 0x04;
    public static final long CMD_RESTORE           = 0x05;
    public static final long CMD_FORMATVALUEBLOCK  = 0x06;

    /**
     * Fills the 16-byte value block: the 32-bit value (low byte first), its inverse, the value
     * again, then the block address, its inverse, the address and its inverse.
     */
    public static void create_value_block(byte blkAddr, long value, byte[] out)
    {
        for (int i = 0; i < 4; i++)
        {
            byte b = (byte) (value >> (8 * i));
            out[i] = b;
            out[4 + i] = (byte) ~b;
            out[8 + i] = b;
        }
        out[12] = blkAddr;
        out[13] = (byte) ~blkAddr;
        out[14] = blkAddr;
        out[15] = (byte) ~blkAddr;
    }
}
