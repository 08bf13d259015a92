package com.milerio.anapi;

/**
 * The api tag record with its 8-byte UID buffer, which the anapi parser fills in place.
 */
public class ISO15693Tag extends com.milerio.api.ISO15693Tag {
	public ISO15693Tag() {
		uid = new byte[8];
	}
}
