package com.milerio.api;

/**
 * The network device record of this API, the same fields as the reader library's ReadX.
 */
public class ReadX extends com.evvivik.readlib.util.ReadX {

	/**
	 * Copies src's fields into dst.
	 */
	public static void getLibReadx(ReadX dst, com.evvivik.readlib.util.ReadX src) {
		copy(src, dst);
	}

	/**
	 * Copies src's fields into the library record dst.
	 */
	public static void setLibReadx(ReadX src, com.evvivik.readlib.util.ReadX dst) {
		copy(src, dst);
	}

	private static void copy(com.evvivik.readlib.util.ReadX src, com.evvivik.readlib.util.ReadX dst) {
		dst.setEquipmentType(src.getEquipmentType());
		dst.setEquipmentCode(src.getEquipmentCode());
		dst.setIpAddress(src.getIpAddress());
		dst.setSubnetMask(src.getSubnetMask());
		dst.setGateWay(src.getGateWay());
	}
}
