/*
 * One-byte access codings that name a reader operation for several tag families: ISO 15693, ICODE
 * SLI/SLIX/SLIX2, ISO 18000-3 mode 3, MIFARE Classic and Ultralight, and CIT83128. Every value
 * from 0x01 to 0x49 is used exactly once except 0x2C, so a single coding identifies both the tag
 * family and the operation. These codings are separate from the on-air command bytes in
 * RFIDCOM_ISO15693: for example, ISO15693_ACC_GET_SYSINFO is 0x0A, while the
 * get-system-information command byte there is 0x07 and 0x0A is CMD_READ_SINGLE_BLOCK.
 */
package com.milerio.andef;

/**
 * The fields are static but not final, so they are not compile-time constants and cannot serve as
 * switch case labels; matching a received coding needs if/else comparisons.
 */
public class TAG_CMD_CODING {

	/*
	 * CMD codings of ISO15693
	 */
	public static char ISO15693_ACC_RESET = 0x01;
	/**
	 * ISO 15693 codings occupy 0x01 to 0x0B in declaration order.
	 */
	public static char ISO15693_ACC_SELECT = 0x02;
	public static char ISO15693_ACC_READ_MULTI_BLKS = 0x03;
	public static char ISO15693_ACC_WRITE_MULTI_BLKS = 0x04;
	public static char ISO15693_ACC_LOCK_MULTI_BLKS = 0x05;
	public static char ISO15693_ACC_WRITE_AFI = 0x06;
	public static char ISO15693_ACC_LOCK_AFI = 0x07;
	public static char ISO15693_ACC_WRITE_DSFID = 0x08;
	public static char ISO15693_ACC_LOCK_DSFID = 0x09;
	public static char ISO15693_ACC_GET_SYSINFO = 0x0A;
	public static char ISO15693_ACC_GET_MULTI_BLKS_SS = 0x0B;

	/*
	 * CMD codings of ICODE SLI specific command codes
	 */
	public static char	ICODE_SLI_ACC_ENABLE_EAS			= 0x0C;
	/**
	 * SLI and SLIX codings continue the sequence from 0x0C to 0x14 with no gap after the ISO 15693
	 * block.
	 */
	public static char	ICODE_SLI_ACC_DISABLE_EAS			= 0x0D;
	public static char	ICODE_SLI_ACC_LOCK_EAS				= 0x0E;
	public static char	ICODE_SLI_ACC_EAS_DETECT			= 0x0F;
	public static char ICODE_SLIX_ACC_GETRANDOM_NUM = 0x10;
	public static char ICODE_SLIX_ACC_SETPASSWORD   = 0x11;
	public static char ICODE_SLIX_ACC_WRITEPASSWORD = 0x12;
	public static char ICODE_SLIX_ACC_LOCKPASSWORD = 0x13;
	public static char ICODE_SLIX_ACC_PASSWORDPROTECT   = 0x14;


	/*
	 * CMD codings of ICODE SLIX
	 */
	public static char ICODE_SLIX_ACC_GETRANDOM_AND_SETPASSWORD = 0x41;

	/**
	 * SLIX2 codings take 0x29 to 0x33 but skip 0x2C, and are declared out of numeric order (0x2A
	 * before 0x29), so check the whole class for clashes before adding a value.
	 */
	public static char ICODE_SLIX2_ACC_GET_NXP_SYSTEM_INFO = 0x2A;
	public static char ICODE_SLIX2_ACC_WRITE_EAS_ID = 0x29;
	public static char ICODE_SLIX2_ACC_READ_SIGNATURE = 0x2B;
	public static char ICODE_SLIX2_ACC_ENABLE_64BIT_PWD = 0x2D;
	public static char ICODE_SLIX2_ACC_PROTECT_PAGE    = 0x2E;
	public static char ICODE_SLIX2_ACC_LOCK_PAGE_PROTECTION = 0x2F;
	public static char ICODE_SLIX2_ACC_INCREMENT_COUNTER = 0x33;
	public static char ICODE_SLIX2_ACC_PRESET_COUNTER = 0x32;
	public static char ICODE_SLIX2_ACC_ENABLE_PRIVACY = 0x31;
	public static char ICODE_SLIX2_ACC_DESTROY = 0x30;

