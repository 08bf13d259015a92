/*
 * Network connection types the app distinguishes, including one for no network.
 */
package com.melrotro.nsmartbookcase.utils.network;

/**
 * Description:数据网络类型
 */
public enum  NetType {
    AUTO,//自动识别
    WIFI,
    CMNET,
    CMWAP,
    NONE,//没有网络
}
