/*
 * Constant tables for building and reading ISO 15693 frames: request flag bits, command codes,
 * address-mode selectors, UID length, manufacturer codes and system-information flag masks.
 * Nothing here is computed; callers combine the flag bytes into a request and compare response
 * bytes against the masks and codes.
 */
package com.milerio.andef;

public class RFIDCOM_ISO15693 {
	/*
	 * ISO15693 operation flags
	 */
	public static final byte FLA_SUB_CARRIER				= 0x01;
	/**
	 * Each flag is a distinct single bit from 0x01 to 0x40, so flags combine with OR; Java widens
	 * the result to int, so (byte)(FLA_DATA_RATE | FLA_ADDRESS) is needed and gives 0x22.
	 */
	public static final byte FLA_DATA_RATE					= 0x02;
	public static final byte FLA_INVENTORY					= 0x04;
	public static final byte FLA_PROTOCOL_EXT				= 0x08;
	public static final byte FLA_SELECT						= 0x10;
	public static final byte FLA_ADDRESS					= 0x20;
	public static final byte FLA_OPTION						= 0x40;

	/*
	 * ISO15693 commands
	 */
	public static final long CMD_RESET						= 0x00;
	/**
	 * Codes run from 0x00 to 0x0F without gaps; they are long, so they need a cast before going
	 * into a byte buffer.
	 */
	public static final long CMD_READ_MULTI_BLKS			= 0x01;
	public static final long CMD_WRITE_MULTI_BLKS			= 0x02;
	public static final long CMD_WRITE_AFI					= 0x03;
	public static final long CMD_LOCK_AFI					= 0x04;
	public static final long CMD_WRITE_DSFID				= 0x05;
	public static final long CMD_LOCK_DSFID 				= 0x06;
	public static final long CMD_GET_SYSINFO				= 0x07;
	public static final long CMD_GET_MULTI_BLKS_SS			= 0x08;
	public static final long CMD_LOCK_MULTI_BLKS			= 0x09;
	public static final long CMD_READ_SINGLE_BLOCK			= 0x0A;
	public static final long CMD_WRITE_SINGLE_BLOCK			= 0x0B;
	public static final long CMD_QUIET						= 0x0C;
	public static final long CMD_SELECT						= 0x0D;
	public static final long CMD_CUSTOMIZE					= 0x0E;
	public static final long CMD_WRITE_MULTIPLE_TAGS		= 0x0F;
	/**
	 * 0xA0 is also the value of CMD_ENABLE_EAS and AIP_CUST_CMD_INVENTORY_READ in the ICODE SLI
	 * table, so a raw value alone does not tell which table it came from.
	 */
	public static final long ISO15693_CUSTOM_CMD			= 0xA0;


	/*
	 * ISO15693 address modes
	 */
	public static final byte ADDR_MODE_NONE					= 0;
	/**
	 * Address modes are ordinals 0 to 3, not bit masks, so exactly one is chosen; they are not
	 * OR-ed together.
	 */
	public static final byte ADDR_MODE_ADDRESS				= 1;
	public static final byte ADDR_MODE_SELECTED				= 2;
	public static final byte ADDR_MODE_TOSELECT				= 3;

	/*
	 * ISO15693 UID length
	 */
	public static final int UID_LENGTH						= 8;

	public static final byte MANUFACTURER_TI				= (byte)0x07;

	/*
	 * ISO15693 manufacturers
	 */
	public static final byte MANUFACTURER_MOTOROLA			= (byte)0x01;
	public static final byte MANUFACTURER_ST				= (byte)0x02;
	public static final byte MANUFACTURER_HITACHI			= (byte)0x03;
	public static final byte MANUFACTURER_NXP				= (byte)0x04;
	public static final byte MANUFACTURER_FUJITSU			= (byte)0x08;
	/**
	 * 0x81 is negative as a Java byte (-127), so compare it with a response byte directly, or mask
	 * both sides with 0xFF before comparing as int.
	 */
	public static final byte MANUFACTURER_CIT				= (byte)0x81;

	/*
	 * ISO15693 system information flag bit masks
	 */
	public static final byte SYSINF_FLAG_BIT_MASK_DSFID		= (byte)0x01;
	/**
	 * Test a flags byte with (flags & mask) != 0; for example, flags 0x0B has DSFID, AFI and ICREF
	 * set but not MEMORY.
	 */
	public static final byte SYSINF_FLAG_BIT_MASK_AFI		= (byte)0x02;
	public static final byte SYSINF_FLAG_BIT_MASK_MEMORY	= (byte)0x04;
	public static final byte SYSINF_FLAG_BIT_MASK_ICREF		= (byte)0x08;
}
