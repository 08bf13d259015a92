/*
 * Holds integer status and indicator constants with no behavior. Two error sets share one range,
 * hexadecimal ERR_ codes and sequential Err_ codes, so one number can mean different errors: 2 is
 * ERR_IO in one set and Err_gpio in the other.
 */
package com.milerio.def;

public class ApiErrDefinition
{
	//################################ Error Definition ##################################
	public static final int NO_ERROR = 0;
	public static final int ERR_UNKNOWN = 0x01;
	public static final int ERR_IO = 0x02;
	public static final int ERR_ARG = 0x03;
	public static final int ERR_PARA = 0x04;
	public static final int ERR_TIMEOUT = 0x05;
	public static final int ERR_MEM = 0x06;
	public static final int ERR_MSGSIZE = 0x0C;
	public static final int ERR_DEVICE = 0x11;
	public static final int ERR_STOPTRRIGOCUR = 0x15;
	public static final int ERR_NOTONSHEFT = 0x27;
	
	//############################### Porting Code

	public static final int Err_no = 0;
	public static final int Err_unknown = 1;
	public static final int Err_gpio = 2;
	public static final int Err_perm = 3;
	public static final int Err_io = 4;
	public static final int Err_arg = 5;
	public static final int Err_retry = 6;
	public static final int Err_timeout = 7;
	public static final int Err_interrupted = 8;
	public static final int Err_request_failed = 9;
	public static final int Err_bad_response = 10;
	public static final int Err_bad_report = 11;
	public static final int Err_wait_no_response = 12;
	public static final int Err_less_space = 13;

	//############################### Inventory Indicator
	public final static int AI_TYPE_NEW = 1;
	public final static int AI_TYPE_CONTINUE = 2;
	
}
