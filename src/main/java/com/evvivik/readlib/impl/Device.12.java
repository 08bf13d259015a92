package com.evvivik.readlib.impl;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.CachePool;
import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Device {
	private static final String TAG;

	private static HashSet<Integer> NoResponseCmds;

	private Context logContext;
	private Reader reader = null;
	private Equipment myEquipment = new Equipment();
	private Semaphore semaphore = new Semaphore(0);
	private AtomicInteger waitCmd = new AtomicInteger(0);
	private AtomicInteger currentCmd = new AtomicInteger(0);
	private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<>();
	private Hashtable<Integer, CacheNode> responseCache = new Hashtable<>();

	private volatile boolean readThreadRunning = false;
	private volatile boolean parseThreadRuning = false;

	private volatile int ApiOuttime = 3000;
	private LinkedBlockingDeque<CacheNode> reportQueue = new LinkedBlockingDeque<>();
	private LinkedBlockingDeque<CacheNode> reportEpcList = new LinkedBlockingDeque<>();

	private CachePool cachePool = new CachePool();

	// 判断指定空口协议是否能配置、能发送指令
	public boolean IsAirProtocolSupport(long protocol) {
		boolean ret = false;
		// Protocol 1 works on every equipment code except 0x01. Protocols 2 and 3 work only on
		// codes 0x05 and 0x10 to 0x13.
		if (protocol == 0x01) {
			if (myEquipment.getEquipmentCode() != 0x01) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (protocol == 0x02 || protocol == 0x03) {
			if (myEquipment.getEquipmentCode() == 0x05 || myEquipment.getEquipmentCode() == 0x10
					|| myEquipment.getEquipmentCode() == 0x11 || myEquipment.getEquipmentCode() == 0x12
					|| myEquipment.getEquipmentCode() == 0x13) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	// 追加打印日志的参变量
	private volatile String LogMsg = "";
	private volatile boolean LogThreadRunning = true;
	private volatile boolean LogNeedWrite = false;

	private int writeRequest(int command, byte[] buffer, int offset, int size)  {
		// Commands in NoResponseCmds leave currentCmd unchanged.
		if(!NoResponseCmds.contains(command))
            currentCmd.set(command);
		//追加打印
		LogNeedWrite = true;
		// The logged length is byte 1 plus one. For example, 0x08 logs 9 bytes.
		LogMsg = "下发数据：" + Utils.bytesToHexString(buffer, 0, (buffer[1] + 1) & 0xff);

		// 广播消息
		if (logContext != null) {
			Intent sendLogIntent = new Intent();
			sendLogIntent.putExtra("SENDER", Utils.bytesToHexString(buffer, 0, (buffer[1] + 1) & 0xff));
			sendLogIntent.setAction("SENDER");
			LocalBroadcastManager.getInstance(logContext).sendBroadcast(sendLogIntent);
		}
		return reader.write(buffer, offset, size);
	}

	/**
	 * Return codes: 9 means the command has no actor, 5 means parameters were rejected, 6 means
	 * another request is waiting, 12 means no reply was cached, 7 means timeout and 8 means
	 * interrupted. Otherwise the value comes from the requestor or the response validator.
	 */
	private int doRequest(int command) {
		CmdActor cmdActor = cmdActors.get(command);
		if (null == cmdActor) {
			Log.d(TAG,"doRequest 命令不存在 ret = 9");
			return 9;
		}
		int ret;
		CmdActor.RequestValidator requestValidator = cmdActor.getRequestValidator();
		if (null != requestValidator && !requestValidator.validate()) { // 验证参变量
			Log.d(TAG,"doRequest 参数错误 ret = 5");
			return 5;
		}
		// The queues are cleared after parameter validation, so a request that fails validation
		// leaves pending reports in place.
		reportQueue.clear();
		reportEpcList.clear();
		if (cmdActor.isNeedNotifyRequestor()) {
			// Only one waiting request may run at a time. A second one gets 6 instead of blocking.
			if (!waitCmd.compareAndSet(0, command)) {
				Log.d(TAG,"doRequest 需要重新获取数据 ret = 6");
				return 6;
			}
		}
        if(!NoResponseCmds.contains(command))
            currentCmd.set(command);

		ret = cmdActor.getRequestor().request();
		Log.d(TAG,"doRequest 发送数据 ret = "+ret);
		CacheNode cacheNodeCurr = null;
		if (0 == ret && cmdActor.isNeedNotifyRequestor()) {
			try {
				// Waits at most ApiOuttime milliseconds (3000 by default) for ParseThread to store
				// the reply in responseCache.
				if (semaphore.tryAcquire(ApiOuttime, TimeUnit.MILLISECONDS)) {
					cacheNodeCurr = responseCache.remove(command);

					if (null == cacheNodeCurr) {
						ret = 12;
						Log.d(TAG,"没有数据返回 ret = "+ret);
					} else {
						CmdActor.ResponseValidator responseValidator = cmdActor.getResponseValidator();
						if (null == responseValidator || 0 == (ret = responseValidator.validate(cacheNodeCurr))) {
							CmdActor.ResponseUtilizer responseUtilizer = cmdActor.getResponseUtilizer();
							if (null != responseUtilizer) {
								responseUtilizer.utilize(cacheNodeCurr);
							}
						}
					}
				} else {
					Log.d(" doRequest","响应超时" + Integer.toHexString(waitCmd.get()));
					//追加打印
					LogNeedWrite = true;
					LogMsg = cmdActor.getDescription() + "响应超时";

					ret = 7;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				ret = 8;
				Log.d(TAG,"接收中断异常 ret = "+ret);
			}
		}

		// waitCmd is reset on every path after it was claimed, so a late reply is not delivered to
		// the next request.
		if (cmdActor.isNeedNotifyRequestor()) {
			waitCmd.set(0);
			cachePool.release(cacheNodeCurr);
		}
		Log.d(TAG,"do request ret = "+ret);
		return ret;
	}

	class ParseThread extends Thread {
		public void run() {
			while (true) {
				if (!parseThreadRuning || interrupted()) {
					continue;
				}
				CacheNode cacheNode = null;
				try {
					// The 20 ms poll timeout lets the loop recheck parseThreadRuning regularly.
					cacheNode = reportQueue.poll(20, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}
				if (null == cacheNode) {
					continue;
				}
				//追加打印
				LogNeedWrite = true;
				LogMsg = "封装数据" +  Utils.bytesToHexString(cacheNode.getBuffer(), 0, cacheNode.getBufferSize());

				// 封装数据
				int cmd = (cacheNode.getBuffer()[3] & 0xff) << 8;
				cmd += cacheNode.getBuffer()[4] & 0xff;
				if (cmd == 0xA1BF) {
					reportEpcList.add(cacheNode);
				} else {
					if (logContext != null) {
						Intent reportLogIntent = new Intent();
						reportLogIntent.putExtra("RECEIVE", Utils.bytesToHexString(cacheNode.getBuffer(), 0, cacheNode.getBufferSize()));
						reportLogIntent.setAction("RECEIVE");
						LocalBroadcastManager.getInstance(logContext).sendBroadcast(reportLogIntent);
					}
					CmdActor cmdActor = cmdActors.get(cmd);
					if (null == cmdActor) { // 不存在指定命令号的执行者
						cachePool.release(cacheNode);
						continue;
					}
					if (cmdActor.isNeedNotifyRequestor()) {
						// Comparing against cmd and setting cmd again is only an equality check. A
						// reply is handed over only while doRequest waits for this exact command,
						// and the semaphore is released once per handed-over reply.
						if (waitCmd.compareAndSet(cmd, cmd)) {
							responseCache.put(cmd, cacheNode);
							semaphore.release();
						}
					} else {
						CmdActor.ResponseValidator responseValidator = cmdActor.getResponseValidator();
						if (null != responseValidator && 0 != responseValidator.validate(cacheNode)) {
							cachePool.release(cacheNode);
							continue;
						}
						CmdActor.ReportUtilizer reportUtilizer = cmdActor.getReportUtilizer();
						if (null != reportUtilizer) {
							reportUtilizer.utilize(cacheNode);
						} else {
							cachePool.release(cacheNode);
						}
					}
				}
			}
		}
	}

	public static int enumerateUsb(Context context) {
		return UsbTransport.getSysUsbDeviceList(context);
	}

	public static String getUsbDescription(int UsbPort) {
		return UsbTransport.getUsbDescription(UsbPort);
	}

	public static boolean hasUsbPermission(String usbName) {
		return UsbTransport.hasUsbPermission(usbName);
	}

	public static boolean requestUsbPermission(String usbName) {
		return UsbTransport.requestUsbPermission(usbName);
	}
	class ReadThread extends Thread {

		public void run() {
			byte[] tmpbuffer = new byte[8192];
			AtomicInteger len = new AtomicInteger(0);
			while (true) {
				if (readThreadRunning) {
					// Only the space left after the len buffered bytes is offered to the read.
					int ret = reader.read(tmpbuffer, len, tmpbuffer.length - len.get());
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A result of 6 skips parsing. A result of 4 stops reading and tries to reopen
					// the reader up to three times.
					if (ret == 6) {
						continue;
					}
					if (ret == 0) {
						parseReport(tmpbuffer, len);
					}
					if (4 == ret) {
						readThreadRunning = false;
						for (int i = 0; i < 3; i++) {
							if (null != reader) {
								if (0 == reader.open()) {
									readThreadRunning = true;
									break;
								}
							} else {
								break;
							}
						}
					}
				}
			}
		}

		private synchronized void parseReport(byte[] tmpbuffer, AtomicInteger len) {
			//追加打印
			LogMsg = "响应缓存数据：" +  Utils.bytesToHexString(tmpbuffer, 0, len.get());
			LogNeedWrite = true;

			if (5 > len.get())
				return;
			parse:
			while (true) {
				int index = 0;
				try {
					while (index < len.get()) {
						if (0xd1 != (tmpbuffer[index] & 0xff)) {
							index++;
							continue;
						}
						// A frame starts with 0xD1, and the byte after it holds the frame length
						// minus one. For example, 0xD1 0x08 gives a 9-byte frame whose last two
						// bytes are the CRC.
						int reportLen = (tmpbuffer[index + 1] & 0xff) + 1;
						if (reportLen > len.get() - index) { // 读取剩余数据中不足指定长度
							// The declared length runs past the buffered data. If a later 0xD1
							// header also runs past the end, everything from this header onward is
							// taken as the frame. Otherwise the method returns and the bytes stay
							// buffered until the next read.
							for (int j = index + 1; ; j++) {
								if (j > len.get()) {
									// 帧尚未收全，从帧头保留到下次解析
									return;
								}
								if (0xd1 == (tmpbuffer[j] & 0xff) && (tmpbuffer[j + 1] & 0xff) + 1 > len.get() - j) {
									reportLen = len.get() - index;
									break;
								}
							}
						}

						// 如果报文存在CRC错误，则不解析该帧报文
						if (513 >= reportLen) {
							byte[] tmpBuff = new byte[reportLen - 2];
							System.arraycopy(tmpbuffer, index, tmpBuff, 0, reportLen - 2);
							// The CRC covers every byte except the last two. Frames longer than
							// 513 bytes are never queued; the scan moves on one byte.
							byte[] two = Utils.cal_crc16(tmpBuff, reportLen - 2);
							int end = index + reportLen;
							if (two[two.length - 1] == tmpbuffer[end - 1]
									|| two[two.length - 2] == tmpbuffer[end - 2]) {
								CacheNode node = cachePool.obtain(reportLen);
								System.arraycopy(tmpbuffer, index, node.getBuffer(), 0, reportLen);
								node.setBufferSize(reportLen);
								reportQueue.add(node);
								index = end;
								// 紧跟下一帧时移除已解析数据后重新解析
								if (0xd1 == (tmpbuffer[index] & 0xff)) {
									// Continuing the outer loop first runs the finally block,
									// which drops the parsed bytes. The scan then restarts at
									// index 0 on the next frame.
									continue parse;
								}
								break;
							}
						}
						index++;
					}
					// After this, the finally block moves the unparsed tail to the front of the
					// buffer and shrinks len by index.
					if (index > len.get()) {
						index = len.get();
					}
				} catch (Exception e) {
					// Any exception, such as indexing past the buffer, discards all buffered
					// bytes.
					index = len.get();
				} finally {
					// 将解析的帧过滤掉(已经缓存或不合规的)
					if (0 != index && 0 <= len.addAndGet(-index))
						System.arraycopy(tmpbuffer, index, tmpbuffer, 0, len.get());
				}
				return;
			}
		}
	}

	// 异步日志输出线程
	class LogThread extends Thread {
		FileWriter fw = null;
		BufferedWriter bw = null;
		File file = null;

		public void run() {
			try {
				// 日志文件命名和初始化
				if (LogThreadRunning) {
					String atr;
					atr = Environment.getExternalStorageDirectory().getPath();
					File dir = new File(atr, "zyLog");
					if (!dir.exists())
						dir.mkdir();
					if (!(file = new File(dir, "zyReaderlibLog.txt")).exists())
						file.createNewFile();
				}
				//开启日志循环
				while (LogThreadRunning) {
					// LogMsg is a single slot, so only the latest message at each pass is written.
					if (LogNeedWrite) {
						// Above 2 MiB (2,097,152 bytes) the file is overwritten instead of
						// appended to.
						if (file.length() > 2 * 1024 * 1024)  //2M
							fw = new FileWriter(file, false);
						else
							fw = new FileWriter(file, true);
						bw = new BufferedWriter(fw);

						String time = (new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒SSS毫秒E", Locale.getDefault())).format(System.currentTimeMillis());
						bw.write(time + "   " + LogMsg + "\n");
						bw.flush();
						LogNeedWrite = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != bw) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 异步日志输出
	public static void writerlog(final String log) {
		// Each call starts its own thread and applies the same 2 MiB truncation rule to the same
		// file.
		new Thread(new Runnable() {
			public void run() {
				BufferedWriter bw = null;
				try {
					String atr;
					atr = Environment.getExternalStorageDirectory().getPath();
					File dir = new File(atr, "zyLog");
					if (!dir.exists())
						dir.mkdir();

					File file = new File(dir, "zyReaderlibLog.txt");
					if (!file.exists())
						file.createNewFile();

					FileWriter fw = new FileWriter(file, file.length() > 2 * 1024 * 1024 ? false : true);
					bw = new BufferedWriter(fw);

					String time = (new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒SSS毫秒E", Locale.getDefault())).format(System.currentTimeMillis());
					bw.write(time + "   " + log + "\n");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != bw) {
						try {
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}


	private static class SingletonClassInstance {
		/**
		 * The holder class is loaded, and the instance created, only on first access.
		 */
		private static Device instance = new Device();
	}

	// 使用UDP设置访客模式流量
	public static int UDPSetVisitorsFlowrate(String visitIP, int port, long sessionTimes, long sessionBytes,
											 long outTotalBytes, long inTotalBytes) {
		AdUdpNetWorkReader udpReader = null;
		udpReader = new AdUdpNetWorkReader(visitIP, port);
		// 设置数据
		byte[] data = new byte[] { (byte) -47, 0x08, 0x00, (byte) -86, (byte) 0x10, (byte) 0xFF, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		// Each 32-bit value is stored little-endian. For example, sessionTimes 0x12345678 fills
		// bytes 7 to 10 with 78 56 34 12.
		data[7] = (byte) (sessionTimes & 0xFF);
		data[8] = (byte) (sessionTimes >> 8 & 0xFF);
		data[9] = (byte) (sessionTimes >> 16 & 0xFF);
		data[10] = (byte) (sessionTimes >> 24 & 0xFF);

		data[11] = (byte) (sessionBytes & 0xFF);
		data[12] = (byte) (sessionBytes >> 8 & 0xFF);
		data[13] = (byte) (sessionBytes >> 16 & 0xFF);
		data[14] = (byte) (sessionBytes >> 24 & 0xFF);

		data[15] = (byte) (outTotalBytes & 0xFF);
		data[16] = (byte) (outTotalBytes >> 8 & 0xFF);
		data[17] = (byte) (outTotalBytes >> 16 & 0xFF);
		data[18] = (byte) (outTotalBytes >> 24 & 0xFF);

		data[19] = (byte) (inTotalBytes & 0xFF);
		data[20] = (byte) (inTotalBytes >> 8 & 0xFF);
		data[21] = (byte) (inTotalBytes >> 16 & 0xFF);
		data[22] = (byte) (inTotalBytes >> 24 & 0xFF);

		data = Utils.cal_crc16(data, data.length);
		// 打开连接
		int ret = udpReader.open();
		if (ret != 0)
			return ret;
		ret = udpReader.write(data, 0, data.length);
		if (ret != 0) {
			udpReader.close();
			return ret;
		}
		byte[] recvdData = new byte[1024];
		AtomicInteger len = new AtomicInteger(0);
		ret = udpReader.read(recvdData, len, recvdData.length);
		if (ret != 0) {
			udpReader.close();
			return ret;
		}

		udpReader.close();
		// The result is the third byte of the reply. Every failure after open closes the socket
		// first.
		return recvdData[2];
	}

	private static void controlHongDianuSBPower(String usbPath, String value) {

		File file = new File(usbPath);
		// The value is written only when the path already exists. I/O errors are only printed.
		if (file.exists()) {
			try {
				FileOutputStream fops = new FileOutputStream(file);

				fops.write(value.getBytes());
				fops.close();

			} catch (FileNotFoundException fne) {
				fne.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

	}
}
