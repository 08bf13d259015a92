package com.melrotro.nsmartbookcase.utils;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.melrotro.nsmartbookcase.base.MyApplication;

import java.net.NetworkInterface;

/**
 * The machine's identity, sent as "mac" to mac_login.
 */
public class EquipmentUtil {

    /**
     * MAC address of wlan0 or eth0 as "AA:BB:CC:DD:EE:FF", or "" when the system hides it.
     */
    public static String getLocalMac() {
        try {
            for (String name : new String[]{"wlan0", "eth0"}) {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        builder.append(String.format("%02X:", b));
                    }
                    return builder.substring(0, builder.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The device serial number, or the Android id where the system does not give the serial.
     */
    public static String getSerialNum() {
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            serial = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serial;
    }
}
