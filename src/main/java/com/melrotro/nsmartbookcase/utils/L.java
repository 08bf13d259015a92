/*
 * Both e methods end in the two-argument one, which logs only while isDebug is true.
 */
package com.melrotro.nsmartbookcase.utils;

import android.util.Log;

/**
 * Log wrapper: prints only while isDebug is on.
 */
public class L {
    public static boolean isDebug = false;
    private static final String TAG = "nsmartbookcase";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
