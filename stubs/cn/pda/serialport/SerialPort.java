/*
 * Stand-in for the handheld's power and GPIO library (cn.pda.serialport.SerialPort), a native
 * vendor library that can't be had here. com.milerio uses it only to power the RFID module; data
 * goes through NdkSupport. Only the members com.milerio calls. It answers as a machine without
 * that hardware: IsDevOK() is false, and the power and GPIO calls change nothing.
 */
package cn.pda.serialport;

import java.io.IOException;

public class SerialPort {

	public SerialPort(int port, int baudrate, int flags) throws IOException {
	}

	public boolean IsDevOK() {
		return false;
	}

	public void close(int port) {
	}

	public static void rfidPoweron() {
	}

	public static void rfidPoweroff() {
	}

	public void power3v3on() {
	}

	public static void power3v3off() {
	}

	public static void setGPIOhigh(int gpio) {
	}

	public static void setGPIOlow(int gpio) {
	}
}
