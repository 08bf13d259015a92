/*
 * Stand-in for the finger-vein reader library (com.xgzx.veinmanager.VeinApi), a device's library
 * that can't be had here. Only the members ZhiWenFragment calls. It acts as a vein reader with one
 * finger resting on it: each capture gives that finger's feature, a template fuses three features of
 * one finger with the user info, and a feature verifies against the template that holds it. As the
 * caller expects, a handle is > 0 and a string result shorter than 10 characters is an error code.
 */
package com.xgzx.veinmanager;

import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class VeinApi {
    private static final Charset GBK = Charset.forName("GBK");
    private static final Map<Long, String> devices = new HashMap<>();
    private static long lastHandle;

    public static long initUsbCommunication(UsbDevice device, UsbManager manager) {
        return manager.hasPermission(device) ? open(device.getDeviceName()) : -1;
    }

    public static long FVConnectDev(String type, String serialNo) {
        return open(type + ":" + serialNo);
    }

    public static long ConnectBT(BluetoothSocket socket) {
        return socket == null ? -1 : open("BT:" + socket.getRemoteDevice().getAddress());
    }

    private static synchronized long open(String name) {
        devices.put(++lastHandle, name);
        return lastHandle;
    }

    public static synchronized void CloseDev(long handle) {
        devices.remove(handle);
    }

    public static synchronized String GetDevParam(long handle) {
        return "VeinApi stand-in reader " + devices.get(handle);
    }

    /** Writes the device info to the file; > 0 when written. */
    public static long FVGetDevDebugInfo(long handle, String path) {
        try (FileWriter out = new FileWriter(path)) {
            out.write(GetDevParam(handle));
            return 1;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The stand-in reader has no speaker: the prompt is logged. */
    public static void PlayDevSound(long handle, int code) {
        PrintfDebug("PlayDevSound " + code);
    }

    public static synchronized int CheckFinger(long handle, int timeoutMs, int mode) {
        return devices.containsKey(handle) ? 0 : -11;
    }

    public static synchronized String GetVeinChara(long handle, int timeoutMs) {
        String name = devices.get(handle);
        return name == null ? "-1" : Base64.getEncoder().encodeToString(("finger on " + name).getBytes(GBK));
    }

    public static String FVAddCharaToTemp(String temp, String chara, byte[] userInfo, int length) {
        return temp.isEmpty() || temp.equals(chara) ? chara : "-2";
    }

    /** 0 when both features are of the same finger. */
    public static long FVCharaMatch(String chara1, String chara2, int threshold) {
        return chara1.equals(chara2) ? 0 : -1;
    }

    /** The template is the finger's feature and the user info, or -2 when the three differ. */
    public static String FVCreateVeinTemp(String chara1, String chara2, String chara3, byte[] userInfo, int length) {
        if (!chara1.equals(chara2) || !chara1.equals(chara3)) {
            return "-2";
        }
        byte[] info = new byte[length];
        System.arraycopy(userInfo, 0, info, 0, length);
        return chara1 + "." + Base64.getEncoder().encodeToString(info);
    }

    /** The template's user info when the feature is its finger's, else -1. */
    public static String FVVerifyUser(String temp, String chara, int threshold) {
        int dot = temp.indexOf('.');
        if (dot < 0 || !temp.substring(0, dot).equals(chara)) {
            return "-1";
        }
        return new String(Base64.getDecoder().decode(temp.substring(dot + 1)), GBK);
    }

    /** The stand-in reader sends no images: feature extraction is unsupported (-16). */
    public static String FVGetCharaFromImg(String image) {
        return "-16";
    }

    /** The stand-in reader sends no network packets: every buffer is refused as an error. */
    public static long FVNetPackParse(byte[] buf, int length, byte[] cmd, byte[] serialNo, byte[] data) {
        return -1;
    }

    public static byte[] StrToGBKBytes(String text) {
        return text.getBytes(GBK);
    }

    public static String BytestoGBKStr(byte[] bytes, int length) {
        return new String(bytes, 0, length, GBK);
    }

    public static void PrintfDebug(String message) {
        Log.d("VeinApi", message);
    }
}
