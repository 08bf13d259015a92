package com.evvivik.readlib.impl;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.CachePool;
import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.Utils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class Device {

	/**
	 * 静态内部类方式定义单例类（延时加载，安全可靠）
	 */
	private static class SingletonClassInstance {
		/**
		 * Built on the first getInstance call, and class initialization runs this exactly once.
		 */
		private static Device instance = new Device();
	}

	public static Device getInstance() {
		return SingletonClassInstance.instance;
	}

	private static final int DEFAULT_COMM_TIMEOUT = 3000; // 默认通信超时时间
	private static final int EPC_LIST_MAX_SIZE = 1024; // 报文队列长度最大值
	private static final String TAG = "Device";
	private static HashSet<Integer> NoResponseCmds = new HashSet<Integer>();

	/**
	 * A plain HashMap shared by all callers. Every Device added here starts its own three threads.
	 */
	public static Map<String, Device> stringDeviceMap = new HashMap<String, Device>();

	/**
	 * Does nothing if the name is already present, so an existing Device is kept.
	 */
	public static void addDevice(String name) {
		if (null == stringDeviceMap.get(name)) {
			stringDeviceMap.put(name, new Device());
		}
	}

	/**
	 * Removes the entry without calling close() on that Device.
	 */
	public static void deleteDevice(String name) {
		if (null != stringDeviceMap.get(name)) {
			stringDeviceMap.remove(name);
		}
	}

	public static Device getDevice(String name) {
		return stringDeviceMap.get(name);
	}

	private Context logContext; // 日志上下文

	private Reader reader = null; // 读写器
	public boolean readerIsOpen = false;

	private Application myContext; // 本类上下文

	private Equipment myEquipment = new Equipment();

	private byte[] myUID = null;

	/**
	 * Starts with zero permits, so an acquire blocks until a release.
	 */
	private Semaphore semaphore = new Semaphore(0); // 信号量
	private AtomicInteger waitCmd = new AtomicInteger(0); // 当前等待接收响应的命令
	private AtomicInteger currentCmd = new AtomicInteger(0);
	// 命令处理器（Key：命令）
	private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<Integer, CmdActor>();
	// 命令响应缓存（Key：命令）
	private Hashtable<Integer, CacheNode> responseCache = new Hashtable<Integer, CacheNode>();

	private volatile boolean readThreadRunning = false; // 读线程运行标记
	private volatile boolean parseThreadRuning = false; // 解析线程运行标记

	private volatile int ApiOuttime = DEFAULT_COMM_TIMEOUT; // 通信超时时间
	private volatile int lastError = -1; // 错误码

	private LinkedBlockingDeque<CacheNode> reportQueue = new LinkedBlockingDeque<CacheNode>(); // 报文队列
	private LinkedBlockingDeque<CacheNode> reportEpcList = new LinkedBlockingDeque<CacheNode>(); // EPC标签报文队列

	private volatile String LogMsg = ""; // 日志消息
	private volatile boolean LogThreadRunning = true; // 日志写线程运行标记
	private volatile boolean LogNeedWrite = false; // 日志需要写

	private CachePool cachePool = new CachePool(); // 缓存池

	private Context bleContext;
	private BluetoothDevice bluetoothDevice;

	/**
	 * Each actor is keyed by the same code it is built with, and doRequest/writeRequest use that
	 * code to find it. The three threads start here, at construction, before any Open; Open and
	 * close only toggle their running flags.
	 */
	private Device() {
		// 注册各命令的处理器
		CmdActor actor = new CmdActor(0xa203, "reset factory");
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

		actor = new CmdActor(0xb101, "INVENTORY_ 15693");
		// needNotifyRequestor is left at CmdActor's default here and for 0xa001.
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

		actor = new CmdActor(0xe101, "SET_OUT_PORT_STATE");
		// The only actor explicitly set not to notify its requestor.
		actor.setNeedNotifyRequestor(false);
		cmdActors.put(0xe101, actor);

		actor = new CmdActor(0xb203, "CMD_NOISE_TEST");
		actor.setNeedNotifyRequestor(true);
		cmdActors.put(0xb203, actor);

		new ReadThread().start();
		new ParseThread().start();
		new LogThread().start();
	}

	/**
	 * Accepted formats are "COM;path;speed;addr", "NET;ip;port", "UDP;ip;port", "UBC" and
	 * "USB;<number>;<path>". Too few fields returns 5, an unknown type returns 2, and a failed
	 * open returns the reader's own code. A non-numeric number outside the USB branch throws
	 * NumberFormatException to the caller.
	 */
	public int Open(String param) {
		// Closing first also clears both report queues and the cache pool.
		if (reader != null) {
			close(); // 如果读写器不为空，则关闭。
		}

		String[] args = param.split(";");
		if (args[0].equals("COM")) {
			if (args.length < 4) {
				return 5;
			}
			String path = args[1];
			int speed = Integer.parseInt(args[2]);
			int addr = Integer.parseInt(args[3]);
			SerialPortReader r = new SerialPortReader(path, speed, addr);
			int ret = r.open();
			if (ret != 0)
				return ret;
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
			UbcNetworkReader r = new UbcNetworkReader();
			int ret = r.open();
			if (ret != 0)
				return ret;
			reader = r;
		} else if (args[0].equals("USB")) {
			// 格式: USB;<数字>;<USB设备路径>
			try {
				// The value is parsed only to reject a non-numeric field. That failure, or a
				// missing field, lands in the catch and returns -3.
				Integer.parseInt(args[1]);
				String usb_path = args[2];
				// USB 权限处理
				boolean hasPermission = UsbTransport.hasUsbPermission(usb_path);
				// A refused permission is only logged, and the open is still attempted.
				if (!hasPermission) {
					hasPermission = UsbTransport.requestUsbPermission(usb_path);
					if (!hasPermission) {
						Log.d("USB 申请权限", "USB path = " + usb_path + ", 申请权限失败");
					} else {
						Log.d("USB 申请权限", "USB path = " + usb_path + ", 申请权限成功");
					}
				}
				// Needs myContext, which is set by init or by SetBluetoothDevice(Application,
				// ...).
				UsbTransport r = new UsbTransport(myContext, usb_path);
				int ret = r.open();
				// The USB failure is reported as -1 rather than the transport's own code.
				if (ret != 0)
					return -1;
				reader = r;
			} catch (Exception e) {
				e.printStackTrace();
				return -3;
			}
		}

		// Reached when the type is none of the known ones.
		if (reader == null)
			return 2; // 没有操作到reader对象则返回没成功打开通讯接口

		// The flags are set only after reader has been assigned.
		readThreadRunning = true; // 置读线程运行标记
		parseThreadRuning = true; // 解析线程运行标记
		readerIsOpen = true; // 读写器打开标记

		return 0; // 返回无错误
	}

	public int Open_UDP() {
		if (reader != null) {
			close(); // 如果读写器不为空，则关闭。
		}
		// A fixed multicast group in the 224.0.0.x local range, on port 9999.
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

	public int OpenBle() {
		if (reader != null) {
			close(); // 如果读写器不为空，则关闭。
		}
		// myContext must already be set through init or SetBluetoothDevice(Application, ...),
		// otherwise getBaseContext throws NullPointerException. bluetoothDevice comes from either
		// SetBluetoothDevice overload.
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
		// Only the first non-null Application is kept and later ones are ignored. The Bluetooth
		// device is still replaced every time.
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
		// This overload leaves myContext untouched, so OpenBle still needs init or the Application
		// overload to have been called.
		this.bleContext = bleContext;
		this.bluetoothDevice = bluetoothDevice;
		return 0;
	}

	/**
	 * Calling this again after the reader is gone just clears the queues and pool again and
	 * returns 0.
	 */
	public int close() {
		if (reader != null) {
			reader.close();
			reader = null;
		}
		if (readThreadRunning)
			readThreadRunning = false;
		if (parseThreadRuning)
			parseThreadRuning = false;

		reportQueue.clear();
		reportEpcList.clear();

		cachePool.clean();

		readerIsOpen = false;
		return 0;
	}

	public void init(Application context) {
		if (myContext == null && context != null){
			myContext = context;
		}
	}

	/**
	 * Lists every /dev entry whose name contains "tty", and returns an empty array when none
	 * match.
	 */
	public static String[] GetSerialPortName() {
		List<String> serialList = new ArrayList<String>();
		File file = new File("/dev/");
		File[] subFile = file.listFiles();
		if (subFile == null) {
			// An unreadable /dev gives this two-element placeholder rather than an empty array, so
			// length 0 does not mean failure.
			return new String[] { "不可用", "不可用！" };
		}
		for (File aSubFile : subFile) {
			if (aSubFile.getName().contains("tty")) {
				serialList.add("/dev/" + aSubFile.getName());
			}
		}
		return serialList.toArray(new String[serialList.size()]);
	}

	public int ResetFactory() {
		return doRequest(0xa203); // a203 为复位工厂设置命令
	}

	private int resetFactoryRequestor() {
		// The frame is sent exactly as written, with no Utils.cal_crc16 call. Bytes 3 and 4 repeat
		// the command code 0xa203.
		byte[] cmd = new byte[] { (byte) 0xd1, 0x08, 0x00, (byte) 0xa2, 0x03, (byte) 0xff, 0x00, (byte) 0xc7,
				(byte) 0xa2 };
		return writeRequest(0xa203, cmd, 0, cmd.length);
	}

	private int resetFactoryValidator(CacheNode cacheNode) {
		// Byte 2 of the response is the status byte, and any nonzero value fails the request with
		// -17.
		if (cacheNode.getBuffer()[2] != 0) {
			// Stored unsigned in the range 0..255; for example, a status byte of (byte) 0xF0 is
			// stored as 240.
			lastError = cacheNode.getBuffer()[2] & 0xff;
			return -17;
		}
		return 0;
	}

	private void resetFactoryUtilizer(CacheNode cacheNode) {
		// Caps the queue at 1024 entries by dropping the oldest one and returning it to cachePool.
		if (reportEpcList.size() >= EPC_LIST_MAX_SIZE) {
			CacheNode cn = reportEpcList.poll();
			cachePool.release(cn);
		}
		reportEpcList.add(cacheNode);
	}

	public int ReadConfig(byte value[]) {
		// Each call reconfigures the single shared 0xa200 actor with callbacks bound to this
		// call's array, so overlapping ReadConfig calls replace one another's callbacks.
		final byte []bytesValue = value;
		
		CmdActor actor = cmdActors.get(0xa200); // a200 为读取配置命令
		actor.setRequestValidator(new CmdActor.RequestValidator() {
			@Override
			public boolean validate() {
				return bytesValue != null || 9 != bytesValue.length;
			}
		});
		actor.setRequestor(new CmdActor.Requestor() {
			@Override
			public int request() {
				// Bytes 3 and 4 repeat the command code 0xa200. cal_crc16 is applied to all 7
				// bytes before sending.
				byte[] cmd = new byte[] { (byte) 0xd1, 0x06, 0x00, (byte) 0xa2, 0x00, (byte) 0xff, 0x00 };				
				// Only value[0] is sent, placed in frame byte 6, so value needs at least one
				// element.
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
				// Copies value.length bytes from response offset 6, so the response must hold at
				// least 6 + value.length bytes. The result reaches the caller only through the
				// array it passed in.
				System.arraycopy(cacheNode.getBuffer(), 6, bytesValue, 0,bytesValue.length);
			}
		});
		
		return doRequest(0xa200);
	}
}
