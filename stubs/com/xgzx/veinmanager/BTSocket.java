/*
 * Stand-in for the vein library's Bluetooth stream holder (com.xgzx.veinmanager.BTSocket), part of
 * a device's library that can't be had here. Only the member ZhiWenFragment reads. No Bluetooth vein
 * reader is connected, so the stream holds no data.
 */
package com.xgzx.veinmanager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class BTSocket {
    public static InputStream mmInStream = new ByteArrayInputStream(new byte[0]);
}
