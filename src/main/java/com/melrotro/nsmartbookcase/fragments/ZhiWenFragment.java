/*
 * Enrols one vein template for the name passed in the fragment's arguments. On start it scans USB
 * devices for a reader whose ids match fixed masks, asking for permission when needed, then opens
 * a device handle over USB or, if that fails, launches the VeinInit activity, whose result
 * connects over Bluetooth. A worker thread takes samples until it holds three good ones, fuses
 * them with a user-info record into a template kept in a static field, and then posts message 1000
 * so the main thread shows the outcome text. The device handle and the thread flag are static, so
 * every instance shares them; onDestroy and the worker decide who closes the handle under a lock
 * on the class. A separate thread class parses framed Bluetooth packets and checks vein data
 * against embedded templates.
 */
package com.melrotro.nsmartbookcase.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.base.BaseFragment;
import com.melrotro.nsmartbookcase.utils.L;
import com.xgzx.veinmanager.BTSocket;
import com.xgzx.veinmanager.VeinApi;
import com.xgzx.veinmanager.VeinInit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Of the bound views, only tvTitle, tvTip and tvMessage are written by this class.
 */
public class ZhiWenFragment extends BaseFragment {
    private static final String Tag = "ZhiWenFragment";
    @BindView(R.id.iv_status)
    ImageView ivStatus;

    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;

    @BindView(R.id.iv_tip_zhiwen)
    ImageView ivTipCard;

