/*
 * Every read and write goes to one preferences file named "config", fetched from the application
 * on each call; apply makes a write visible to reads at once and saves it later.
 */
package com.melrotro.nsmartbookcase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrotro.nsmartbookcase.base.MyApplication;

/**
 * The app's settings (SharedPreferences). Absent values read as false, "" and 0.
 */
public class SpUtils {
    private static final String NAME = "config";

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // Reading a key stored with another type throws ClassCastException, so write and read each
        // key with one type.
        return sp().getBoolean(key, false);
    }

    public static String getValue(String key) {
        return sp().getString(key, "");
    }

    public static int getIntValue(String key) {
        return sp().getInt(key, 0);
    }

    public static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
