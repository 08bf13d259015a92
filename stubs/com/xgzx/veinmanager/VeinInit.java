/*
 * Stand-in for the vein library's Bluetooth pairing screen (com.xgzx.veinmanager.VeinInit), part
 * of a device's library that can't be had here. Only the members ZhiWenFragment uses. No Bluetooth
 * vein reader is in reach, so it returns at once with the status 0 (not connected) under BTCONNECT.
 */
package com.xgzx.veinmanager;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;

public class VeinInit extends Activity {
    public static final String BTCONNECT = "BTCONNECT";
    public static BluetoothSocket mBtSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(BTCONNECT, 0));
        finish();
    }
}
