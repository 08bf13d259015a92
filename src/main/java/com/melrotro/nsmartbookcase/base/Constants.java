/*
 * Holds language names and the connectivity-change broadcast action string.
 */
package com.melrotro.nsmartbookcase.base;

public class Constants {
    public static final String ENGLISH = "English";
    public static final String SIMPLIFIED_CHINESE = "中文";
    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
}
