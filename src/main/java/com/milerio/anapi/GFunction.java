package com.milerio.anapi;

/**
 * Hex and byte-order helpers shared by the drivers. Hex text is upper case, two digits a byte.
 */
public class GFunction {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String encodeHexStr(byte[] data) {
		return encodeHexStr(data, data.length);
	}

	/**
	 * Encodes the first len bytes of data.
	 */
	public static String encodeHexStr(byte[] data, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Either case is read. An odd-length or non-hex string throws IllegalArgumentException.
	 */
	public static byte[] decodeHex(String hexString) {
		if (hexString.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hexString);
		}
		byte[] out = new byte[hexString.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hexString.charAt(2 * i), 16);
			int lo = Character.digit(hexString.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + hexString);
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/**
	 * Reverses the first len bytes of data in place.
	 */
	public static void BytesReverse(byte[] data, int len) {
		for (int i = 0, j = len - 1; i < j; i++, j--) {
			byte t = data[i];
			data[i] = data[j];
			data[j] = t;
		}
	}
}
