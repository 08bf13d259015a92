/*
 * Command codes for UDP power-on search and IP assignment, each paired with the code of its
 * report; AdMain keys its handlers by the report codes.
 */
package com.evvivik.readlib.ad;

public class AdCmdCode {

    public static final int CMD_UDP_POWER_ON_SEARCH = 0x0001; //UDP上电搜索
    public static final int CMD_GET_UDP_POWER_ON_SEARCH = 0x0002; //获取UDP上电搜索报表

    public static final int CMD_UDP_REVISE_IP = 0x0003;  //UDP下发指定ip地址
    public static final int CMD_GET_UDP_REVISE_IP = 0x0004;  //获取UDP下发指定ip地址报表
}
