/*
 * Holds one reference for each of four reader interfaces, a general one and one for each ISO
 * standard named in its type, with a getter and setter for each. Every field starts null and the
 * setters accept any value, null included, so a getter returns null until its setter has run.
 */
package com.milerio.def;

import com.milerio.api.ADReaderInterface;
import com.milerio.api.ISO14443AInterface;
import com.milerio.api.ISO14443BInterface;
import com.milerio.api.ISO15693Interface;

public class InterfaceImpl {


	/**
	 * Each setter call replaces the stored reference.
	 */
	private ADReaderInterface adReaderInterface = null;
	private ISO15693Interface iso15693Interface = null;
	private ISO14443AInterface iso14443AInterface = null;
	private ISO14443BInterface iso14443BInterface = null;

	public ADReaderInterface getAdReaderInterface() {
		return adReaderInterface;
	}

	public void setAdReaderInterface(ADReaderInterface adReaderInterface) {
		this.adReaderInterface = adReaderInterface;
	}

	public ISO15693Interface getIso15693Interface() {
		return iso15693Interface;
	}

	public void setIso15693Interface(ISO15693Interface iso15693Interface) {
		this.iso15693Interface = iso15693Interface;
	}

	public ISO14443AInterface getIso14443AInterface() {
		return iso14443AInterface;
	}

	public void setIso14443AInterface(ISO14443AInterface iso14443AInterface) {
		this.iso14443AInterface = iso14443AInterface;
	}

	public ISO14443BInterface getIso14443BInterface() {
		return iso14443BInterface;
	}

	public void setIso14443BInterface(ISO14443BInterface iso14443BInterface) {
		this.iso14443BInterface = iso14443BInterface;
	}
}