    @BindView(R.id.tv_fail_tip)
    TextView tvFailTip;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.ll_pwd)
    LinearLayout llPwd;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_message)
    TextView tvMessage;
    private String name;

    /**
     * Build the fragment through this factory: initView reads the "name" argument from
     * getArguments() with no null check, and GetTemp embeds that name in the template's user-info
     * record.
     */
    public static ZhiWenFragment newInstance(String name) {
        ZhiWenFragment fragment = new ZhiWenFragment();
        //用于接收参数
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_zhi_wen;
    }

    @Override
    protected void initData(Context context) {
        // The registrant's finger is enrolled once the fragment shows: find the reader, connect,
        // then take three samples into a template on a worker thread.
        SerachUSB();
        // initZhiwen depends on SerachUSB having just set mUsbManager, mUsbDev and mUsbPerMission.
        // If permission was only requested, mUsbPerMission is still false here, so the chmod and
        // FVConnectDev path is taken.
        initZhiwen();
        // When no handle was opened, this only shows a toast. In the Bluetooth case, capture is
        // started from onActivityResult instead.
        GetTempStart();
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("指静脉识别");
        tvTip.setText("请放置手指进行指静脉识别");
        name = getArguments().getString("name");
    }

    /**
     * The request code that onActivityResult matches when the VeinInit activity returns.
     */
    private final static int BT_CONNECT_REQUEST = 1;

    /**
     * The vein library returns a positive value as the device handle and zero or less on failure.
     * The handle is stored in the static DevHandle, which every later call checks.
     */
    public void initZhiwen() {
        // DevHandle is static, so a handle still open from an earlier instance makes this return
        // early and reuses it.
        if (DevHandle > 0) {
            L.e(Tag, "设备已处于连接状态");
            return;
        }
        long ret = 0;
        // Only SerachUSB or the permission receiver sets this to true, and only after Android
        // granted access to mUsbDev.
        if (mUsbPerMission == true) {
            if (!mUsbManager.hasPermission(mUsbDev)) {
                L.e(Tag, "设备没有权限");
                // Leaving ret at 0 sends control to the Bluetooth search below.
                ret = 0;
            } else {
                ret = VeinApi.initUsbCommunication(mUsbDev, mUsbManager);
                VeinApi.PrintfDebug("initUsbCommunication:" + ret);
            }
        } else {
            // Without granted permission, access to /dev/bus/usb is widened through su before the
            // library opens the reader by its own USB path.
            ChmodUsbRW();
            L.e(Tag, "USB");
            ret = VeinApi.FVConnectDev("USB", "00000000");
        }

        if (ret > 0) {
            DevHandle = ret;
            L.e(Tag + "设备信息", VeinApi.GetDevParam(ret));
            VeinApi.PrintfDebug("正在读取设备调试信息...");
            // If the debug dump fails, the method returns early, but DevHandle is already set, so
            // capture can still start.
            long nRet = VeinApi.FVGetDevDebugInfo(DevHandle, "./sdcard/DevDebug.txt");
            if (nRet > 0)
                VeinApi.PrintfDebug("读取调试信息成功");
            else {
                VeinApi.PrintfDebug("读取调试信息失败");
                return;
            }
        } else {
            // A result of zero or less hands over to the VeinInit activity. Its answer arrives in
            // onActivityResult under BT_CONNECT_REQUEST.
            L.e(Tag + "设备连接失败:" + ret + ",尝试搜索蓝牙...");
            Intent intent = new Intent(getActivity(), VeinInit.class);
            startActivityForResult(intent, BT_CONNECT_REQUEST);
        }
    }

    /**
     * A value of 0 or less means no device is open. Because the field is static, every instance
     * shares one open handle.
     */
    public static long DevHandle = 0;
    /**
     * Holds the latest single feature, written by GetChara or by the image-packet branch of
     * BTReadThread.
     */
    public static String sChara = "";
    /**
     * Holds the fused template that GetTemp produces.
     */
    public static String sTemp = "";
    /**
     * Set to 1 while GetTempThread runs. It stops GetTempStart from starting a second thread and
     * tells onDestroy to leave the close to the worker.
     */
    public static int iThreadRun = 0;
    /**
     * The worker thread writes this, and the handler shows it on the main thread after message
     * 1000.
     */
    String sThreadMsg = "";
    AlertDialog MsgDlg;
    UsbDevice mUsbDev;
    /**
     * The PendingIntent built in SerachUSB and the receiver's IntentFilter use this same action,
     * so the permission reply reaches mUsbReceiver.
     */
    public static final String ACTION_DEVICE_PERMISSION = "com.linc.USB_PERMISSION";
    boolean mUsbPerMission = false;
    /**
     * onDestroy sets this while a capture is running; GetTempThread then closes the handle when it
     * ends.
     */
    boolean mCloseAfterCapture = false;
    UsbManager mUsbManager;

    /**
     * Returns 1 when a matching reader is found and 0 otherwise. Each call also registers
     * mUsbReceiver, and onDestroy unregisters it once.
     */
    public int SerachUSB() {
        int nFindUSB = 0;

        // FLAG_MUTABLE lets the system fill in EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED on the
        // reply, and setPackage keeps the broadcast inside this app.
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(getActivity(), 0, new Intent(
                ACTION_DEVICE_PERMISSION).setPackage(getActivity().getPackageName()), PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(ACTION_DEVICE_PERMISSION);
        // The receiver is registered before requestPermission can be called, so the asynchronous
        // reply is not missed.
        getActivity().registerReceiver(mUsbReceiver, filter);
        mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        UsbDevice usbDevice;

        VeinApi.PrintfDebug("hasNext:" + deviceIterator.hasNext());
        while (deviceIterator.hasNext()) {
            usbDevice = deviceIterator.next();
            // mUsbDev follows the loop. It ends on the matched device when the loop breaks, and on
            // the last listed device otherwise.
            mUsbDev = usbDevice;
            VeinApi.PrintfDebug("device name: " + usbDevice.getDeviceName() + ",device product id:" + usbDevice.getProductId() + "vendor id:" + usbDevice.getVendorId());
            // Only the high byte of the product id is compared. For example, 0x7612 & 0xff00 =
            // 0x7600 matches, while 0x7712 gives 0x7700 and is skipped. The vendor id must also
            // equal one of the two listed values.
            if ((usbDevice.getProductId() & 0xff00) == 0x7600
                    && (usbDevice.getVendorId() == 0x2109 || usbDevice.getVendorId() == 0x200D)) {
                boolean flag = mUsbManager.hasPermission(usbDevice);
                nFindUSB = 1;
                // If permission is already held, initZhiwen can open the device straight away.
                // Otherwise the request is asynchronous, and its answer later only sets a flag in
                // mUsbReceiver without reconnecting.
                if (flag) {
                    VeinApi.PrintfDebug("hasPermission..........");
                    mUsbPerMission = true;
                } else {
                    VeinApi.PrintfDebug("requestPermission..........");
                    mUsbManager.requestPermission(usbDevice, mPermissionIntent);
                }
                // Stops at the first matching reader, so any further readers are ignored.
                break;
            } else {
                VeinApi.PrintfDebug("no our device, pass...");
            }
        }
        if (nFindUSB > 0)
            L.e(Tag, "发现USB设备");
        else
            L.e(Tag, "未发现USB设备");

        return nFindUSB;
    }

    /**
     * Handles the answer to requestPermission. On a grant it records the device and sets
     * mUsbPerMission; only a later initZhiwen call acts on that flag.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VeinApi.PrintfDebug("BroadcastReceiver in");
            if (ACTION_DEVICE_PERMISSION.equals(action)) {
                // This locks the receiver object itself, not the fragment or the class.
                synchronized (this) {
                    // mUsbDev is replaced from the intent before the grant is checked, so a denial
                    // also overwrites it.
                    mUsbDev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (mUsbDev != null) {
                            VeinApi.PrintfDebug("device name: " + mUsbDev.getDeviceName() + ",device product id:" + mUsbDev.getProductId() + "vendor id:" + mUsbDev.getVendorId());
                            int infCount = mUsbDev.getInterfaceCount();
                            VeinApi.PrintfDebug("getInterfaceCount:" + infCount);
                            L.e(Tag, "USB获取权限成功");
                            mUsbPerMission = true;
                        }
                    } else {
                        L.e(Tag, "USB获取权限失败");
                    }
                }
            }
        }
    };

    //执行Linux命令的函数
    public void ChmodUsbRW() {
        try {
            // This needs su on the device. waitFor blocks the caller until the shell exits, and
            // any exception is only printed, so FVConnectDev still runs afterwards.
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "chmod -R 777 /dev/bus/usb"});
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        VeinApi.PrintfDebug("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only the Bluetooth pairing result is handled. Other request codes, or results other than
        // RESULT_OK, are ignored.
        if (requestCode == BT_CONNECT_REQUEST && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            int status = bundle.getInt(VeinInit.BTCONNECT);
            VeinApi.PrintfDebug("status = " + status);
            // Only status 1 leads to ConnectBT with the socket that VeinInit left in
            // VeinInit.mBtSocket. Any other status returns at once.
            if (status == 1) {
                DevHandle = VeinApi.ConnectBT(VeinInit.mBtSocket);
                if (DevHandle > 0) {
                    L.e("蓝牙连接成功:" + DevHandle);
                    VeinApi.PrintfDebug("设备信息:" + VeinApi.GetDevParam(DevHandle));
                    // Capture starts here because the GetTempStart call in initData found no
                    // handle and returned.
                    GetTempStart();
                }
            } else {
                L.e(Tag, "蓝牙连接失败");
                return;
            }
            // Reached only after status 1, so this reports that ConnectBT returned zero or less.
            if (DevHandle <= 0) {
                L.e("蓝牙连接设备失败");
            }
        }
    }

    /**
     * Runs on the looper of the thread that constructs the fragment. GetTempThread posts what 1000
     * after every capture attempt; what 2000 is accepted but does nothing.
     */
    class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1000) {
                // The enrolment's outcome is shown while the view is still there.
                if (tvMessage != null) tvMessage.setText(sThreadMsg);
            }
            if (what == 2000) {

            }
        }
    }

    /**
     * An anonymous subclass of MyHandle that adds no behaviour.
     */
    private Handler mHandler = new MyHandle() {
    };

    private SoundPool soundPool;
    /**
     * Maps local sound slots to SoundPool ids. PlayVoice reads keys 1 to 11.
     */
    Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    /**
     * iCode is the reader's prompt code. With iIsDev true, the code is first sent to the device
     * through PlayDevSound. Each handled code maps to one soundMap key; for example, 35 plays key
     * 8.
     */
    protected void PlayVoice(int iCode, boolean iIsDev) {
        if (iIsDev == true) VeinApi.PlayDevSound(DevHandle, iCode);
        // No local prompt sounds ship with the app, so soundPool is never loaded: only the
        // reader's own prompt is heard.
        if (soundPool == null) return;
        switch (iCode) {
            case 0://模板合成成功
                soundPool.play(soundMap.get(1), 1, 1, 1, 0, 1);
                break;
            case 2://多次特征融合失败
                soundPool.play(soundMap.get(2), 1, 1, 1, 0, 1);
                break;
            case 23://准备好获取特征
                soundPool.play(soundMap.get(6), 1, 1, 1, 0, 1);
                break;
            case 26://提示请轻放手指
                soundPool.play(soundMap.get(7), 1, 1, 1, 0, 1);
                break;
            case 27://提示请放好手指
                soundPool.play(soundMap.get(5), 1, 1, 1, 0, 1);
                break;
            case 32://验证失败
                soundPool.play(soundMap.get(4), 1, 1, 1, 0, 1);
                break;
            case 33://验证成功
                soundPool.play(soundMap.get(3), 1, 1, 1, 0, 1);
                break;
            case 35://特征生成成功
                soundPool.play(soundMap.get(8), 1, 1, 1, 0, 1);
                break;
            case 36://此特征不是手指的特征
                soundPool.play(soundMap.get(9), 1, 1, 1, 0, 1);
                break;
            case 37://特征生成失败
                soundPool.play(soundMap.get(10), 1, 1, 1, 0, 1);
                break;
            case 38://手指特征变量不完整
                soundPool.play(soundMap.get(11), 1, 1, 1, 0, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Takes a single feature with a 10-second timeout. It stores the feature in the static sChara
     * and the outcome text in sThreadMsg.
     */
    public void GetChara() {
        if (DevHandle <= 0) {
            L.e("请先连接设备");
            return;
        }
        PlayVoice(27, true);

        sChara = VeinApi.GetVeinChara(DevHandle, 10000);
        // A result shorter than 10 characters is treated as a numeric error code rather than a
        // feature. The codes -16, -11 and -17 each get their own message.
        if (sChara.length() < 10) {//处理错误码的情况

            long errorCode = 0;
            try {
                // If the short string is not numeric, errorCode stays 0 and the final else branch
                // reports the raw string.
                errorCode = Integer.parseInt(sChara);
            } catch (NumberFormatException e) {
                // 转换失败则不做处理
                e.printStackTrace();
            }

            PlayVoice(37, true);
            if (errorCode == -16) {
                sThreadMsg = "此设备不支持特征采集";
                L.e("此设备不支持特征采集");
            } else if (errorCode == -11) {
                sThreadMsg = "手指检测超时";
                L.e("手指检测超时");
            } else if (errorCode == -17) {
                sThreadMsg = "请正确放置手指";
                VeinApi.PrintfDebug("请正确放置手指");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                }
                PlayVoice(26, true);
            } else {
                sThreadMsg = "特征采集失败:" + sChara;
                L.e(sThreadMsg);
            }
        } else {
            PlayVoice(35, true);
            sThreadMsg = "特征采集成功";
            Log.e("======指纹特征采集：", sChara + "");
        }
    }

    /**
     * Runs on GetTempThread and blocks it. Each GetVeinChara call waits up to 6 seconds and each
     * CheckFinger call up to 10 seconds.
     */
    public void GetTemp() {
        if (DevHandle <= 0) {
            L.e("请先连接设备");
            return;
        }
        // i is the slot being filled and moves on only after a good sample, so a retried sample
        // overwrites its own slot.
        String sCharaTemp[] = new String[3];
        String sTempTemp = "";
        int i = 0;
        int errorCode = 0;

        PlayVoice(27, true);

        // 放置不正确时重新采集同一次特征,直到采满3次或出错
        while (true) {
            sCharaTemp[i] = VeinApi.GetVeinChara(DevHandle, 6000);
            if (sCharaTemp[i].length() < 10) {

                PlayVoice(37, true);

                try {
                    errorCode = Integer.parseInt(sCharaTemp[i]);
                } catch (NumberFormatException e) {
                    // 转换失败按其他错误处理
                    errorCode = -1;
                    e.printStackTrace();
                }

                if (errorCode == -16) {
                    sThreadMsg = "此设备不支持特征采集";
                    L.e("此设备不支持特征采集");
                    break;
                } else if (errorCode == -11) {
                    sThreadMsg = "手指检测超时";
                    L.e("手指检测超时");
                    break;
                } else if (errorCode == -17) {
                    sThreadMsg = "请正确放置手指";
                    VeinApi.PrintfDebug("请正确放置手指");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {

                    }
                    PlayVoice(26, true);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {

                    }
                } else {
                    sThreadMsg = "采集失败:" + sCharaTemp[i];
                    L.e(sThreadMsg);
                    break;
                }
            } else {
                PlayVoice(35, true);
                // The running template from FVAddCharaToTemp is only checked for a short error
                // string. The final template is built later from the three raw features.
                sTempTemp = VeinApi.FVAddCharaToTemp(sTempTemp, sCharaTemp[i], null, 0);

                if (sTempTemp.length() < 10) {
                    sThreadMsg = "增加特征失败:" + sTempTemp;
                    L.e(sThreadMsg);
                }

                i++;
                //判断是否同一根手指
                if (i == 2) {
                    // After the second sample, the first two are matched with a threshold of 60. A
                    // nonzero result is only logged and does not stop enrolment.
                    long rtn = VeinApi.FVCharaMatch(sCharaTemp[0], sCharaTemp[1], 60);
                    if (rtn != 0) {
                        L.e("不是同一根手指");

                    }
                }
                // Resetting errorCode here means a -17 retry followed by a good sample still
                // allows fusion.
                errorCode = 0;
            }
            // Leaves the loop after the third good sample, before another finger prompt.
            if (i >= 3)
                break;

            // Prompts and waits up to 10 seconds for a finger before the next sample. The return
            // value of CheckFinger is not checked.
            PlayVoice(23, true);
            VeinApi.CheckFinger(DevHandle, 10000, 0);
        }
        // Fusion runs only when the loop ended on the third good sample.
        if (errorCode == 0) {
            VeinApi.PrintfDebug("3次特征采集完成,准备融合");
            // Only the name comes from the fragment; every other field of the record is fixed
            // text.
            String sUserInfo = "NAME:" + name + ",ADMIN:0,DEPART:0,CARDNO:66778899,WORKNO:123,PASSWORD:666666,UID:000000000000000000;";
            // Encoding as GBK lets a Chinese name pass to the library as bytes; the byte length,
            // not the string length, is passed on.
            byte[] userInfoBytes = VeinApi.StrToGBKBytes(sUserInfo);//中文姓名等转为GBK字节
            sTemp = VeinApi.FVCreateVeinTemp(sCharaTemp[0], sCharaTemp[1], sCharaTemp[2], userInfoBytes, userInfoBytes.length);
            // A result longer than 10 characters counts as a template. A shorter one is shown as
            // the fusion error.
            if (sTemp.length() > 10) {
                PlayVoice(0, true);
                sThreadMsg = "模板采集成功,长度:" + sTemp.length();
                L.e(sThreadMsg);
            } else {
                PlayVoice(2, true);
                sThreadMsg = "模板融合失败:" + sTemp;
                L.e(sThreadMsg);
            }
        }
    }

    /**
     * iThreadRun is set without the lock but cleared under the class lock together with the
     * deferred close. So onDestroy either closes the handle itself or leaves the close to this
     * thread.
     */
    class GetTempThread extends Thread {
        @Override
        public void run() {
            iThreadRun = 1;
            GetTemp();
            synchronized (ZhiWenFragment.class) {
                iThreadRun = 0;
                if (mCloseAfterCapture && DevHandle > 0) {
                    VeinApi.CloseDev(DevHandle);
                    DevHandle = 0;
                }
            }

            // Posted whether capture succeeded or failed, so tvMessage always shows the latest
            // sThreadMsg.
            Message msg = mHandler.obtainMessage(1000);
            mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
        }
    }

    /**
     * Starts at most one capture thread. Because iThreadRun is static, a capture still running
     * from another instance also blocks this one.
     */
    protected void GetTempStart() {
        if (DevHandle <= 0) {
            shortToast("请先连接设备");
            return;
        }

        if (iThreadRun == 0) {
            new GetTempThread().start();//开始线程
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call made in SerachUSB.
        getActivity().unregisterReceiver(mUsbReceiver);
        // Closing and zeroing the static handle lets the next fragment instance reconnect through
        // initZhiwen. While a capture is running, the worker thread closes it when it ends.
        synchronized (ZhiWenFragment.class) {
            if (iThreadRun != 0) {
                mCloseAfterCapture = true;
            } else if (DevHandle > 0) {
                VeinApi.CloseDev(DevHandle);
                DevHandle = 0;
                L.e(Tag, "关闭成功");
            } else {
                L.e(Tag, "请先连接设备");
            }
        }
    }

    /**
     * Polls BTSocket.mmInStream every 10 ms and appends bytes to recBuf until FVNetPackParse
     * accepts a whole packet. It then dispatches on the packet's two-character command. The loop
     * never exits.
     */
    class BTReadThread extends Thread {
        @Override
        public void run() {
            byte[] recBuf = new byte[20000];//最大数组
            byte[] recCmd = new byte[20];
            byte[] recSN = new byte[40];
            byte[] recData = new byte[20000];
            // byteoffset counts the buffered bytes of a partial packet. tmOut counts idle polls
            // while those bytes wait.
            int byteoffset = 0, tmOut = 0, retLen = 0;
            while (true) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 数据未收完时超时计数,超时则丢弃
                if (byteoffset > 0) {
                    // tmOut is reset after every poll that reads data. So with 10 ms sleeps, a
                    // partial packet is dropped after about 101 empty polls in a row, roughly one
                    // second.
                    if (tmOut++ > 100) {
                        VeinApi.PrintfDebug("ERROR byteOffset:" + byteoffset);
                        byteoffset = 0;
                        tmOut = 0;
                    }
                }
                try {
                    retLen = BTSocket.mmInStream.available();

                } catch (IOException e) {
                }
                // When nothing is available, the loop skips the read, the parse and the tmOut
                // reset.
                if (retLen == 0) {
                    continue;
                }
                try {
                    // Reads only the bytes reported available, placing them after those already
                    // buffered at byteoffset.
                    retLen = BTSocket.mmInStream.read(recBuf, byteoffset, retLen);
                } catch (IOException e) {
                }
                if (retLen > 0)
                    byteoffset += retLen;
                VeinApi.PrintfDebug("ret:" + retLen + ",byteOffset:" + byteoffset);
                if (byteoffset > 0) {
                    // A result of 0 or more is the payload length of a complete packet, with
                    // command, serial and payload copied out. -50 keeps the buffered bytes. Any
                    // other negative value drops the buffer.
                    retLen = (int) VeinApi.FVNetPackParse(recBuf, byteoffset, recCmd, recSN, recData);
                    byte type = -1;

                    if (retLen >= 0) {
                        byteoffset = 0;
                        // The command takes the first 2 bytes and the serial the first 14, both
                        // decoded with the platform charset.
                        String sCmd = new String(recCmd, 0, 2);
                        String sSN = new String(recSN, 0, 14);
                        String sData = new String(recData, 0,
                                retLen);
                        VeinApi.PrintfDebug("SN:" + sSN + ",指令码:" + sCmd + ",数据长度:" + retLen);
                        // Maps command codes to types 0 to 8. Unknown codes give -1, which no case
                        // of the second switch handles.
                        switch (sCmd) {
                            case "01":
                                type = 0;
                                break;
                            case "02":
                                type = 1;
                                break;
                            case "04":
                                type = 2;
                                break;
                            case "08":
                                type = 3;
                                break;
                            case "09":
                                type = 4;
                                break;
                            case "0B":
                                type = 5;
                                break;
                            case "0F":
                                type = 6;
                                break;
                            case "12":
                                type = 7;
                                break;
                            case "14":
                                type = 8;
                                break;
                            default:
                                type = -1;
                                break;
                        }
                        switch (type) {
                            case 0:
                                VeinApi.PrintfDebug("串口心跳包");
                                break;
                            case 1:
                                VeinApi.PrintfDebug("串口特征包");
                                String sVeinTemp="3u3e7QIgA42oHwAADAgAAAAAAAAGAwAAAAAAAAAAAADqrn719QcAAAAIAADtmdourK2i4PLU/dSp3d1pGAHBN0EgjvWTB04mwt72KX8x9Z7hYpmmS0KIh3e2vFpwse22y0w+AaqshE7rZucBKzLX4eA1sq9RySGarexUEZFZG0Vyoeb6efAfulQuZjULN0TajukPmBfHLGF23NtafD+mqDzcTCXBcmvFceutB7hdLVqHMFKye8n+whJ23RPeYf0pRjedPy6AyjRU8p+Aj2L8ekPWdKLgg2PmLlrrrHswACD0K66YZbn0LM2iSwIsp1DRJBHZ1fvAvMXBNXTAHQLthua3uTHUI8kw/1oWm+NN8iI48FN7mIWd9zs7H+GfJriBorhSb04EI0VhXcCreqkr/HPKSoLe9dxtim2F8x4fW7HCJ8Ce6F5jsR8CuJWWueR/4Vm6pbWPQnd8nEcts5x/ASuQ9F55oRKBVgpdh2NjVVPkPMG7B5tfQT7yKFEfuFEeoyQkLls8mZ/sKvacoRtJc/ZfirhYOMvsJIAKESXe+j5ctcm/9WYUCENZrnGyslLSSOVZAbh/VID4fmb7XnfvCZhz8CdXJJd265yW95S+ziE2s6CR5VZc8DyJ2sTUdZKOvFRFrro9uSpfpCHkgTdX+uTgVEBgfEnxsxoJYe/MK2Ds5Ux5l72zElD3kHwaZEKQPTOAg42vcczu9lL0lggwzVbsjrUYbqIZNtTVHO6u1DqnXV4zGylLQYu7ElhIehHB0zi8Gr9WMIf3u4IzdDUjs9lkXBt5+btyM2O7U0CcIxwG0u+Haa0ehI59OPotciZr8CgCK7EtR9OzouBkGmVJbkLBAeBje1P4CFpb9EjsVIAlp3/emsocaweDor63TWMDTx1OwU2ogJkHGwMf7TuJiKUsmdgsYt5nzWYm2FLDWpeo7pwrgBGAPaT5Hz/oK7LZbztFrAh+fg647oRJ3w30hUniN+pX2MCm83V/lkZ6ZCzqic+eTf8j3RX6RtDjCBEUj2JG0tQ9FYX2usIXvmRukfj6ZRGpmOdOyshp/nQXVMIRoTaH+hHzyAomyxhTUk/n6hO9BIi20tzrxzID4733Iqx8Z2RNbtfgPgLo9reX1/AnIwhajG4scjdQ9u0f4lnfXprs/XIEO74/plV7OyzJWkBdE0+QXXYwFhtH1rGSAzHtk62hzawNaeVqjmM4kRBdU4mTvy61M8GT1CF9vqrUiZ+j8bJJnkcH8Q6U2aH544NwPiWuTgp+5ZjlcKc/voA5YDJrggUgIizuCaAA4By0GjMWnYfVAr8wplIfZElEehD9CukVzg+OaAQCqvSv6P45SRjQBgspGMxq1C5kaFF4YoVl3GZrJpZ7uoSXQnSpl11LJWWi3GMMv1F5eM10OwQFrOekmLUIOr94NSgKN0iwz8qAUg3wfSPLecZd6IB4Uc1JiUESSBEZVylScAzVF5FCV1MeR3rVnn8VkCqVi5MQIltpCwus0ovrxBPnYuM/xuAl4Ffegau2PVF1fUAK9ZIPzftQhTpM5Mj4ZRpWs8oeb57VEyD/vo1tjO3S7nJ1sdeIyDXZSd8BcCkpGi94YxzVMXAAwAGWktjjh24cffv5BuotjRyMUu2SHco+4WBJT2buoHsTDNnZVnRJ+KH4OirQQ3qnuTCeyFJFQCupfypGM9ZxYl5NfplU8Rzc3ystbxB0mGcf61D1NaESupNbmQUrp9e6RGNUuGCkRdlNPVdMN4RWXcpLpGCy6BXUxth3KxEIdpL+xmt/81wmJL2a8ivp+OMQY+ujAp9Z2oa6N39iDK/W3kldcyRWiLw9TXLFyH9x+65A/nBJvXxBbYSY3RGMIE8h9HE2n5m5gA/+BH1dRX5s8TQAV5ct+QboKsDvSQmB+aC76t6l2V4fggIJYjj4F7eL5hnva61HeFZEXwVmsuExvqrXuO/RtIqh/6C+Mgyt4gQ+b7vPBBwNxkFqegJcSbJo50y/xTeOhvc4yboHg0LPpXBG25MXnFz6tFlOeOqQVjm75Q1tfUqYe32mba/YxLesGIB55NUzQ9ryiR4ENKyNhlPEEtHoYoS7Hdka3ISRPznuD5PnauYSBleYF2rNS+VHyIScUH+ZeRU6dbBZH+X53c0Ik/+eFCIO7JSF3oD2DkTYPeuWbz+YLcRVyUXLBqgBDe00neOEh3EYyziKM9kRVoo91BRd+x4Jv1tF/6y3mp2G4F43mWZBcw5M0swoCXGpoeYqsQxf3KumvUMu3AB2GB3f+Wii44xbpatNhyF7PJMaSqarx7UAhDN3GbNWA2jEsJgbZxet+ZKQdfARiNe0gf1qeqTuWTqUfoxxr1cQyFs8tiM5jHIrN81ZlMRl8LVjIbyIHIjhPCT1AZJpNDzTUYB6x7+dqGKIr5fAktRi2rHv7nqjpKfNuVCx46N39QlZJfg2N2LY5f+T35HV2nt5rvrcApZAh5toYNJW2oa4SWS3sDObof0+482ISTxIRL8AVJx15b3PZZ8LttnYa4ekROize9dS3SKAzuEqCAl/BXCLUAB2RjUjG0M1Hw+ziXNtOiGt6xwm3aCXLZJTMRPy9Rdj6yFRDW6xw8+Eaz2vY7HXsu7wT+yXK5L/vWmga+f1N3aOq2fkMNqfl5fvgFm5yHGt2DkxQR6ZtdrtSqnJGus0///LPhEgk/gLkvaDmmpjEVtkd5cxDMA3i1H9SElQtFYEaYkmBMfRtnBi1WMN/20ujCMk6Iarzd2/SYKrmiiKHKoeY0hekTtNyePkoXuhUVya+Y7RK2upWw==";
                                // The payload is used directly as a feature and checked against
                                // the embedded template with threshold 78; a result longer than 10
                                // characters counts as a match. PlayVoice gets false here, so no
                                // code is sent to the reader.
                                if (VeinApi.FVVerifyUser(sVeinTemp, sData, 78).length() > 10)
                                 {     //验证成功
                                    PlayVoice(33, false);
                                    VeinApi.PrintfDebug("验证成功");
                                } else {//验证失败
                                    PlayVoice(32, false);
                                    VeinApi.PrintfDebug("验证失败");
                                }
                                break;
                            case 2:
                                VeinApi.PrintfDebug("验证包:" + VeinApi.BytestoGBKStr(recData, retLen));
                                break;
                            case 3:
                                VeinApi.PrintfDebug("刷卡包:" + sData);
                                break;
                            case 4:
                                VeinApi.PrintfDebug("组号包:" + sData);
                                break;
                            case 5:
                                VeinApi.PrintfDebug("密码包:" + sData);
                                break;
                            case 6:
                                VeinApi.PrintfDebug("图像包");
                                // An image payload is first turned into a feature. The check below
                                // tests retLen, the payload length, rather than the extracted
                                // feature.
                                sChara = VeinApi.FVGetCharaFromImg(sData);
                                if (retLen > 0) {
                                    String sImgVeinTemp="3u3e7QIgA42oHwAADAgAAAAAAAAGAwAAAAAAAAAAAADqrn719QcAAAAIAADtmdourK2i4PLU/dSp3d1pGAHBN0EgjvWTB04mwt72KX8x9Z7hYpmmS0KIh3e2vFpwse22y0w+AaqshE7rZucBKzLX4eA1sq9RySGarexUEZFZG0Vyoeb6efAfulQuZjULN0TajukPmBfHLGF23NtafD+mqDzcTCXBcmvFceutB7hdLVqHMFKye8n+whJ23RPeYf0pRjedPy6AyjRU8p+Aj2L8ekPWdKLgg2PmLlrrrHswACD0K66YZbn0LM2iSwIsp1DRJBHZ1fvAvMXBNXTAHQLthua3uTHUI8kw/1oWm+NN8iI48FN7mIWd9zs7H+GfJriBorhSb04EI0VhXcCreqkr/HPKSoLe9dxtim2F8x4fW7HCJ8Ce6F5jsR8CuJWWueR/4Vm6pbWPQnd8nEcts5x/ASuQ9F55oRKBVgpdh2NjVVPkPMG7B5tfQT7yKFEfuFEeoyQkLls8mZ/sKvacoRtJc/ZfirhYOMvsJIAKESXe+j5ctcm/9WYUCENZrnGyslLSSOVZAbh/VID4fmb7XnfvCZhz8CdXJJd265yW95S+ziE2s6CR5VZc8DyJ2sTUdZKOvFRFrro9uSpfpCHkgTdX+uTgVEBgfEnxsxoJYe/MK2Ds5Ux5l72zElD3kHwaZEKQPTOAg42vcczu9lL0lggwzVbsjrUYbqIZNtTVHO6u1DqnXV4zGylLQYu7ElhIehHB0zi8Gr9WMIf3u4IzdDUjs9lkXBt5+btyM2O7U0CcIxwG0u+Haa0ehI59OPotciZr8CgCK7EtR9OzouBkGmVJbkLBAeBje1P4CFpb9EjsVIAlp3/emsocaweDor63TWMDTx1OwU2ogJkHGwMf7TuJiKUsmdgsYt5nzWYm2FLDWpeo7pwrgBGAPaT5Hz/oK7LZbztFrAh+fg647oRJ3w30hUniN+pX2MCm83V/lkZ6ZCzqic+eTf8j3RX6RtDjCBEUj2JG0tQ9FYX2usIXvmRukfj6ZRGpmOdOyshp/nQXVMIRoTaH+hHzyAomyxhTUk/n6hO9BIi20tzrxzID4733Iqx8Z2RNbtfgPgLo9reX1/AnIwhajG4scjdQ9u0f4lnfXprs/XIEO74/plV7OyzJWkBdE0+QXXYwFhtH1rGSAzHtk62hzawNaeVqjmM4kRBdU4mTvy61M8GT1CF9vqrUiZ+j8bJJnkcH8Q6U2aH544NwPiWuTgp+5ZjlcKc/voA5YDJrggUgIizuCaAA4By0GjMWnYfVAr8wplIfZElEehD9CukVzg+OaAQCqvSv6P45SRjQBgspGMxq1C5kaFF4YoVl3GZrJpZ7uoSXQnSpl11LJWWi3GMMv1F5eM10OwQFrOekmLUIOr94NSgKN0iwz8qAUg3wfSPLecZd6IB4Uc1JiUESSBEZVylScAzVF5FCV1MeR3rVnn8VkCqVi5MQIltpCwus0ovrxBPnYuM/xuAl4Ffegau2PVF1fUAK9ZIPzftQhTpM5Mj4ZRpWs8oeb57VEyD/vo1tjO3S7nJ1sdeIyDXZSd8BcCkpGi94YxzVMXAAwAGWktjjh24cffv5BuotjRyMUu2SHco+4WBJT2buoHsTDNnZVnRJ+KH4OirQQ3qnuTCeyFJFQCupfypGM9ZxYl5NfplU8Rzc3ystbxB0mGcf61D1NaESupNbmQUrp9e6RGNUuGCkRdlNPVdMN4RWXcpLpGCy6BXUxth3KxEIdpL+xmt/81wmJL2a8ivp+OMQY+ujAp9Z2oa6N39iDK/W3kldcyRWiLw9TXLFyH9x+65A/nBJvXxBbYSY3RGMIE8h9HE2n5m5gA/+BH1dRX5s8TQAV5ct+QboKsDvSQmB+aC76t6l2V4fggIJYjj4F7eL5hnva61HeFZEXwVmsuExvqrXuO/RtIqh/6C+Mgyt4gQ+b7vPBBwNxkFqegJcSbJo50y/xTeOhvc4yboHg0LPpXBG25MXnFz6tFlOeOqQVjm75Q1tfUqYe32mba/YxLesGIB55NUzQ9ryiR4ENKyNhlPEEtHoYoS7Hdka3ISRPznuD5PnauYSBleYF2rNS+VHyIScUH+ZeRU6dbBZH+X53c0Ik/+eFCIO7JSF3oD2DkTYPeuWbz+YLcRVyUXLBqgBDe00neOEh3EYyziKM9kRVoo91BRd+x4Jv1tF/6y3mp2G4F43mWZBcw5M0swoCXGpoeYqsQxf3KumvUMu3AB2GB3f+Wii44xbpatNhyF7PJMaSqarx7UAhDN3GbNWA2jEsJgbZxet+ZKQdfARiNe0gf1qeqTuWTqUfoxxr1cQyFs8tiM5jHIrN81ZlMRl8LVjIbyIHIjhPCT1AZJpNDzTUYB6x7+dqGKIr5fAktRi2rHv7nqjpKfNuVCx46N39QlZJfg2N2LY5f+T35HV2nt5rvrcApZAh5toYNJW2oa4SWS3sDObof0+482ISTxIRL8AVJx15b3PZZ8LttnYa4ekROize9dS3SKAzuEqCAl/BXCLUAB2RjUjG0M1Hw+ziXNtOiGt6xwm3aCXLZJTMRPy9Rdj6yFRDW6xw8+Eaz2vY7HXsu7wT+yXK5L/vWmga+f1N3aOq2fkMNqfl5fvgFm5yHGt2DkxQR6ZtdrtSqnJGus0///LPhEgk/gLkvaDmmpjEVtkd5cxDMA3i1H9SElQtFYEaYkmBMfRtnBi1WMN/20ujCMk6Iarzd2/SYKrmiiKHKoeY0hekTtNyePkoXuhUVya+Y7RK2upWw==";
                                    if (VeinApi.FVVerifyUser(sImgVeinTemp, sChara, 78).length() > 10) {     //验证成功
                                        PlayVoice(33, false);
                                        VeinApi.PrintfDebug("验证成功");
                                    } else {//验证失败
                                        VeinApi.PrintfDebug("验证失败");
                                    }
                                } else {
                                    VeinApi.PrintfDebug("特征提取失败");
                                }
                                break;
                            case 7:
                                VeinApi.PrintfDebug("GPS:" + sData);
                                break;
                            case 8:
                                VeinApi.PrintfDebug("按键包:" + sData);
                                break;
                        }
                    } else if (retLen == -50) {
                        // The first 8 characters of recData are read as a decimal count, which is
                        // only logged.
                        int len = Integer.parseInt(new String(recData, 0, 8));

                        VeinApi.PrintfDebug("还需要数据:" + len);
                    } else {
                        VeinApi.PrintfDebug("数据错误:" + retLen + ", BUFF:" + String.format("0x%X 0x%X", recBuf[0], recBuf[1]));
                        // Malformed data drops the whole buffer, so the next bytes start a new
                        // packet.
                        byteoffset = 0;
                    }
                }//byteoffset
                // Any poll that reached the read resets the idle counter, so only consecutive
                // empty polls time out a partial packet.
                tmOut = 0;
            }

        }
    }


}
