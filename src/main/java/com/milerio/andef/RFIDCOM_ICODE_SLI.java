package com.milerio.andef;

/**
 * Various CMDs/data which are frequently used/referenced.
 * This class is for NXP SLI related operation
 */
public class RFIDCOM_ICODE_SLI {
    /*! Block size of ICODE SLI IC */
    public static final long	BLOCK_SIZE										= 4;
    /*! Total blocks of ICODE SLI IC */
    public static final long	BLOCK_CAPACITY									= 28;

    /*! Checking if EAS is supported */
    public	static final long   CMD_EAS_CHECK										= 0xA6;

    /*! ISO 15693 wrapped commands */
    public static final long   CMD_ENABLE_EAS									= 0xA0;
    /**
     * The CMD_* and AIP_CUST_CMD_* groups reuse the same values (0xA0 is both CMD_ENABLE_EAS and
     * AIP_CUST_CMD_INVENTORY_READ), so a value alone does not say which command is meant and the
     * two groups must not be mixed.
     */
    public static final long   CMD_DISABLE_EAS									= 0xA1;
    public static final long   CMD_LOCK_EAS										= 0xA2;
    public static final long   CMD_EAS_ALARM										= 0xA3;

    /**
     * Declared out of numeric order (0xA5 before 0xA4), so a code cannot be inferred from its
     * position in the list.
     */
    public static final long     CMD_FAST_INVENTORY_READ						= 0xA5;
    public static final long     CMD_INVENTORY_READ								= 0xA4;

    /*! ISO 15693 wrapped commands */
    public static final long   CMD_GET_RANDOMNUM								= 0xA7;
    /**
     * With the codes above, the CMD_* values fill 0xA0 to 0xB6 with no gap and no repeat; a new
     * CMD_* code needs a value outside that range.
     */
    public static final long   CMD_SET_PASSWORD									= 0xA8;
    public static final long   CMD_WRITE_PASSWORD								= 0xA9;
    public static final long   CMD_LOCK_PASSWORD								= 0xAA;
    public static final long   CMD_PASSWORD_PROTECT							= 0xAB;
    public static final long   CMD_GET_RANDOM_AND_SET_PASSWORD		    	= 0xAC;
    public static final long   CMD_GET_NXP_SYSINFO						    	= 0xAE; // GET_NXP_SYSTEM_INFORMATION
    public static final long   CMD_WRITE_EASID									= 0xAD;
    public static final long   CMD_READ_SIGNATURE								= 0xAF;
    public static final long   CMD_ENABLE_64BIT_PWD						    	= 0xB0;
    public static final long   CMD_PROTECT_PAGE							    	= 0xB1;
    public static final long   CMD_LOCK_PAGE_PROTECTION						= 0xB2;
    /**
     * The last four run downward from 0xB6 to 0xB3.
     */
    public static final long   CMD_INCRMENT_COUNTER						    	= 0xB6;
    public static final long   CMD_PRESET_COUNTER								= 0xB5;
    public static final long   CMD_ENABLE_PRIVACY								= 0xB4;
    public static final long   CMD_DESTROY										= 0xB3;

    /*
     * Inventory read: read UID, DSFID and AFI in one inventory frame.
     */
    public static final long AIP_CUST_CMD_INVENTORY_READ							= 0xA0;

    /*
     * Fast inventory read: read UID, DSFID and AFI in one (slotnum=1) or two (slotnum=16) inventory frames.
     */
    public static final long AIP_CUST_CMD_FAST_INVENTORY_READ						= 0xA1;

    /*
     * Set the EAS flag (SLI-S and SLI-X only).
     */
    public static final long AIP_CUST_CMD_SET_EAS									= 0xA2;

    /*
     * Disable the EAS flag by sending the EAS password (SLI-S and SLI-X only).
     */
    public static final long AIP_CUST_CMD_RESET_EAS									= 0xA3;

