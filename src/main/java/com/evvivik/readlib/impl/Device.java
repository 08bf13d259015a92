/*
 * Drives a tag reader through one transport chosen by the Open methods, using frames that start
 * with 0xD1, then a length byte, a status byte, a two-byte command code and 0xFF, then a payload
 * and two trailing bytes from Utils.cal_crc16. Each public command method installs callbacks on
 * the CmdActor registered for its code and calls doRequest, which validates, writes the frame and,
 * for actors flagged to notify, waits on semaphore for ParseThread to put the matching reply in
 * responseCache before running the response validator and utilizer. ReadThread buffers raw bytes,
 * parseReport cuts CRC-checked frames into reportQueue, and ParseThread routes each frame to the
 * waiting caller, to reportEpcList for streamed reports, or back to cachePool. Only one notifying
 * command can be pending per Device, because waitCmd must move from 0 to that command first.
 * Instances come from getInstance or the named map, and each runs its own reader, parser and log
 * threads for its whole life.
 */
package com.evvivik.readlib.impl;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.evvivik.readlib.OctpApiErrDefinition;
import com.evvivik.readlib.override.ByteArrayList;
import com.evvivik.readlib.protocol.Protocol;
import com.evvivik.readlib.tag.LabReportDataParseUtil;
import com.evvivik.readlib.tag.Tag15693;
import com.evvivik.readlib.tag.TagInformation;
import com.evvivik.readlib.tag.TagList;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.CachePool;
import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.ReadX;
import com.evvivik.readlib.util.ReadXList;
import com.evvivik.readlib.util.Utils;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * All state is per instance, so the singleton from getInstance and every named entry in
 * stringDeviceMap own separate transports, queues, actors, timeouts, serial numbers and threads;
 * actors are registered only by the constructor and later methods only change their callbacks.
 */
public class Device {

	/**
	 * 静态内部类方式定义单例类（延时加载，安全可靠）
	 */
	private static class SingletonClassInstance {
		/**
		 * Built on the first getInstance call, and class initialization runs this exactly once.
		 * The holder class is loaded, and the instance created, only on first access.
		 */
		private static Device instance = new Device();
	}

	/**
	 * Returns the holder-created instance, which is a different object from any Device made by
	 * addDevice; both kinds start their own three worker threads when constructed.
	 */
	public static Device getInstance() {
		return SingletonClassInstance.instance;
	}

	/**
	 * Milliseconds doRequest waits for a reply to a notifying command; ApiOuttime starts at this
	 * value and ResetCommuImmeTimeout restores it after SetCommuImmeTimeout changed it.
	 */
	private static final int DEFAULT_COMM_TIMEOUT = 3000; // 默认通信超时时间
	/**
	 * Cap applied by the report utilizers to reportEpcList: when 1024 nodes are already queued the
	 * oldest is polled and handed back to cachePool before the new node is appended, so a stalled
	 * consumer loses the oldest reports first.
	 */
	private static final int EPC_LIST_MAX_SIZE = 1024; // 报文队列长度最大值
	private static final String TAG = "Device";
	/**
	 * Commands in this static set, shared by every Device, leave currentCmd unchanged when
	 * writeRequest and doRequest send them; all other commands overwrite it.
	 */
	private static HashSet<Integer> NoResponseCmds = new HashSet<Integer>();

	/**
	 * Maps a caller-chosen name to its own Device; getDevice returns null for a name that was
	 * never added or has been deleted.
	 */
	public static Map<String, Device> stringDeviceMap = new HashMap<String, Device>();

	/**
	 * Creates a Device only when the name is absent, so repeated calls with the same name keep the
	 * first instance and start no extra threads.
	 */
	public static void addDevice(String name) {
		if (null == stringDeviceMap.get(name)) {
			stringDeviceMap.put(name, new Device());
		}
	}

	/**
	 * Removes the entry and stops that Device's threads. Every caller has closed it first.
	 */
	public static void deleteDevice(String name) {
		// An unknown name is ignored, and nothing else is done.
		if (null != stringDeviceMap.get(name)) {
			Device device = stringDeviceMap.remove(name);
			// Setting threadsStopped makes ReadThread and ParseThread leave their loops, and
			// clearing LogThreadRunning ends LogThread; the transport itself is not closed by this
			// method.
			device.threadsStopped = true;
			device.LogThreadRunning = false;
		}
	}

	public static Device getDevice(String name) {
		return stringDeviceMap.get(name);
	}

	/**
	 * Context for LocalBroadcastManager; once EndaleLog sets it, writeRequest broadcasts every
	 * sent frame under the action SENDER and ParseThread every received non-report frame under
	 * RECEIVE, both as hex text.
	 */
	private Context logContext; // 日志上下文

	/**
	 * Current transport, replaced by the Open methods and set to null by close; ReadThread copies
	 * it into a local before each read.
	 */
	private Reader reader = null; // 读写器
	/**
	 * Set true only after a transport opened successfully, and back to false in close.
	 */
	public boolean readerIsOpen = false;

	/**
	 * Application used to build the USB and Bluetooth transports; only the first non-null value
	 * from init or the Application overload of SetBluetoothDevice is kept.
	 */
	private Application myContext; // 本类上下文

	// 设备信息
	private Equipment myEquipment = new Equipment();

	// 当前标签UID
	/**
	 * Set by Connect15693, Connect_1443A and NTAG21x_Connect. It is used by every method here that
	 * takes no serial number parameter.
	 */
	private byte[] myUID = null;

	/**
	 * Starts with no permits; ParseThread releases one after caching the reply doRequest is
	 * waiting for, and doRequest takes it with a timeout and drains any spare permits afterwards.
	 */
	private Semaphore semaphore = new Semaphore(0); // 信号量
	/**
	 * Zero while no notifying command is pending. doRequest claims it with compareAndSet(0,
	 * command), so a second notifying call made while one is waiting returns 6 without sending,
	 * and ParseThread caches a reply only when its code equals this value.
	 */
	private AtomicInteger waitCmd = new AtomicInteger(0); // 当前等待接收响应的命令
	/**
	 * Holds the code of the most recently sent command, written by both writeRequest and
	 * doRequest.
	 */
	private AtomicInteger currentCmd = new AtomicInteger(0);
	// 命令处理器（Key：命令）
	// Command Processor
	// 命令集合
	private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<Integer, CmdActor>();
	// 命令响应缓存（Key：命令）
	private Hashtable<Integer, CacheNode> responseCache = new Hashtable<Integer, CacheNode>();

	/**
	 * Gates reads in ReadThread; raised by the Open methods, cleared by close, and cleared by
	 * ReadThread itself when a read returns 4 until one of its reopen attempts succeeds.
	 */
	private volatile boolean readThreadRunning = false; // 读线程运行标记
	/**
	 * Gates polling in ParseThread; raised by the Open methods and cleared by close, while the
	 * thread itself keeps running.
	 */
	private volatile boolean parseThreadRuning = false; // 解析线程运行标记
	/**
	 * Once true, ReadThread and ParseThread leave their loops permanently; only deleteDevice sets
	 * it, so a Device from getInstance keeps its threads for the life of the process.
	 */
	private volatile boolean threadsStopped = false;

	// 单包通信超时
	private volatile int ApiOuttime = DEFAULT_COMM_TIMEOUT; // 通信超时时间
	// 最后错误状态
	/**
	 * Stays -1 until a response carries a non-zero status, then holds that status byte as 0-255.
	 * It is volatile so the latest value is seen by any thread reading it.
	 */
	// 存储最后一次错误码
	private volatile int lastError = -1; // 错误码

	/**
	 * CRC-checked frames passed from ReadThread to ParseThread; it has no size limit and is
	 * cleared by close and at the start of every doRequest.
	 */
	private LinkedBlockingDeque<CacheNode> reportQueue = new LinkedBlockingDeque<CacheNode>(); // 报文队列
	/**
	 * Report frames waiting for GetTagDataReport, GetTagDataReportList or GetReadXReportList. The
	 * report utilizers keep it at 1024 nodes, ParseThread appends 0xA1BF frames without that cap,
	 * and doRequest clears it before each send so reports from an earlier command never mix with
	 * the next one.
	 */
	private LinkedBlockingDeque<CacheNode> reportEpcList = new LinkedBlockingDeque<CacheNode>(); // EPC标签报文队列

	// 追加打印日志的参变量
	private volatile String LogMsg = ""; // 日志消息
	/**
	 * Cleared by deleteDevice to end LogThread; LogThread also reads it once at start to decide
	 * whether to create the log directory and file.
	 */
	private volatile boolean LogThreadRunning = true; // 日志写线程运行标记
	/**
	 * One-slot handoff to LogThread: each producer overwrites LogMsg and sets this flag, so only
	 * the message present when LogThread next sees the flag reaches the file and earlier unwritten
	 * ones are replaced.
	 */
	private volatile boolean LogNeedWrite = false; // 日志需要写

	/**
	 * Source of CacheNode buffers: parseReport obtains one per valid frame, each consumer releases
	 * it after use, and close calls clean on the pool.
	 */
	private CachePool cachePool = new CachePool(); // 缓存池

	/**
	 * Stored by the Context overload of SetBluetoothDevice.
	 */
	private Context bleContext;
	/**
	 * Device that OpenBle connects to; set by either SetBluetoothDevice overload.
	 */
	private BluetoothDevice bluetoothDevice;

	/**
	 * Registers one CmdActor per command code in cmdActors, keyed by the same 16-bit code that
	 * frame bytes 3 and 4 carry, then starts the three worker threads; the reader and parser
	 * threads do no work until an Open method raises their running flags.
	 */
	private Device() {
		// 注册各命令的处理器
		CmdActor actor = new CmdActor(0xa203, "reset factory");
		// A notifying actor makes doRequest wait for one reply, and ParseThread routes that reply
		// into responseCache instead of through the actor's report utilizer.
		actor.setNeedNotifyRequestor(true);
		actor.setRequestor(new CmdActor.Requestor() {
			@Override
			public int request() {
				return resetFactoryRequestor();
			}
		});
		actor.setResponseValidator(new CmdActor.ResponseValidator() {
			@Override
			public int validate(CacheNode cacheNode) {
				return resetFactoryValidator(cacheNode);
			}
		});
		cmdActors.put(0xa203, actor);

		// The remaining registrations only set a description, used in the timeout log message, and
		// the notify flag; their callbacks are installed later by each command method.
		actor = new CmdActor(0xa200, "read config");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xa200, actor);