	/******************************************************
	 ** 	        CODINGS OF ISO18000p3 Mode3 				            **
	 ******************************************************/
	/*!< Access cmd */
	public static char		I18000P3M3_ACC_READ						= 0x21;
	public static char		I18000P3M3_ACC_WRITE					= 0x22;
	public static char		I18000P3M3_ACC_KILL						= 0x23;
	public static char		I18000P3M3_ACC_ACCESS					= 0x25;
	public static char		I18000P3M3_ACC_BLOCKWRITE				= 0x26;
	public static char		I18000P3M3_ACC_BLOCKERASE				= 0x27;
	/**
	 * 0x24 fills the slot between KILL and ACCESS, completing the 0x21 to 0x28 range for mode 3.
	 */
	public static char		I18000P3M3_ACC_LOCK						= 0x24;
	public static char		I18000P3M3_ACC_BLOCKPERMALOCK			= 0x28;

	//fast read
	public static char ULTRALIGHT_ACC_FASTREAD	     		= 0x43;
	/**
	 * These Ultralight codings sit at 0x42 to 0x49, just above the single SLIX coding 0x41, making
	 * 0x49 the highest value here; new codings from 0x4A upward do not collide.
	 */
	public static char ULTRALIGHT_ACC_GETVERSION     		= 0x42;
	public static char ULTRALIGHT_ACC_PWDAUTH        		= 0x45;
	public static char ULTRALIGHT_ACC_READCNT        		= 0x44;
	public static char ULTRALIGHT_ACC_READSIG        		= 0x46;
	public static char ULTRALIGHT_ACC_INCRCNT        		= 0x47;
	public static char ULTRALIGHT_ACC_VCSL           		= 0x49;
	public static char ULTRALIGHT_ACC_CHECKTEARINGEVENT = 0x48;
	//Access of MIFARE CLASSIC
	public static char	MFCL_ACC_AUTHEN						= 0x15;
	/**
	 * MIFARE Classic codings run 0x15 to 0x1B, directly after the SLIX block ending at 0x14.
	 */
	public static char	MFCL_ACC_READ						= 0x16;
	public static char	MFCL_ACC_WRITE						= 0x17;
	public static char	MFCL_ACC_INCREMENT					= 0x18;
	public static char	MFCL_ACC_DECREMENT					= 0x19;
	public static char	MFCL_ACC_RESTORE					= 0x1A;
	public static char	MFCL_ACC_TRANSFER					= 0x1B;
	//Ultalight
	public static char MFULTRALIGHT_ACC_READ_MULTIPLE_PAGES 	 = 0x1C;
	public static char MFULTRALIGHT_ACC_WRITE_MULTIPLE_PAGES	 = 0x1D;
	public static char MFULTRALIGHT_ACC_AUTHENTICATE 			 = 0x1E;
	public static char MFULTRALIGHT_ACC_UPDATE_PWD  			 = 0x1F;
	public static char MFULTRALIGHT_ACC_UPDATE_AUTHCFG		     = 0x20;

	//Access codings of CIT83128
	public static char CIT83128_ACC_EAS_ALARM = 0x37;
	/**
	 * CIT83128 codings fill 0x34 to 0x40 in a different order from their declaration; as with
	 * every coding here, the value is below 0x80 and stays positive when cast to byte.
	 */
	public static char CIT83128_ACC_LOCK_EAS = 0x36;
	public static char CIT83128_ACC_SET_EAS = 0x34;
	public static char CIT83128_ACC_RESET_EAS = 0x35;
	public static char CIT83128_ACC_SECCOMM = 0x3F;
	public static char CIT83128_ACC_AUTH = 0x3D;
	public static char CIT83128_ACC_REQAU = 0x3C;
	public static char CIT83128_ACC_ACTAU = 0x3E;
	public static char CIT83128_ACC_INIMEM = 0x40;
	public static char CIT83128_ACC_GETSECPARA = 0x38;
	public static char CIT83128_ACC_WRITE_PASSWORD = 0x39;
	public static char CIT83128_ACC_LOCK_PASSWORD = 0x3A;
	public static char CIT83128_ACC_KILL = 0x3B;
}
