/*
 * Talks to a USB device with one fixed vendor and product id through a pair of bulk endpoints,
 * framing data with a leading length byte. The static methods share one device map, context and
 * UsbManager across all instances. getSysUsbDeviceList must run first to fill them. A device name
 * from that map is then checked for or granted permission, passed to the constructor and opened.
 * open claims the matching interface and picks its in and out endpoints. write cuts data into
 * 49-byte frames sent by sendRaw, and read copies the payload of one packet taken by receiveRaaw.
 */
package com.evvivik.readlib.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.evvivik.readlib.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UsbTransport implements Reader {
    
    private static final String TAG = UsbTransport.class.getSimpleName();
    /**
     * Action of the broadcast that the system sends back with the answer to requestUsbPermission.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final int USB_VENDOR_ID = 0xfffe;
    private static final int USB_PRODUCTED_ID = 0x0091;
    
    private String mUsbDes = null;
    /**
     * Milliseconds each bulk transfer may take, in both directions.
     */
    private int mTimeout = 1000;
    private UsbDeviceConnection mDeviceConnection = null;
    private UsbInterface mInterface = null;
    private UsbEndpoint mInUsbEndpoint = null;
    private UsbEndpoint mOutUsbEndpoint = null;
    
    /**
     * Static, so every instance and the static helpers share the last context given to the
     * constructor or to getSysUsbDeviceList.
     */
    private static Context mContext = null;
    private static UsbManager mUsbManager = null;
    /**
     * Keyed by device name. Holds only devices that matched the id pair at the last scan, and is
     * cleared at the start of every scan.
     */
    private static Map<String, UsbDevice> mTheUsbList = new HashMap<String, UsbDevice>();// USB设备列表
    
    public UsbTransport(Context context, String mUsbDes) {
        this.mUsbDes = mUsbDes;
        mContext = context;
    }
    
    @Override
    public int open() {
        if (null != this.mUsbDes && !this.mUsbDes.equals("")) {
            try {
                // An existing connection is closed first, and the 100 ms pause comes before
                // reopening the same or another device.
                if (null != this.mDeviceConnection) {
                    closeUsbDevice();
                    Thread.sleep(100);
                }
                return openUsbDevice(mUsbDes);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            // A null or empty name returns -3 before the device map is consulted.
            return -3;// 当前设备不存在
        }
    }
    
    @Override
    public int close() {
        return closeUsbDevice();
    }
    
    @Override
    public int read(byte[] buffer, AtomicInteger position, int count) {
        byte[] recvData = receiveRaaw(mTimeout);
        if (recvData == null) {
            return 7;
        } else {
            // The first byte of each packet is the payload length. Read as a signed byte, values
            // of 0x80 and up turn negative and are rejected.
            int dataLen = recvData[0];
            int pos = position.get();
            // Rejects a length beyond the bytes actually received, or a payload that would not fit
            // at position. Example: a 64-byte packet starting with 10 copies bytes 1 to 10 and
            // advances position by 10. count is not used.
            if (dataLen < 0 || dataLen > recvData.length - 1
                    || pos < 0 || pos > buffer.length - dataLen) {
                return 4;
            }
            System.arraycopy(recvData, 1, buffer, pos, dataLen);
            position.addAndGet(dataLen);
            return 0;
        }
    }
    
    @Override
    public int write(byte[] buffer, int offset, int count) {
        int ret, packSize;
        
        // Returns -3 when offset plus count runs past the buffer and -2 when no connection is
        // open.
        if (offset + count > buffer.length) {
            return -3; // 参数错误
        }
        if (null == this.mDeviceConnection) {
            return -2; // 操作无效
        }
        
        packSize = 0;
        while (count > 0) {
            // Each frame carries at most 48 payload bytes, so 100 bytes go out as frames of 48, 48
            // and 4.
            int lSendSize = count > 48 ? 48 : count;
            
            // Frames are always 49 bytes: a length byte, the payload, then zero padding for a
            // short last chunk.
            byte[] lSendByte = new byte[49];
            lSendByte[0] = (byte) lSendSize;
            System.arraycopy(buffer, offset + packSize, lSendByte, 1, lSendSize);
            ret = sendRaw(lSendByte, mTimeout);
            // One failed frame ends the write with -2; frames already sent stay sent.
            if (ret <= 0) {
                return -2; // 操作无效
            }
            
            count -= lSendSize;
            packSize += lSendSize;
        }
        
        return 0;
    }
    
    // 打开USB连接通道
    private int openUsbDevice(String usbDes) {
        try {
            // Depends on a prior getSysUsbDeviceList. An empty map, or a name not in it, returns
            // -3.
            if (mTheUsbList.size() <= 0) {
                return -3;
            }
            if (null == usbDes || usbDes.equals("")) {
                return -3;
            }
            
            UsbDevice mUsbDevice = mTheUsbList.get(usbDes);
            if (null == mUsbDevice) {
                return -3;
            }
            if (mUsbDevice.getInterfaceCount() <= 0) {
                return -2;
            }
            
            // 遍历usb设备，获取有效的endpoint
            for (int i = 0; i < mUsbDevice.getInterfaceCount(); i++) {
                UsbInterface lUsbInterface = mUsbDevice.getInterface(i);
                if (null != lUsbInterface) {
                    // Only the first interface of class 3 with exactly two endpoints is tried.
                    // Whether it opens or fails, the method returns there without looking further.
                    if (lUsbInterface.getInterfaceClass() == 3 && lUsbInterface.getEndpointCount() == 2) {
                        // Returns -2 unless permission was already granted, for example through
                        // requestUsbPermission.
                        if (mUsbManager.hasPermission(mUsbDevice)) {
                            // 打开usb连接
                            UsbDeviceConnection mDeviceConnectionRef = mUsbManager.openDevice(mUsbDevice);
                            if (null == mDeviceConnectionRef) {
                                return -2;
                            }
                            // Passing true lets Android detach a kernel driver that holds the
                            // interface.
                            if (mDeviceConnectionRef.claimInterface(lUsbInterface, true)) {
                                mDeviceConnection = mDeviceConnectionRef;
                                mInterface = lUsbInterface;
                                for (int j = 0; j < lUsbInterface.getEndpointCount(); j++) {
                                    UsbEndpoint lUsbEndpoint = lUsbInterface.getEndpoint(j);
                                    // Bit 0x80 of an endpoint address marks the device-to-host
                                    // direction, so that endpoint receives and the other one
                                    // sends.
                                    if ((lUsbEndpoint.getAddress() & 0x80) > 0) {
                                        mInUsbEndpoint = lUsbEndpoint;
                                    } else {
                                        mOutUsbEndpoint = lUsbEndpoint;
                                    }
                                }
                                Log.d(TAG, "usb 打开成功");
                                return 0;
                            } else {
                                // A failed claim closes the fresh connection and clears the
                                // fields.
                                mDeviceConnectionRef.close();
                                mDeviceConnection = null;
                                mInterface = null;
                                return -2;
                            }
                        } else {
                            return -2;
                        }
                    }
                }
            }
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    // 关闭USB连接通道
    private int closeUsbDevice() {
        if (null != mDeviceConnection) {
            // Releases the claimed interface before closing. Afterwards the null connection makes
            // write return -2.
            mDeviceConnection.releaseInterface(mInterface);
            mDeviceConnection.close();
            mDeviceConnection = null;
            mOutUsbEndpoint = null;
            mInUsbEndpoint = null;
            mInterface = null;
        }
        // Logs and returns 0 even when nothing was open.
        Log.d(TAG, "usb 关闭成功");
        return 0;
    }
    
    // 发送数据
    private int sendRaw(byte[] buffer, int timeout) {
        int leftSize, ret, packSize;
        
        leftSize = buffer.length;
        // Three failures in total, not three in a row, end the send; the counter is not reset
        // after a success.
        int tryCnt = 3;
        packSize = 0;
        while (leftSize > 0 && tryCnt > 0) {
            // A partial transfer resumes at packSize with the bytes still left.
            ret = mDeviceConnection.bulkTransfer(mOutUsbEndpoint, buffer, packSize, leftSize, timeout);
            if (ret > 0) {
                leftSize -= ret;
                packSize += ret;
                Log.d(TAG, "usb 发送成功");
                Log.d(TAG, "usb send: " + Utils.bytesToHexString(buffer, packSize - ret, ret));
            } else {
                tryCnt--;
                Log.d(TAG, "usb 发送失败，错误代码 = " + ret);
                try {
                    // Waits 5 ms between retries; an interrupt is printed and the retry goes on.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (tryCnt <= 0) {
                    return -1;
                }
            }
        }
        // The loop exits only once every byte has gone out, so this equals buffer.length; failures
        // return -1 above.
        return packSize;
    }
    
    // 接收数据
    private byte[] receiveRaaw(int timeout) {
        // One bulk read of up to the endpoint's max packet size; packets are not reassembled.
        byte[] buffer = new byte[mInUsbEndpoint.getMaxPacketSize()];
        int ret = mDeviceConnection.bulkTransfer(mInUsbEndpoint, buffer, buffer.length, timeout);
        // A zero or negative result, from a timeout or an error, gives null, which read turns into
        // 7.
        if (ret <= 0) {
            return null;
        }
        Log.d(TAG, "usb 接收成功");
        Log.d(TAG, "usb recv: " + Utils.bytesToHexString(buffer, 0, ret));
        // Trimmed to the bytes actually received.
        return Arrays.copyOf(buffer, ret);
    }
    
    public static int getSysUsbDeviceList(Context context) {
        try {
            // The map is emptied before the null checks, so a failed scan leaves no stale devices.
            mTheUsbList.clear();
            if (null == context) {
                return 0;
            }
            mContext = context;
            mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            if (null == mUsbManager) {
                return 0;
            }
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            ArrayList<String> list = new ArrayList<String>();
            UsbDevice mUsbDevice = null;
            while (deviceIterator.hasNext()) {
                mUsbDevice = deviceIterator.next();
                list.add(String.valueOf(mUsbDevice.getVendorId()));
                list.add(String.valueOf(mUsbDevice.getProductId()));
                // Only devices matching both ids are kept, keyed by the name that open and the
                // permission calls take.
                if (mUsbDevice.getVendorId()== USB_VENDOR_ID && mUsbDevice.getProductId() == USB_PRODUCTED_ID) {
                    mTheUsbList.put(mUsbDevice.getDeviceName(), mUsbDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // 返回usb设备数
        return mTheUsbList.size();
    }
    
    // 请求USB访问权限
    public static boolean requestUsbPermission(String usbDes) {
        try {
            if (mTheUsbList.size() <= 0) {
                return false;
            }
            UsbDevice mUsbDevice = null;
            // An empty name picks the first device in the map's iteration order; a null name
            // throws and is reported as false.
            if (usbDes.equals("")) {
                mUsbDevice = getMapItem(0);
            } else {
                mUsbDevice = mTheUsbList.get(usbDes);
            }
            if (null == mUsbDevice) {
                return false;
            }
            
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
            // Returns before the user answers. true means only that the request was issued; the
            // answer arrives as an ACTION_USB_PERMISSION broadcast.
            mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    // 获取当前用户访问权限
    public static boolean hasUsbPermission(String usbDes) {
        try {
            if (mTheUsbList.size() <= 0) {
                return false;
            }
            UsbDevice mUsbDevice = null;
            // Same lookup as requestUsbPermission, so an empty name checks the first device.
            if (usbDes.equals("")) {
                mUsbDevice = getMapItem(0);
            } else {
                mUsbDevice = mTheUsbList.get(usbDes);
            }
            if (null == mUsbDevice) {
                return false;
            } else {
                return mUsbManager.hasPermission(mUsbDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    // 获取设备描述
    public static String getUsbDescription(int position) {
        // Positions follow HashMap iteration order, which stays fixed only until the next scan
        // rebuilds the map. Out-of-range positions give an empty string.
        if (position >= 0 && position < mTheUsbList.size()) {
            return getMapItem(position).getDeviceName();
        } else {
            return "";
        }
    }
    
    private static UsbDevice getMapItem(int i) {
        // An index equal to the size passes this check but still ends with null after the walk.
        if (i > mTheUsbList.size()) {
            return null;
        }
        UsbDevice mUsbDevice = null;
        int index = 0;
        // Walks the keys in order, counting until the index is reached.
        Iterator<String> iter = mTheUsbList.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (index == i) {
                mUsbDevice = mTheUsbList.get(key);
                return mUsbDevice;
            }
            index++;
        }
        return null;
    }
    
}
