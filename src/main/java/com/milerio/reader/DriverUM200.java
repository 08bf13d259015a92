/*
 * Drives a UM200 reader on top of DriverM60, using one-character command codes sent under
 * m_syncLock. Switching the transmitter on or off first asks how many antennas there are, then
 * sends one command per antenna. The antenna check sends a list of antenna numbers and maps the
 * reply back onto the caller's arrays.
 */
package com.milerio.reader;

import java.util.HashMap;
import java.util.Map;

public class DriverUM200 extends DriverM60 {
	char UM200_CMD_RFOUTPUT = '1';
	char UM200_CMD_GETANTENNACNT = '2';
	char UM200_CMD_ANTCHECK = '3';
	char UM200_CMD_DETECT_TEMPERATURE = '4'; // unused

	public DriverUM200() {
		defaultInventoryTimeout = 15000; // 15s
	}

	@Override
	public String GetDeviceName() {
		return "UM200";
	}

	// I)射频发射
	// 打开天线（一个个打开每一个）
	@Override
	public int OpenRFTransmitter() {
		int[] antcnt = new int[1]; // 天线数目
		int errCode = DetectAntennaCount(antcnt);
		if (errCode != 0) {
			return errCode;
		}

		// Antennas are numbered from 1 up to the count. The loop stops at the first failure, so
		// earlier antennas keep their new state, and a count of 0 sends nothing and returns 0.
		for (int i = 1; i <= antcnt[0]; i++) {
			errCode = RFTransmitterOperate((byte) 1, (byte) i);
			if (errCode != 0) {
				return errCode;
			}
		}

		return errCode;
	}

	// 关闭天线（一个个关闭每一个）
	@Override
	public int CloseRFTransmitter() {
		int[] antcnt = new int[1]; // 天线数目
		int errCode = DetectAntennaCount(antcnt);
		if (errCode != 0) {
			return errCode;
		}

		for (int i = 1; i <= antcnt[0]; i++) {
			errCode = RFTransmitterOperate((byte) 0, (byte) i);
			if (errCode != 0) {
				return errCode;
			}
		}

		return errCode;
	}

	// II)连接天线
	// 检测天线数目
	@Override
	public int DetectAntennaCount(int[] cnt) {
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(UM200_CMD_GETANTENNACNT);

		int errCode = transceive(UM200_CMD_GETANTENNACNT, pbSnd, pbRecv, 1000, false);

		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 读数据
		if (pbRecv.readable_length() < 1) {
			m_syncLock.unlock();
			return -12;
		}

		// The count is the reply's first byte.
		cnt[0] = pbRecv.ReadData();
		m_syncLock.unlock();
		return 0;
	}

	// I)射频发射
	@Override
	public int RFTransmitterOperate(byte operate, byte antNum) {
		// 加锁
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(UM200_CMD_RFOUTPUT);
		// Open passes 1 and Close passes 0, followed by the antenna number.
		pbSnd.WriteData(operate);
		pbSnd.WriteData(antNum);

		int errCode = transceive(UM200_CMD_RFOUTPUT, pbSnd, pbRecv, 1000, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 解锁
		m_syncLock.unlock();

		return 0;
	}

	// III)读写盘天线连接与短路检测
	@Override
	public int DetectAntenna(byte rawRW, int antcnt, byte[] antbuf, byte[] connect, byte[] flatness, int[] multiple,
			int[] factor) {
		// 用map来解析结果(key:天线号, value:检测值)
		Map<Byte, Byte> map = new HashMap<Byte, Byte>();

		// Every antenna starts as not connected and flat, which is what the caller sees for
		// antennas missing from the reply or on an error return.
		for (int i = 0; i < antcnt; i++) {
			connect[i] = 0; // not connect
			flatness[i] = 0;
		}

		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(UM200_CMD_ANTCHECK);
		// antcnt must not exceed the lengths of antbuf, connect and flatness.
		pbSnd.WriteData((byte) antcnt); // antcnt
		pbSnd.WriteData(antbuf, 0, antcnt);

		int errCode = transceive(UM200_CMD_ANTCHECK, pbSnd, pbRecv, 10000, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		if (pbRecv.readable_length() < 1) {
			m_syncLock.unlock();
			return -12;
		}

		int dcount = pbRecv.ReadData();
		if (dcount < 0)
			dcount += 256;

		// The reply is an unsigned count byte, then that many antenna-number/value pairs. For a
		// repeated antenna number only the first pair is kept.
		if (pbRecv.readable_length() < dcount * 2) {
			m_syncLock.unlock();
			return -12;
		}

		byte key, value;
		for (int i = 0; i < dcount; i++) {
			key = pbRecv.ReadData();
			value = pbRecv.ReadData();

			if (!map.containsKey(key))
				map.put(key, value);
		}

		// Antennas are matched by number, not position. With antbuf {1,2} and a single pair (1,1),
		// connect becomes {1,0} and flatness {0,0}. Any value other than 1 sets flatness to 1.
		for (int i = 0; i < antcnt; i++) {
			if (map.containsKey(antbuf[i])) {
				int val = map.get(antbuf[i]);
				flatness[i] = (byte) ((val == 1) ? 0 : 1);
				connect[i] = 1;
			} else {
				connect[i] = 0;
			}
		}

		// 解锁退出
		m_syncLock.unlock();
		return 0;
	}
}