    /*
     * Permanently lock the EAS flag by sending the 3DESEAS key (SLI-S and SLI-X only).
     */
    public static final long AIP_CUST_CMD_LOCK_EAS									= 0xA4;

    /*
     * Verify the EAS flag by sending the EAS signature.
     */
    public static final long AIP_CUST_CMD_EAS_ALARM								= 0xA5;

    /*
     * Password protect the EAS_ID and the AFI (of ICODE SLIX).
     */
    public static final long AIP_CUST_CMD_PASSWORD_PROTECT_AFI_EAS = 0xA6;

    /*
     * Write the EAS_ID and optionally set the EAS flag (SLI-S and SLI-X only).
     * To write EAS_ID, the tag must be in secured state first, refer to password protect EAS_ID command.
     */
    public static final long AIP_CUST_CMD_WRITE_EAS_ID								= 0xA7;

    /*
     * Set the authentication password (SLI-S only).
     * Set the password directly in clear (i.e., not 3DES encrypted).
     */
    public static final long AIP_CUST_CMD_SET_PASSWORD								= 0xB3;

    /*
     * Write the authentication password (SLI-S only).
     * In order to write the password, the tag must be in secured state.
     */
    public static final long AIP_CUST_CMD_WRITE_PASSWORD							= 0xB4;

    /*
     * Permanently lock the authentication password (SLI-S only).
     */
    public static final long AIP_CUST_CMD_LOCK_PASSWORD							= 0xB5;

    /*
     * Permanently lock the page (page 0-3)
     */
    public static final long AIP_CUST_CMD_LOCK_PAGE									= 0xB7;

    /*
     * Protect the page(s) with a password
     */
    public static final long AIP_CUST_CMD_PROTECT_PAGE							= 0xB6;
    /*
     * Get a random number from the tag.
     */
    public static final long AIP_CUST_CMD_GET_RANDOM								= 0xB2;

    /*
     * Get the NXP system information.
     */
    public static final long AIP_CUST_CMD_GET_NXP_SYSINF							= 0xAB;


    /**
     * AIP_CUST_CMD_* values are not contiguous: 0xA8 to 0xAA, 0xAC to 0xB1 and 0xB8 are not
     * assigned in this group.
     */
    public static final long AIP_CUST_CMD_DESTROY									= 0xB9;
    public static final long AIP_CUST_CMD_ENABLE_PRIVACY							= 0xBA;
    public static final long AIP_CUST_CMD_64BIT_PWD_PROTECTION					    = 0xBB; //for SL2ICS20/21 (go to secured state)
    public static final long AIP_CUST_CMD_STAY_QUIET_PERSISTENT					= 0xBC; //for SL2ICS20/21
    public static final long AIP_CUST_CMD_READ_SIGNATURE							= 0xBD; //for SL2ICS20/21 read 32B Signature

    /**
     * Must equal the length of EAS_DATA, which holds 4 rows of 8 bytes, 32 in all.
     */
    public static final long EAS_DATA_SIZE						= 32;

    /**
     * Not final, so any caller can replace or change it, and every later user of the class sees
     * that change.
     */
    public static byte[] EAS_DATA = new byte[] {
            (byte) 0x2F, (byte) 0xB3, (byte) 0x62, (byte) 0x70, (byte) 0xD5, (byte) 0xA7, (byte) 0x90, (byte) 0x7F,
            (byte) 0xE8, (byte) 0xB1, (byte) 0x80, (byte) 0x38, (byte) 0xD2, (byte) 0x81, (byte) 0x49, (byte) 0x76,
            (byte) 0x82, (byte) 0xDA, (byte) 0x9A, (byte) 0x86, (byte) 0x6F, (byte) 0xAF, (byte) 0x8B, (byte) 0xB0,
            (byte) 0xF1, (byte) 0x9C, (byte) 0xD1, (byte) 0x12, (byte) 0xA5, (byte) 0x72, (byte) 0x37, (byte) 0xEF
    };

}
