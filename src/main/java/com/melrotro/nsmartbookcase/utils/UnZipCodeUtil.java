package com.melrotro.nsmartbookcase.utils;

/**
 * Hex text to bit text.
 */
public class UnZipCodeUtil {

    /**
     * Each hex digit becomes its 4 bits, e.g. "0D" gives "00001101".
     */
    public static String hexString2binaryString(String hexString) {
        StringBuilder bString = new StringBuilder();
        for (int i = 0; i < hexString.length(); i++) {
            String bits = "0000" + Integer.toBinaryString(Character.digit(hexString.charAt(i), 16));
            bString.append(bits.substring(bits.length() - 4));
        }
        return bString.toString();
    }
}
