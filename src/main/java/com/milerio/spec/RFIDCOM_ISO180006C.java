/*
 * Command codes for ISO18000-6C tag operations read, write, kill and lock, held as long values
 * 0x14 through 0x17.
 */
package com.milerio.spec;

//---------------------------------------------------------------------    
//      Class RFIDCOM_ISO180006C
//---------------------------------------------------------------------    
//

public class RFIDCOM_ISO180006C {
	public static long CMD_READ =            0x00000014;
	public static long CMD_WRITE =           0x00000015;
	public static long CMD_KILL =            0x00000016;
	public static long CMD_LOCK =            0x00000017;

}
