/*
 * Drives an RPAN reader on top of DriverM201. Each command method takes m_syncLock, flushes both
 * buffers, writes a two-byte command code and its arguments, calls transceive, then decodes the
 * reply and releases the lock on every exit path. Settings live in 14-byte configuration blocks.
 * Setters read block 7, change bytes in place, write the whole block back and then save it, and
 * they stop at the first call that fails. Buffered scan records come back as fixed-length rows and
 * are handed to m_TDRMgr as RpanReport objects.
 */
package com.milerio.reader;

import com.milerio.anapi.RpanReport;
import com.milerio.transport.BufferPack;
import com.milerio.transport.NdkSupport;

public class DriverRPAN extends DriverM201 {
	/**
	 * Each code is written as the first two bytes of its frame, and the same code is passed to
	 * transceive.
	 */
	private static final char RPAN_CMD_CLEARBUFFER = 0x01f8;
	private static final char RPAN_CMD_CFG_READ = 0x01f7;
	private static final char RPAN_CMD_ERASEFLASH = 0x02f8;
	private static final char RPAN_CMD_SETTIME = 0x05f7;
	private static final char RPAN_CMD_GETSCANRECORD = 0x00f8;
	private static final char RPAN_CMD_CFG_WRITE = 0x02f7;
	private static final char RPAN_CMD_CFG_RESET = 0x03f7;
	private static final char RPAN_CMD_RESETTAGFILTERCOUNTER = 0x03f8;

	/**
	 * Both buffers are reused by every command, so they are only touched while m_syncLock is held
	 * and are flushed at the start of each exchange.
	 */
	private BufferPack pbSnd = new BufferPack(512);
	private BufferPack pbRecv = new BufferPack(51200);

	public DriverRPAN() {
		defaultInventoryTimeout = 30000; // 30s
	}

	// 批量模式：重置系统时间
	@Override
	public int SetSysTime(int year, int month, int day, int hour, int minute, int sec) {
		// Each field is cut to the digits it gets in BCD: the year keeps four digits and the rest
		// keep two, so a minute of 130 becomes 30.
		year %= 10000;
		month %= 100;
		day %= 100;
		hour %= 100;
		minute %= 100;
		sec %= 100;
		byte[] cpNow = new byte[7]; // Y[2],M,D,H,M,S
		// The year takes two BCD bytes, high digits first, so a year of 1234 gives 0x12 then 0x34.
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
		// Each early return releases the lock itself before leaving.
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
		// The tens digit goes in the high nibble and the units in the low one, so 59 becomes 0x59.
		// Inputs must be 0..99, which SetSysTime ensures.
		src &= 0xff;
		int a, b;
		a = src / 10;
		b = src % 10;
		a = a << 4;

		return (byte) (a | b);
	}

	// get scan record
	public int CmdGetScanfReports(byte flag) {
		// 加锁
		m_syncLock.lock();

		// Reports from an earlier fetch are discarded before sending, so any error leaves the
		// manager empty.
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

		// A zero length means no buffered records, and returning here keeps the division below
		// from dividing by zero.
		if (rowlen == 0) // 无数据
		{
			m_syncLock.unlock();
			return 0;
		}

		if (recvlen < 4) {
			m_syncLock.unlock();
			return -12;
		}

		// Only whole rows are parsed. With 27 bytes and a row length of 12, rows is 2 and the last
		// 2 bytes are ignored.
		int rows = (recvlen - 1) / rowlen;
		if (recvlen < 1 + rows * rowlen) {
			m_syncLock.unlock();
			return -12;
		}

		int len;
		// 解析数据
		for (int i = 0; i < rows; i++) {
			// Each row is kept both as reportData, which ParseIOReportData returns, and in the
			// report's raw data buffer.
			RpanReport rr = RpanReport.create_2();
			len = rowlen;
			rr.reportData = new byte[len];
			System.arraycopy(recvdata, 1 + len * i, rr.reportData, 0, len);
			rr.m_rawData.WriteData(rr.reportData, 0, len);

			if (m_TDRMgr.AddNewReport(rr, false))
				m_TDRMgr.TRCMoveLast();
		}

		// 解锁退出
		m_syncLock.unlock();

		return 0;
	}

	public byte[] ParseIOReportData(RpanReport rpanReport) {
		return rpanReport.reportData;
	}

	// 清除内部标签 RAM 表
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

	// 读一般配置块
	@Override
	public int ReadCfgBlock(int block, byte[] data) {
		// The caller's array must hold one 14-byte block, and this is checked before the lock is
		// taken.
		if (data.length < 14)
			return -12;

		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_CFG_READ);
		// The block number is sent with its high bit set, then a count of one, so block 7 goes out
		// as 0x87, 0x01.
		pbSnd.WriteData((byte) ((block & 0xff) | 0x80));
		pbSnd.WriteData((byte) 1);

