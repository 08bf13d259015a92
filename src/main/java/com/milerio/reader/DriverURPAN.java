/*
 * Drives a URPAN reader on top of DriverM60 with two-byte command codes, sent under m_syncLock
 * through the shared buffers. It starts with one antenna whose receive and transmit ports are both
 * 1. Read and write power are 16-bit little-endian values in hundredths inside configuration block
 * 7. Each setter reads the block, patches two bytes and writes it back with a mask covering those
 * bytes. Batch-mode scan records are split into fixed-length rows and stored in m_TDRMgr as
 * TagDataReport objects.
 */
package com.milerio.reader;

import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagDataReport;

public class DriverURPAN extends DriverM60 {
	private static final char RPAN_CMD_CLEARBUFFER = 0x01f8;
	private static final char RPAN_CMD_CFG_READ = 0x01f7;
	private static final char RPAN_CFG_SAVE = 0x02f1;
	private static final char RPAN_CMD_ERASEFLASH = 0x02f8;
	private static final char RPAN_CMD_SETTIME = 0x05f7;
	private static final char RPAN_CMD_GETSCANRECORD = 0x00f8;
	private static final char RPAN_CMD_CFG_WRITE = 0x02f7;
	private static final char RPAN_CMD_CFG_RESET = 0x03f7;
	private static final char RPAN_CMD_RESETTAGFILTERCOUNTER = 0x03f8;

	public DriverURPAN() {
		// 默认1通道
		m_antennas = new SeprAntenna[1];
		for (int i = 0; i < m_antennas.length; i++) {
			m_antennas[i] = new SeprAntenna();
			// Antenna i gets port number i+1 for both receive and transmit.
			m_antennas[i].m_rx = m_antennas[i].m_tx = (byte) (i + 1);
		}
	}

	// IX)批量模式
	public int CmdGetScanfReports(byte flag) {
		// 加锁
		m_syncLock.lock();

		// Earlier reports are cleared before sending, so an error leaves the manager empty.
		m_TDRMgr.DeleteAllReports();
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData(RPAN_CMD_GETSCANRECORD);
		pbSnd.WriteData(flag);

		int errCode = transceive(RPAN_CMD_GETSCANRECORD, pbSnd, pbRecv, 1000, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// recvdata
		int recvlen = pbRecv.readable_length();
		if (recvlen < 1) {
			m_syncLock.unlock();
			return -12;
		}
		byte[] recvdata = new byte[recvlen];
		pbRecv.ReadData(recvdata, recvlen);

		// 获取一条记录的长度
		int rowlen = recvdata[0];
		if (rowlen < 0)
			rowlen += 0x100;

		if (rowlen == 0) // 无数据
		{
			m_syncLock.unlock();
			return 0;
		}

		if (recvlen < 4) {
			m_syncLock.unlock();
			return -12;
		}

		// Only complete rows are parsed. With 27 bytes and a row length of 12, rows is 2 and the
		// last 2 bytes are dropped.
		int rows = (recvlen - 1) / rowlen;
		if (recvlen < 1 + rows * rowlen) {
			m_syncLock.unlock();
			return -12;
		}

		byte[] rptbuf;
		TagDataReport rr;
		int len;
		// 解析数据
		for (int i = 0; i < rows; i++) {
			rptbuf = new byte[len = rowlen];
			rr = TagDataReport.create();
			System.arraycopy(recvdata, 1 + len * i, rptbuf, 0, len);
			rr.m_rawData.WriteData(rptbuf, 0, len);

			if (m_TDRMgr.AddNewReport(rr, false))
				m_TDRMgr.TRCMoveLast();
		}

		// 解锁退出
		m_syncLock.unlock();

		return 0;
	}

	// X)重置系统时间
	@Override
	public int SetSysTime(int year, int month, int day, int hour, int minute, int sec) {
		year %= 10000;
		month %= 100;
		day %= 100;
		hour %= 100;
		minute %= 100;
		sec %= 100;
		byte[] cpNow = new byte[7]; // Y[2],M,D,H,M,S
		// The year becomes two BCD bytes, so a year of 1234 gives 0x12 then 0x34.
		cpNow[0] = ConverToBCD(year / 100);
		cpNow[1] = ConverToBCD(year % 100);
		cpNow[2] = ConverToBCD(month);
		cpNow[3] = ConverToBCD(day);
		cpNow[4] = ConverToBCD(hour);
		cpNow[5] = ConverToBCD(minute);
		cpNow[6] = ConverToBCD(sec);
		// 加锁
		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_SETTIME);
		pbSnd.WriteData(cpNow, 0, 7);

		int errCode = transceive(RPAN_CMD_SETTIME, pbSnd, pbRecv, 500, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 解锁退出
		m_syncLock.unlock();

		return 0;
	}

	// 将整形转换为BCD
	private byte ConverToBCD(int src) {
		// Inputs must be 0..99 to give a valid BCD byte, and 47 becomes 0x47.
		src &= 0xff;
		int a, b;
		a = src / 10;
		b = src % 10;
		a = a << 4;

		return (byte) (a | b);
	}

	// XI)清除缓存标签
	public int ClearScanRecord() {
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		// This sends the same clear-buffer command as EmptyRAMRecord.
		pbSnd.WriteData(RPAN_CMD_CLEARBUFFER);
		int errCode = transceive(RPAN_CMD_CLEARBUFFER, pbSnd, pbRecv, 500, false);

		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}
		m_syncLock.unlock();

		return 0;
	}

