/*
 * Takes NetworkReader's read, write and close over a Bluetooth link to one device. Only open()
 * differs: it connects by the device's address, and ip and port stay null and 0.
 */
package com.evvivik.readlib.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.milerio.transport.Transport_Bluetooth;

/**
 * 蓝牙连接方式（SPP 串口），经 com.milerio.transport 的蓝牙连接收发同一 0xD1 帧字节流
 */
public class BuleToothReader extends NetworkReader {

    private BluetoothDevice bluetoothDevice;

    public BuleToothReader(BluetoothDevice bluetoothDevice, Context context) {
        super(null, 0);
        this.bluetoothDevice = bluetoothDevice;
    }

    @Override
    public int open() {
        close();
        Transport_Bluetooth bt = new Transport_Bluetooth();
        // On failure comm is still null from close(), so reads and writes report 4.
        if (0 != bt.Connect(bluetoothDevice.getAddress())) {
            return 4;
        }
        comm = bt;
        return 0;
    }
}