		int errCode = transceive(RPAN_CMD_CFG_READ, pbSnd, pbRecv, 500, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 读数据
		byte[] rcvdata = new byte[14 + 1];

		// The reply must be a count byte echoing the single block requested, plus 14 data bytes.
		// Only the data bytes are copied out.
		if (pbRecv.readable_length() < (14 + 1)) {
			m_syncLock.unlock();
			return -12;
		}

		pbRecv.ReadData(rcvdata, 14 + 1);

		if (rcvdata[0] != 1) {
			m_syncLock.unlock();
			return -12;
		}

		System.arraycopy(rcvdata, 1, data, 0, 14);

		// 解锁退出
		m_syncLock.unlock();
		return 0;
	}

	// 写一般配置块
	@Override
	public int WriteConfigBlock(int block, byte[] data, int len, int modflag) {
		// The len argument is not used: exactly data's first 14 bytes follow the flagged block
		// number and the 16-bit modflag.
		if (data.length < 14)
			return -12;

		// 加锁
		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_CFG_WRITE);
		pbSnd.WriteData((byte) ((block & 0xff) | 0x80));
		modflag &= 0xffff;
		pbSnd.WriteData((char) modflag);

		pbSnd.WriteData(data, 0, 14);

		int errCode = transceive(RPAN_CMD_CFG_WRITE, pbSnd, pbRecv, 500, false);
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
		// Saving sends the plain block number, without the high bit that read and write add.
		pbSnd.WriteData((char) 0x02f1);
		pbSnd.WriteData((byte) (block & 0xff));

		int errCode = transceive((char) 0x02f1, pbSnd, pbRecv, 500, false);
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}

		// 解锁
		m_syncLock.unlock();
		return 0;
	}

	// override method
	// 2) RF power.
	@Override
	public int SetRFPower(byte pow) {
		// Power is byte 0 of block 7. Reading first means the other 13 bytes are written back as
		// they were.
		byte[] cfgblk = new byte[14];
		int errCode = 0;

		errCode = ReadCfgBlock(7, cfgblk);
		if (errCode != 0) {
			return errCode;
		}

		cfgblk[0] = pow;
		errCode = WriteConfigBlock(7, cfgblk, 14, 0xffff);
		if (errCode != 0) {
			return errCode;
		}

		errCode = SaveConfigBlock(7);
		return errCode;
	}

	@Override
	public int GetRFPower(Byte power) {
		byte[] cfgblk = new byte[16];
		int errCode = 0;

		errCode = ReadCfgBlock(7, cfgblk);
		if (errCode != 0) {
			return errCode;
		}

		// Only powers 1 to 6 are accepted. Anything else returns 1 and leaves power unset.
		if (cfgblk[0] < 1 || cfgblk[0] > 6) {
			return 1;
		}

		NdkSupport.SetByteValue(power, cfgblk[0]);

		return 0;
	}

	@Override
	public String GetDeviceName() {
		return "RPAN";
	}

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

	// 7) tag overflow time
	@Override
	public int GetOverflowTime(Integer overflowTime) {
		byte[] cfgblk = new byte[16];
		int errCode = 0;

		errCode = ReadCfgBlock(7, cfgblk);
		if (errCode != 0) {
			return errCode;
		}

		// Byte 10 is read as unsigned: 0x80 gives 128, and a stored 0 gives 256 because the
		// adjustment also applies at zero.
		int res = cfgblk[10];
		if (res <= 0)
			res += 0x100;
		NdkSupport.SetIntegerValue(overflowTime, res);

		return 0;
	}

	@Override
	public int SetOverflowTime(int overflowTime) {
		byte[] cfgblk = new byte[14];
		int errCode = 0;

		errCode = ReadCfgBlock(7, cfgblk);
		if (errCode != 0) {
			return errCode;
		}

		// Only the low 8 bits are kept, so 300 is stored as 44.
		cfgblk[10] = (byte) (overflowTime & 0xff);

		errCode = WriteConfigBlock(7, cfgblk, 14, 0xffff);
		if (errCode != 0) {
			return errCode;
		}

		errCode = SaveConfigBlock(7);
		return errCode;
	}

	// 批量模式
	@Override
	public int BuffMode_FetchRecords(byte flag) {
		return CmdGetScanfReports(flag);
	}

	@Override
	public int BuffMode_FlashEmpty() {
		// 加锁
		m_syncLock.lock();

		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_ERASEFLASH);
		// Erasing gets a longer timeout than the other commands. The lock is released and
		// transceive's code returned without reading any reply.
		int errCode = transceive(RPAN_CMD_ERASEFLASH, pbSnd, pbRecv, 3000, false);

		// 解锁
		m_syncLock.unlock();
		return errCode;
	}

	public int ResetTagFilterCounter() {
		// 加锁
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		pbSnd.WriteData(RPAN_CMD_RESETTAGFILTERCOUNTER);
		int errCode = transceive(RPAN_CMD_RESETTAGFILTERCOUNTER, pbSnd, pbRecv, 1000, false);

		// 解锁
		m_syncLock.unlock();
		return errCode;
	}
}