		actor = new CmdActor(0xa201, "write config");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xa201, actor);

		actor = new CmdActor(0xa101, "power on search");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xa101, actor);

		actor = new CmdActor(0xa202, "save config");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xa202, actor);

		actor = new CmdActor(0xb204, "CONTROL_RF_FIELD");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb204, actor);

		actor = new CmdActor(0xbd01, "INVENTORY_ALL");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xbd01, actor);

		// INVENTORY_15693 is registered without touching the notify flag; Inventory_RW7601_15693
		// sets it true for one awaited reply and Inventory_UNRW7601_15693 sets it false for
		// streamed reports, so the flag follows whichever was called last.
		actor = new CmdActor(0xb101, "INVENTORY_ 15693");
		cmdActors.put(0xb101, actor);

		actor = new CmdActor(0xb201, "CONNECT_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb201, actor);

		actor = new CmdActor(0xb202, "UNCONNECT_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb202, actor);

		actor = new CmdActor(0xb126, "RESET_CAR_15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb126, actor);

		actor = new CmdActor(0xb123, "READ_DATA_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb123, actor);

		actor = new CmdActor(0xb121, "WRITE_DATA_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb121, actor);

		actor = new CmdActor(0xb122, "LOCK_DATA_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb122, actor);

		actor = new CmdActor(0xb12b, "LABEL_INFORMATION_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb12b, actor);

		actor = new CmdActor(0xb129, "WRITE_DSFID_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb129, actor);

		actor = new CmdActor(0xb12a, "LOCK_DSFID_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb12a, actor);

		actor = new CmdActor(0xb127, "WRITE_AFI_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb127, actor);

		actor = new CmdActor(0xb128, "LOCK_AFI_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb128, actor);

		actor = new CmdActor(0xb1a2, "LOCK_EAS_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb1a2, actor);

		actor = new CmdActor(0xb1a3, "LOCK_EAS_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb1a3, actor);

		actor = new CmdActor(0xb1a4, "LOCK_EAS_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb1a4, actor);

		actor = new CmdActor(0xb1a5, "TEST_EAS_ 15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb1a5, actor);

		actor = new CmdActor(0xb1a6, "KEY_PROTECT_15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb1a6, actor);

		actor = new CmdActor(0xb1b3, "KEY_AUTHENTICATION_15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb1b3, actor);

		actor = new CmdActor(0xb1b5, "KEY_LOCK_15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb1b5, actor);

		actor = new CmdActor(0xb1b4, "KEY_RESET_15693");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb1b4, actor);

		// Codes 0xBA01 to 0xBA08 are registered under the same description text, which only
		// affects what the timeout log line names.
		actor = new CmdActor(0xba01, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba01, actor);

		actor = new CmdActor(0xbb01, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xbb01, actor);

		actor = new CmdActor(0xbb02, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xbb02, actor);

		actor = new CmdActor(0xba02, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba02, actor);

		actor = new CmdActor(0xba03, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba03, actor);

		actor = new CmdActor(0xba04, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba04, actor);

		actor = new CmdActor(0xba05, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba05, actor);

		actor = new CmdActor(0xba06, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba06, actor);

		actor = new CmdActor(0xba07, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba07, actor);

		actor = new CmdActor(0xba08, "INVENTORY_ 1443A");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba08, actor);

		actor = new CmdActor(0xba09, "CMD_NTAG_21X_AUTHENTICATION_KEY");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba09, actor);

		actor = new CmdActor(0xba0a, "CMD_NTAG_21X_REAE_MULTI_BLOCK");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba0a, actor);

		actor = new CmdActor(0xba0b, "CMD_NTAG_21X_WEITE_MULTI_BLOCK");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba0b, actor);

		actor = new CmdActor(0xba0c, "CMD_NTAG_21X_READ_SIG");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba0c, actor);

		actor = new CmdActor(0xba0d, "CMD_NTAG_21X_GET_VERSION");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba0d, actor);

		actor = new CmdActor(0xba0f, "CMD_NTAG_21X_GET_CNT");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xba0f, actor);

		actor = new CmdActor(0xbc01, "INVENTORY_ 1443B");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xbc01, actor);

		// UDP_POWER_ON_SEARCH also takes its notify flag from the caller: UDPPowerOnSearch(ReadX)
		// sets it true to wait for a single reply, UDPPowerOnSearch() sets it false so every reply
		// is queued as a report.
		actor = new CmdActor(0xa001, "UDP_POWER_ON_SEARCH");
		cmdActors.put(0xa001, actor);

		actor = new CmdActor(0xa002, "UDP_REVISE_IP");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xa002, actor);

		actor = new CmdActor(0xda01, "CMD_CHANGE_AGREEMENT");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xda01, actor);

		actor = new CmdActor(0xaa02, "GET_VISITORS_FLOWRATE");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xaa02, actor);

		actor = new CmdActor(0xaaf0, "CMD_GET_VISITORS_FLOWRATE_TWO");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xaaf0, actor);

		actor = new CmdActor(0xaa10, "CMD_SET_VISITORS_FLOWRATE");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xaa10, actor);

		actor = new CmdActor(0xaa03, "CLEAN_VISITORS_FLOWRATE");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xaa03, actor);

		actor = new CmdActor(0xaa04, "REVERSE_IN_AND_OUT");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xaa04, actor);

		actor = new CmdActor(0xaa05, "GET_SYSTEM_TIME");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xaa05, actor);

		actor = new CmdActor(0xaa06, "SET_SYSTEM_TIME");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xaa06, actor);

		actor = new CmdActor(0xaa07, "GET_ALARM_UID");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xaa07, actor);

		actor = new CmdActor(0xe100, "IN_PORT_STATE");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xe100, actor);

		// With notify false, setOutPortState returns as soon as the frame is written; any reply
		// that arrives later is only checked by the actor's response validator in ParseThread and
		// then returned to the pool.
		actor = new CmdActor(0xe101, "SET_OUT_PORT_STATE");
		actor.setNeedNotifyRequestor(false);
		cmdActors.put(0xe101, actor);

		actor = new CmdActor(0xb203, "CMD_NOISE_TEST");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb203, actor);

		// Threads start from the constructor, so every Device, including each one in
		// stringDeviceMap, runs three threads from creation onward.
		new ReadThread().start();
		new ParseThread().start();
		new LogThread().start();
	}

	/**
	 * Parses a semicolon-separated descriptor whose first field picks the transport:
	 * COM;path;baud;address, NET;host;port, UDP;host;port, UBC, or USB;number;path. Returns 5 when
	 * fields are missing, the transport's own code when its open fails, -1 or -3 for USB failures,
	 * 2 for an unrecognised prefix, and 0 after the worker flags are raised.
	 */
	public int Open(String param) {
		// An already open transport is closed first, which also empties both queues and cleans the
		// pool, even if the new open later fails and leaves reader null.
		if (reader != null) {
			close(); // 如果读写器不为空，则关闭。
		}

		// For example NET;host;8000 splits into three fields; a non-numeric port or baud rate
		// throws NumberFormatException to the caller, since only the USB branch catches
		// exceptions.
		String[] args = param.split(";");
		if (args[0].equals("COM")) {
			if (args.length < 4) {
				return 5;
			}
			String path = args[1];
			int speed = Integer.parseInt(args[2]);
			// The fourth field is parsed as an integer and passed to SerialPortReader as its
			// address argument.
			int addr = Integer.parseInt(args[3]);
			SerialPortReader r = new SerialPortReader(path, speed, addr);
			int ret = r.open();
			if (ret != 0)
				return ret;
			// reader is assigned only after open returned 0; a failed open returns its code early
			// with reader still null.
			reader = r;
		} else if (args[0].equals("NET")) {
			if (args.length < 3) {
				return 5;
			}
			String ip = args[1];
			int port = Integer.parseInt(args[2]);
			NetworkReader r = new NetworkReader(ip, port);
			int ret = r.open();
			if (ret != 0)
				return ret;
			reader = r;
		} else if (args[0].equals("UDP")) {
			if (args.length < 3) {
				return 5;
			}
			String ip = args[1];
			int port = Integer.parseInt(args[2]);
			UdpNetworkReader r = new UdpNetworkReader(ip, port);
			int ret = r.open();
			if (ret != 0)
				return ret;
			reader = r;
		} else if (args[0].equals("UBC")) {
			// UBC takes no further fields from the descriptor.
			UbcNetworkReader r = new UbcNetworkReader();
			int ret = r.open();
			if (ret != 0)
				return ret;
			reader = r;
		} else if (args[0].equals("USB")) {
			// 格式: USB;<数字>;<USB设备路径>
			try {
				// The number field is parsed only so a malformed descriptor fails; its value is
				// discarded. A bad number or too few fields lands in the catch below and Open
				// returns -3.
				Integer.parseInt(args[1]);
				String usb_path = args[2];
				// USB 权限处理
				boolean hasPermission = UsbTransport.hasUsbPermission(usb_path);
				// The permission result is only logged; the transport is opened in either case, so
				// a refused permission shows up as a failed open.
				if (!hasPermission) {
					hasPermission = UsbTransport.requestUsbPermission(usb_path);
					if (!hasPermission) {
						Log.d("USB 申请权限", "USB path = " + usb_path + ", 申请权限失败");
					} else {
						Log.d("USB 申请权限", "USB path = " + usb_path + ", 申请权限成功");
					}
				}
				// Built from myContext, so init or the Application overload of SetBluetoothDevice
				// must have run before a USB descriptor is opened.
				UsbTransport r = new UsbTransport(myContext, usb_path);
				int ret = r.open();
				// Any non-zero result from the USB transport's open is reported as -1, not as its
				// own code.
				if (ret != 0)
					return -1;
				reader = r;
			} catch (Exception e) {
				e.printStackTrace();
				return -3;
			}
		}

		// reader is still null here only when the prefix matched none of the branches.
		if (reader == null)
			return 2; // 没有操作到reader对象则返回没成功打开通讯接口

		// Raising these flags is what lets ReadThread start reading and ParseThread start polling;
		// both threads were running idle since construction.
		readThreadRunning = true; // 置读线程运行标记
		parseThreadRuning = true; // 解析线程运行标记
		readerIsOpen = true; // 读写器打开标记

		return 0; // 返回无错误
	}

	/**
	 * Opens the UDP transport at a fixed address and port instead of parsing a descriptor;
	 * otherwise it follows the UDP branch of Open, returning the transport's code on failure.
	 */
	public int Open_UDP() {
		if (reader != null) {
			close(); // 如果读写器不为空，则关闭。
		}
		// Destination is fixed in code and cannot be changed by callers of this method.
		String ip = "224.0.0.50";
		int port = 9999;
		UdpNetworkReader r = new UdpNetworkReader(ip, port);
		int ret = r.open();
		if (ret != 0)
			return ret;
		reader = r;

		readThreadRunning = true; // 置读线程运行标记
		parseThreadRuning = true; // 解析线程运行标记
		readerIsOpen = true; // 读写器打开标记
		return 0;
	}

	/**
	 * Connects to the BluetoothDevice given earlier through SetBluetoothDevice and uses the
	 * Application in myContext for its base context, so both must have been set before this call.
	 */
	public int OpenBle() {
		if (reader != null) {
			close(); // 如果读写器不为空，则关闭。
		}
		BuleToothReader r = new BuleToothReader(bluetoothDevice, myContext.getBaseContext());
		int ret = r.open();
		if (ret != 0)
			return ret;
		reader = r;

		readThreadRunning = true; // 置读线程运行标记
		parseThreadRuning = true; // 解析线程运行标记
		readerIsOpen = true; // 读写器打开标记
		return 0;
	}

	/**
	 * 传入一个蓝牙设备
	 * 
	 * @param context
	 * @param bluetoothDevice
	 */
	public int SetBluetoothDevice(Application context, BluetoothDevice bluetoothDevice) {
		// myContext keeps the first non-null Application; later calls only replace the Bluetooth
		// device.
		if (myContext == null && context != null){
			myContext = context;
		}
		this.bluetoothDevice = bluetoothDevice;
		return 0;
	}

	/**
	 * 传入Context上下文和一个蓝牙
	 * 
	 * @param bleContext
	 * @param bluetoothDevice
	 */
	public int SetBluetoothDevice(Context bleContext, BluetoothDevice bluetoothDevice) {
		// This overload stores bleContext but not myContext, so OpenBle still needs init or the
		// Application overload to have provided an Application.
		this.bleContext = bleContext;
		this.bluetoothDevice = bluetoothDevice;
		return 0;
	}

	/**
	 * Stops reading and parsing without ending the threads, closes and drops the transport, and
	 * discards every queued frame; it returns 0 whether or not a transport was open.
	 */
	public int close() {
		if (readThreadRunning)
			readThreadRunning = false;
		if (parseThreadRuning)
			parseThreadRuning = false;
		if (reader != null) {
			reader.close();
			reader = null;
		}

		// Clearing both queues here means reports still waiting for GetTagDataReportList or
		// GetReadXReportList are lost when the connection closes.
		reportQueue.clear();
		reportEpcList.clear();

		// clean is applied to the whole pool after the queues were cleared, so later frames start
		// from a fresh pool state.
		cachePool.clean();

		readerIsOpen = false;
		return 0;
	}

	/**
	 * Stores the Application only when none is set yet and it is not null; a second call with
	 * another Application has no effect.
	 */
	public void init(Application context) {
		if (myContext == null && context != null){
			myContext = context;
		}
	}

	/**
	 * Returns the full path of every /dev entry whose name contains tty, in the order listFiles
	 * gives; the result can be empty when none match.
	 */
	public static String[] GetSerialPortName() {
		List<String> serialList = new ArrayList<String>();
		File file = new File("/dev/");
		File[] subFile = file.listFiles();
		// When /dev cannot be listed, two placeholder strings are returned instead of an empty
		// array.
		if (subFile == null) {
			return new String[] { "不可用", "不可用！" };
		}
		for (File aSubFile : subFile) {
			if (aSubFile.getName().contains("tty")) {
				serialList.add("/dev/" + aSubFile.getName());
			}
		}
		return serialList.toArray(new String[serialList.size()]);
	}

	/**
	 * Runs the 0xA203 actor with the requestor and validator installed by the constructor; there
	 * is no utilizer, so only the status result comes back.
	 */
	public int ResetFactory() {
		return doRequest(0xa203); // a203 为复位工厂设置命令
	}

	/**
	 * The nine-byte frame is sent exactly as written, without a call to Utils.cal_crc16.
	 */
	private int resetFactoryRequestor() {
		byte[] cmd = new byte[] { (byte) 0xd1, 0x08, 0x00, (byte) 0xa2, 0x03, (byte) 0xff, 0x00, (byte) 0xc7,
				(byte) 0xa2 };
		return writeRequest(0xa203, cmd, 0, cmd.length);
	}

	/**
	 * A non-zero status in byte 2 is stored in lastError as 0-255 and turned into -17, the
	 * status-failure code most validators in this class return.
	 */
	private int resetFactoryValidator(CacheNode cacheNode) {
		if (cacheNode.getBuffer()[2] != 0) {
			lastError = cacheNode.getBuffer()[2] & 0xff;
			return -17;
		}
		return 0;
	}

	/**
	 * Keeps reportEpcList within EPC_LIST_MAX_SIZE by releasing the oldest node to cachePool
	 * before appending the new one.
	 */
	private void resetFactoryUtilizer(CacheNode cacheNode) {
		if (reportEpcList.size() >= EPC_LIST_MAX_SIZE) {
			CacheNode cn = reportEpcList.poll();
			cachePool.release(cn);
		}
		reportEpcList.add(cacheNode);
	}

	/**
	 * Reads nine configuration bytes. value must be exactly nine bytes or doRequest returns 5;
	 * value[0] is sent as the index byte, and on success value[0..8] are overwritten with reply
	 * bytes 6..14.
	 */
	public int ReadConfig(byte value[]) {
		final byte []bytesValue = value;
		
		CmdActor actor = cmdActors.get(0xa200); // a200 为读取配置命令
		actor.setRequestValidator(new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return bytesValue != null && 9 == bytesValue.length;
			}
		});
		actor.setRequestor(new CmdActor.Requestor() {
			@Override
			public int request() {
				// Request bytes are D1 06 00 A2 00 FF and the index, before cal_crc16 produces the
				// frame that is written.
				byte[] cmd = new byte[] { (byte) 0xd1, 0x06, 0x00, (byte) 0xa2, 0x00, (byte) 0xff, 0x00 };				
				cmd[6] = bytesValue[0];
				byte[] cmdWithCrc = Utils.cal_crc16(cmd, cmd.length);
				return writeRequest(0xa200, cmdWithCrc, 0, cmdWithCrc.length);
			}
		});
		actor.setResponseValidator(new CmdActor.ResponseValidator() {
			@Override
			public int validate(CacheNode cacheNode) {
				// 检查应答状态字节（0为无错）
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xff;
					return -17;
				}
				return 0;
			}
		});
		actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				// Copies reply bytes 6 to 14, so after the call value[0] holds reply byte 6
				// instead of the index that was sent; WriteConfig(byte[]) later sends value[0] as
				// its index byte.
				System.arraycopy(cacheNode.getBuffer(), 6, bytesValue, 0,bytesValue.length);
			}
		});
		
		return doRequest(0xa200);
	}


    // 读取设备配置信息
    public int ReadConfig(final int index, final byte[] value)
    {
        // 41472 is 0xA200, the read config actor shared with ReadConfig(byte[]), so each overload
        // replaces the callbacks the other installed.
        CmdActor actor = cmdActors.get(41472);
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return ((null != value) && (value.length == 8));
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                // Frame bytes are D1, two zeros, A2 00, FF and the index; the eight configuration
                // bytes come back starting at reply offset 7.
                byte[] buf = {(byte)0xD1, 0, 0, (byte)(41472 >> 8), (byte)41472, (byte)0xFF, (byte)index};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41472, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });


        actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                // Copies only when the reply holds at least 15 bytes and its size fits the buffer;
                // otherwise value keeps its old contents while doRequest still returns 0.
                if (!hasFrame(node, 7 + value.length)) {
                    return;
                }
                System.arraycopy(node.getBuffer(), 7, value, 0, value.length);
            }
        });

        return doRequest(41472);
    }


    // 保存设置信息
    public int SaveConfig()
    {
        // 41474 is 0xA202, the save config command; it is sent with a zero parameter byte and only
        // its status is checked.
        CmdActor actor = cmdActors.get(41474);
        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {(byte)0xD1, 0, 0, (byte)(41474 >> 8), (byte)41474, (byte)0xFF, 0};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41474, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(41474);
    }


    //写设备配置信息
    public int WriteConfig(final int index, final byte[] value)
    {
        // 41473 is 0xA201. value must be exactly eight bytes; the frame is header, index at byte 6
        // and value at bytes 7..14, fifteen bytes before cal_crc16.
        CmdActor actor = cmdActors.get(41473);
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return ((null != value) && (value.length == 8));
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {(byte)0xD1, 0, 0, (byte)(41473 >> 8), (byte)41473, (byte)0xFF, (byte)index, 0, 0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(value,0,buf,7,8);
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41473, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(41473);
    }


    // 写设备配置信息
    public int WriteConfig(final byte[] value)
    {
        // Nine-byte form: value[0] is the index byte and value[1..8] the data, copied together to
        // frame bytes 6..14. It matches what ReadConfig(byte[]) leaves in its array, so a
        // read-modify-write can pass the same array back.
        CmdActor actor = cmdActors.get(41473);
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return ((null != value) && (value.length == 9));
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {(byte)0xD1, 0, 0, (byte)(41473 >> 8), (byte)41473, (byte)0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(value,0,buf,6,9);
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41473, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(41473);
    }


    // 读设备信息
    public int ReaderInfor(Equipment equipment)
    {
        // Copies the fields that PowerOnSearch last stored into the caller's Equipment; before any
        // successful PowerOnSearch they hold whatever a new Equipment starts with.
        if (myEquipment == null) {
            return -5;
        } else {
            equipment.setSerialNumber(myEquipment.getSerialNumber());
            // The caller's equipment type is filled from myEquipment's equipment code, the value
            // other methods branch on.
            equipment.setEquipmentType(myEquipment.getEquipmentCode());
            equipment.setCreateTime(myEquipment.getCreateTime());
            equipment.setFirmwareVersion(myEquipment.getFirmwareVersion());
            equipment.setHardwareVersion(myEquipment.getHardwareVersion());
        }
        return 0;
    }

    // 上电搜索
    public int PowerOnSearch()
    {
        // 41217 is 0xA101. Its reply fills myEquipment, whose equipment code chooses the
        // configuration layout in GetSlot, SetSlot, SetAfiStatus and the power calls, and whose
        // antenna count drives the antenna and noise calls, so their results depend on this call
        // having succeeded.
        CmdActor actor = cmdActors.get(41217);

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {(byte)0xD1, 0, 0, (byte)(41217 >> 8), (byte)41217, (byte)0xFF, 0};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41217, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                // Needs at least 21 bytes; the ten device-information bytes are reply bytes
                // 11..20, moved over the start of the same buffer before decoding.
                if (!hasFrame(node, 21)) {
                    return;
                }
                System.arraycopy(node.getBuffer(), 11, node.getBuffer(), 0, 10);
                myEquipment.setEquipmentType(node.getBuffer()[0]);

                String c;
                String year;
                String mon;
                String day;

                // Each of the four bytes becomes an unpadded lower-case hex string, so bytes 12 34
                // 0A 01 give the creation text 1234/a/1.
                c = Integer.toHexString(node.getBuffer()[1] & 0xff);
                year = Integer.toHexString(node.getBuffer()[2] & 0xff);
                mon = Integer.toHexString(node.getBuffer()[3] & 0xff);
                day = Integer.toHexString(node.getBuffer()[4] & 0xff);

                myEquipment.setCreateTime(c + year + "/" + mon + "/" + day);
                // Serial number is byte 5 times 100 plus byte 6, both unsigned: bytes 3 and 45
                // give 345.
                myEquipment.setSerialNumber((node.getBuffer()[5] & 0xff) * 100 + (node.getBuffer()[6] & 0xff));

                // Hardware version is the two nibbles of byte 7 joined by a dot, so 0x21 becomes
                // 2.1.
                String hardVersion = ((node.getBuffer()[7] >> 4) & 0x0f) + "." + (node.getBuffer()[7] & 0x0f);
                myEquipment.setHardwareVersion(hardVersion);

                // Firmware version is bytes 8 and 9 in unpadded hex joined by a dot, so 0x01 0x1A
                // becomes 1.1a.
                String firmwareVersion = Integer.toHexString(node.getBuffer()[8] & 0xff) + "."
                                + Integer.toHexString(node.getBuffer()[9] & 0xff);

                myEquipment.setFirmwareVersion(firmwareVersion);
            }
        });

        return doRequest(41217);
    }


    // 控制RF域开关
    public int ControlRFField(final byte[] value)
    {
        // 45572 is 0xB204; value[0] and value[1] are sent as frame bytes 6 and 7 after the header,
        // and only the status of the reply is checked.
        CmdActor actor = cmdActors.get(45572);
        // 该校验器未设置到actor上
        new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return ((null != value) || (value.length != 2));
            }
        };

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {(byte)0xD1, 0, 0, (byte)(45572 >> 8), (byte)45572, (byte)0xFF, value[0], value[1]};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(45572, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });
        return doRequest(45572);
    }


    // 获取发射功率
    public int GetTransmittingPower(AtomicInteger transmitPower)
    {
        // Equipment code 5 returns 225 without contacting the reader. Otherwise config index 0 is
        // read, since a new array starts with value[0] zero, and byte 3 is reported as a signed
        // byte, so 0x80 comes back as -128.
        if(5 == myEquipment.getEquipmentCode())
        {
            return 225;
        }

        byte[] buf = new byte[9];
        //先读系统参数
        int ret = ReadConfig(buf);
        if (0 != ret) {
            return ret;
        }
        transmitPower.set(buf[3]);

        return ret;
    }


    // 设置发射功率
    public int SetTransmittingPower(AtomicInteger transmitPower)
    {
        if(5 == myEquipment.getEquipmentCode())
        {
            return 225;
        }

        // Read-modify-write of config index 0: byte 3 is replaced, the nine bytes are written back
        // and then saved. The first failing step's code is returned and the steps after it are
        // skipped.
        byte[] buf = new byte[9];
        //先读系统参数
        int ret = ReadConfig(buf);
        if (0 != ret) {
            return ret;
        }

        buf[3] = (byte)transmitPower.get();
        //再写系统参数
        ret = WriteConfig(buf);
        if (0 != ret) {
            return ret;
        }

        ret = SaveConfig();

        return ret;
    }


    // 获取Slot参数
    public int GetSlot(AtomicInteger slot)
    {
        // Codes 2 to 5 keep the slot in config index 2, byte 3; codes 7 to 11 keep it in index 0,
        // byte 2; every other code returns 225 without sending anything.
        byte[] buf = new byte[9];
        if((5 != myEquipment.getEquipmentCode())
            &&(4 != myEquipment.getEquipmentCode())
                &&(3 != myEquipment.getEquipmentCode())
                    &&(2 != myEquipment.getEquipmentCode()))
        {
            // Codes 2 to 5 were excluded by the outer test, so only codes 7 to 11 get past this
            // check.
            if((6 >= myEquipment.getEquipmentCode())||(12 <= myEquipment.getEquipmentCode()))
            {
                return 225;
            }
            buf[0] = 0;
            int ret = ReadConfig(buf);
            slot.set(buf[2]);
            return ret;
        }

        buf[0] = 2;
        int ret = ReadConfig(buf);
        // In index 2 the stored byte 22 means slot 0 and any other value means slot 1.
        slot.set((22 == buf[3])?0:1);
        return ret;
    }


    // 设置Slot参数
    public int SetSlot(AtomicInteger slot)
    {
        // Chooses the same layout as GetSlot, then reads, changes, writes and saves; for codes 2
        // to 5 slot 0 is stored as 22 and any other slot as 1.
        byte[] buf = new byte[9];
        if((5 != myEquipment.getEquipmentCode())
                &&(4 != myEquipment.getEquipmentCode())
                    &&(3 != myEquipment.getEquipmentCode())
                        &&(2 != myEquipment.getEquipmentCode()))
        {
            if((6 >= myEquipment.getEquipmentCode())||(12 <= myEquipment.getEquipmentCode()))
            {
                return 225;
            }

            buf[0] = 0;
            int ret = ReadConfig(buf);
            if(0 != ret)
            {
                return ret;
            }
            buf[2] = (byte)slot.get();
            ret = WriteConfig(buf);
            if(0 != ret)
            {
                return ret;
            }
            return SaveConfig();
        }

        buf[0] = 2;
        int ret = ReadConfig(buf);

        if(0 != ret)
        {
            return ret;
        }
        buf[3] = (byte)((0 == slot.get())?22:1);
        ret = WriteConfig(buf);

        if(0 != ret)
        {
            return ret;
        }

        return SaveConfig();
    }


    // 获取读取天线端口
    public int GetAcessAntenna(AtomicLong ant)
    {
        // More than three antennas: config index 3 holds a 24-bit mask in bytes 1..3, low byte
        // first. Exactly three: index 0, byte 5. Fewer than three: ant is left unchanged and 0 is
        // returned.
        byte[] buf = new byte[9];

        if(myEquipment.getAntCount() > 3){
            buf[0] = 3;
            int ret = ReadConfig(buf);
            if(0 != ret)
            {
                return ret;
            }
            // Bytes 1..3 of 0x05, 0x01 and 0x00 give 0x000105, that is 261.
            ant.set(((buf[3] & 0xff)<<16) +((buf[2]&0xff)<<8) + (buf[1]&0xff));
        }

        if(myEquipment.getAntCount() == 3){
            buf[0] = 0;

            int ret = ReadConfig(buf);

            if(0 != ret)
            {
                return ret;
            }

            ant.set(buf[5] & 0xff);
        }

        return 0;
    }


    // 设置读取天线端口
    public int SetAcessAntenna(long ant, boolean bSave)
    {
        byte[] buf = new byte[9];

        // More than three antennas: the mask is written straight to index 3 without reading it
        // first, so bytes 4..8 of that index are sent as zeros; with bSave true a successful write
        // is followed by SaveConfig.
        if(myEquipment.getAntCount() > 3){
            buf[0] = 3;
            buf[1] = (byte)(ant & 0xff);
            buf[2] = (byte)((ant >> 8)&0xff);
            buf[3] = (byte)((ant >> 16)&0xff);
            int ret = WriteConfig(buf);
            return (ret == 0 && bSave) ? SaveConfig() : ret;
        }

        // Three antennas: index 0 is read and its byte 5 set to how many of bits 0..2 of ant are
        // set, so ant 0b101 stores 2 and ant 0b111 stores 3.
        if(myEquipment.getAntCount() == 3) {

            int ret = ReadConfig(buf);

            if(0 == ret)
            {
                // Puts index 0 back into the first byte, because ReadConfig replaced it with reply
                // byte 6.
                buf[0] = 0;

                int j = 0;
                for(int i = 0; i < 3; i++)
                {
                    if((1<<i & ant) != 0)
                    {
                        j++;
                    }
                }
                buf[5] = (byte)j;

                ret = WriteConfig(buf);
                return (ret == 0 && bSave) ? SaveConfig() : ret;
            }
        }
        return 0;
    }



    // RW7601盘点15693标签
    public int Inventory_RW7601_15693(final int ant, final TagList tagList)
    {
        // 45313 is 0xB101, the same actor Inventory_UNRW7601_15693 uses. This form waits for one
        // reply and parses the tags it contains straight into tagList.
        CmdActor actor = cmdActors.get(45313);

        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return true;
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf ={(byte)0xD1, 0, 0, (byte)(45313 >> 8), (byte)45313, (byte)0xFF, (byte)ant};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(45313, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node)
            {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                if (!hasFrame(node, 7)) {
                    return;
                }
                // Drops the six header bytes and shrinks the size by seven, leaving original bytes
                // 6 to size-2 at the front; a seven-byte reply leaves size 0 and no parsing
                // happens.
                System.arraycopy(node.getBuffer(), 6, node.getBuffer(), 0, node.getBufferSize() - 7);
                node.setBufferSize(node.getBufferSize() - 7);

                if(node.getBufferSize() > 0)
                {
                    LabReportDataParseUtil.parseRW7601(node,tagList);
                }
            }
        });

        actor.setReportUtilizer(new CmdActor.ReportUtilizer()
        {
            @Override
            public void utilize(CacheNode node) {
                if (reportEpcList.size() >= EPC_LIST_MAX_SIZE) {
                    CacheNode tmp = reportEpcList.poll();
                    cachePool.release(tmp);
                }
                reportEpcList.add(node);
            }
        });

        // The flag is set on the shared 0xB101 actor and stays true until Inventory_UNRW7601_15693
        // clears it.
        actor.setNeedNotifyRequestor(true);

        return doRequest(45313);
    }


    // 盘点15693标签
    public int Inventory_UNRW7601_15693(final int ant)
    {
        // Streams instead of waiting: with notify false doRequest returns the write result at
        // once, and each tag frame the reader sends passes the status check in ParseThread and is
        // appended to reportEpcList, where GetTagDataReportList collects it.
        CmdActor actor = cmdActors.get(45313);

        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return true;
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {(byte)0xD1, 0, 0, (byte)(45313 >> 8), (byte)45313, (byte)0xFF, (byte)ant};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(45313, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if (0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17 ;
                }
                return 0;
            }
        });

        actor.setReportUtilizer(new CmdActor.ReportUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                // When 1024 frames are already queued the oldest is dropped and its node returned
                // to cachePool before the new frame is added.
                if (reportEpcList.size() >= EPC_LIST_MAX_SIZE) {
                    CacheNode tmp = reportEpcList.poll();
                    cachePool.release(tmp);
                    Log.d(TAG,"");

                }
                reportEpcList.add(node);
            }
        });

        actor.setNeedNotifyRequestor(false);

        return doRequest(45313);
    }


    // 读取盘点单个标签
    public int GetTagDataReport(byte[] epc)
    {
        // epc must be exactly ten bytes, otherwise 5; on success it holds bytes 6..15 of the next
        // queued report.
        if ((null == epc) || (epc.length != 10)) {
            return 5;
        }


        CacheNode node = null;

        try {
            // Waits up to three seconds for one report and returns 6 when none arrives in that
            // time.
            node = reportEpcList.poll(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return OctpApiErrDefinition.Err_interrupted;
        }

        if (null == node) {
            return 6;
        }

        // A length byte of 7 means an eight-byte frame with no payload, the closing frame of a
        // streamed inventory, and yields 6.
        if ((node.getBuffer()[1] & 0xff) == 0x07) {
            return 6;
        }

        // Needs at least 16 bytes so ten EPC bytes can be copied from offset 6; shorter frames are
        // released and yield 6.
        if (!hasFrame(node, 6 + epc.length)) {
            cachePool.release(node);
            return 6;
        }

        System.arraycopy(node.getBuffer(), 6, epc, 0, epc.length);
        cachePool.release(node);

        return 0;
    }


    // 读取盘点标签
    public int GetTagDataReportList(TagList tagList)
    {
        // Drains reportEpcList into tagList until the empty closing 0xB101 frame arrives. Each
        // poll waits two seconds, and the second empty poll of the run returns -5 even when tags
        // were already added; any exception returns 8.
        Log.d(TAG,"开始获取标签数据");
        int readtag_zerofreTimes = 0;
        int tag15693totalnum = 0;
        while(true)
        {
            try
            {
                CacheNode node = reportEpcList.poll(2000L , TimeUnit.MILLISECONDS) ;
                if (null == node)
                {
                    Log.d(TAG,"等待超时，没有收到回复指令， 继续接收...");
                    // The timeout count is never reset by frames that do arrive, so two timeouts
                    // anywhere in the run end it.
                    readtag_zerofreTimes++;
                    if(readtag_zerofreTimes >= 2)
                    {
                        Log.d(TAG,"接收超时，退出接收等待...");
                        return -5;
                    }
                    continue;
                }

                int cmdType = (node.getBuffer()[1] & 0xFF);
                // Named status but holds the command code from bytes 3 and 4; 41407 is 0xA1BF, the
                // frames ParseThread forwards without consulting an actor, and they are skipped
                // here.
                int status = ((node.getBuffer()[3] & 0xFF)<<8)
                        + (node.getBuffer()[4] & 0xFF);
                if(status == 41407)
                {
                    Log.d(TAG,"");
                    cachePool.release(node);
                    continue;
                }
                // Length byte 7 together with command 0xB101 marks the empty closing frame, six
                // header bytes plus two trailing bytes.
                if((cmdType == 0x07) && (status == 45313))
                {
                    Log.d(TAG,"");
                    break;
                }

                if (!hasFrame(node, 6))
                {
                    cachePool.release(node);
                    continue;
                }

                // Shifts the frame left by five and trims six from its size, so the parser sees
                // original bytes 5 to size-2.
                System.arraycopy(node.getBuffer(), 5, node.getBuffer(), 0, node.getBufferSize() - 6);
                node.setBufferSize(node.getBufferSize() - 6);

                Tag15693 tag15693 = new Tag15693();
                LabReportDataParseUtil.parseUnRW7601(node,tag15693);
                tagList.getTagArrayList().add(tag15693);
                tag15693totalnum++;
                // The count is updated after every frame, so tagList carries a matching count even
                // when the loop later ends with -5.
                tagList.setTagNum(tag15693totalnum);

                cachePool.release(node);
            }
            catch(Exception e)
            {
                Log.d(TAG,"盘点标签异常结束，没有收到结束指令");
                return 8;
            }
        }
        return 0;
    }


    // 盘点标签
    public int Inventory15693(int ant, TagList tagList)
    {
        // Code 5 readers deliver tags in one awaited reply; all other readers stream reports that
        // are sent for first and drained afterwards.
        if (5 == myEquipment.getEquipmentCode()) {
            return Inventory_RW7601_15693(ant, tagList);
        } else {
            int ret = Inventory_UNRW7601_15693(ant);
            if (0 != ret) {
                return ret;
            }
            return GetTagDataReportList(tagList);
        }

    }


    // 盘点标签
    public synchronized int Inventory(int workMode, int ant, TagList tagList)
    {
        // Synchronized on this Device, so two Inventory calls cannot interleave their report
        // streams; the other command methods do not take this lock.
        int ret = 0;
        if(5 == myEquipment.getEquipmentCode())
        {
            // workMode chooses the air protocol only for code 5: 1 is 15693, 2 is 1443A, 4 is
            // 1443B and any other value the combined inventory. Other codes always run the
            // streamed 15693 inventory.
            if (workMode == 1)
                ret = Inventory_RW7601_15693(ant, tagList);
            else if (workMode == 2)
                ret = Inventory_RW7601_1443A(ant, tagList);
            else if (workMode == 4)
                ret = Inventory_RW7601_1443B(ant, tagList);
            else
                ret = Inventory_RW7601_all(ant, tagList);
        }
        else
        {
            ret = Inventory_UNRW7601_15693(ant);
            if(0 != ret)
            {
                return ret;
            }

            ret = GetTagDataReportList(tagList);
        }
        return ret;
    }

    // 检查应答帧长度是否足够且不超出缓冲区
    private static boolean hasFrame(CacheNode node, int minSize)
    {
        // Passes when the reported size is at least minSize and no larger than the node's array,
        // so offsets derived from the size stay inside the buffer: size 20 with minSize 15 passes,
        // size 14 fails.
        int size = node.getBufferSize();
        return size >= minSize && size <= node.getBuffer().length;
    }


    /**
     * Codes 2 to 5 keep the AFI enable flag and value in config index 2, bytes 4 and 5; codes 7 to
     * 11 in index 0, bytes 6 and 7; other codes return 0 without contacting the reader. No
     * SaveConfig follows the write.
     */
    public int SetAfiStatus(boolean enable, byte afi) {
        if (myEquipment.getEquipmentCode() == 5 ||
                myEquipment.getEquipmentCode() == 3 ||
                myEquipment.getEquipmentCode() == 4 ||
                myEquipment.getEquipmentCode() == 2)
        {
            int retv = 0;
            byte[] config = new byte[9];
            config[0] = 2;

            retv = ReadConfig(config);
            if (retv == 0) {
                if (enable == true) { //标签启用afi
                    config[4] = 1;
                    config[5] = afi;
                    retv = WriteConfig(config);
                } else { //标签关闭afi
                    // Disabling writes only when the flag is currently set, so an already disabled
                    // reader gets no write and 0 is returned.
                    if (config[4] != 0) {
                        config[4] = 0;
                        config[5] = afi;
                        retv = WriteConfig(config);
                    }
                }
            }
            return retv;
        } else if (6 < myEquipment.getEquipmentCode() && myEquipment.getEquipmentCode() < 12)
        {
            int retv = 0;
            byte[] config = new byte[9];
            // Index 0 for codes 7 to 11; the config array starts at zero, so the read request asks
            // for index 0.
            config[0] = 0;

            retv = ReadConfig(config);
            if (retv == 0) {
                if (enable == true) { //标签启用afi
                    config[6] = 1;
                    config[7] = afi;
                    retv = WriteConfig(config);
                } else { //标签关闭afi
                    if (config[6] != 0) {
                        config[6] = 0;
                        config[7] = afi;
                        retv = WriteConfig(config);
                    }
                }
            }

            return retv;
        }
        return 0;
    }

    // 初始化单个标签
    public int Connect15693(byte[] value) {
        // value[0..8] are sent unchanged as frame bytes 6..14, so value needs at least nine bytes;
        // unlike the (ant, uid) overload this form does not record myUID for later calls.
        CmdActor actor = cmdActors.get(0xB201);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return value != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB2, 0x01, (byte) 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(value, 0, request, 6, 9);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB201, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB201);
    }

    /**
     * Records uid as myUID when the request is built, so later calls without a serial number use
     * it even when the reader then rejects the connect.
     */
    public int Connect15693(int ant, byte[] uid) {
        CmdActor actor = cmdActors.get(0xB201);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return uid != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB2, 0x01, (byte) 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                request[6] = (byte) ant;

                if (myUID != null) {
                    myUID = null;
                }
                myUID = uid;

                // Only the first eight uid bytes are sent, at frame bytes 7..14 after the antenna
                // byte.
                System.arraycopy(uid, 0, request, 7, 8);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB201, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB201);
    }

    //关闭当前标签
    public int DisConnect_15693(int ant) {
        // Uses the myUID recorded by the last connect; the validator makes doRequest return 5 when
        // none is recorded, and myUID is kept after the disconnect.
        CmdActor actor = cmdActors.get(0xB202);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {

            @Override
            public boolean validate() {
                if (myUID == null) {
                    return false;
                }
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB2, 0x02, (byte) 0xff, (byte) ant, 0, 0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(myUID, 0, request, 7, 8);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB202, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB202);
    }

    //复位当前标签
    public int Reset_15693(int ant) {
        // 0xB126 with the same layout as the disconnect: antenna at byte 6 and myUID at bytes
        // 7..14 of a fifteen-byte frame.
        CmdActor actor = cmdActors.get(0xB126);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {

            @Override
            public boolean validate() {
                if (myUID == null) {
                    return false;
                }
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x26, (byte) 0xff, (byte) ant, 0,
                        0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(myUID, 0, request, 7, 8);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB126, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB126);
    }

    //关闭指定标签
    public int DisConnect_15693(int ant, byte[] uid) {
        // Disconnects the given uid; myUID is neither read nor changed.
        CmdActor actor = cmdActors.get(0xB202);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return uid != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB2, 0x02, (byte) 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                request[6] = (byte) ant;

                System.arraycopy(uid, 0, request, 7, 8);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB202, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB202);
    }

    /**
     * value carries both the request and the reply. value[1] 0xA1 sends value[0..11] (antenna,
     * mode, eight uid bytes, start block, block count) in an 18-byte frame; 0xA2 or 0xA3 sends
     * value[0..3] in a 10-byte frame.
     */
    public int ReadData_15693(byte[] value) {
        CmdActor actor = cmdActors.get(0xB123);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return value != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = null;
                if (value[1] == (byte) 0xA1) {
                    byte[] head1 = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x23, (byte) 0xff, 0, (byte) 0xA1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    System.arraycopy(value, 0, head1, 6, 12);
                    request = head1;
                }

                if (value[1] == (byte) 0xA2 ||
                        value[1] == (byte) 0xA3) {
                    // The template's byte 7 is overwritten by value[1] in the copy, so 0xA2 and
                    // 0xA3 reach the reader unchanged.
                    byte[] head1 = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x23, (byte) 0xff, 0, (byte) 0xA1, 0, 0};
                    System.arraycopy(value, 0, head1, 6, 4);
                    request = head1;
                }

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB123, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode holder) {
                // value[0] becomes the reply size minus 7 and value[1..] receives size minus 8
                // bytes from offset 6: a 20-byte reply stores 13 and copies 12 bytes.
                value[0] = (byte) (holder.getBufferSize() - 7);
                System.arraycopy(holder.getBuffer(), 6, value, 1, (value[0] & 0xFF) - 1);
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);
        actor.setResponseUtilizer(ru);

        return doRequest(0xB123);
    }

    /**
     * Addressed read of len blocks starting at begin from the tag with this uid; each block comes
     * back as five bytes.
     */
    public int ReadData_15693(int ant, int flag, byte[] uid, int begin, int len, byte[] value) {
        CmdActor actor = cmdActors.get(0xB123);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (flag != 0xA1)
                    return false;

                if (uid == null || uid.length != 8)
                    return false;

                // len may not exceed 29, and value must hold exactly 5 bytes per block; the
                // reply is copied from offset 7. For begin 2 and len 4, value is 20 bytes filled
                // from reply bytes 7-26.
                if(len>29 || len <=0 || begin<0)
                    return false;
                if (value == null || value.length != len * 5)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                // Layout: antenna at 6, 0xA1 at 7, uid at 8..15, start block at 16 and block count
                // at 17, eighteen bytes before cal_crc16.
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x23, (byte) 0xff, 0, (byte) 0xA1, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0};
                request[6] = (byte) ant;

                System.arraycopy(uid, 0, request, 8, 8);
                request[16] = (byte) begin;
                request[17] = (byte) len;

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB123, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode holder) {
                System.arraycopy(holder.getBuffer(), 7, value, 0, value.length);
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);
        actor.setResponseUtilizer(ru);

        return doRequest(0xB123);
    }

    //flag 为 0xA2 或 0xA3
    public int ReadData_15693(int ant, int flag, int begin, int len, byte[] value) {
        // Unaddressed form for modes 0xA2 and 0xA3: a ten-byte frame of antenna, mode, start block
        // and count, with the same five bytes per block copied from reply offset 7.
        CmdActor actor = cmdActors.get(0xB123);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (flag == 0xA2 || flag == 0xA3){ }
                else {
                    return false;
                }
                if (len>29 || len <=0 || begin<0)
                    return false;
                if (value == null || value.length != len * 5)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x23, (byte) 0xff, 0, 0, 0, 0};
                request[6] = (byte) ant;
                request[7] = (byte) flag;
                request[8] = (byte) begin;
                request[9] = (byte) len;

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB123, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode holder) {
                System.arraycopy(holder.getBuffer(), 7, value, 0, value.length);
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);
        actor.setResponseUtilizer(ru);

        return doRequest(0xB123);
    }

    //读数据接口 超出单次范围时分组读取
    public int ReadData_15693New(int ant, int flag, int begin, int len, byte[] value) {
        // A range ending past block 29 goes to the chunked reader: begin 10 with len 25 reaches 35
        // and is split, begin 2 with len 4 is read in one request.
        if (begin + len > 29) {
            return ReadData_15693BigDataNum(ant, flag, begin, len, value);
        }

        if (flag == 0xA2 ||flag ==0xA3) {
            return ReadData_15693(ant, flag, begin, len, value);
        } else if (flag == 0xA1) {
            // Mode 0xA1 needs a serial number recorded by a connect; without one -5 is returned
            // before anything is sent.
            if (myUID == null)
                return -5;
            return ReadData_15693(ant, flag, myUID, begin, len, value);
        }
        return -5;
    }

    //读数据接口  大数据量读功能
    public int ReadData_15693BigDataNum(int ant, int flag, int begin, int len, byte[] value) {
        // Reads in groups of 28 blocks, each 140 bytes placed at 140*i in value, then one group
        // for the remainder. For len 65 it reads begin..begin+27 and begin+28..begin+55, then 9
        // blocks from begin+56, filling value[0..324].
        int nbread = 0;
        //分多少组读
        int groupNum = len / 28;
        int groupRemaide = len % 28;

        // value must hold at least len*5 bytes; each group reads into its own exactly sized array
        // because the single read's validator demands value.length equal len*5.
        if (value.length < len * 5) {
            return -5;
        }

        if (flag == 0xA2 || flag ==0xA3) {
            //分组读
            for (int i = 0; i < groupNum; i++) {
                byte[] block = new byte[(28 * 5)];
                nbread = ReadData_15693(ant, flag, begin + 28 * i, 28, block);
                // The first failing group's code is returned; bytes copied from earlier groups
                // stay in value.
                if (nbread != 0) {
                    return nbread;
                }
                System.arraycopy(block, 0, value, 28 * 5 * i, 28 * 5);
            }
            if (groupRemaide > 0) {
                byte[] block = new byte[(groupRemaide * 5)];
                nbread = ReadData_15693(ant, flag, begin + 28 * groupNum, groupRemaide, block);
                if (nbread != 0)
                    return nbread;
                System.arraycopy(block, 0, value, 28 * 5 * groupNum, groupRemaide * 5);
            }
        }
        // A flag other than 0xA1, 0xA2 or 0xA3 reads nothing and the method returns 0.
        if (flag == 0xA1) {
            //分组读
            if (myUID == null)
                return -5;
            for (int i = 0; i < groupNum; i++) {
                byte[] block = new byte[(28 * 5)];
                nbread = ReadData_15693(ant, flag, myUID, begin + 28 * i, 28, block);
                if (nbread != 0)
                    return nbread;
                System.arraycopy(block, 0, value, 28 * 5 * i, 28 * 5);
            }
            if (groupRemaide > 0) {
                byte[] block = new byte[(groupRemaide * 5)];
                nbread = ReadData_15693(ant, flag, myUID, begin + 28 * groupNum, groupRemaide, block);
                if (nbread != 0)
                    return nbread;
                System.arraycopy(block, 0, value, 28 * 5 * groupNum, groupRemaide * 5);
            }
        }
        return nbread;
    }

    /**
     * Frame length comes from the block count inside value: 18 plus value[11]*4 for 0xA1, 10 plus
     * value[3]*4 for 0xA2 or 0xA3, and that length minus six bytes of value follow the header. For
     * 0xA2 with value[3] 2 the frame is 18 bytes carrying value[0..11].
     */
    public int WriteData_15693(byte[] value) {
        CmdActor actor = cmdActors.get(0xB121);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return value != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = null;
                byte[] head1 = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x21, (byte) 0xff};
                if (value[1] == (byte) 0xA1) {
                    request = new byte[18 + value[11] * 4];
                }

                if (value[1] == (byte) 0xA2 ||
                        value[1] == (byte) 0xA3) {
                    request = new byte[10 + value[3] * 4];
                }

                System.arraycopy(head1, 0, request, 0, 6);
                System.arraycopy(value, 0, request, 6, request.length - 6);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB121, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode holder) {
                // Reply unpacked as in the raw read: value[0] becomes size minus 7 and the payload
                // follows it.
                value[0] = (byte) (holder.getBufferSize() - 7);
                System.arraycopy(holder.getBuffer(), 6, value, 1, (value[0] & 0xFF) - 1);
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);
        actor.setResponseUtilizer(ru);

        return doRequest(0xB121);
    }

    /**
     * Addressed write of len four-byte blocks; value must be exactly len*4 bytes and the frame is
     * 18 plus that, so len 3 gives 30 bytes before cal_crc16.
     */
    public int WriteData_15693(int ant, int flag, byte[] uid, int begin, int len, byte[] value) {
        CmdActor actor = cmdActors.get(0xB121);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (flag != 0xA1)
                    return false;

                if (uid == null || uid.length != 8)
                    return false;

                if(len>29 || len <=0 || begin<0)
                    return false;
                if (value == null || value.length != len * 4)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] head1 = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x21, (byte) 0xff};
                byte[] request = new byte[18 + len * 4];

                System.arraycopy(head1, 0, request, 0, 6);
                request[6] = (byte) ant;
                request[7] = (byte) 0xA1;
                System.arraycopy(uid, 0, request, 8, 8);
                request[16] = (byte) begin;
                request[17] = (byte) len;

                System.arraycopy(value, 0, request, 18, value.length);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB121, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB121);
    }

    /**
     * Checks that value can fill the frame its mode selects, since the requestor copies frame
     * length minus 6 bytes of value after the header. With 18 and 10, mode 0xA1 needs 12 bytes and
     * 0xA2 or 0xA3 needs 4; other modes and arrays under two bytes fail.
     */
    private static boolean fitsFrame(byte[] value, int uidFrameLen, int frameLen) {
        if (value == null || value.length < 2) return false;
        byte mode = value[1];
        if (mode == ((byte) 0xa1)) return value.length >= uidFrameLen - 6;
        if (mode == ((byte) 0xa2) || mode == ((byte) 0xa3)) return value.length >= frameLen - 6;
        return false;
    }

    /**
     * Stores in value[0] the reply size minus 7, capped by value's length and by the buffer so
     * that len-1 bytes from offset 6 stay inside it, then copies them. A 20-byte reply into a
     * 10-byte value gives len 10 and fills value[1..9].
     */
    private static void copyAnswer(CacheNode answer, byte[] value) {
        byte[] buffer = answer.getBuffer();
        int len = Math.min(answer.getBufferSize() - 7, Math.min(value.length, buffer.length - 5));
        value[0] = (byte) len;
        // A len of 0 or 1 copies nothing but still records len in value[0].
        if (len > 1) System.arraycopy(buffer, 6, value, 1, len - 1);
    }

    /**
     * 45345 is 0xB121. Only modes 0xA2 and 0xA3, dataNum 1 to 29, non-negative startAddr, and data
     * of exactly dataNum*4 bytes are accepted; every check runs before the combined result is
     * returned.
     */
    public int WriteData_15693(final int ant, final int model, final int startAddr, final int dataNum, final byte[] data) {
        CmdActor actor = cmdActors.get(45345);
        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                boolean result = true;
                if (model != 0xa2
                        && model != 0xa3)
                    result = false;
                if (dataNum > 29
                        || dataNum <= 0
                        || startAddr < 0)
                    result = false;
                if (data == null
                        || data.length != dataNum * 4)
                    result = false;

                return result;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                // Frame is header, antenna, mode, start block and count, then the data from offset
                // 10: dataNum 2 gives 18 bytes before cal_crc16.
                int iBufLen = 10 + dataNum * 4;
                byte[] cmd = new byte[iBufLen];

                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x21, (byte) 0xFF};

                System.arraycopy(header, 0, cmd, 0, 6);
                cmd[6] = (byte) ant;
                cmd[7] = (byte) model;
                cmd[8] = (byte) startAddr;
                cmd[9] = (byte) dataNum;
                System.arraycopy(data, 0, cmd, 10, data.length);
                byte[] frame = Utils.cal_crc16(cmd, iBufLen);
                return writeRequest(45345, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);

        return doRequest(45345);
    }

    /**
     * Same split rule as ReadData_15693New: startAddr plus dataNum above 29 goes to the chunked
     * writer, otherwise the mode chooses the single write, with 0xA1 using myUID.
     */
    public int WriteData_15693New(int ant, int model, int startAddr, int dataNum, byte[] data) {
        if (startAddr + dataNum > 29) {
            return WriteData_15693BigDataNum(ant, model, startAddr, dataNum, data);
        } else {
            if (model == 0xa2 || model == 0xa3) {
                return WriteData_15693(ant, model, startAddr, dataNum, data);
            } else if (model == 0xa1) {
                if (this.myUID == null) return -5;
                return WriteData_15693(ant, model, this.myUID, startAddr, dataNum, data);
            }
        }
        return -5;
    }

    // Writes the data in chunks of at most 28 blocks (4 bytes each).
    public int WriteData_15693BigDataNum(int ant, final int model, final int startAddr, final int dataNum, final byte[] data) {

        // Groups of 28 blocks are 112 bytes each: dataNum 30 writes blocks startAddr..startAddr+27
        // from data[0..111], then two blocks at startAddr+28 from data[112..119].
        int nums = dataNum / 28;
        int li = dataNum % 28;
        byte[] newdata;
        // A data array shorter than dataNum*4 returns -5 before anything is written; a failing
        // group ends the loop with earlier groups already written to the tag.
        if (data.length < dataNum * 4) return -5;
        int ret = 0;

        if ((model == 0xa2) || (model == 0xa3)) {
            for (int i = 0; i < nums; ++i) {

                newdata = new byte[28 * 4];
                System.arraycopy(data, i * 28 * 4, newdata, 0, 28 * 4);
                ret = WriteData_15693(ant, model, startAddr + i * 28, 28, newdata);
                if (ret != 0) return ret;
            }
            if (li > 0) {

                newdata = new byte[li * 4];
                System.arraycopy(data, nums * 28 * 4, newdata, 0, li * 4);
                ret = WriteData_15693(ant, model, startAddr + nums * 28, li, newdata);
                if (ret != 0) return ret;
            }
        }
        if (model == 0xa1) {
            if (this.myUID == null) return -5;
            for (int i = 0; i < nums; ++i) {

                newdata = new byte[28 * 4];
                System.arraycopy(data, i * 28 * 4, newdata, 0, 28 * 4);
                ret = WriteData_15693(ant, model, this.myUID, startAddr + i * 28, 28, newdata);
                if (ret != 0) return ret;
            }
            if (li > 0) {

                newdata = new byte[li * 4];
                System.arraycopy(data, nums * 28 * 4, newdata, 0, li * 4);
                ret = WriteData_15693(ant, model, this.myUID, startAddr + nums * 28, li, newdata);
                if (ret != 0) return ret;
            }
        }

        return ret;
    }

    /**
     * 45346 is 0xB122. Raw form: value[1] chooses an 18-byte addressed frame or a 10-byte
     * unaddressed one, and copyAnswer unpacks the reply into the same array.
     */
    public int LockData_15693(final byte[] value) {
        CmdActor actor = cmdActors.get(45346);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return fitsFrame(value, 18, 10);
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x22, (byte) 0xFF};
                // The local ant holds value[1], the mode byte that selects the frame length.
                byte ant = value[1];
                byte[] frame = null;
                if (ant == ((byte) 0xa1)) {
                    byte[] cmd = new byte[18];
                    frame = cmd;
                }
                if (ant == ((byte) 0xa2) || ant == ((byte) 0xa3)) {
                    byte[] cmd = new byte[10];
                    frame = cmd;
                }
                System.arraycopy(header, 0, frame, 0, 6);
                System.arraycopy(value, 0, frame, 6, frame.length - 6);
                byte[] cmd = Utils.cal_crc16(frame, frame.length);

                return writeRequest(45346, cmd, 0, cmd.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                copyAnswer(answer, value);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);

        return doRequest(45346);
    }

    /**
     * Locks dataNum blocks from startAddr on the tag with this uid; the whole range must end at or
     * before block 29, since the lock has no chunked form.
     */
    public int LockData_15693(final int ant, final int model, final byte[] uid, final int startAddr, final int dataNum) {
        CmdActor actor = cmdActors.get(45346);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                boolean result = true;
                if (model != 0xa1)
                    result = false;
                if (uid == null || uid.length != 8)
                    result = false;
                if (startAddr + dataNum > 29
                        || dataNum <= 0
                        || startAddr < 0)
                    result = false;
                return result;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[18];
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x22, (byte) 0xFF};
                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                System.arraycopy(uid, 0, body, 8, 8);
                body[16] = (byte) startAddr;
                body[17] = (byte) dataNum;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45346, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        return doRequest(45346);
    }

    /**
     * Unaddressed lock: a ten-byte frame of antenna, mode, start block and count, with the same
     * range limit as the addressed form.
     */
    public int LockData_15693(final int ant, final int model, final int startAddr, final int dataNum) {
        CmdActor actor = cmdActors.get(45346);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                boolean result = true;
                if ((model != 0xa2) && (model != 0xa3))
                    result = false;
                if (startAddr + dataNum > 29
                        || dataNum <= 0
                        || startAddr < 0)
                    result = false;
                return result;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[10];
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x22, (byte) 0xFF};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                body[8] = (byte) startAddr;
                body[9] = (byte) dataNum;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45346, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        return doRequest(45346);
    }

    /**
     * Routes by mode: 0xA1 uses myUID and returns -5 when none is recorded, 0xA2 and 0xA3 use the
     * unaddressed lock, other modes return -5.
     */
    public int LockData_15693New(int ant, int model, int startAddr, int dataNum) {
        if (model == 0xa2 || model == 0xa3) {
            return LockData_15693(ant, model, startAddr, dataNum);
        } else if (model == 0xa1) {
            if (this.myUID == null) return -5;
            return LockData_15693(ant, model, this.myUID, startAddr, dataNum);
        }

        return -5;
    }

    /**
     * 45355 is 0xB12B. Raw form: a 16-byte frame for 0xA1 and an 8-byte frame for 0xA2 or 0xA3,
     * with the reply unpacked by copyAnswer.
     */
    public int LabelInformation_15693(final byte[] value) {
        CmdActor actor = cmdActors.get(45355);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return fitsFrame(value, 16, 8);
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x2B, (byte) 0xFF};
                byte ant = value[1];
                byte[] frame = null;
                if (ant == ((byte) 0xa1)) {
                    byte[] cmd = new byte[16];
                    frame = cmd;
                }
                if (ant == ((byte) 0xa2) || ant == ((byte) 0xa3)) {
                    byte[] cmd = new byte[8];
                    frame = cmd;
                }
                System.arraycopy(header, 0, frame, 0, 6);
                System.arraycopy(value, 0, frame, 6, frame.length - 6);
                byte[] cmd = Utils.cal_crc16(frame, frame.length);

                return writeRequest(45355, cmd, 0, cmd.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                copyAnswer(answer, value);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);

        return doRequest(45355);
    }

    /**
     * Addressed form; the validator needs mode 0xA1 and an eight-byte uid, and the reply is parsed
     * into tagInformation.
     */
    public int LabelInformation_15693(final int ant, final int model, final byte[] uid, final TagInformation tagInformation) {
        CmdActor actor = cmdActors.get(45355);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (model != 0xa1)
                    return false;
                if (uid == null || uid.length != 8)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[16];
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x2B, (byte) 0xFF};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                System.arraycopy(uid, 0, body, 8, 8);
                byte[] frame = Utils.cal_crc16(body, body.length);

                return writeRequest(45355, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                // Moves the fifteen bytes after the six header bytes to the start of the buffer,
                // which is where parseTagInformation reads them.
                System.arraycopy(answer.getBuffer(), 6, answer.getBuffer(), 0, 15);
                LabReportDataParseUtil.parseTagInformation(answer, tagInformation);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);
        return doRequest(45355);
    }

    /**
     * Unaddressed form with an eight-byte frame of antenna and mode; the reply is parsed the same
     * way as the addressed form.
     */
    public int LabelInformation_15693(final int ant, final int model, final TagInformation tagInformation) {
        CmdActor actor = cmdActors.get(45355);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((model != 0xa2) && (model != 0xa3))
                    return false;
                return true;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[8];
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x2B, (byte) 0xFF};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45355, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                System.arraycopy(answer.getBuffer(), 6, answer.getBuffer(), 0, 15);
                LabReportDataParseUtil.parseTagInformation(answer, tagInformation);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);
        return doRequest(45355);
    }

    /**
     * Routes by mode exactly like LockData_15693New.
     */
    public int LabelInformation_15693New(int ant, int model, TagInformation tagInformation) {
        if (model == 0xa2 || model == 0xa3) {
            return LabelInformation_15693(ant, model, tagInformation);
        } else if (model == 0xa1) {
            if (this.myUID == null) return -5;
            return LabelInformation_15693(ant, model, this.myUID, tagInformation);
        }

        return -5;
    }

    /**
     * 45353 is 0xB129. Raw form: fitsFrame with 17 and 9 needs eleven bytes for mode 0xA1
     * (antenna, mode, uid, DSFID) and three for 0xA2 or 0xA3.
     */
    public int WriteDSFID_15693(final byte[] value) {
        CmdActor actor = cmdActors.get(45353);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return fitsFrame(value, 17, 9);
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x29, (byte) 0xFF};
                byte ant = value[1];
                byte[] frame = null;
                if (ant == ((byte) 0xa1)) {
                    byte[] cmd = new byte[17];
                    frame = cmd;
                }
                if (ant == ((byte) 0xa2) || ant == ((byte) 0xa3)) {
                    byte[] cmd = new byte[9];
                    frame = cmd;
                }
                System.arraycopy(header, 0, frame, 0, 6);
                System.arraycopy(value, 0, frame, 6, frame.length - 6);
                byte[] cmd = Utils.cal_crc16(frame, frame.length);

                return writeRequest(45353, cmd, 0, cmd.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                copyAnswer(answer, value);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);

        return doRequest(45353);
    }

    /**
     * DSFID must be 0 to 255; it goes in frame byte 16, after the uid.
     */
    public int WriteDSFID_15693(final int ant, final int model, final byte[] uid, final int DSFID) {
        CmdActor actor = cmdActors.get(45353);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (model != 0xa1)
                    return false;
                if (uid == null || uid.length != 8)
                    return false;
                if (DSFID > 0xff || DSFID < 0)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[17];
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x29, (byte) 0xFF};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                System.arraycopy(uid, 0, body, 8, 8);
                body[16] = (byte) DSFID;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45353, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        return doRequest(45353);
    }

    /**
     * Unaddressed form puts DSFID at byte 8 of a nine-byte frame.
     */
    public int WriteDSFID_15693(final int ant, final int model, final int DSFID) {
        CmdActor actor = cmdActors.get(45353);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((model != 0xa2) && (model != 0xa3))
                    return false;
                if (DSFID > 0xff || DSFID < 0)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[9];
                byte[] header = {(byte) 0xD1, 0, 0, (byte) 0xB1, 0x29, (byte) 0xFF};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                body[8] = (byte) DSFID;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45353, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        return doRequest(45353);
    }

    /**
     * Routes by mode: 0xA1 with myUID or -5, 0xA2 and 0xA3 unaddressed, other modes -5.
     */
    public int WriteDSFID_15693New(int ant, int model, int DSFID) {
        if (model == 0xa2 || model == 0xa3) {
            return WriteDSFID_15693(ant, model, DSFID);
        } else if (model == 0xa1) {
            if (this.myUID == null) return -5;
            return WriteDSFID_15693(ant, model, this.myUID, DSFID);
        }

        return -5;
    }




	/**
	 * 45354 is 0xB12A. value needs at least ten bytes; value[1] chooses a 16-byte frame for 0xA1
	 * or an 8-byte frame for 0xA2 and 0xA3.
	 */
	public int LockDSFID_15693(final byte[] value) {
		CmdActor actor = this.cmdActors.get(45354);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (value != null) && 10 <= value.length;
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x2A, (byte) 0xFF};

				byte[] value1 = null;

				byte slotsMode = value[1];

				// -95, -94 and -93 are the signed byte values of 0xA1, 0xA2 and 0xA3.
				if (slotsMode == -95)
					value1 = new byte[16];
				else {
					value1 = null;
				}

				if ((slotsMode == -94) || (slotsMode == -93)) {
					value1 = new byte[8];
				}

				System.arraycopy(devaddr, 0, value1, 0, 6);

				System.arraycopy(value, 0, value1, 6, value1.length - 6);

				byte[] cmd = Utils.cal_crc16(value1, value1.length);

				return Device.this.writeRequest(45354, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		CmdActor.ResponseUtilizer utilizer = new CmdActor.ResponseUtilizer() {
			public void utilize(CacheNode node) {
				// Reply unpacked like the other raw forms: value[0] is size minus 7, followed by
				// size minus 8 bytes from offset 6.
				value[0] = (byte) (node.getBufferSize() - 7);
				System.arraycopy(node.getBuffer(), 6, value, 1,
						(value[0] & 0xFF) - 1);
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		actor.setResponseUtilizer(utilizer);
		return doRequest(45354);
	}

	/**
	 * slotsMode must be 161, which is 0xA1, and uid eight bytes; byte 7 is always sent as 0xA1 and
	 * adrMode goes in byte 6.
	 */
	public int LockDSFID_15693(final int adrMode, final int slotsMode,
			final byte[] uid) {
		CmdActor actor = this.cmdActors.get(45354);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 161) && (uid != null) && (uid.length == 8);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[16];
				byte[] devAddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x2A, (byte) 0xFF};

				System.arraycopy(devAddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = -95;

				System.arraycopy(uid, 0, value, 8, 8);

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45354, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45354);
	}

	/**
	 * 162 and 163 are 0xA2 and 0xA3; the eight-byte frame carries only adrMode and slotsMode.
	 */
	public int LockDSFID_15693(final int adrMode, final int slotsMode) {
		CmdActor actor = this.cmdActors.get(45354);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 162) || (slotsMode == 163);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[8];
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x2A, (byte) 0xFF};

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = (byte) slotsMode;

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45354, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45354);
	}

	/**
	 * 161 uses myUID or returns -5, 162 and 163 go unaddressed, and any other slotsMode returns
	 * -5.
	 */
	public int LockDSFID_15693New(int adrMode, int slotsMode) {
		switch (slotsMode) {
		case 161:
			if (this.myUID != null) {
				return LockDSFID_15693(adrMode, slotsMode, this.myUID);
			}
			return -5;
		case 162:
		case 163:
			return LockDSFID_15693(adrMode, slotsMode);
		}
		return -5;
	}

	/**
	 * 45351 is 0xB127. value needs at least eleven bytes, enough for the addressed layout of
	 * antenna, mode, uid and AFI in a 17-byte frame.
	 */
	public int WriteAFI_15693(final byte[] value) {
		CmdActor actor = this.cmdActors.get(45351);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (value != null) && 11 <= value.length;
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x27, (byte) 0xFF};

				byte[] value1 = null;

				byte slotsMode = value[1];

				if (slotsMode == -95)
					value1 = new byte[17];
				else {
					value1 = null;
				}

				if ((slotsMode == -94) || (slotsMode == -93)) {
					value1 = new byte[9];
				}

				System.arraycopy(devaddr, 0, value1, 0, 6);

				System.arraycopy(value, 0, value1, 6, value1.length - 6);

				byte[] cmd = Utils.cal_crc16(value1, value1.length);

				return Device.this.writeRequest(45351, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		CmdActor.ResponseUtilizer utilizer = new CmdActor.ResponseUtilizer() {
			public void utilize(CacheNode node) {
				value[0] = (byte) (node.getBufferSize() - 7);
				System.arraycopy(node.getBuffer(), 6, value, 1,
						(value[0] & 0xFF) - 1);
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		actor.setResponseUtilizer(utilizer);
		return doRequest(45351);
	}

	/**
	 * AFI must fit in one unsigned byte, 0 to 255; it is sent at frame byte 16, after the uid.
	 */
	public int WriteAFI_15693(final int adrMode, final int slotsMode,
			final byte[] uid, final int AFI) {
		CmdActor actor = this.cmdActors.get(45351);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 161) && (uid != null)
						&& (uid.length == 8) && (AFI <= 255)
						&& (AFI >= 0);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[17];
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x27, (byte) 0xFF};

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = -95;

				System.arraycopy(uid, 0, value, 8, 8);
				value[16] = (byte) AFI;

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45351, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45351);
	}

	/**
	 * Unaddressed form: AFI at byte 8 of a nine-byte frame.
	 */
	public int WriteAFI_15693(final int adrMode, final int slotsMode, final int AFI) {
		CmdActor actor = this.cmdActors.get(45351);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (((slotsMode == 162) || (slotsMode == 163)))
						&& (AFI <= 255) && (AFI >= 0);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[9];
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x27, (byte) 0xFF};

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = (byte) slotsMode;

				value[8] = (byte) AFI;
				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45351, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45351);
	}

	/**
	 * Same routing as LockDSFID_15693New, with AFI passed through.
	 */
	public int WriteAFI_15693New(int adrMode, int slotsMode, int AFI) {
		switch (slotsMode) {
		case 161:
			if (this.myUID != null) {
				return WriteAFI_15693(adrMode, slotsMode, this.myUID, AFI);
			}
			return -5;
		case 162:
		case 163:
			return WriteAFI_15693(adrMode, slotsMode, AFI);
		}
		return -5;
	}

	/**
	 * 45352 is 0xB128, with the same frame sizes and reply unpacking as LockDSFID_15693.
	 */
	public int LockAFI_15693(final byte[] value) {
		CmdActor actor = this.cmdActors.get(45352);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (value != null) && 10 <= value.length;
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x28, (byte) 0xFF};

				byte[] value1 = null;

				byte slotsMode = value[1];

				if (slotsMode == -95)
					value1 = new byte[16];
				else {
					value1 = null;
				}

				if ((slotsMode == -94) || (slotsMode == -93)) {
					value1 = new byte[8];
				}

				System.arraycopy(devaddr, 0, value1, 0, 6);

				System.arraycopy(value, 0, value1, 6, value1.length - 6);

				byte[] cmd = Utils.cal_crc16(value1, value1.length);

				return Device.this.writeRequest(45352, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		CmdActor.ResponseUtilizer utilizer = new CmdActor.ResponseUtilizer() {
			public void utilize(CacheNode node) {
				value[0] = (byte) (node.getBufferSize() - 7);
				System.arraycopy(node.getBuffer(), 6, value, 1,
						(value[0] & 0xFF) - 1);
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		actor.setResponseUtilizer(utilizer);
		return doRequest(45352);
	}

	/**
	 * Addressed AFI lock; byte 7 is forced to 0xA1 after the validator accepted slotsMode 161.
	 */
	public int LockAFI_15693(final int adrMode, final int slotsMode,
			final byte[] uid) {
		CmdActor actor = this.cmdActors.get(45352);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 161) && (uid != null) && (uid.length == 8);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[16];
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x28, (byte) 0xFF};

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = -95;

				System.arraycopy(uid, 0, value, 8, 8);

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45352, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45352);
	}

	/**
	 * Unaddressed AFI lock for modes 0xA2 and 0xA3.
	 */
	public int LockAFI_15693(final int adrMode, final int slotsMode) {
		CmdActor actor = this.cmdActors.get(45352);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 162) || (slotsMode == 163);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[8];
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, 0x28, (byte) 0xFF};

				System.arraycopy(devaddr, 0, value, 0, 6);

				value[6] = (byte) adrMode;
				value[7] = (byte) slotsMode;

				byte[] cmd = Utils.cal_crc16(value, value.length);

				return Device.this.writeRequest(45352, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);

		return doRequest(45352);
	}

	/**
	 * Same routing as the other New methods, using myUID for mode 161.
	 */
	public int LockAFI_15693New(int adrMode, int slotsMode) {
		switch (slotsMode) {
		case 161:
			if (this.myUID != null) {
				return LockAFI_15693(adrMode, slotsMode, this.myUID);
			}
			return -5;
		case 162:
		case 163:
			return LockAFI_15693(adrMode, slotsMode);
		}
		return -5;
	}

	/**
	 * 45474 is 0xB1A2; same raw frame rules as the lock commands, 16 or 8 bytes chosen by
	 * value[1], and the reply unpacked into value.
	 */
	public int enableEAS_15693(final byte[] value) {
		CmdActor actor = this.cmdActors.get(45474);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (value != null) && 10 <= value.length;
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA2, (byte) 0xFF};

				byte[] value1 = null;

				byte slotsMode = value[1];

				if (slotsMode == -95)
					value1 = new byte[16];
				else {
					value1 = null;
				}

				if ((slotsMode == -94) || (slotsMode == -93)) {
					value1 = new byte[8];
				}

				System.arraycopy(devaddr, 0, value1, 0, 6);

				System.arraycopy(value, 0, value1, 6, value1.length - 6);

				byte[] cmd = Utils.cal_crc16(value1, value1.length);

				return Device.this.writeRequest(45474, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		CmdActor.ResponseUtilizer utilizer = new CmdActor.ResponseUtilizer() {
			public void utilize(CacheNode node) {
				value[0] = (byte) (node.getBufferSize() - 7);
				System.arraycopy(node.getBuffer(), 6, value, 1,
						(value[0] & 0xFF) - 1);
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		actor.setResponseUtilizer(utilizer);
		return doRequest(45474);
	}

	/**
	 * Addressed form for 0xA1; the 16-byte frame is adrMode, 0xA1 and the uid.
	 */
	public int enableEAS_15693(final int adrMode, final int slotsMode,
			final byte[] uid) {
		CmdActor actor = this.cmdActors.get(45474);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 161) && (uid != null) && (uid.length == 8);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] cmd = new byte[16];
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA2, (byte) 0xFF};

				System.arraycopy(devaddr, 0, cmd, 0, 6);

				cmd[6] = (byte) adrMode;
				cmd[7] = -95;

				System.arraycopy(uid, 0, cmd, 8, 8);

				byte[] crc16 = Utils.cal_crc16(cmd, cmd.length);

				return Device.this.writeRequest(45474, crc16, 0,
						crc16.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		return doRequest(45474);
	}

	/**
	 * Unaddressed form, eight bytes of header, adrMode and slotsMode.
	 */
	public int enableEAS_15693(final int adrMode, final int slotsMode) {
		CmdActor actor = this.cmdActors.get(45474);
		CmdActor.RequestValidator validator = new CmdActor.RequestValidator() {
			public boolean validate() {
				return (slotsMode == 162) || (slotsMode == 163);
			}
		};
		CmdActor.Requestor requestor = new CmdActor.Requestor() {
			public int request() {
				byte[] value = new byte[8];
				byte[] devaddr = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA2, (byte) 0xFF};
				System.arraycopy(devaddr, 0, value, 0, 6);
				value[6] = (byte) adrMode;
				value[7] = (byte) slotsMode;
				byte[] cmd = Utils.cal_crc16(value, value.length);
				return Device.this.writeRequest(45474, cmd, 0, cmd.length);
			}
		};
		CmdActor.ResponseValidator validator1 = new CmdActor.ResponseValidator() {
			public int validate(CacheNode node) {
				if (node.getBuffer()[2] != 0) {
					Device.this.lastError = (node.getBuffer()[2] & 0xFF);
					return -17;
				}
				return 0;
			}
		};
		Objects.requireNonNull(actor).setRequestValidator(validator);
		actor.setRequestor(requestor);
		actor.setResponseValidator(validator1);
		return doRequest(45474);
	}

	/**
	 * 161 uses myUID or returns -5; 162 and 163 go unaddressed.
	 */
	public int enableEAS_15693New(int adrMode, int slotsMode) {
		switch (slotsMode) {
		case 161:
			if (this.myUID != null) {
				return enableEAS_15693(adrMode, slotsMode, this.myUID);
			}
			return -5;
		case 162:
		case 163:
			return enableEAS_15693(adrMode, slotsMode);
		}
		return -5;
	}

    /******************************************************************************
     ***********************                            ***************************
     *********************** EAS_Lock & EAS_Test & Key ***************************
     ***********************                            ***************************
     *****************************************************************************/

    public int unenableEAS_15693(byte[] data)
    {
        // 45475 is 0xB1A3. data needs ten bytes or more; data[1] chooses the 16- or 8-byte frame,
        // and data is overwritten with the reply.
        CmdActor cmdActor = cmdActors.get(45475);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (null == data || data.length < 10) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA3, (byte) 0xFF};

            byte[] p = null;
            if(data[1] == (byte)0xA1) p = new byte[16];
            if(data[1] == (byte)0xA2 || data[1] == (byte)0xA3) p = new byte[8];

            System.arraycopy(buf, 0, p, 0, 6);
            System.arraycopy(data, 0, p, 6, p.length - 6);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45475, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        // data[0] receives the payload length, the payload follows from data[1]
        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            // The payload is the reply minus its six header bytes and last two, clamped to data's
            // free space and to 254 so n+1 fits in a byte. A 20-byte reply into ten-byte data
            // gives n 9 and data[0] 10.
            int n = Math.min(cache.getBufferSize(), cache.getBuffer().length) - 8;
            n = Math.max(0, Math.min(n, Math.min(data.length - 1, 254)));
            data[0] = (byte)(n + 1);
            System.arraycopy(cache.getBuffer(), 6, data, 1, n);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45475);
    }

    public int unenableEAS_15693(int handleType, int unitType, byte[] unitCode) {

        // Addressed form: unitType must be 161 and unitCode eight bytes; handleType goes in byte 6
        // and 0xA1 in byte 7.
        CmdActor cmdActor = cmdActors.get(45475);

        CmdActor.RequestValidator lambda_validator = () -> {
            if(unitType != 161)
                return false;

            return (unitCode == null || unitCode.length != 8) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA3, (byte) 0xFF};

            byte[] p = new byte[16];
            System.arraycopy(buf, 0, p, 0, 6);

            p[6] = (byte)handleType;
            p[7] = (byte)0xA1;

            System.arraycopy(unitCode, 0, p, 8, 8);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45475, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45475);
    }

    public int unenableEAS_15693(int hadleType, int unitType)
    {
        // Unaddressed form for unitType 162 or 163.
        CmdActor cmdActor = cmdActors.get(45475);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (unitType == 162 || unitType == 163) ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[8];
            System.arraycopy(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA3, (byte) 0xFF}, 0, buf, 0, 6);
            buf[6] = (byte) hadleType;
            buf[7] = (byte) unitType;
            byte[] p = Utils.cal_crc16(buf, buf.length);
            return writeRequest(45475, p, 0, p.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45475);
    }

    public int unenableEAS_15693New(int hadleType, int unitType){

        // 162 and 163 go unaddressed, 161 uses myUID or returns -5, and anything else returns -5.
        if (unitType == 162 || unitType == 163) {
            return unenableEAS_15693(hadleType, unitType);
        }

        if(unitType == 161) {
            if(myUID == null) return -5;
            return unenableEAS_15693(hadleType, unitType, myUID);
        }

        return -5;
    }

    public int lockEAS_15693(byte[] data)
    {
        // 45476 is 0xB1A4, with the same frame and reply rules as unenableEAS_15693.
        CmdActor cmdActor = cmdActors.get(45476);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (null == data || data.length < 10) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA4, (byte) 0xFF};

            byte[] p = null;
            if(data[1] == (byte)0xA1) p = new byte[16];
            if(data[1] == (byte)0xA2 || data[1] == (byte)0xA3) p = new byte[8];

            System.arraycopy(buf, 0, p, 0, 6);
            System.arraycopy(data, 0, p, 6, p.length - 6);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45476, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            int n = Math.min(cache.getBufferSize(), cache.getBuffer().length) - 8;
            n = Math.max(0, Math.min(n, Math.min(data.length - 1, 254)));
            data[0] = (byte)(n + 1);
            System.arraycopy(cache.getBuffer(), 6, data, 1, n);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45476);
    }

    /**
     * Addressed form with the sixteen-byte layout of handleType, 0xA1 and unitCode.
     */
    public int lockEAS_15693(int handleType, int unitType, byte[] unitCode) {

        CmdActor cmdActor = cmdActors.get(45476);

        CmdActor.RequestValidator lambda_validator = () -> {
            if(unitType != 161)
                return false;

            return (unitCode == null || unitCode.length != 8) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA4, (byte) 0xFF};

            byte[] p = new byte[16];
            System.arraycopy(buf, 0, p, 0, 6);

            p[6] = (byte)handleType;
            p[7] = (byte)0xA1;

            System.arraycopy(unitCode, 0, p, 8, 8);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45476, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45476);
    }

    /**
     * Unaddressed form for unitType 162 or 163.
     */
    public int lockEAS_15693(int hadleType, int unitType)
    {
        CmdActor cmdActor = cmdActors.get(45476);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (unitType == 162 || unitType == 163) ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[8];
            System.arraycopy(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA4, (byte) 0xFF}, 0, buf, 0, 6);
            buf[6] = (byte) hadleType;
            buf[7] = (byte) unitType;
            byte[] p = Utils.cal_crc16(buf, buf.length);
            return writeRequest(45476, p, 0, p.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45476);
    }

    /**
     * Same routing as unenableEAS_15693New.
     */
    public int lockEAS_15693New(int hadleType, int unitType) {

        if (unitType == 162 || unitType == 163) {
            return lockEAS_15693(hadleType, unitType);
        }

        if(unitType == 161) {
            if(myUID == null) return -5;
            return lockEAS_15693(hadleType, unitType, myUID);
        }

        return -5;
    }

    public int testEAS_15693(byte[] data)
    {
        // 45477 is 0xB1A5; raw form with the same frame and clamped reply copy as
        // unenableEAS_15693.
        CmdActor cmdActor = cmdActors.get(45477);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (null == data || data.length < 10) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA5, (byte) 0xFF};

            byte[] p = null;
            if(data[1] == (byte)0xA1) p = new byte[16];
            if(data[1] == (byte)0xA2 || data[1] == (byte)0xA3) p = new byte[8];

            System.arraycopy(buf, 0, p, 0, 6);
            System.arraycopy(data, 0, p, 6, p.length - 6);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45477, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            int n = Math.min(cache.getBufferSize(), cache.getBuffer().length) - 8;
            n = Math.max(0, Math.min(n, Math.min(data.length - 1, 254)));
            data[0] = (byte)(n + 1);
            System.arraycopy(cache.getBuffer(), 6, data, 1, n);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45477);
    }

    /**
     * Addressed test; the result text is appended to state rather than returned.
     */
    public int testEAS_15693(int hadleType, int unitType, byte[] unitCode, StringBuffer state) {

        CmdActor cmdActor = cmdActors.get(45477);

        CmdActor.RequestValidator lambda_validator = () -> {
            if(unitType != 161)
                return false;

            return (unitCode == null || unitCode.length != 8) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA5, (byte) 0xFF};

            byte[] p = new byte[16];
            System.arraycopy(buf, 0, p, 0, 6);

            p[6] = (byte)hadleType;
            p[7] = (byte)0xA1;

            System.arraycopy(unitCode, 0, p, 8, 8);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45477, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            // Moves reply byte 7 to position 0, and the text appended to state is chosen by
            // whether that byte equals 1.
            System.arraycopy(cache.getBuffer(), 7, cache.getBuffer(), 0, 1);

            String s = "";
            if(cache.getBuffer()[0] == 1) {
                s = "";
            }else{
                s = "";
            }

            state.append(s);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45477);
    }

    /**
     * Unaddressed test, decoding the reply the same way as the addressed form.
     */
    public int testEAS_15693(int hadleType, int unitType, StringBuffer state)
    {
        CmdActor cmdActor = cmdActors.get(45477);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (unitType == 162 || unitType == 163) ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[8];
            System.arraycopy(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA5, (byte) 0xFF}, 0, buf, 0, 6);
            buf[6] = (byte) hadleType;
            buf[7] = (byte) unitType;
            byte[] p = Utils.cal_crc16(buf, buf.length);
            return writeRequest(45477, p, 0, p.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            System.arraycopy(cache.getBuffer(), 7, cache.getBuffer(), 0, 1);

            String s = "";
            if(cache.getBuffer()[0] == 1) {
                s = "";
            }else{
                s = "";
            }

            state.append(s);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45477);
    }

    /**
     * Same routing as the other EAS New methods, passing state through.
     */
    public int testEAS_15693New(int hadleType, int unitType, StringBuffer state) {

        if (unitType == 162 || unitType == 163) {
            return testEAS_15693(hadleType, unitType, state);
        }

        if(unitType == 161) {
            if(myUID == null) return -5;
            return testEAS_15693(hadleType, unitType, myUID, state);
        }

        return -5;
    }

    public int keyProtect_15693(int hadleType, int unitType, int type)
    {
        // 45478 is 0xB1A6. Needs a recorded myUID; the 17-byte frame carries the two mode bytes,
        // myUID at 8..15 and type at 16.
        CmdActor cmdActor = cmdActors.get(45478);

        CmdActor.RequestValidator lambda_validator = () -> {
            return myUID != null ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xA6, (byte) 0xFF, (byte) hadleType, (byte) unitType, 0, 0, 0, 0, 0, 0, 0, 0, (byte) type};
            System.arraycopy(myUID, 0, buf, 8, 8);
            byte[] p = Utils.cal_crc16(buf, 17);
            return writeRequest(45478, p, 0, p.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45478);
    }

    public int keyAuthentication_15693(int hadleType, int unitType, int key)
    {
        // 45491 is 0xB1B3. Needs a recorded myUID; the 20-byte frame puts the key after it, so key
        // 0x01020304 fills bytes 16..19 with 01 02 03 04.
        CmdActor cmdActor = cmdActors.get(45491);

        CmdActor.RequestValidator lambda_validator = () -> {
            return myUID != null ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xB3, (byte) 0xFF, (byte) hadleType, (byte) unitType, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            System.arraycopy(myUID, 0, buf, 8, 8);

            // key is written big-endian after the UID
            buf[19] = (byte)(key & 0xFF);
            buf[18] = (byte)(key >> 8 & 0xFF);
            buf[17] = (byte)(key >> 16 & 0xFF);
            buf[16] = (byte)(key >> 24 & 0xFF);

            byte[] crc = Utils.cal_crc16(buf, 20);
            return writeRequest(45491, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45491);
    }

    public int keyReset_15693(int hadleType, int unitType, int key)
    {
        // 45492 is 0xB1B4 with the same twenty-byte layout as keyAuthentication_15693.
        CmdActor cmdActor = cmdActors.get(45492);

        CmdActor.RequestValidator lambda_validator = () -> {
            return myUID != null ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xB4, (byte) 0xFF, (byte) hadleType, (byte) unitType, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            System.arraycopy(myUID, 0, buf, 8, 8);

            buf[19] = (byte)(key & 0xFF);
            buf[18] = (byte)(key >> 8 & 0xFF);
            buf[17] = (byte)(key >> 16 & 0xFF);
            buf[16] = (byte)(key >> 24 & 0xFF);

            byte[] crc = Utils.cal_crc16(buf, 20);
            return writeRequest(45492, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45492);
    }

    public int keyLock_15693(int hadleType, int unitType)
    {
        // 45493 is 0xB1B5; a sixteen-byte frame of the two mode bytes and myUID.
        CmdActor cmdActor = cmdActors.get(45493);

        CmdActor.RequestValidator lambda_validator = () -> {
            return myUID != null ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB1, (byte) 0xB5, (byte) 0xFF, (byte) hadleType, (byte) unitType, 0, 0, 0, 0, 0, 0, 0, 0};

            System.arraycopy(myUID, 0, buf, 8, 8);

            byte[] crc = Utils.cal_crc16(buf, 16);
            return writeRequest(45493, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45493);
    }


    /**
     * value must hold at least 200 bytes; the request always names antenna 0 and the reply payload
     * is copied with copyPayload. A non-zero status returns 6 without updating lastError.
     */
    public int Inventory1443A(final byte[] value) {
        CmdActor inventory1443aActor = cmdActors.get(0xBA01);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value && 200 <= value.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x01, (byte) 0xFF, 0};
                cmd = Utils.cal_crc16(cmd, 7);
                return writeRequest(0xBA01, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    return 6;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                // value[0] holds the payload length, the payload follows it
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(inventory1443aActor).setRequestValidator(requestValidator);
        inventory1443aActor.setRequestor(requestor);
        inventory1443aActor.setResponseValidator(responseValidator);
        inventory1443aActor.setResponseUtilizer(responseUtilizer);
        return doRequest(0xBA01);
    }

    /**
     * Antenna-selected inventory on the same 0xBA01 actor, whose reply is parsed straight into
     * tagList instead of copied out.
     */
    public int Inventory_RW7601_1443A(int ant, final TagList tagList) {
        CmdActor inventory1443aActor = cmdActors.get(0xBA01);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return true;
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x01, (byte) 0xFF, (byte) ant};
                cmd = Utils.cal_crc16(cmd, 7);
                return writeRequest(0xBA01, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    return 6;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {

                // strip the frame header and trailer, leaving only the payload in the buffer
                System.arraycopy(response.getBuffer(), 6, response.getBuffer(), 0, response.getBufferSize() - 7);
                // A seven-byte reply leaves size 0, so parseRW7601 is not called and tagList is
                // unchanged.
                response.setBufferSize(response.getBufferSize() - 7);
                if (response.getBufferSize() > 0)
                    LabReportDataParseUtil.parseRW7601(response, tagList);

            }
        };

        Objects.requireNonNull(inventory1443aActor).setRequestValidator(requestValidator);
        inventory1443aActor.setRequestor(requestor);
        inventory1443aActor.setResponseValidator(responseValidator);
        inventory1443aActor.setResponseUtilizer(responseUtilizer);
        return doRequest(0xBA01);
    }


    /**
     * value[1] is the uid length: 4 sends value[0..5] in a 12-byte frame, 7 sends value[0..8] in a
     * 15-byte frame; any other length makes the requestor return 5, which doRequest passes back.
     */
    public int Connect_1443A(final byte[] value) {
        CmdActor connect1443aActor = cmdActors.get(0xBB01);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value && 9 <= value.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (value[1] == 4) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x01, (byte) 0xFF, 0, 0, 0, 0, 0, 0};
                    System.arraycopy(value, 0, cmd, 6, 6);
                } else if (value[1] == 7) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x01, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    System.arraycopy(value, 0, cmd, 6, 9);
                } else {
                    return 5;
                }
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB01, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(connect1443aActor).setRequestValidator(requestValidator);
        connect1443aActor.setRequestor(requestor);
        connect1443aActor.setResponseValidator(responseValidator);
        connect1443aActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBB01);
    }

    /**
     * myUID is replaced with uid before validation, so it changes even when the call then returns
     * 5.
     */
    public int Connect_1443A(final int ant, final byte[] uid) {
        CmdActor connect1443aActor = cmdActors.get(0xBB01);
        myUID = uid;

        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (4 == uid.length || 7 == uid.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == uid.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x01, (byte) 0xFF, 0, 0, 0, 0, 0, 0};
                } else if (7 == uid.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x01, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                } else {
                    cmd = null;
                }

                // Antenna at 6, uid length at 7 and the uid from 8: a four-byte uid fills bytes
                // 8..11 of the twelve-byte frame.
                cmd[6] = (byte) ant;
                cmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, cmd, 8, uid.length);
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB01, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        Objects.requireNonNull(connect1443aActor).setRequestValidator(requestValidator);
        connect1443aActor.setRequestor(requestor);
        connect1443aActor.setResponseValidator(responseValidator);

        return doRequest(0xBB01);
    }

    /**
     * Raw disconnect with the same value layout and frame sizes as Connect_1443A(byte[]), sent as
     * 0xBB02.
     */
    public int disConnect_1443A(final byte[] value) {
        CmdActor disconnect1443aActor = cmdActors.get(0xBB02);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value && 9 <= value.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (value[1] == 4) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x02, (byte) 0xFF, 0, 0, 0, 0, 0, 0};
                    System.arraycopy(value, 0, cmd, 6, 6);
                } else if (value[1] == 7) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x02, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    System.arraycopy(value, 0, cmd, 6, 9);
                } else {
                    return 5;
                }
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB02, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(disconnect1443aActor).setRequestValidator(requestValidator);
        disconnect1443aActor.setRequestor(requestor);
        disconnect1443aActor.setResponseValidator(responseValidator);
        disconnect1443aActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBB02);
    }

    /**
     * Disconnects the given uid with the 12- or 15-byte layout; myUID is not changed.
     */
    public int disConnect_1443A(final int ant, final byte[] uid) {
        CmdActor disconnect1443aActor = cmdActors.get(0xBB02);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (4 == uid.length || 7 == uid.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == uid.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x02, (byte) 0xFF, 0, 0, 0, 0, 0, 0};
                } else if (7 == uid.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x02, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                } else {
                    return 5;
                }

                cmd[6] = (byte) ant;
                cmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, cmd, 8, uid.length);
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB02, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        Objects.requireNonNull(disconnect1443aActor).setRequestValidator(requestValidator);
        disconnect1443aActor.setRequestor(requestor);
        disconnect1443aActor.setResponseValidator(responseValidator);

        return doRequest(0xBB02);
    }

    /**
     * Disconnects the tag in myUID; -5 is returned before anything else when none is recorded, and
     * myUID is kept afterwards.
     */
    public int disConnect_1443A(final int ant) {
        CmdActor disconnect1443aActor = cmdActors.get(0xBB02);
        if (myUID == null)
            return -5;
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (4 == myUID.length || 7 == myUID.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == myUID.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x02, (byte) 0xFF, 0, 0, 0, 0, 0, 0};
                } else if (7 == myUID.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBB, 0x02, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                } else {
                    return 5;
                }

                cmd[6] = (byte) ant;
                cmd[7] = (byte) myUID.length;
                System.arraycopy(myUID, 0, cmd, 8, myUID.length);
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB02, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        Objects.requireNonNull(disconnect1443aActor).setRequestValidator(requestValidator);
        disconnect1443aActor.setRequestor(requestor);
        disconnect1443aActor.setResponseValidator(responseValidator);

        return doRequest(0xBB02);
    }

    /**
     * value[1] 4 sends value[0..6] in a 13-byte frame, 7 sends value[0..9] in a 16-byte frame; the
     * byte after the uid is the block address.
     */
    public int readData_1443A(final byte[] value) {
        CmdActor readActor = cmdActors.get(0xBA03);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value && 10 <= value.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (value[1] == 4) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x03, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0};
                    System.arraycopy(value, 0, cmd, 6, 7);
                } else if (value[1] == 7) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x03, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    System.arraycopy(value, 0, cmd, 6, 10);
                } else {
                    return 5;
                }
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBA03, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(readActor).setRequestValidator(requestValidator);
        readActor.setRequestor(requestor);
        readActor.setResponseValidator(responseValidator);
        readActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBA03);
    }

    /**
     * Reads one 16-byte block; data must be exactly 16 bytes and is filled from reply offset 8,
     * one byte later than the 15693 reads.
     */
    public int readData_1443A(final int ant, final byte[] uid, final int blakAddr, final byte[] data) {
        CmdActor readActor = cmdActors.get(0xBA03);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (4 != uid.length && 7 != uid.length) return false;
                return (16 == data.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == uid.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x03, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0};
                } else if (7 == uid.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x03, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                } else {
                    return 5;
                }

                cmd[6] = (byte) ant;
                cmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, cmd, 8, uid.length);
                // The block address follows the uid: byte 12 for a four-byte uid, byte 15 for a
                // seven-byte one.
                cmd[8 + uid.length] = (byte) blakAddr;
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBA03, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {

                System.arraycopy(response.getBuffer(), 8, data, 0, data.length);
            }
        };

        Objects.requireNonNull(readActor).setRequestValidator(requestValidator);
        readActor.setRequestor(requestor);
        readActor.setResponseValidator(responseValidator);
        readActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBA03);
    }

    /**
     * Same block read using myUID; returns -5 before building anything when no serial number is
     * recorded.
     */
    public int readData_1443A(final int ant, final int blakAddr, final byte[] data) {
        CmdActor readActor = cmdActors.get(0xBA03);
        if (myUID == null)
            return -5;

        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (4 != myUID.length && 7 != myUID.length) return false;
                return (16 == data.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == myUID.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x03, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0};
                } else if (7 == myUID.length) {
                    cmd = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x03, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                } else {
                    return 5;
                }

                cmd[6] = (byte) ant;
                cmd[7] = (byte) myUID.length;
                System.arraycopy(myUID, 0, cmd, 8, myUID.length);
                cmd[8 + myUID.length] = (byte) blakAddr;
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBA03, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {

                System.arraycopy(response.getBuffer(), 8, data, 0, data.length);
            }
        };

        Objects.requireNonNull(readActor).setRequestValidator(requestValidator);
        readActor.setRequestor(requestor);
        readActor.setResponseValidator(responseValidator);
        readActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBA03);
    }

    /**
     * value[1] 4 copies 24 value bytes into a 30-byte frame and 7 copies 27 into 33 bytes, so
     * value must hold at least that many.
     */
    public int writeData_1443A(final byte[] value) {
        CmdActor writeActor = cmdActors.get(0xBA04);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                byte[] data = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x04, (byte) 0xFF};
                if (value[1] == 4) {
                    cmd = new byte[30];
                    System.arraycopy(data, 0, cmd, 0, 6);
                    System.arraycopy(value, 0, cmd, 6, 24);
                } else if (value[1] == 7) {
                    cmd = new byte[33];
                    System.arraycopy(data, 0, cmd, 0, 6);
                    System.arraycopy(value, 0, cmd, 6, 27);
                } else {
                    return 5;
                }
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBA04, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(writeActor).setRequestValidator(requestValidator);
        writeActor.setRequestor(requestor);
        writeActor.setResponseValidator(responseValidator);
        writeActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBA04);
    }

    /**
     * value[0] gets the reply size minus 7 clamped between 0 and value's length, then value[1..]
     * gets that count minus one bytes from offset 6. A 15-byte reply into 200 bytes stores 8 and
     * copies 7; a reply of seven bytes or fewer stores 0 and copies nothing.
     */
    private static void copyPayload(CacheNode response, byte[] value) {
        int length = Math.max(0, Math.min(response.getBufferSize() - 7, value.length));
        value[0] = (byte) length;
        int count = (0xff & value[0]) - 1;
        if (count > 0) {
            System.arraycopy(response.getBuffer(), 6, value, 1, count);
        }
    }


    /**
     * Frame is header, antenna, uid length, uid, block address, then 0x10 and the sixteen data
     * bytes: 30 bytes for a four-byte uid, 33 for a seven-byte one.
     */
    public int writeData_1443A(final int ant, final byte[] uid, final int blakAddr, final byte[] data) {
        CmdActor actor = cmdActors.get(0xBA04);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((uid.length != 4) && (uid.length != 7))
                    return false;

                if (data.length != 16)
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] writeCmd;
                byte[] header = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x04, (byte) 0xFF};
                if (uid.length == 4)
                    writeCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 16];
                else if (uid.length == 7)
                    writeCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 16];
                else
                    return 5;
                System.arraycopy(header, 0, writeCmd, 0, header.length);
                writeCmd[6] = (byte) ant;
                writeCmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, writeCmd, 8, uid.length);
                writeCmd[8 + uid.length] = (byte) blakAddr;
                // 0x10 is 16, the number of data bytes that follow.
                writeCmd[9 + uid.length] = 0x10;
                System.arraycopy(data, 0, writeCmd, 10 + uid.length,
                        data.length);
                byte[] crc = Utils.cal_crc16(writeCmd, writeCmd.length);
                return writeRequest(0xBA04, crc, 0, crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA04);
    }

    /**
     * Same write using myUID; -5 when none is recorded.
     */
    public int writeData_1443A(final int ant, final int blakAddr, final byte[] data) {
        CmdActor actor = cmdActors.get(0xBA04);
        if (null == myUID)
            return -5;
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((myUID.length != 4) && (myUID.length != 7))
                    return false;

                if (data.length != 16)
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] writeCmd;
                byte[] header = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x04, (byte) 0xFF};
                if (myUID.length == 4)
                    writeCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 16];
                else if (myUID.length == 7)
                    writeCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 16];
                else
                    return 5;
                System.arraycopy(header, 0, writeCmd, 0, header.length);
                writeCmd[6] = (byte) ant;
                writeCmd[7] = (byte) myUID.length;
                System.arraycopy(myUID, 0, writeCmd, 8, myUID.length);
                writeCmd[8 + myUID.length] = (byte) blakAddr;
                writeCmd[9 + myUID.length] = 0x10;
                System.arraycopy(data, 0, writeCmd, 10 + myUID.length,
                        data.length);
                byte[] crc = Utils.cal_crc16(writeCmd, writeCmd.length);
                return writeRequest(0xBA04, crc, 0, crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA04);
    }

    /**
     * value[1] 4 copies 14 value bytes into a 20-byte frame, 7 copies 17 into a 23-byte frame; the
     * reply is unpacked into value with the size-minus-7 rule.
     */
    public int authentication_1443A(final byte[] value) {
        CmdActor actor = cmdActors.get(0xBA02);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (value == null || 13 > value.length)
                    return false;
                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] authenticateCmd = null;
                byte[] header = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x02, (byte) 0xFF};
                if (value[1] == 0x04) {
                    authenticateCmd = new byte[6 + 14];
                    System.arraycopy(header, 0, authenticateCmd, 0,
                            header.length);
                    System.arraycopy(value, 0, authenticateCmd, 6, 14);
                } else if (value[1] == 0x07) {
                    authenticateCmd = new byte[6 + 17];
                    System.arraycopy(header, 0, authenticateCmd, 0,
                            header.length);
                    System.arraycopy(value, 0, authenticateCmd, 6, 17);
                } else
                    return 5;
                byte[] crc = Utils.cal_crc16(authenticateCmd, authenticateCmd.length);
                return writeRequest(0xBA02, crc, 0,
                        crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }
        };
        CmdActor.ResponseUtilizer respUtilizer = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode node) {
                value[0] = (byte) (node.getBufferSize() - 7);
                System.arraycopy(node.getBuffer(), 6, value, 1, (value[0] & 0xFF) - 1);
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        actor.setResponseUtilizer(respUtilizer);
        return doRequest(0xBA02);
    }

    /**
     * keyType must be 0x30 or 0x31 and keyData six bytes; the frame is antenna, uid length, uid,
     * block, key type and key, 20 or 23 bytes.
     */
    public int authentication_1443A(final int ant, final byte[] uid,
            final int blakAddr, final int keyType, final byte[] keyData) {
        CmdActor actor = cmdActors.get(0xBA02);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((uid.length != 4) && (uid.length != 7))
                    return false;

                if (keyData.length != 6)
                    return false;
                if ((keyType != 0x30) && (keyType != 0x31))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] authenticateCmd;
                byte[] header = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x02, (byte) 0xFF};
                if (uid.length == 4)
                    authenticateCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 6];
                else if (uid.length == 7)
                    authenticateCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 6];
                else
                    return 5;
                System.arraycopy(header, 0, authenticateCmd, 0, header.length);
                authenticateCmd[6] = (byte) ant;
                authenticateCmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, authenticateCmd, 8, uid.length);
                authenticateCmd[8 + uid.length] = (byte) blakAddr;
                authenticateCmd[9 + uid.length] = (byte) keyType;
                System.arraycopy(keyData, 0, authenticateCmd, 10 + uid.length,
                        keyData.length);
                byte[] crc = Utils.cal_crc16(authenticateCmd, authenticateCmd.length);
                return writeRequest(0xBA02, crc, 0,
                        crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA02);
    }

    /**
     * Same authentication using myUID; -5 when none is recorded.
     */
    public int authentication_1443A(final int ant, final int blakAddr,
            final int keyType, final byte[] keyData) {
        CmdActor actor = cmdActors.get(0xBA02);
        if (null == myUID)
            return -5;
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((myUID.length != 4) && (myUID.length != 7))
                    return false;

                if (keyData.length != 6)
                    return false;
                if ((keyType != 0x30) && (keyType != 0x31))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] authenticateCmd;
                byte[] header = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x02, (byte) 0xFF};
                if (myUID.length == 4)
                    authenticateCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 6];
                else if (myUID.length == 7)
                    authenticateCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 6];
                else
                    return 5;
                System.arraycopy(header, 0, authenticateCmd, 0, header.length);
                authenticateCmd[6] = (byte) ant;
                authenticateCmd[7] = (byte) myUID.length;
                System.arraycopy(myUID, 0, authenticateCmd, 8, myUID.length);
                authenticateCmd[8 + myUID.length] = (byte) blakAddr;
                authenticateCmd[9 + myUID.length] = (byte) keyType;
                System.arraycopy(keyData, 0, authenticateCmd, 10 + myUID.length,
                        keyData.length);
                byte[] crc = Utils.cal_crc16(authenticateCmd, authenticateCmd.length);
                return writeRequest(0xBA02, crc, 0,
                        crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA02);
    }

    /**
     * Writes num as a value block in the sixteen data bytes after 0x10. For num 100 and block 4
     * the data is 64 00 00 00, 9B FF FF FF, 64 00 00 00, then 04 FB 04 FB.
     */
    public int formatData_1443A(final int ant, final byte[] uid,
            final int blakAddr, final long num) {
        CmdActor actor = cmdActors.get(0xBA05);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                // num must fit in 32 unsigned bits, 0 to 0xFFFFFFFF.
                if ((num > Long.parseLong("FFFFFFFF", 16)) || (num < 0))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] formatCmd;
                int index = 0;
                byte[] header = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x05, (byte) 0xFF};
                // the index is already advanced when the right-hand side reads formatCmd[index - n]
                if (uid.length == 4) {
                    formatCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 16];
                    System.arraycopy(header, 0, formatCmd, 0, header.length);
                    index = 6;
                    formatCmd[index++] = (byte) ant;
                    formatCmd[index++] = (byte) uid.length;
                    System.arraycopy(uid, 0, formatCmd, index, uid.length);
                    index += uid.length;
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = 0x10;
                    // value block: value, inverted value, value, then address, inverted address, address, inverted address
                    formatCmd[index++] = (byte) (num & 0xFF);
                    // Amount bytes go low byte first, so num 0x01020304 starts the block with 04
                    // 03 02 01.
                    formatCmd[index++] = (byte) ((num >> 8) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 16) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 24) & 0xFF);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = (byte) ~formatCmd[index - 2];
                    formatCmd[index++] = formatCmd[index - 3];
                    formatCmd[index++] = formatCmd[index - 3];

                } else if (uid.length == 7) {
                    formatCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 16];
                    System.arraycopy(header, 0, formatCmd, 0, header.length);
                    index = 6;
                    formatCmd[index++] = (byte) ant;
                    formatCmd[index++] = (byte) uid.length;
                    System.arraycopy(uid, 0, formatCmd, index, uid.length);
                    index += uid.length;
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = 0x10;
                    formatCmd[index++] = (byte) (num & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 8) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 16) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 24) & 0xFF);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = (byte) ~formatCmd[index - 2];
                    formatCmd[index++] = formatCmd[index - 3];
                    formatCmd[index++] = formatCmd[index - 3];

                } else
                    return 5;
                byte[] crc = Utils.cal_crc16(formatCmd, formatCmd.length);
                return writeRequest(0xBA05, crc, 0, crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                // This overload returns the raw status byte instead of -17 and leaves lastError
                // unchanged.
                if (node.getBuffer()[2] != (byte) 0x00) {
                    return (node.getBuffer()[2] & 0xFF);
                }
                return 0;
            }

        };

        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA05);
    }

    /**
     * Same value-block format using myUID; here a bad status is recorded in lastError and returned
     * as -17.
     */
    public int formatData_1443A(final int ant, final int blakAddr,
            final long num) {
        CmdActor actor = cmdActors.get(0xBA05);
        if (null == myUID)
            return -5;
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((num > Long.parseLong("FFFFFFFF", 16)) || (num < 0))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] formatCmd;
                int index = 0;
                byte[] header = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x05, (byte) 0xFF};
                // the index is already advanced when the right-hand side reads formatCmd[index - n]
                if (myUID.length == 4) {
                    formatCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 16];
                    System.arraycopy(header, 0, formatCmd, 0, header.length);
                    index = 6;
                    formatCmd[index++] = (byte) ant;
                    formatCmd[index++] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, formatCmd, index, myUID.length);
                    index += myUID.length;
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = 0x10;
                    // value block: value, inverted value, value, then address, inverted address, address, inverted address
                    formatCmd[index++] = (byte) (num & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 8) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 16) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 24) & 0xFF);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = (byte) ~formatCmd[index - 2];
                    formatCmd[index++] = formatCmd[index - 3];
                    formatCmd[index++] = formatCmd[index - 3];

                } else if (myUID.length == 7) {
                    formatCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 16];
                    System.arraycopy(header, 0, formatCmd, 0, header.length);
                    index = 6;
                    formatCmd[index++] = (byte) ant;
                    formatCmd[index++] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, formatCmd, index, myUID.length);
                    index += myUID.length;
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = 0x10;
                    formatCmd[index++] = (byte) (num & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 8) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 16) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 24) & 0xFF);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = (byte) ~formatCmd[index - 2];
                    formatCmd[index++] = formatCmd[index - 3];
                    formatCmd[index++] = formatCmd[index - 3];

                } else
                    return 5;
                byte[] crc = Utils.cal_crc16(formatCmd, formatCmd.length);
                return writeRequest(0xBA05, crc, 0, crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };

        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA05);
    }

    /**
     * 0xBA06 with the amount as four little-endian bytes after the block address: num 1000 is sent
     * as E8 03 00 00. Frames are 17 bytes for a four-byte uid and 20 for a seven-byte one.
     */
    public int recharge_1443A(final int ant, final byte[] uid,
            final int blakAddr, final long num) {
        CmdActor actor = cmdActors.get(0xBA06);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((num > Long.parseLong("FFFFFFFF", 16)) || (num < 0))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] rechargeCmd;
                byte[] header = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBA, 0x06, (byte) 0xFF};
                if (uid.length == 4) {
                    rechargeCmd = new byte[6 + 1 + 1 + 4 + 1 + 4];
                    System.arraycopy(header, 0, rechargeCmd, 0, header.length);
                    rechargeCmd[6] = (byte) ant;
                    rechargeCmd[7] = (byte) uid.length;
                    System.arraycopy(uid, 0, rechargeCmd, 8, uid.length);
                    rechargeCmd[8 + uid.length] = (byte) blakAddr;
                    rechargeCmd[9 + uid.length] = (byte) (num & 0xFF);
                    rechargeCmd[10 + uid.length] = (byte) ((num >> 8) & 0xFF);
                    rechargeCmd[11 + uid.length] = (byte) ((num >> 16) & 0xFF);
                    rechargeCmd[12 + uid.length] = (byte) ((num >> 24) & 0xFF);

                } else if (uid.length == 7) {
                    rechargeCmd = new byte[6 + 1 + 1 + 7 + 1 + 4];
                    System.arraycopy(header, 0, rechargeCmd, 0, header.length);
                    rechargeCmd[6] = (byte) ant;
                    rechargeCmd[7] = (byte) uid.length;
                    System.arraycopy(uid, 0, rechargeCmd, 8, uid.length);
                    rechargeCmd[8 + uid.length] = (byte) blakAddr;
                    rechargeCmd[9 + uid.length] = (byte) (num & 0xFF);
                    rechargeCmd[10 + uid.length] = (byte) ((num >> 8) & 0xFF);
                    rechargeCmd[11 + uid.length] = (byte) ((num >> 16) & 0xFF);
                    rechargeCmd[12 + uid.length] = (byte) ((num >> 24) & 0xFF);

                } else
                    return 5;
                byte[] crc = Utils.cal_crc16(rechargeCmd, rechargeCmd.length);
                return writeRequest(0xBA06, crc, 0,
                        crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA06);
    }

    /**
     * 1443A充值，使用NTAG21x_Connect记录的序列号
     * @param ant 天线号
     * @param addr 块地址
     * @param value 金额，范围 0-0xFFFFFFFF
     * @return 序列号未连接时返回-5，序列号长度不是4或7字节时返回5
     */
    public int recharge_1443A(int ant,int addr,long value) {
        // 47622 is 0xBA06, shared with the uid overload; offsets are fixed per uid length, with
        // the block at byte 12 for four bytes and byte 15 for seven.
        CmdActor actor = this.cmdActors.get(47622);
        final int _ant = ant;
        if (myUID == null) {
          return -5;
        }
        final long _value = value;
        final int _addr = addr;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                long max  = Long.parseLong("FFFFFFFF",16);
                if (_value > max || _value < 0)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186,(byte)0x06,(byte)0xff};
                byte[] frame = null;
                if (myUID.length == 4) {
                    frame = new byte[(6 + 1 + 1 + 4 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[12] = (byte) _addr;
                    frame[13] = (byte) ((int) (_value & 255));
                    frame[14] = (byte) ((int) ((_value >> 8) & 255));
                    frame[15] = (byte) ((int) ((_value >> 16) & 255));
                    frame[16] = (byte) ((int) ((_value >> 24) & 255));
                } else if (myUID.length == 7 ) {
                    frame = new byte[(6 + 1 + 1 + 7 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[15] = (byte) _addr;
                    frame[16] = (byte) ((int) (_value & 255));
                    frame[17] = (byte) ((int) ((_value >> 8) & 255));
                    frame[18] = (byte) ((int) ((_value >> 16) & 255));
                    frame[19] = (byte) ((int) ((_value >> 24) & 255));
                } else {
                    return 5;
                }
                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47622, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                  Device.this.lastError = task.getBuffer()[2] & 255;
                  return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47622);
    }
    /**
     * 1443A扣款，使用指定的序列号
     * @param ant 天线 0-天线1/1-天线2
     * @param serialno 序列号，4字节或7字节
     * @param addr 块地址
     * @param value 金额，范围 0-0xFFFFFFFF
     * @return 序列号长度不是4或7字节时返回5
     */
    public int impairment_1443A(int ant,byte[] serialno,int addr,long value) {
        // 47623 is 0xBA07, with the same frame layout, amount range and little-endian amount as
        // recharge_1443A.
        CmdActor actor = this.cmdActors.get(47623);
        final byte[] _serialno = serialno;
        final int _ant = ant;
        final long _value = value;
        final int _addr = addr;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                long max  = Long.parseLong("FFFFFFFF",16);
                if (_value > max || _value < 0)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186, (byte)0x07,(byte)0xff};
                byte[] frame = null;
                if (_serialno.length == 4) {
                    frame = new byte[(6 + 1 + 1 + 4 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) _serialno.length;
                    System.arraycopy(_serialno, 0, frame, 8, _serialno.length);
                    frame[12] = (byte) _addr;
                    frame[13] = (byte) ((int) (_value & 255));
                    frame[14] = (byte) ((int) ((_value >> 8) & 255));
                    frame[15] = (byte) ((int) ((_value >> 16) & 255));
                    frame[16] = (byte) ((int) ((_value >> 24) & 255));
                } else if (_serialno.length == 7 ) {
                    frame = new byte[(6 + 1 + 1 + 7 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) _serialno.length;
                    System.arraycopy(_serialno, 0, frame, 8, _serialno.length);
                    frame[15] = (byte) _addr;
                    frame[16] = (byte) ((int) (_value & 255));
                    frame[17] = (byte) ((int) ((_value >> 8) & 255));
                    frame[18] = (byte) ((int) ((_value >> 16) & 255));
                    frame[19] = (byte) ((int) ((_value >> 24) & 255));
                } else {
                    return 5;
                }
                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47623, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47623);
    }

    /**
     * 1443A扣款，使用NTAG21x_Connect记录的序列号
     * @param ant 天线号
     * @param addr 块地址
     * @param value 金额，范围 0-0xFFFFFFFF
     * @return 序列号未连接时返回-5，序列号长度不是4或7字节时返回5
     */
    public int impairment_1443A(int ant,int addr,long value ) {
        // Same as the uid overload but taking the serial number from myUID, returning -5 when none
        // is recorded.
        CmdActor actor = this.cmdActors.get(47623);
        final int _ant = ant;
        if (myUID == null) {
            return -5;
        }
        final long _value = value;
        final int _addr = addr;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                long max  = Long.parseLong("FFFFFFFF",16);
                if (_value > max || _value < 0)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186, (byte)0x07,(byte)0xff};
                byte[] frame = null;
                if (myUID.length == 4) {
                    frame = new byte[(6 + 1 + 1 + 4 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[12] = (byte) _addr;
                    frame[13] = (byte) ((int) (_value & 255));
                    frame[14] = (byte) ((int) ((_value >> 8) & 255));
                    frame[15] = (byte) ((int) ((_value >> 16) & 255));
                    frame[16] = (byte) ((int) ((_value >> 24) & 255));
                } else if (myUID.length == 7 ) {
                    frame = new byte[(6 + 1 + 1 + 7 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[15] = (byte) _addr;
                    frame[16] = (byte) ((int) (_value & 255));
                    frame[17] = (byte) ((int) ((_value >> 8) & 255));
                    frame[18] = (byte) ((int) ((_value >> 16) & 255));
                    frame[19] = (byte) ((int) ((_value >> 24) & 255));
                } else {
                    return 5;
                }
                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47623, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47623);
    }

    /**
     * 1443A备份金额
     * @param value 前2字节作为请求数据发送；返回时value[0]为数据长度，其后为返回的数据
     * @return
     */
    public int backupAmount_1443A(byte[] value) {
        // 47624 is 0xBA08; only value[0] and value[1] are sent, so value needs at least two bytes,
        // and the reply then overwrites value starting at value[0].
        CmdActor actor = this.cmdActors.get(47624);
        final byte[] _value = value;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                if (value == null)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186, (byte) 8, (byte) 255};
                byte[] frame = null;

                frame = new byte[(6 + 2)];
                System.arraycopy(cmd, 0, frame, 0, 6);
                System.arraycopy(_value, 0, frame, 6, 2);


                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47624, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            public void utilize(CacheNode task) {
                value[0] = (byte) (task.getBufferSize() - 7);
                System.arraycopy(task.getBuffer(), 6, value, 1, (value[0] & 255) - 1);

            }
        });
        return this.doRequest(47624);
    }

    /**
     * 1443A备份金额，使用NTAG21x_Connect记录的序列号
     * @param ant 天线号
     * @param addr 块地址
     * @param value 金额，范围 0-0xFFFFFFFF
     * @return 序列号未连接时返回-5，序列号长度不是4或7字节时返回5
     */
    public int backupAmount_1443A(int ant,int addr,long value ) {
        // Same frame layout as recharge_1443A on code 0xBA08, using myUID.
        CmdActor actor = this.cmdActors.get(47624);
        final int _ant = ant;
        if (myUID == null) {
            return -5;
        }
        final long _value = value;
        final int _addr = addr;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                long max  = Long.parseLong("FFFFFFFF",16);
                if (_value > max || _value < 0)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186, (byte) 8, (byte) 255};
                byte[] frame = null;
                if (myUID.length == 4) {
                    frame = new byte[(6 + 1 + 1 + 4 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[12] = (byte) _addr;
                    frame[13] = (byte) ((int) (_value & 255));
                    frame[14] = (byte) ((int) ((_value >> 8) & 255));
                    frame[15] = (byte) ((int) ((_value >> 16) & 255));
                    frame[16] = (byte) ((int) ((_value >> 24) & 255));
                } else if (myUID.length == 7 ) {
                    frame = new byte[(6 + 1 + 1 + 7 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[15] = (byte) _addr;
                    frame[16] = (byte) ((int) (_value & 255));
                    frame[17] = (byte) ((int) ((_value >> 8) & 255));
                    frame[18] = (byte) ((int) ((_value >> 16) & 255));
                    frame[19] = (byte) ((int) ((_value >> 24) & 255));
                } else {
                    return 5;
                }
                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47624, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47624);
    }

    /**
     * 连接NTAG21x型tag，并记录序列号供后续命令使用
     * @param ant 天线号
     * @param serialno 序列号，4字节或7字节
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_Connect(int ant, byte[] serialno) {
        // 47873 is 0xBB01, the same actor as Connect_1443A. myUID is set before validation, so a
        // serial number of the wrong length still replaces it.
        CmdActor actor = this.cmdActors.get(47873);
        myUID = serialno;
        final int _ant = ant;
        final byte[] _serialno = serialno;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return _serialno.length == 4 || _serialno.length == 7;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = null;
                if (_serialno.length == 4) {
                    cmd = new byte[] { (byte) 209, (byte) 8, (byte) 0, (byte) 187, (byte) 0x01,(byte) 255,0,0,0,0,0,0};
                } else if (_serialno.length == 7) {
                    cmd = new byte[] { (byte) 209, (byte) 8, (byte) 0, (byte) 187, (byte) 0x01,(byte) 255,0,0,0,0,0,0,0,0,0};
                }

                byte[] frame;
                // The validator already returned 5 for lengths other than 4 and 7, so cmd has been
                // built by one of the branches above.
                cmd[6] = (byte)_ant;
                cmd[7] = (byte)_serialno.length;
                System.arraycopy(_serialno,0,cmd,8,_serialno.length);

                frame = Utils.cal_crc16(cmd, cmd.length);
                return Device.this.writeRequest(47873, frame, 0, frame.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47873);
    }

    /**
     * 读取已连接NTAG21x标签的数据，一次最多只能读取37个页
     * @param ant 天线编号
     * @param pageaddr 起始页号
     * @param pagenum 要读取的页数
     * @param databuf 大小不少于pagenum*4个字节
     * @return 返回0表示成功，负数表示失败
     */
    public int Ntag21x_Read(int ant,int pageaddr,int pagenum,byte[] databuf){
        // Reads pagenum four-byte pages from the tag in myUID; pagenum above 37 or an empty buffer
        // returns 5, and any exception inside, such as a missing myUID, returns -1.
        try{
            CmdActor actor = this.cmdActors.get(47626);
            final int _ant = ant;
            final int _pageaddr = pageaddr;
            final int _pagenum = pagenum;
            final byte[] _databuf = databuf;
            actor.setRequestValidator(new CmdActor.RequestValidator() {
                @Override
                public boolean validate() {
                    if (_databuf == null || _databuf.length == 0 || _pagenum > 37)
                        return false;
                    return true;
                }
            });
            actor.setRequestor(new CmdActor.Requestor() {
                public int request() {
                    byte[] frame = null;
                    // Payload handed to Protocol.makeFrame: uid length, uid, start page and page
                    // count.
                    ByteArrayList bytearrylist = new ByteArrayList();
                    bytearrylist.addIntToByte(myUID.length);
                    bytearrylist.addBytes(myUID);
                    bytearrylist.addIntToByte(_pageaddr);
                    bytearrylist.addIntToByte(_pagenum);

                    frame = Protocol.makeFrame(47626, (byte) 0, _ant, bytearrylist.toByteArray());

                    return Device.this.writeRequest(47626, frame, 0, frame.length);
                }
            });
            actor.setResponseValidator(new CmdActor.ResponseValidator() {
                public int validate(CacheNode task) {
                    if (task.getBuffer()[2] != (byte) 0) {
                        Device.this.lastError = task.getBuffer()[2] & 255;
                        return -17;
                    }
                    // Checked only after the reply arrived, so a buffer shorter than pagenum*4
                    // still costs a round trip before -3 is returned.
                    if(_databuf.length < _pagenum*4){
                        return -3;
                    }
                    return 0;
                }
            });
            actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
                public void utilize(CacheNode task) {
                    // pagenum*4 bytes from reply offset 7: 37 pages fill 148 bytes.
                    System.arraycopy(task.getBuffer(),7,_databuf,0,_pagenum*4);
                }
            });
            return this.doRequest(47626);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * 连续读取已连接NTAG21x标签的数据，自动拆分为每次最多37个页的读取
     * @param Ant 天线编号
     * @param Pageaddr 页地址
     * @param Pagenum 要读取的页数
     * @param pBuffer 保存返回数据的缓冲区，超出其长度的数据被舍弃
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_ReadMultiplePages(int Ant, int Pageaddr, int Pagenum, byte[] pBuffer) {
        // Splits into reads of 37 pages: Pagenum 80 makes three reads of 37, 37 and 6 pages
        // starting at Pageaddr, Pageaddr+37 and Pageaddr+74. The assembled bytes are cut to
        // pBuffer's length, and a failed read returns its code without touching pBuffer.
        int PageLeft = 0;
        int iloops = 0;
        PageLeft = Pagenum % 37;
        iloops = Pagenum / 37;
        if (PageLeft > 0)
            iloops += 1;
        int retval = 0;
        // TempBuf holds one read; SaveBuf holds up to 4096 bytes, that is 1024 pages in total.
        byte[] TempBuf = new byte[1024];
        byte[] SaveBuf = new byte[1024*4];
        int CurPos = 0;
        for (int i = 0; i < iloops; i++) {
            int BytesNeed = 0;
            if (i == iloops - 1) {
                if(PageLeft > 0)
                    BytesNeed = PageLeft;
                else
                    BytesNeed = 37;
            } else BytesNeed = 37;
            retval = Ntag21x_Read(Ant, i * 37 + Pageaddr, BytesNeed, TempBuf);
            if (retval != 0) return retval;
            System.arraycopy(TempBuf, 0, SaveBuf, CurPos, 4 * BytesNeed);
            CurPos = CurPos + 4 * BytesNeed;
        }
        CurPos = CurPos > pBuffer.length?pBuffer.length:CurPos;
        System.arraycopy(SaveBuf, 0, pBuffer, 0, CurPos);

        return 0;
    }
    /**
     * 写已连接NTAG21x标签的数据，一次最多只能写37个页
     * @param ant 天线编号
     * @param pageaddr 起始页号
     * @param pagenum 要写的页数
     * @param databuf 要写入的数据
     * @param datalen 要写入的字节数
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_Write(int ant,int pageaddr,int pagenum,byte[] databuf,int datalen){
        // 47627 is 0xBA0B; the first datalen bytes of databuf follow uid length, uid, start page
        // and page count in the payload given to Protocol.makeFrame.
        CmdActor actor = this.cmdActors.get(47627);
        final int _ant = ant;
        final int _pageaddr = pageaddr;
        final int _pagenum = pagenum;
        final byte[] _databuf = databuf;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (_databuf == null || _databuf.length == 0 )
                    return false;
                if (_pagenum > 37)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                ByteArrayList bytearrylist = new ByteArrayList();
                bytearrylist.addIntToByte(myUID.length);
                bytearrylist.addBytes(myUID);
                bytearrylist.addIntToByte(_pageaddr);
                bytearrylist.addIntToByte(_pagenum);
                bytearrylist.addBytes(_databuf,0,datalen);
                byte[] frame;
                frame = Protocol.makeFrame(47627, (byte) 0,_ant, bytearrylist.toByteArray());
                return Device.this.writeRequest(47627, frame, 0, frame.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47627);
    }
    /**
     * 连续写入已连接NTAG21x标签的数据，自动拆分为每次最多37个页的写入
     * @param Ant 天线编号
     * @param Pageaddr 页地址
     * @param Pagenum 要写的页数
     * @param pBuffer 要写入的数据，不少于Pagenum*4个字节，否则返回-3
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_WriteMultiplePages(int Ant, int Pageaddr, int Pagenum, byte[] pBuffer,int bufsize) {
        try{
            // pBuffer must hold Pagenum*4 bytes or -3 is returned before any write; exceptions in
            // the loop return -1.
            if(pBuffer == null || pBuffer.length < Pagenum*4){
                return -3;
            }
            int PageLeft = 0;
            int iloops = 0;
            PageLeft = Pagenum % 37;
            iloops = Pagenum / 37;
            if (PageLeft > 0)
                iloops += 1;
            int retval = 0;
            byte[] TempBuf = new byte[1024];
            int CurPos = 0;
            for (int i = 0; i < iloops; i++) {
                int BytesNeed = 0;
                if (i == iloops - 1) {
                    if(PageLeft > 0)
                        BytesNeed = PageLeft;
                    else
                        BytesNeed = 37;
                } else BytesNeed = 37;
                // Each chunk of up to 37 pages, 148 bytes, is copied from pBuffer into TempBuf and
                // written; a failing chunk ends the loop with earlier chunks already written.
                System.arraycopy(pBuffer,CurPos,TempBuf,0,4*BytesNeed);
                retval = NTAG21x_Write(Ant, i * 37 + Pageaddr, BytesNeed, TempBuf,4*BytesNeed);
                if (retval != 0) return retval;
                CurPos += 4*BytesNeed;
            }
            return 0;
        }
        catch (Exception e){
            e.printStackTrace();
            return -1;
        }

    }
    /**
     * 对已连接的NTAG21x标签进行密码认证
     * @param Ant 天线编号
     * @param Pwd 密码
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_Authenticate(int Ant, int Pwd) {
        // 47625 is 0xBA09; the 32-bit password follows the uid low byte first, so 0x12345678 is
        // sent as 78 56 34 12.
        CmdActor actor = this.cmdActors.get(47625);
        final int _ant = Ant;
        final int _pwd = Pwd;

        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] frame = null;
                ByteArrayList bytearrylist = new ByteArrayList();
                bytearrylist.addIntToByte(myUID.length);
                bytearrylist.addBytes(myUID);
                bytearrylist.addIntToByte(_pwd & 255);
                bytearrylist.addIntToByte((_pwd >> 8) & 255);
                bytearrylist.addIntToByte((_pwd >> 16) & 255);
                bytearrylist.addIntToByte((_pwd >> 24) & 255);
                frame = Protocol.makeFrame(47625, (byte) 0, _ant, bytearrylist.toByteArray());
                return Device.this.writeRequest(47625, frame, 0, frame.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47625);
    }



	/**
	 * 0xBA0D; ver needs at least eight bytes and receives reply bytes 7..14.
	 */
	public int NTAG21x_GetVersion(int antenna, byte[] ver) {
		CmdActor ca = cmdActors.get(0xba0d);

		CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return ver != null && ver.length >= 8;
			}
		};

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				ByteArrayList list = new ByteArrayList();
				list.addIntToByte(myUID.length);
				list.addBytes(myUID);
				byte[] frame = Protocol.makeFrame(0xba0d, (byte) 0, antenna, list.toByteArray());
				return writeRequest(0xba0d, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				System.arraycopy(cacheNode.getBuffer(), 7, ver, 0, 8);
			}
		};

		ca.setRequestValidator(rv);
		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xba0d);
	}

	/**
	 * 0xBA0F; counter[0] receives the three reply bytes from offset 7 combined into one number.
	 */
	public int NTAG21x_ReadCnt(int antenna, long[] counter) {
		CmdActor ca = cmdActors.get(0xba0f);

		CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return counter != null && counter.length >= 1;
			}
		};

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				ByteArrayList list = new ByteArrayList();
				list.addIntToByte(myUID.length);
				list.addBytes(myUID);
				byte[] frame = Protocol.makeFrame(0xba0f, (byte) 0, antenna, list.toByteArray());
				return writeRequest(0xba0f, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				// Bytes 00 01 02 give ((0x00 << 8) + 0x01) << 8 plus 0x02, that is 258; + binds
				// tighter than <<, which groups the first two bytes before the second shift.
				byte[] cnt = new byte[3];
				System.arraycopy(cacheNode.getBuffer(), 7, cnt, 0, 3);
				// 24-bit counter built from the three returned bytes
				counter[0] = (((cnt[0] & 0xff) << 8) + (cnt[1] & 0xff) << 8) + (cnt[2] & 0xff);
			}
		};

		ca.setRequestValidator(rv);
		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xba0f);
	}

	/**
	 * 0xBA0C; sig must be exactly 32 bytes and is filled from reply offset 7.
	 */
	public int NTAG21x_ReadSig(int antenna, byte[] sig) {
		CmdActor ca = cmdActors.get(0xba0c);

		CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return sig != null && sig.length == 32;
			}
		};

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				ByteArrayList list = new ByteArrayList();
				list.addIntToByte(myUID.length);
				list.addBytes(myUID);
				byte[] frame = Protocol.makeFrame(0xba0c, (byte) 0, antenna, list.toByteArray());
				return writeRequest(0xba0c, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				System.arraycopy(cacheNode.getBuffer(), 7, sig, 0, 32);
			}
		};

		ca.setRequestValidator(rv);
		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xba0c);
	}

	/**
	 * Inventory on antenna 0 whose reply payload lands in value; a bad status returns the raw
	 * status byte without updating lastError.
	 */
	public int Inventory1443B(byte[] value) {
	    CmdActor ca = cmdActors.get(0xbc01);

	    CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if(value == null) {
                    return false;
                }
                return true;
            }
        };

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {

                byte[] frame  = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xBC, 0x01, (byte) 0xFF, 0}, 7);
                return writeRequest(0xBC01, frame, 0, frame.length);
            }
        };
        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    return cacheNode.getBuffer()[2] & 0xFF;
                }
                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                // Unlike copyPayload, value[0] ends as the number of bytes copied, not that number
                // plus one: a 20-byte reply into a large array stores 13 and copies 13 bytes from
                // offset 6.
                value[0] = (byte)(cacheNode.getBufferSize() - 7);
                int len = Math.min(value[0] & 0xFF, value.length - 1);
                value[0] = (byte) len;
                System.arraycopy(cacheNode.getBuffer(), 6, value, 1, len);
            }
        };

	    ca.setRequestValidator(rv);
        ca.setRequestor(rq);
        ca.setResponseValidator(rvd);
        ca.setResponseUtilizer(ru);
        return doRequest(0xbc01);

    }

	/**
	 * Antenna-selected 1443B inventory parsed straight into tagList with the same header stripping
	 * as the other RW7601 forms.
	 */
	public int Inventory_RW7601_1443B(int antenna, TagList tagList) {
		CmdActor ca = cmdActors.get(0xbc01);

		CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return true;
			}
		};

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				byte[] a = {(byte) 0xD1, 0, 0, (byte) 0xBC, 0x01, (byte) 0xFF, 0};
				a[6] = (byte) antenna;
				byte[] frame = Utils.cal_crc16(a, 7);
				return writeRequest(0xBC01, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				System.arraycopy(cacheNode.getBuffer(), 6, cacheNode.getBuffer(), 0, cacheNode.getBufferSize() - 7);
				cacheNode.setBufferSize(cacheNode.getBufferSize() - 7);
				if(cacheNode.getBufferSize() > 0)
				LabReportDataParseUtil.parseRW7601(cacheNode, tagList);
			}
		};

		ca.setRequestValidator(rv);
		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xbc01);

	}



    /**
     * value[0] is sent as the antenna byte and the array then receives the reply. After the status
     * check, a reply whose byte 7 is 0 returns 6 and nothing is copied.
     */
    public int Inventory_all(byte[] value) {
        CmdActor ca = cmdActors.get(0xbd01);

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] a = {(byte) 0xD1, 0, 0, (byte) 0xBD, 0x01, (byte) 0xFF, 0};
                a[6] = value[0];
                byte[] frame  = Utils.cal_crc16(a, 7);
                return writeRequest(0xBD01, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xFF;
                    return -17;
                }
                if(cacheNode.getBuffer()[7] == 0)
                {
                    return 6;
                }
                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                value[0] = (byte)(cacheNode.getBufferSize() - 7);
                int len = Math.min(value[0] & 0xFF, value.length - 1);
                value[0] = (byte) len;
                System.arraycopy(cacheNode.getBuffer(), 6, value, 1, len);
            }
        };

        ca.setRequestor(rq);
        ca.setResponseValidator(rvd);
        ca.setResponseUtilizer(ru);
        return doRequest(0xbd01);
    }

	/**
	 * Combined inventory for code 5 readers; the same byte-7 check returns 6, and a valid reply is
	 * parsed into tagList.
	 */
	public int Inventory_RW7601_all(int antenna, TagList tagList) {
		CmdActor ca = cmdActors.get(0xbd01);

		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {
				byte[] a = {(byte) 0xD1, 0, 0, (byte) 0xBD, 0x01, (byte) 0xFF, 0};
				a[6] = (byte) antenna;
				byte[] frame = Utils.cal_crc16(a, 7);
				return writeRequest(0xBD01, frame, 0, frame.length);
			}
		};

		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				if (cacheNode.getBuffer()[7] == 0)
				{
					return 6;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				System.arraycopy(cacheNode.getBuffer(), 6, cacheNode.getBuffer(), 0, cacheNode.getBufferSize() - 7);
				cacheNode.setBufferSize(cacheNode.getBufferSize() - 7);
				if (cacheNode.getBufferSize() > 0)
					LabReportDataParseUtil.parseRW7601(cacheNode, tagList);
			}
		};

		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xbd01);
	}

    /**
     * Waits for the first reply only and decodes it into readX: after dropping seven header bytes,
     * byte 0 is a type index, bytes 1..12 the equipment code as hex, and bytes 13, 17 and 21 start
     * the IP address, subnet mask and gateway.
     */
    public int UDPPowerOnSearch(ReadX readX) {
        CmdActor ca = cmdActors.get(0xa001);

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {

                byte[] frame  = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xA0, 0x01, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0}, 13);
                return writeRequest(0xa001, frame, 0, frame.length);
            }
        };
        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {

                System.arraycopy(cacheNode.getBuffer(),7 , cacheNode.getBuffer(), 0, cacheNode.getBufferSize() - 8);
                String[] equipmentTypeArray = new String[]{
                        " ", "", "",
                        "", "",
                        "", "", "",
                        "", "",
                        ""
                };
                // unknown type codes are reported as their number
                if(cacheNode.getBuffer()[0] < 0 || cacheNode.getBuffer()[0] >= equipmentTypeArray.length){
                    readX.setEquipmentType("" + cacheNode.getBuffer()[0]);
                }else {
                    readX.setEquipmentType(equipmentTypeArray[cacheNode.getBuffer()[0]]);
                }
                readX.setEquipmentCode(Utils.bytesToHexString(cacheNode.getBuffer(), 1, 12));

                readX.setIpAddress(Utils.fourBytesToString(cacheNode.getBuffer(), 13));
                readX.setSubnetMask(Utils.fourBytesToString(cacheNode.getBuffer(), 17));
                readX.setGateWay(Utils.fourBytesToString(cacheNode.getBuffer(), 21));
            }
        };

        ca.setRequestor(rq);
        // Setting the flag here decides routing for 0xA001 until UDPPowerOnSearch() clears it
        // again.
        ca.setNeedNotifyRequestor(true);
        ca.setResponseValidator(rvd);
        ca.setResponseUtilizer(ru);
        return doRequest(0xa001);

    }

    /**
     * With notify false every reply to the search is queued in reportEpcList, and
     * GetReadXReportList must be called afterwards to collect them; this call only returns the
     * write result.
     */
    public int UDPPowerOnSearch() {
        CmdActor ca = cmdActors.get(0xa001);

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {

                byte[] frame  = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xA0, 0x01, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0}, 13);
                return writeRequest(0xa001, frame, 0, frame.length);
            }
        };
        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        };

        CmdActor.ReportUtilizer reportUtilizer = new CmdActor.ReportUtilizer() {

            @Override
            public void utilize(CacheNode cacheNode) {
                // keep at most 1024 pending reports, dropping the oldest
                if(reportEpcList.size() >= EPC_LIST_MAX_SIZE) {
                    // At 1024 queued replies the oldest is released to cachePool before the new
                    // one is added.
                    cachePool.release(reportEpcList.poll());
                }
                reportEpcList.add(cacheNode);
            }
        };

        ca.setRequestor(rq);
        ca.setNeedNotifyRequestor(false);
        ca.setResponseValidator(rvd);
        ca.setReportUtilizer(reportUtilizer);
        return doRequest(0xa001);

    }

    /**
     * Turns each queued reply into a ReadX until three seconds pass with none, so it returns no
     * sooner than three seconds after the last reply; it returns 0 even when the list stays empty,
     * and Err_interrupted only on interruption.
     */
    public int GetReadXReportList(ReadXList readXList) {
        int listNum = 0;
        while(true) {
            CacheNode  cacheNode = null;
            try {
                cacheNode = reportEpcList.poll(3000,TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return OctpApiErrDefinition.Err_interrupted;
            }
            if(cacheNode == null){
                break;
            }

            System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, cacheNode.getBufferSize() - 8);

            ReadX readX = new ReadX();
            String[] equipmentTypeArray = new String[]{
                    " ", "", "",
                    "", "",
                    "", "", "",
                    "", "",
                    ""
            };
            // unknown type codes are reported as their number
            if(cacheNode.getBuffer()[0] < 0 || cacheNode.getBuffer()[0] >= equipmentTypeArray.length){
                readX.setEquipmentType("" + cacheNode.getBuffer()[0]);
            }else {
                readX.setEquipmentType(equipmentTypeArray[cacheNode.getBuffer()[0]]);
            }
            readX.setEquipmentCode(Utils.bytesToHexString(cacheNode.getBuffer(), 1, 12));

            readX.setIpAddress(Utils.fourBytesToString(cacheNode.getBuffer(), 13));
            readX.setSubnetMask(Utils.fourBytesToString(cacheNode.getBuffer(), 17));
            readX.setGateWay(Utils.fourBytesToString(cacheNode.getBuffer(), 21));
            readXList.getReadXArrayList().add(readX);
            listNum++;
            readXList.setReadXNum(listNum);
            cachePool.release(cacheNode);
        }
        return 0;

    }


    /**
     * Sends a 31-byte frame: header with byte 6 zero, the twelve-byte equipment code from 24 hex
     * characters at 7..18, then IP, mask and gateway as four bytes each at 19, 23 and 27.
     */
    public int UDPReviseIP(ReadX readX) {
        CmdActor ca = cmdActors.get(0xa002);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {

            @Override
            public boolean validate() {
                if(readX == null) return false;
                // IP, mask and gateway must each be exactly eleven characters, the text form
                // passed to Utils.stringToFourBytes.
                if(readX.getEquipmentCode().length() != 24) return false;

                if(readX.getGateWay().length() != 11
                   || readX.getIpAddress().length() != 11
                   || readX.getSubnetMask().length() != 11) return false;
                return true;
            }
        };

        CmdActor.Requestor rq = new CmdActor.Requestor() {
            @Override
            public int request() {

                byte[] buff = new byte[31];
                byte[] cmdType = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xA0, 0x02, (byte) 0xFF, 0};
                byte[] equipmentCode = Utils.hexStrToBytes(readX.getEquipmentCode());
                byte[] IpAddress =Utils.stringToFourBytes(readX.getIpAddress());
                byte[] SubnetMask =Utils.stringToFourBytes(readX.getSubnetMask());
                byte[] GateWay =Utils.stringToFourBytes(readX.getGateWay());
                System.arraycopy(cmdType,0,buff,0,7);
                System.arraycopy(equipmentCode,0,buff,7,12);
                System.arraycopy(IpAddress,0,buff,19,4);
                System.arraycopy(SubnetMask,0,buff,23,4);
                System.arraycopy(GateWay,0,buff,27,4);

                byte[] frame  = Utils.cal_crc16(buff, 31);
                return writeRequest(0xa002, frame, 0, frame.length);
            }
        };
        CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode cacheNode) {
                if (cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        };


        ca.setRequestor(rq);
        ca.setNeedNotifyRequestor(true);
        ca.setResponseValidator(rvd);
        // Checked after the requestor is installed but before doRequest, so a null readX or a code
        // shorter than 24 characters returns 5 without sending.
        if (null == readX || readX.getEquipmentCode().length() < 24) {
            return 5;
        }
        return doRequest(0xa002);

    }

	/**
	 * value must have at least ten bytes; the check happens before the actor is touched.
	 */
	public int getVisitorsFlowrate(byte[] value) {
		if(value.length < 10) {
			return 5;
		}
		CmdActor ca = cmdActors.get(0xaa02);


		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {

				byte[] frame  = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x02, (byte) 0xFF, 0}, 7);
				return writeRequest(0xaa02, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				value[0] = (byte)(cacheNode.getBufferSize() - 7);
				// Copies at most value.length - 1 payload bytes and lowers value[0] to match: a
				// 30-byte reply into ten bytes stores 10 and copies 9, while a 12-byte reply
				// stores 5 and copies 4.
				int len = Math.min((value[0] & 0xFF) - 1, value.length - 1);
				if (len < (value[0] & 0xFF) - 1) {
					value[0] = (byte) (len + 1);
				}
				System.arraycopy(cacheNode.getBuffer(), 6, value, 1, Math.max(len, 0));
			}
		};

		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xaa02);
	}

	/**
	 * Decodes two counters from the reply instead of copying the raw payload.
	 */
	public int getVisitorsFlowrate(AtomicLong intNum, AtomicLong outNum) {
		CmdActor ca = cmdActors.get(0xaa02);


		CmdActor.Requestor rq = new CmdActor.Requestor() {
			@Override
			public int request() {

				byte[] frame  = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x02, (byte) 0xFF, 0}, 7);
				return writeRequest(0xaa02, frame, 0, frame.length);
			}
		};
		CmdActor.ResponseValidator rvd = new CmdActor.ResponseValidator() {

			@Override
			public int validate(CacheNode cacheNode) {
				if (cacheNode.getBuffer()[2] != 0) {
					lastError = cacheNode.getBuffer()[2] & 0xFF;
					return -17;
				}
				return 0;
			}
		};

		CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {
			@Override
			public void utilize(CacheNode cacheNode) {
				// two little-endian 32-bit counters: in, then out
				System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 8);
				// Bytes 10 00 00 00 give an in count of 16; the sum is built as an int before
				// widening to long.
				intNum.set((long)(((cacheNode.getBuffer()[0] & 0xff) + ((cacheNode.getBuffer()[1] & 0xff) << 8) + ((cacheNode.getBuffer()[2] & 0xff) << 16) + ((cacheNode.getBuffer()[3] & 0xff) << 24))));
				outNum.set((long) (((cacheNode.getBuffer()[4] & 0xff) + ((cacheNode.getBuffer()[5] & 0xff) << 8) + ((cacheNode.getBuffer()[6] & 0xff) << 16) + ((cacheNode.getBuffer()[7] & 0xff) << 24))));
			}
		};

		ca.setRequestor(rq);
		ca.setResponseValidator(rvd);
		ca.setResponseUtilizer(ru);
		return doRequest(0xaa02);
	}




    /**
     * 获取进出门人员流向信息
     * @param inNum1 进门计数1
     * @param outNum1 出门计数1
     * @param inNum2 进门计数2
     * @param outNum2 出门计数2
     * @return 0为成功, 其他为失败
     */
    public int getVisitorsFlowrateTwo(AtomicLong inNum1, AtomicLong outNum1, AtomicLong inNum2, AtomicLong outNum2) {
        // Sends 0xAA02, the same command as getVisitorsFlowrate, and chooses the reply layout by
        // its length byte.
        CmdActor cmdActor = cmdActors.get(0xAA02);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x02, (byte) 0xFF, 0}, 0x0007);
                return writeRequest(0xAA02, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                // Length byte 24 means a 25-byte reply: header and byte 6, sixteen counter bytes
                // at 7..22, then two trailing bytes. Any other length yields one pair of counters
                // and zeros for the second.
                if(cacheNode.getBuffer()[1] == 24) {//18 09
                    System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 16);
                    inNum1.set((cacheNode.getBuffer()[0] & 0xff)         + ((cacheNode.getBuffer()[1] & 0xff)  << 8) +
                            ((cacheNode.getBuffer()[2] & 0xff)  << 16) + ((cacheNode.getBuffer()[3] & 0xff) << 24));
                    outNum1.set((cacheNode.getBuffer()[4] & 0xff)        + ((cacheNode.getBuffer()[5] & 0xff)  << 8) +
                            ((cacheNode.getBuffer()[6] & 0xff)  << 16) + ((cacheNode.getBuffer()[7] & 0xff) << 24));
                    inNum2.set((cacheNode.getBuffer()[8] & 0xff)         + ((cacheNode.getBuffer()[9] & 0xff)  << 8) +
                            ((cacheNode.getBuffer()[10] & 0xff) << 16) + ((cacheNode.getBuffer()[11] & 0xff) << 24));
                    outNum2.set((cacheNode.getBuffer()[12] & 0xff)       + ((cacheNode.getBuffer()[13] & 0xff) << 8) +
                            ((cacheNode.getBuffer()[14] & 0xff) << 16) + ((cacheNode.getBuffer()[15] & 0xff) << 24));
                }
                else {//08 09
                    System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 8);
                    inNum1.set((cacheNode.getBuffer()[0] & 0xff) + ((cacheNode.getBuffer()[1] & 0xff) << 8) +
                            ((cacheNode.getBuffer()[2] & 0xff) << 16) + ((cacheNode.getBuffer()[3] & 0xff) << 24));
                    outNum1.set((cacheNode.getBuffer()[4] & 0xff) + ((cacheNode.getBuffer()[5] & 0xff) << 8) +
                            ((cacheNode.getBuffer()[6] & 0xff) << 16) + ((cacheNode.getBuffer()[7] & 0xff) << 24));
                    inNum2.set(0);
                    outNum2.set(0);
                }
            }
        });
        return doRequest(0xAA02);
    }


    /**
     * 设置进出门人员流向信息
     * @param inNum1 进门计数1
     * @param outNum1 出门计数1
     * @param inNum2 进门计数2
     * @param outNum2 出门计数2
     * @return 0为成功, 其他为失败
     */
    public int setVisitorsFlowrateTwo(long inNum1, long outNum1, long inNum2, long outNum2) {
        // 0xAA10 frame of 23 bytes: byte 6 zero, then inNum1, outNum1, inNum2 and outNum2 as
        // little-endian 32-bit values at 7, 11, 15 and 19; bits above 32 in each long are dropped.
        CmdActor cmdActor = cmdActors.get(0xAA10);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x10, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                packet[7] = (byte) ( inNum1 & 0xFF);
                packet[8] = (byte) ((inNum1  >> 8)  & 0xFF);
                packet[9] = (byte) ((inNum1  >> 16) & 0xFF);
                packet[10] = (byte)((inNum1  >> 24) & 0xFF);
                packet[11] = (byte)( outNum1 & 0xFF);
                packet[12] = (byte)((outNum1 >> 8)  & 0xFF);
                packet[13] = (byte)((outNum1 >> 16) & 0xFF);
                packet[14] = (byte)((outNum1 >> 24) & 0xFF);
                packet[15] = (byte)( inNum2 & 0xFF);
                packet[16] = (byte)((inNum2  >> 8)  & 0xFF);
                packet[17] = (byte)((inNum2  >> 16) & 0xFF);
                packet[18] = (byte)((inNum2  >> 24) & 0xFF);
                packet[19] = (byte)( outNum2 & 0xFF);
                packet[20] = (byte)((outNum2 >> 8)  & 0xFF);
                packet[21] = (byte)((outNum2 >> 16) & 0xFF);
                packet[22] = (byte)((outNum2 >> 24) & 0xFF);
                packet = Utils.cal_crc16(packet, 0x0017);

                return writeRequest(0xAA10, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(0xAA10);
    }


    /**
     * 清空内存中的进出门人员流向信息
     * @return 0为成功, 其他为失败
     */
    public int cleanVisitorsFlowrate() {
        // Sends 0xAA03 with no parameters; only the status byte of the reply is checked.
        CmdActor cmdActor = cmdActors.get(0xAA03);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x03, (byte) 0xFF, 0}, 0x0007);
                return writeRequest(0xAA03, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(0xAA03);
    }

    /**
     * 反转进出门记录，只针对人员流向
     * @param value 进出反转 返回的值长度
     * @return 0为成功, 其他为失败
     */
    public int reverseInAndOut(byte []value) {
        // value receives size minus 7 in value[0], followed by the reply payload from offset 6.
        CmdActor cmdActor = cmdActors.get(0XAA04);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x04, (byte) 0xFF, 0}, 0x0007);

                return writeRequest(0XAA04, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                value[0] = (byte)(cacheNode.getBufferSize() - 7);
                System.arraycopy(cacheNode.getBuffer(), 6, value, 1, (value[0] & 0xff) - 1);
            }
        });

        return doRequest(0XAA04);
    }

    /**
     * 反转进出门记录，只针对人员流向
     * @return 0为成功, 其他为失败
     */
    public int reverseInAndOut() {
        // Returns the raw status byte on failure and leaves lastError unchanged.
        CmdActor cmdActor = cmdActors.get(0XAA04);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x04, (byte) 0xFF, 0}, 0x0007);

                return writeRequest(0XAA04, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    return cacheNode.getBuffer()[2] & 0xff;
                }
                return 0;
            }
        });

        return doRequest(0XAA04);
    }


    /**
     * 读取系统时间
     * @param time 时间数值
     * @return 0为成功, 其他为失败
     */
    public int getSystemTime(byte []time) {
        // time must be exactly six bytes; it receives reply bytes 7..12.
        CmdActor cmdActor = cmdActors.get(0XAA05);
        Objects.requireNonNull(cmdActor).setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return time != null && time.length == 6;
            }
        });
        cmdActor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x05, (byte) 0xFF, 0}, 0x0007);
                return writeRequest(0XAA05, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                System.arraycopy(cacheNode.getBuffer(), 7, time, 0, 6);
            }
        });

        return doRequest(0XAA05);
    }

    /**
     * 写系统时间
     * @param time 时间数值
     * @return 0为成功, 其他为失败
     */
    public int setSystemTime(byte []time) {
        // The six time bytes go at frame bytes 7..12 of a thirteen-byte frame, after a zero byte
        // 6.
        CmdActor cmdActor = cmdActors.get(0XAA06);
        Objects.requireNonNull(cmdActor).setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return time != null && time.length == 6;
            }
        });
        cmdActor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x06, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(time, 0, packet, 7, 6);
                packet = Utils.cal_crc16(packet, 0x000D);
                return writeRequest(0XAA06, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(0XAA06);
    }

    /**
     * 获取报警流水号
     * @return 0为成功, 其他为失败
     */
    public int getAlarmUid(byte []alarmUid) {
        // A nine-byte reply, which is the header, one byte and the two trailing bytes, returns 6
        // and leaves alarmUid unchanged.
        CmdActor cmdActor = cmdActors.get(0XAA07);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x07, (byte) 0xFF, 0}, 0x0007);

                return writeRequest(0XAA07, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                if(cacheNode.getBufferSize() == 9) {
                    return 6;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                alarmUid[0] = (byte)(cacheNode.getBufferSize() - 7);
                System.arraycopy(cacheNode.getBuffer(), 6, alarmUid, 1, (alarmUid[0] & 0xff) - 1);
            }
        });

        return doRequest(0XAA07);
    }

    /**
     * 获取报警流水号
     * @param alarmUid 流水号
     * @param time 时间
     * @return 0为成功, 其他为失败
     */
    public int getAlarmUid(StringBuffer alarmUid, StringBuffer time) {
        // Moves fifteen bytes from reply offset 7 to the start of the buffer, then
        // Utils.parseAlarmUid fills both buffers from them.
        CmdActor cmdActor = cmdActors.get(0XAA07);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x07, (byte) 0xFF, 0}, 0x0007);

                return writeRequest(0XAA07, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                if(cacheNode.getBufferSize() == 9) {
                    return 6;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 15);
                Utils.parseAlarmUid(cacheNode, alarmUid, time);
            }
        });

        return doRequest(0XAA07);
    }

    /**
     * 获取报警流水号
     * @param data 流水号, 至少17字节
     * @return 0为成功, 其他为失败
     */
    public int getAlarmUidAd(byte []data) {
        // data needs 17 bytes: two zeros, six converted bytes, the count 8 and eight raw bytes; a
        // shorter or null array returns -5 before sending.
        if(data == null || data.length < 17) {
            return -5;
        }
        CmdActor cmdActor = cmdActors.get(0XAA07);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xAA, 0x07, (byte) 0xFF, 0}, 0x0007);

                return writeRequest(0XAA07, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                if(cacheNode.getBufferSize() == 9) {
                    return 6;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 15);

                data[0] = 0x00;
                data[1] = 0x00;
                // 十进制数值按十六进制解析
                data[2] = Byte.valueOf("" + cacheNode.getBuffer()[9], 16);
                // So a byte of 59 becomes 0x59, that is 89. Bytes from -80 to 79 convert; larger
                // magnitudes exceed Byte's range after reading as hex and throw
                // NumberFormatException.
                data[3] = Byte.valueOf("" + cacheNode.getBuffer()[10], 16);
                data[4] = Byte.valueOf("" + cacheNode.getBuffer()[11], 16);
                data[5] = Byte.valueOf("" + cacheNode.getBuffer()[12], 16);
                data[6] = Byte.valueOf("" + cacheNode.getBuffer()[13], 16);
                data[7] = Byte.valueOf("" + cacheNode.getBuffer()[14], 16);
                data[8] = (byte)8;

                // The first eight bytes of the shifted reply, originally reply bytes 7..14, land
                // in data[9..16].
                System.arraycopy(cacheNode.getBuffer(), 0, data, 9, 8);
            }
        });

        return doRequest(0XAA07);
    }


    /**
     * 改变读写协议
     * @param agreement 0或1
     * @return 0为成功, 其他为失败
     */
    public int changeAgreement(byte agreement) {
        // agreement must be 0 or 1 and is sent as frame byte 6.
        CmdActor cmdActor = cmdActors.get(0XDA01);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xDA, 0x01, (byte) 0xFF, 0};
                packet[6] = agreement;

                packet = Utils.cal_crc16(packet, 0x0007);
                return writeRequest(0XDA01, packet, 0, packet.length);
            }
        });
        cmdActor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return agreement == 0 || agreement == 1;
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(0XDA01);
    }

    /**
     * 获取输入IO状态
     * @return 0为成功, 其他为失败
     */
    public int getInPortState(StringBuffer state) {
        // Appends text chosen by reply byte 7 being 0, 1 or anything else; a bad status returns
        // the raw status byte.
        CmdActor cmdActor = cmdActors.get(0XE100);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xE1, 0x00, (byte) 0xFF, 0}, 0x0007);
                return writeRequest(0XE100, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    return cacheNode.getBuffer()[2] & 0xff;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                switch (cacheNode.getBuffer()[7]) {
                    case 0:
                        state.append("");
                        break;
                    case 1:
                        state.append("");
                        break;
                    default:
                        state.append("");
                        break;
                }
            }
        });

        return doRequest(0XE100);
    }


    /**
     * 设置输出IO状态
     * status 状态：0到2
     * @return 0为成功, 其他为失败
     */
    public int setOutPortState(int s) {
        // The int is narrowed first, so 258 becomes 2 and passes, while 3 or -1 fail the range
        // check.
        byte status = (byte)s;
        CmdActor cmdActor = cmdActors.get(0XE101);
        Objects.requireNonNull(cmdActor).setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if(status < 0 || status > 2) return false;
                return true;
            }
        });
        cmdActor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = new byte[]{(byte) 0xD1, 0, 0, (byte) 0xE1, 0x01, (byte) 0xFF, 0, 0};
                packet[7] = status;
                packet = Utils.cal_crc16(packet, 0x0008);
                return writeRequest(0XE101, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });


        // 0xE101 is registered as non-notifying, so this returns the write result without waiting
        // for a reply.
        return doRequest(0XE101);
    }

    /**
     * 噪声采集
     * @param ant 选择天线, 不大于天线个数
     * @param data 返回数据, 长度100或200
     * @return 0为成功, 其他为失败
     */
    public int NoiseTest(byte ant, byte []data) {
        // ant may not exceed the antenna count stored by PowerOnSearch, and data of 100 or 200
        // bytes is filled from reply offset 7.
        CmdActor cmdActor = cmdActors.get(0XB203);
        Objects.requireNonNull(cmdActor).setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if(ant > myEquipment.getAntCount())
                    return false;
                if(data.length != 100 && data.length != 200)
                    return false;
                return true;
            }
        });
        cmdActor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{(byte) 0xD1, 0, 0, (byte) 0xB2, 0x03, (byte) 0xFF, ant}, 0x0007);
                return writeRequest(0XB203, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                System.arraycopy(cacheNode.getBuffer(), 7, data, 0, data.length);
            }
        });

        return doRequest(0XB203);
    }

    /**
     * Stores the context for broadcasting frames; a null context switches the broadcasts off and
     * returns -1.
     */
    public int EndaleLog(Context context) {
        logContext = context;
        if(logContext == null)
            return -1;
        return 0;
    }

    //================单包通信超时时间设置=============================
    public int SetCommuImmeTimeout() {
        // 0 makes tryAcquire in doRequest return at once, so a notifying command succeeds only if
        // its reply is already cached when it checks and otherwise returns 7.
        ApiOuttime = 0;
        return 0;
    }


    /**
     * Any value is stored as given; zero or negative values make tryAcquire return without
     * waiting, as Semaphore does for non-positive timeouts.
     */
    public int SetCommuImmeTimeout(int ms) {
        ApiOuttime = ms;
        return 0;
    }


    public int ResetCommuImmeTimeout() {
        ApiOuttime = DEFAULT_COMM_TIMEOUT;
        return 0;
    }

    /**
     * -1 until a validator that records status sees a non-zero one; some validators return the
     * status without recording it.
     */
    public int GetReaderLastReturnError() {
        return lastError;
    }



	// 判断指定空口协议是否能配置、能发送指令
	public boolean IsAirProtocolSupport(long protocol) {
		// Protocol 1 is allowed on every equipment code except 1; protocols 2 and 3 only on codes
		// 0x05 and 0x10 to 0x13; any other protocol value is false.
		boolean ret = false;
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


	/**
	 * Records the command, hands a hex dump to the log thread and to any broadcast receiver, then
	 * returns the transport's write result, which doRequest treats as success only when it is 0.
	 */
	private int writeRequest(int command, byte[] buffer, int offset, int size)  {
		if(!NoResponseCmds.contains(command))
            currentCmd.set(command);
		//追加打印
		LogNeedWrite = true;
		// The dump covers byte 1 plus one bytes, the frame length declared by the length byte,
		// masked to 0-255.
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
	 * Return codes: 9 for an unknown command, 5 for rejected parameters, 6 when another notifying
	 * command is pending, 7 on timeout, 8 on interruption, 12 when a permit came without a cached
	 * reply, otherwise the requestor's or the response validator's result.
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
		// Clearing both queues before sending discards frames and reports left from earlier
		// commands, so streamed inventories start with an empty list.
		reportQueue.clear();
		reportEpcList.clear();
		if (cmdActor.isNeedNotifyRequestor()) {
			// Claiming waitCmd before sending makes ParseThread accept the reply only for this
			// command; when it is already taken nothing is sent.
			if (!waitCmd.compareAndSet(0, command)) {
				Log.d(TAG,"doRequest 需要重新获取数据 ret = 6");
				return 6;
			}
		}
        if(!NoResponseCmds.contains(command))
            currentCmd.set(command);

		// For a non-notifying actor this result is the final return value, and no reply is
		// awaited.
		ret = cmdActor.getRequestor().request();
		Log.d(TAG,"doRequest 发送数据 ret = "+ret);
		CacheNode cacheNodeCurr = null;
		if (0 == ret && cmdActor.isNeedNotifyRequestor()) {
			try {
				// Waits up to ApiOuttime milliseconds; ParseThread releases one permit after
				// caching the matching reply.
				if (semaphore.tryAcquire(ApiOuttime, TimeUnit.MILLISECONDS)) {
					cacheNodeCurr = responseCache.remove(command);

					if (null == cacheNodeCurr) {
						ret = 12;
						Log.d(TAG,"没有数据返回 ret = "+ret);
					} else {
						CmdActor.ResponseValidator responseValidator = cmdActor.getResponseValidator();
						// The utilizer runs only when the validator is absent or returns 0; a
						// non-zero validator result is returned unchanged.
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

		// Clean-up runs for every notifying call, including failed sends: under the responseCache
		// lock waitCmd is reset so no more replies are cached, spare permits are drained and a
		// reply that arrived after the timeout is returned to the pool, then the consumed reply is
		// released too.
		if (cmdActor.isNeedNotifyRequestor()) {
			synchronized (responseCache) {
				waitCmd.set(0);
				semaphore.drainPermits();
				cachePool.release(responseCache.remove(command));
			}
			cachePool.release(cacheNodeCurr);
		}
		Log.d(TAG,"do request ret = "+ret);
		return ret;
	}

	/**
	 * Polls reportQueue every 20 ms and routes each frame by its command code; it skips polling
	 * while parseThreadRuning is false and exits once threadsStopped is set.
	 */
	class ParseThread extends Thread {
		public void run() {
			while (!threadsStopped) {
				if (!parseThreadRuning || interrupted()) {
					continue;
				}
				CacheNode cacheNode = null;
				try {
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
				// The command code is frame bytes 3 and 4, high byte first.
				cmd += cacheNode.getBuffer()[4] & 0xff;
				// 0xA1BF frames bypass the actors and the 1024 cap and go straight to
				// reportEpcList.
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
					// A notifying actor's frame is cached only when doRequest is waiting for
					// exactly this command.
					if (cmdActor.isNeedNotifyRequestor()) {
						synchronized (responseCache) {
							// compareAndSet(cmd, cmd) acts as an equality test on waitCmd inside
							// the lock shared with doRequest's clean-up.
							if (waitCmd.compareAndSet(cmd, cmd)) {
								responseCache.put(cmd, cacheNode);
								semaphore.release();
							}
						}
					} else {
						// Non-notifying frames must pass the actor's response validator; failures
						// go back to the pool, and passing frames go to the report utilizer or,
						// when there is none, back to the pool.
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

	/**
	 * Static helpers that delegate to UsbTransport without involving any Device.
	 */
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
	/**
	 * Reads into an eight-kilobyte buffer while readThreadRunning is set, sleeping 10 ms after
	 * each read, and passes the accumulated bytes to parseReport.
	 */
	class ReadThread extends Thread {

		public void run() {
			// len counts buffered bytes not yet parsed; each read is offered only the space after
			// them.
			byte[] tmpbuffer = new byte[8192];
			AtomicInteger len = new AtomicInteger(0);
			while (!threadsStopped) {
				if (readThreadRunning) {
					Reader r = reader;
					// Result 6, also used when no reader exists, means no data; 0 means new bytes;
					// 4 means the connection must be reopened.
					int ret = null == r ? 6 : r.read(tmpbuffer, len, tmpbuffer.length - len.get());
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (ret == 6) {
						continue;
					}
					if (ret == 0) {
						parseReport(tmpbuffer, len);
					}
					// On 4 the reader is reopened up to three times and reading resumes only if
					// one attempt succeeds; otherwise it stays off until an Open method raises the
					// flag.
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

		/**
		 * Cuts complete frames out of tmpbuffer[0..len), queues those whose trailing two bytes
		 * match cal_crc16, and shifts consumed bytes out so an incomplete frame waits at the front
		 * for the next read.
		 */
		private synchronized void parseReport(byte[] tmpbuffer, AtomicInteger len) {
			//追加打印
			LogMsg = "响应缓存数据：" +  Utils.bytesToHexString(tmpbuffer, 0, len.get());
			LogNeedWrite = true;

			// Fewer than five bytes cannot hold a header, so they stay buffered for the next call.
			if (5 > len.get())
				return;
			// Each pass scans from index 0; when a frame is directly followed by another 0xD1 the
			// finally block shifts the consumed bytes out and the pass restarts.
			parse:
			while (true) {
				// Example: 20 bytes holding a valid 12-byte frame then 8 bytes of a frame
				// declaring 16. The first is queued and index becomes 12; the next byte is 0xD1,
				// so 8 bytes are shifted to the front and the pass restarts, finds them incomplete
				// and returns keeping them.
				int index = 0;
				try {
					while (index < len.get()) {
						// Bytes before a 0xD1 start byte are skipped and dropped by the shift at
						// the end.
						if (0xd1 != (tmpbuffer[index] & 0xff)) {
							index++;
							continue;
						}
						// Frame length is the length byte plus one, so 0x0B gives a twelve-byte
						// frame.
						int reportLen = (tmpbuffer[index + 1] & 0xff) + 1;
						if (reportLen > len.get() - index) { // 读取剩余数据中不足指定长度
							// Looks ahead for a later 0xD1 whose own declared length also runs
							// past the data; if found, the rest of the buffer is taken as this
							// frame, and if the end is reached first the method returns with the
							// finally block keeping the partial frame at the front.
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
							// Frames over 513 bytes are not checked; for the others the CRC over
							// all but the last two bytes must equal those two bytes, otherwise
							// scanning moves on by one byte.
							byte[] tmpBuff = new byte[reportLen - 2];
							System.arraycopy(tmpbuffer, index, tmpBuff, 0, reportLen - 2);
							byte[] two = Utils.cal_crc16(tmpBuff, reportLen - 2);
							int end = index + reportLen;
							if (two[two.length - 1] == tmpbuffer[end - 1]
									&& two[two.length - 2] == tmpbuffer[end - 2]) {
								// A valid frame is copied into a pool node of exactly its length
								// and queued for ParseThread.
								CacheNode node = cachePool.obtain(reportLen);
								System.arraycopy(tmpbuffer, index, node.getBuffer(), 0, reportLen);
								node.setBufferSize(reportLen);
								reportQueue.add(node);
								index = end;
								// 紧跟下一帧时移除已解析数据后重新解析
								if (0xd1 == (tmpbuffer[index] & 0xff)) {
									continue parse;
								}
								break;
							}
						}
						index++;
					}
					// Clamps index so the shift never removes more than is buffered.
					if (index > len.get()) {
						index = len.get();
					}
				} catch (Exception e) {
					// Any exception, such as a length byte that makes the frame shorter than two
					// bytes, drops everything buffered.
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

		/**
		 * Creates the log directory and file once when the thread starts, then writes the latest
		 * LogMsg whenever LogNeedWrite is set, until LogThreadRunning is cleared.
		 */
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
					// Only the message current at this moment is written; messages replaced before
					// the check never reach the file.
					if (LogNeedWrite) {
						// Past 2 MiB, 2097152 bytes, the file is opened without append, so the
						// next line starts a new file.
						if (file.length() > 2 * 1024 * 1024)  //2M
							fw = new FileWriter(file, false);
						else
							fw = new FileWriter(file, true);
						bw = new BufferedWriter(fw);

						// Each line is prefixed with the local time to the millisecond and the
						// weekday in the default locale.
						String time = (new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒SSS毫秒E", Locale.getDefault())).format(System.currentTimeMillis());
						bw.write(time + "   " + LogMsg + "\n");
						bw.close();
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
		// Writes one line on a new thread per call to the same file, with the same 2 MiB reset as
		// LogThread, and does not touch LogMsg or LogNeedWrite.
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



	// 使用UDP设置访客模式流量
	public static int UDPSetVisitorsFlowrate(String visitIP, int port, long sessionTimes, long sessionBytes,
											 long outTotalBytes, long inTotalBytes) {
		// Static one-shot exchange outside any Device: opens its own UDP reader to visitIP, sends
		// a 0xAA10 frame, waits for one reply and returns its status byte, or the transport's code
		// when open, write or read fails.
		AdUdpNetWorkReader udpReader = null;
		udpReader = new AdUdpNetWorkReader(visitIP, port);
		// 设置数据
		byte[] data = new byte[] { (byte) -47, 0x08, 0x00, (byte) -86, (byte) 0x10, (byte) 0xFF, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		// -47 and -86 in the template are the signed bytes 0xD1 and 0xAA; the four values follow
		// as little-endian 32-bit fields at 7, 11, 15 and 19, the layout setVisitorsFlowrateTwo
		// also sends.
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
		// A failed open returns before close is called; a failed write or read closes the reader
		// first.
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
		// Byte 2 is the status byte; returned as a signed byte, a status above 127 comes back
		// negative.
		return recvdData[2];
	}

	/**
	 * Writes value's bytes to the file at usbPath when that file exists; errors are only printed
	 * and nothing is returned.
	 */
	private static void controlHongDianuSBPower(String usbPath, String value) {

		File file = new File(usbPath);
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
