/*
 * Stand-in for the Urovo handheld's HF module switch (com.urovo.hf.HfSwitchLib), a native vendor
 * library that can't be had here. Only the members com.milerio calls. It answers as a machine
 * without that switch: both calls fail with -1.
 */
package com.urovo.hf;

public class HfSwitchLib {

	public static int hf_switch_init() {
		return -1;
	}

	public static int hf_switch_exit() {
		return -1;
	}
}
