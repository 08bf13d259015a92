/*
 * Converts byte arrays to hex strings and back. When ADReaderInterface.flog is 1 it uses the anapi
 * GFunction, and otherwise it uses the readlib Utils helpers.
 */
package com.milerio.api;

import com.evvivik.readlib.util.Utils;

public class GFunction {
    public static String encodeHexStr(byte[] data) {
        if(ADReaderInterface.flog == 1){
            return com.milerio.anapi.GFunction.encodeHexStr(data);

        }
        return Utils.bytesToHexString(data);
    }

    public static byte[] decodeHex(String hexString) {
        if(ADReaderInterface.flog == 1){
            return com.milerio.anapi.GFunction.decodeHex(hexString);
        }
        // On the Utils path, a one-character input such as "A" is padded to "0A" so that it forms
        // a whole byte.
        if(hexString.length()==1)
            hexString = "0"+hexString;
        return Utils.hexStrToBytes(hexString);
    }
}
