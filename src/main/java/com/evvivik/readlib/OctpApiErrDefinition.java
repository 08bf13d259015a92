/*
 * Integer status codes for the reader library, 0 meaning no error and 13 a buffer that is too
 * short. OctpReaderInterface itself returns 6, the retry code, when a network search finds no
 * reader, and 1, the unknown code, when changing a reader's address fails.
 */
package com.evvivik.readlib;

public class OctpApiErrDefinition {
	public static final int Err_no				      	     = 0;		 //没有错误
    public static final int Err_unknown				      	 = 1;		 //未知错误
    public static final int Err_gpio				      	 = 2;		 //GPIO操作错误
    public static final int Err_perm	      				 = 3;		 //不允许操作错误
    public static final int Err_io	      					 = 4;		 //读写错误
    public static final int Err_arg		      				 = 5;		 //参数错误
    public static final int Err_retry		      			 = 6;		 //重试错误
    public static final int Err_timeout 		      		 = 7;	//超时错误
    public static final int Err_interrupted	      			 = 8;
    public static final int Err_request_failed	      	     = 9;
    public static final int Err_bad_response	      		 = 10;
    public static final int Err_bad_report	      			 = 11;
    public static final int Err_wait_no_response	      	 = 12;
    public static final int Err_less_space 		      		 = 13;	//缓冲区长度不足
}
