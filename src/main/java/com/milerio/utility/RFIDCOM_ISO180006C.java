/*
 * Command codes for read, write, kill and lock, plus the largest EPC length, 255.
 */
package com.milerio.utility;

public class RFIDCOM_ISO180006C {
    public static final int  CMD_READ      = 0x14;
    public static final int  CMD_WRITE     = 0x15;
    public static final int  CMD_KILL      = 0x16;
    public static final int  CMD_LOCK      = 0x17;

    public static final int  MAX_EPC_LEN            =255;
}
