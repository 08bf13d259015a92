/*
 * Maps each 6-bit group, written as six '0'/'1' characters, to one letter or digit.
 * HfRfid.tagDecode looks groups up here after turning a tag's hex data into a bit string. initData
 * must run before any lookup, because the map starts empty and nothing else fills it.
 */
package com.melrotro.nsmartbookcase.rfid;

import java.util.HashMap;

/**
 * describe : 6 位二进制码与字符的对照表
 */
public class DecodeForm {
    /**
     * Keys are exactly six binary characters. A key with no entry, such as "000000" or "111111",
     * returns null, and tagDecode skips that group.
     */
    public static HashMap<String, String> decodeMap = new HashMap<>();

    /**
     * Calling this again only re-puts the same 62 pairs, so the map stays the same.
     */
    public static void initData() {
        decodeMap.put("000001", "A");
        decodeMap.put("000010", "B");
        decodeMap.put("000011", "C");
        decodeMap.put("000100", "D");
        decodeMap.put("000101", "E");
        decodeMap.put("000110", "F");
        decodeMap.put("000111", "G");
        decodeMap.put("001000", "H");
        decodeMap.put("001001", "I");
        decodeMap.put("001010", "J");
        decodeMap.put("001011", "K");
        decodeMap.put("001100", "L");
        decodeMap.put("001101", "M");
        decodeMap.put("001110", "N");
        decodeMap.put("001111", "O");
        decodeMap.put("010000", "P");
        decodeMap.put("010001", "Q");
        decodeMap.put("010010", "R");
        decodeMap.put("010011", "S");
        decodeMap.put("010100", "T");
        decodeMap.put("010101", "U");
        decodeMap.put("010110", "V");
        decodeMap.put("010111", "W");
        decodeMap.put("011000", "X");
        decodeMap.put("011001", "Y");
        decodeMap.put("011010", "Z");

        // Lowercase letters repeat the uppercase order with the top bit set: "000001" is A and
        // "100001" is a.
        decodeMap.put("100001", "a");
        decodeMap.put("100010", "b");
        decodeMap.put("100011", "c");
        decodeMap.put("100100", "d");
        decodeMap.put("100101", "e");
        decodeMap.put("100110", "f");
        decodeMap.put("100111", "g");
        decodeMap.put("101000", "h");
        decodeMap.put("101001", "i");
        decodeMap.put("101010", "j");
        decodeMap.put("101011", "k");
        decodeMap.put("101100", "l");
        decodeMap.put("101101", "m");
        decodeMap.put("101110", "n");
        decodeMap.put("101111", "o");
        decodeMap.put("110000", "p");
        decodeMap.put("110001", "q");
        decodeMap.put("110010", "r");
        decodeMap.put("110011", "s");
        decodeMap.put("110100", "t");
        decodeMap.put("110101", "u");
        decodeMap.put("110110", "v");
        decodeMap.put("110111", "w");
        decodeMap.put("111000", "x");
        decodeMap.put("111001", "y");
        decodeMap.put("111010", "z");

        // Digits fill the codes the letters leave free: 0 to 4 follow Z, 5 sits at "100000" just
        // before a, and 6 to 9 follow z.
        decodeMap.put("011011", "0");
        decodeMap.put("011100", "1");
        decodeMap.put("011101", "2");
        decodeMap.put("011110", "3");
        decodeMap.put("011111", "4");
        decodeMap.put("100000", "5");
        decodeMap.put("111011", "6");
        decodeMap.put("111100", "7");
        decodeMap.put("111101", "8");
        decodeMap.put("111110", "9");

    }
}