	// X)2重置参数
	@Override
	public int LoadFactoryDefault() {
		// 加锁
		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData(RPAN_CMD_CFG_RESET);
		pbSnd.WriteData((byte) (0xc0));
		int errCode = transceive(RPAN_CMD_CFG_RESET, pbSnd, pbRecv, 500, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 解锁
		m_syncLock.unlock();
		return 0;
	}

	// XI)清除内部标签 RAM 表
	@Override
	public int EmptyRAMRecord() {
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_CLEARBUFFER);
		int errCode = transceive(RPAN_CMD_CLEARBUFFER, pbSnd, pbRecv, 500, false);

		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		m_syncLock.unlock();
		return 0;
	}

	public int ResetTagFilterCounter() {
		// 加锁
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_RESETTAGFILTERCOUNTER);
		// The reply is not read, and transceive's code is returned after unlocking.
		int errCode = transceive(RPAN_CMD_RESETTAGFILTERCOUNTER, pbSnd, pbRecv, 1000, false);

		// 解锁
		m_syncLock.unlock();
		return errCode;
	}

	// XII)批量模式
	@Override
	public int BuffMode_FlashEmpty() {
		// 加锁
		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_ERASEFLASH);
		// Erasing gets a longer timeout, and the lock is released whatever transceive returns.
		int errCode = transceive(RPAN_CMD_ERASEFLASH, pbSnd, pbRecv, 3000, false);

		// 解锁
		m_syncLock.unlock();
		return errCode;
	}

	@Override
	public int BuffMode_FetchRecords(byte flag) {
		return CmdGetScanfReports(flag);
	}

	// override method
	// 1) reading power.
	@Override
	public int SetReadPower(int pow) {
		byte[] cfgblk = new byte[14];
		int errCode = 0;

		errCode = ReadCfgBlock(7, cfgblk);
		if (errCode != 0) {
			return errCode;
		}

		// Power is stored in hundredths, low byte first. 30 becomes 3000 = 0x0BB8, so byte 0 is
		// 0xB8 and byte 1 is 0x0B.
		long lpow = pow * 100;
		cfgblk[0] = (byte) (lpow & 0xff);
		cfgblk[1] = (byte) ((lpow >>> 8) & 0xff);

		// Mask 0x03 has bits 0 and 1 set, matching the two bytes changed. No SaveConfigBlock call
		// follows here.
		errCode = WriteConfigBlock(7, cfgblk, 14, 0x03);
		return errCode;
	}

	@Override
	public int GetReadPower(Integer pow) {
		byte[] cfgblk = new byte[14];
		int errCode = 0;

		errCode = ReadCfgBlock(7, cfgblk);
		if (errCode != 0) {
			return errCode;
		}
		// This reverses SetReadPower: bytes 0xB8 and 0x0B give 3000, and dividing by 100 gives 30,
		// dropping any remainder.
		long val = (cfgblk[0] & 0xff) | (cfgblk[1] << 8);
		val /= 100;
		NdkSupport.SetIntegerValue(pow, (int) val);
		return 0;
	}

	// 2) writing power.
	@Override
	public int SetWritePower(int pow) {
		byte[] cfgblk = new byte[14];
		int errCode = 0;

		errCode = ReadCfgBlock(7, cfgblk);
		if (errCode != 0) {
			return errCode;
		}

		long lpow = pow * 100;
		// Write power uses bytes 2 and 3 of the same block, and mask 0x0c sets bits 2 and 3 to
		// match.
		cfgblk[2] = (byte) (lpow & 0xff);
		cfgblk[3] = (byte) ((lpow >>> 8) & 0xff);

		errCode = WriteConfigBlock(7, cfgblk, 14, 0x0c);
		return errCode;
	}

	@Override
	public int GetWritePower(Integer pow) {
		byte[] cfgblk = new byte[14];
		int errCode = 0;

		errCode = ReadCfgBlock(7, cfgblk);
		if (errCode != 0) {
			return errCode;
		}

		long val = (cfgblk[2] & 0xff) | (cfgblk[3] << 8);
		val /= 100;
		NdkSupport.SetIntegerValue(pow, (int) val);

		return 0;
	}

	// override method
	// 读一般配置块
	@Override
	public int ReadCfgBlock(int block, byte[] data) {
		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_CFG_READ);
		// The block number is cut to its low 6 bits and sent without the high bit, then a count of
		// one block.
		pbSnd.WriteData((byte) (block & 0x3f));
		pbSnd.WriteData((byte) 1);

		int errCode = transceive(RPAN_CMD_CFG_READ, pbSnd, pbRecv, 1000, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 读数据
		if (pbRecv.readable_length() < 1) {
			m_syncLock.unlock();
			return -12;
		}

		// The reply begins with the number of 14-byte blocks returned, and at least that many
		// bytes must follow.
		int cfgCount = (int) pbRecv.ReadData(); // 配置块数目
		int len = pbRecv.readable_length();
		if (len < 14 * cfgCount) {
			m_syncLock.unlock();
			return -12;
		}

		// 返回数据
		if (14 * cfgCount > data.length)
			len = data.length;
		else
			len = 14 * cfgCount;

		// At most data.length bytes are copied, so a 14-byte array given a two-block reply gets
		// only the first block. The rest stays in the buffer until the next flush.
		pbRecv.ReadData(data, len);
		// 解锁退出
		m_syncLock.unlock();
		return 0;
	}

	// 写一般配置块
	@Override
	public int WriteConfigBlock(int block, byte[] data, int len, int modflag) {
		// The block is always sent as 14 bytes: len is capped at 14, its bytes are copied, and the
		// rest stay zero. So len 2 sends data[0], data[1] and twelve zeros, and len must not
		// exceed data.length.
		byte[] data14 = new byte[14];

		if (len > 14)
			len = 14;

		for (int i = 0; i < len; i++) {
			data14[i] = data[i];
		}

		// 加锁
		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_CFG_WRITE);
		// The block number goes out with its high bit set, then the 16-bit modflag and the 14
		// bytes.
		pbSnd.WriteData((byte) (block | 0x80));
		modflag &= 0xffff;
		pbSnd.WriteData((char) modflag);

		pbSnd.WriteData(data14, 0, 14);

		int errCode = transceive(RPAN_CMD_CFG_WRITE, pbSnd, pbRecv, 1000, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 解锁
		m_syncLock.unlock();
		return 0;
	}

	// 保存配置块
	@Override
	public int SaveConfigBlock(int block) {
		// 加锁
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CFG_SAVE);
		// Saving sends the block number as a single byte without the high bit.
		pbSnd.WriteData((byte) block);

		int errCode = transceive(RPAN_CFG_SAVE, pbSnd, pbRecv, 1000, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 解锁
		m_syncLock.unlock();
		return 0;
	}

}
