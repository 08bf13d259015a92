/*
 * Constants for Ultralight-family tags: selectors naming which page or page range a lock operation
 * targets, command-type codes, and size figures for UID, page, page count and password. The
 * selector and command values are consecutive indexes rather than bit masks, so each call picks
 * exactly one.
 */
package com.milerio.andef;

public class ULTRALIGHT_CLASSIC {
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_OTP =	0x00;
    /**
     * Single pages 4 to 15 map to page minus 3, so page 10 gives 0x07 and page 15 gives 0x0C; the
     * OTP page takes 0x00.
     */
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_4   =  0x01;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_5   =    0x02;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_6   =    0x03;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_7   =    0x04;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_8   =    0x05;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_9   =    0x06;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_10  =  0x07;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_11  =  0x08;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_12  =  0x09;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_13  =  0x0A;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_14  =  0x0B;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_15  =  0x0C;

    /**
     * From 0x0D each selector covers four pages, from 16-19 up to 36-39.
     */
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_16_19 =        0x0D;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_20_23 =        0x0E;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_24_27 =        0x0F;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_28_31 =        0x10;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_32_35 =        0x11;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_36_39 =        0x12;
    /**
     * Pages 41 to 43 return to single-page selectors 0x13 to 0x15, and the key area takes 0x16.
     */
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_41 =           0x13;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_42 =           0x14;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_43 =           0x15;
    public static final byte MFUL_LOCKING_PAGE_TYPE_PAGE_KEY =        0x16;

    /*!<  locking cmd type */
    public static final long CMD_LOCKPAGE									= 0x00;
    /**
     * Command types are longs from 0x00 to 0x06; CMD_LOCKPAGE shares the value 0 with
     * MFUL_LOCKING_PAGE_TYPE_PAGE_OTP, but the two differ in type and meaning.
     */
    public static final long CMD_LOCKBLOCK								= 0x01;
    public static final long CMD_READMULTIPLEPAGES						= 0x02;
    public static final long CMD_WRITEMULTIPLEPAGES						= 0x03;
    public static final long CMD_AUTHENTICATE								= 0x04;
    public static final long CMD_UPDATEPASSWORD							= 0x05;
    public static final long CMD_UPDATEAUTHCFG							= 0x06;

    /**
     * TOTAL_PAGES times PAGE_SIZE gives 64 bytes; PASSWORD_LEN of 16 bytes equals four times
     * PAGE_SIZE.
     */
    public static final int TOTAL_PAGES = 16;
    /**
     * UID_LEN is 7 bytes, one shorter than the ISO 15693 UID_LENGTH of 8, so a buffer sized for
     * one does not fit the other exactly.
     */
    public static final int UID_LEN = 7;
    public static final int PAGE_SIZE = 4;
    public static final int PASSWORD_LEN = 16;
}
