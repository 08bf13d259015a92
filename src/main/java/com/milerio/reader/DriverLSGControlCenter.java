/*
 * Drives an access-gate controller over a network or USB HID link, using the transport, sync code,
 * lock, transceive and report managers it inherits. Each command writes a sync code, a command
 * code and a payload into the shared send buffer while m_syncLock is held. It then exchanges the
 * frame with the device and parses the reply from the shared receive buffer. Record fetches fill
 * three report managers: special events, history flow and today flow. Callers then walk these with
 * GetBufRecordCount and ReadBufRecord and decode each entry with the matching Parse method.
 * OpenNet or OpenHid must run before any command, and Close ends the link; the tag-level PICC
 * operations and LoadFactoryDefault return -7 without contacting the device.
 */
package com.milerio.reader;

import com.milerio.anapi.LSGHistoryReport;
import com.milerio.anapi.LSGTodayReport;
import com.milerio.basetype.UINT32;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.transport.LSGControlCenterTransport;
import com.milerio.utility.TagOperateHandle;

/**
 * Every command method here follows the same order: lock m_syncLock, flush both buffers, take a
 * fresh sync code, write sync code, command code and payload, then call transceive with the same
 * command code and a timeout in milliseconds. It then parses pbRecv and unlocks on every return
 * path, including each early error return.
 */
public class DriverLSGControlCenter extends DriverLS405 {
    /**
     * Command codes written right after the sync code, and passed again as the first argument of
     * transceive for the same request. Each value ends in the low byte 0xAA.
     */
    public static final char LSG428_CFG_RESET = 0x05AA;
    public static final char LSG428_SYS_RESET = 0x06AA;
    public static final char LSG428_SYS_UPDATEDEVINFOR = 0x07AA;
    public static final char LSG428_START_BOOT_LOADER = 0x09AA;
    public static final char LSG428_CFG_LOCK = 0x03AA;
    public static final char LSG428_CFG_WRITE = 0x02AA;
    public static final char LSG428_CFG_READ = 0x01AA;
    public static final char LSG428_READ_CFG_LOCK = 0x04AA;
    public static final char LSG428_CTRL_GETINFOR = 0x08AA;
    public static final char LSG428_GET_CURRENT_DATE_TIME = 0x0AAA;
    public static final char LSG428_MODIFY_CURRENT_DATE_TIME = 0x0BAA;
    public static final char LSG428_GET_RECORD = 0x11AA;
    public static final char LSG428_RECORD_CLEAR = 0x12AA;
    public static final char LSG428_TRANSPARENT_SEND = 0x14AA;
    public static final char LSG428_TRANSPARENT_RCV = 0x15AA;
    public static final char LSG428_STOPANTITHEFT = 0x16AA;
    public static final char LSG428_RESUMETHEFT = 0x17AA;

    /**
     * LSG428_INIT_FLOW is sent by ResetPassingCounter and by InitPC type 0; LSG428_INITPC is sent
     * by InitPC type 1.
     */
    public static final char LSG428_SINGAL_DOOR_OPERATE = 0x0DAA;
    public static final char LSG428_INIT_FLOW = 0x10AA;
    public static final char LSG428_DOOR_SEARCH = 0x0EAA;
    public static final char LSG428_SAVE_SERACH_DOOR = 0x0FAA;
    public static final char LSG428_GET_SEARCHDOOR_DATA = 0x13AA;
    public static final char LSG428_CMD_DIAGNOSIS= 0x0CAA;
    public static final char LSG428_INITPC= 0x1DAA;

    /**
     * Bit masks for the status byte that opens the device-information reply. In this class only
     * INFO_S_BA is tested, in CmdGetDeviceInfor, where it decides whether the version fields are
     * read.
     */
    public static final char INFO_S_BA = 0x0001;
    public static final char INFO_S_AS = 0x0002;
    public static final char INFO_S_PS = 0x0004;
    public static final char INFO_S_MS = 0x0008;
    public static final char INFO_S_IF = 0x0010;
    public static final char INFO_S_RFU = 0x8000;

    /**
     * Send and receive buffers shared by all commands and reused for every frame. They are flushed
     * at the start of each command and must only be used while m_syncLock is held, or two threads
     * would mix their frames.
     */
    private BufferPack pbSnd = new BufferPack(512);
    private BufferPack pbRecv = new BufferPack();

    /**
     * 构造函数
     */
    public DriverLSGControlCenter() {
        super();
        // Replaces the transport set by the superclass, so that OpenNet, OpenHid, Close and
        // transceive all go through LSGControlCenterTransport.
        m_transport = new LSGControlCenterTransport();
    }
    /**
     * Written only by OpenNet (0) and OpenHid (1) and read only by RDR_GetCommType; Close does not
     * reset it.
     */
    private int commType=0;//0:网口，1：USB
    /**
     * 建立网络连接, 用于建立网络与模块的连接, 必须在发送任何命令函数之前实现.
     * @param ip IP地址, 点分十进制
     * @param port 连接端口号
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int OpenNet(String ip, int port) {
        // Set before the connect attempt, so a failed connect still changes what RDR_GetCommType
        // reports.
        commType=0;
        return m_transport.connectNetClent(ip, port);
    }
    /**
     * 建立USB连接, 用于建立与模块的连接, 必须在发送任何命令函数之前实现.
     * @param devName USB设备名称
     * @return 0 执行成功<br>
     *         other 执行失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int OpenHid(String devName) {
        commType=1;
        return m_transport.connectUsb(devName);
    }
    /**
     * 返回通讯类型
     * @return 1 网络<br>
     *         4 HID
     */
    @Override
    public int RDR_GetCommType()
    {
        // Internal 0 (network) maps to 1; any other value maps to 4.
        if(commType==0)
            return 1;
        return 4;
    }
    /**
     * 获取设备名称
     * @return 设备名
     */
    @Override
    public String GetDeviceName() {
        return "LSGControlCenter";
    }
    /**
     * 关闭连接, 与模块断开
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int Close() {
        return m_transport.disConnect();
    }
    /**
     * 读取设备信息
     * @param pInfor 获取到的信息, 各部分以冒号分隔
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int GetReaderInfor(StringBuffer pInfor) {
        byte[] bHWVersion = new byte[2];
        byte[] bSWVersion = new byte[3];
        byte[] bRFU = new byte[2];
        byte[] bInfoSource = new byte[5];
        int ret;
        // If the reply status lacks INFO_S_BA, the arrays keep their zero contents and 0 is still
        // returned, so the string below shows zeros.
        ret = CmdGetDeviceInfor(bHWVersion, bSWVersion, bRFU, bInfoSource);
        if (ret != 0) {
            return ret;
        }
        // Hardware version is printed as two lowercase hex bytes joined by a dot, software as
        // three uppercase bytes and info source as five. For example, HW {0x01,0x0A}, SW
        // {0x02,0x10,0x05} and an all-zero source give "01.0a:021005:0000000000". Formatting a
        // byte with %x adds 256 to negatives, so each byte is always two digits.
        String tmp = String.format("%s:%s:%s",
                String.format("%02x.%02x", bHWVersion[0], bHWVersion[1]),
                String.format("%02X%02X%02X", bSWVersion[0], bSWVersion[1], bSWVersion[2]),
                String.format("%02X%02X%02X%02X%02X", bInfoSource[0], bInfoSource[1],
                        bInfoSource[2], bInfoSource[3], bInfoSource[4]));
        // Appends to whatever pInfor already holds; the buffer is not cleared first.
        pInfor.append(tmp);
        return 0;
    }

    @Override
    protected byte GetNextSyncCode() {
        // Zero is never handed out. m_syncCode is a byte, so incrementing past -1 (0xFF) wraps it
        // to 0, and the next call turns that 0 into 1. Codes therefore run 1, 2, … 0xFF and then
        // start again at 1.
        if (m_syncCode==0) {
            m_syncCode = 1;
        }
        byte tmp = m_syncCode;
        m_syncCode++;
        m_syncCode &=0xFF;
        return tmp;
    }

    private int CmdGetDeviceInfor(byte[] bHWVersion, byte[] bSWVersion, byte[] bRFU, byte[] bInfoSource) {
        int ack;
        int iRet;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(LSG428_CTRL_GETINFOR);
        // Single payload byte 0x01.
        pbSnd.WriteData((byte) 0x01);
        iRet = transceive(LSG428_CTRL_GETINFOR, pbSnd, pbRecv, 5000);
        if (iRet != 0) {
            m_syncLock.unlock();
            return iRet;
        }
        // Needs the status byte plus at least one more byte; a shorter reply gives -12.
        if (pbRecv.readable_length() < 2) {
            m_syncLock.unlock();
            return -12;
        }
        ack = pbRecv.ReadData();
        if ((ack & INFO_S_BA) != 0) {
            // 12 = 3 + 2 + 2 + 5, the four fields read below in this exact order. The reply
            // carries the software version before the hardware version.
            if (pbRecv.readable_length() < 12) {
                m_syncLock.unlock();
                return -12;
            }
            pbRecv.ReadData(bSWVersion, 3);
            pbRecv.ReadData(bHWVersion, 2);
            pbRecv.ReadData(bRFU, 2);
            pbRecv.ReadData(bInfoSource, 5);
        }
        m_syncLock.unlock();
        return 0;
    }

    /**
     * 读取卷帘门通行人数统计
     * @param lPassingPeopleIn 进入闸机人数
     * @param lPassingPeopleOut 离开闸机人数
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int GetPassingCounter(long[] lPassingPeopleIn,long[] lPassingPeopleOut){
        int ack;
        int iRet;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        byte []InCount=new byte[4];
        byte []OutCount=new byte[4];
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(LSG428_GET_RECORD);
        // Request byte 0x01 alone; FetchStoredDataAndAlaramFromGate builds richer request bytes
        // from the same bit positions.
        pbSnd.WriteData((byte) 0x01);
        iRet = transceive(LSG428_GET_RECORD, pbSnd, pbRecv, 500);
        if (iRet != 0) {
            m_syncLock.unlock();
            return iRet;
        }
        // 9 = one status byte plus two 4-byte counters.
        if (pbRecv.readable_length() < 9) {
            m_syncLock.unlock();
            return -12;
        }
        // Status byte is read only to step over it.
        ack = pbRecv.ReadData();
        pbRecv.ReadData(InCount,4);
        pbRecv.ReadData(OutCount,4);
        int []v=new int[4];
        // Java bytes are signed; adding 256 turns, for example, -1 into 255, so the shifts below
        // build an unsigned little-endian number.
        for(int i=0;i<4;i++){
            v[i]=InCount[i];
            if(v[i]<0)
                v[i]+=256;
        }
        // Little-endian: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710 = 10000.
        lPassingPeopleIn[0]=((v[0]) | (v[1] <<8) | (v[2]<<16) | (v[3]<<24));
        for(int i=0;i<4;i++){
            v[i]=OutCount[i];
            if(v[i]<0)
                v[i]+=256;
        }
        lPassingPeopleOut[0]=((v[0]) | (v[1] <<8) | (v[2]<<16) | (v[3]<<24));
        m_syncLock.unlock();
        return 0;
    }

    /**
     * 读取卷帘门门前特殊事件记录
     * @param pbImmediateProcess 0 不立即处理，1立即处理
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int BuffMode_FetchRecords(byte pbImmediateProcess){
        int ack;
        int iRet;
        int nRecordCnt;
        m_syncLock.lock();
        // Empties the special-event manager first, so it holds only the records from this fetch.
        ClearTDRManager();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(LSG428_GET_RECORD);
        // Sends 18 (0x12) for immediate processing, otherwise 2. 0x12 is 0x02 plus the 0x10 bit
        // that FetchStoredDataAndAlaramFromGate sets when pbClearAfterRead is true.
        if (pbImmediateProcess == 1) {
            pbSnd.WriteData((byte) 18);
        } else {
            pbSnd.WriteData((byte) 2);
        }
        iRet = transceive(LSG428_GET_RECORD, pbSnd, pbRecv, 5000);
        if (iRet != 0) {
            m_syncLock.unlock();
            return iRet;
        }
        if (pbRecv.readable_length() < 2) {
            m_syncLock.unlock();
            return -12;
        }
        // First byte is the status and is discarded; the second is the record count, made unsigned
        // so it ranges 0 to 255.
        ack = pbRecv.ReadData();
        ack = pbRecv.ReadData();
        if (ack < 0)
            ack += 256;
        nRecordCnt = ack;
        for (int i=0; i<nRecordCnt; i++) {
            byte[] TimeBuff = new byte[7];
            int nUIDLen = 0;
            byte[] UID = null;
            int nTIDLen = 0;
            byte[] TID = null;

            // Each record starts with 9 fixed bytes: one leading byte (discarded here), 7 BCD time
            // bytes and one control flag.
            if (pbRecv.readable_length() < 9) {
                m_syncLock.unlock();
                return -12;
            }
            ack = pbRecv.ReadData();
            pbRecv.ReadData(TimeBuff, 7);
            // Control flag layout: bits 7-4 event type, bits 3-2 direction, bit 0 means a UID
            // length and UID follow, bit 1 means a TID length and TID follow. Example: 0x35 gives
            // event 3, direction 1, UID present and no TID.
            byte bControlFlag = pbRecv.ReadData();
            byte bEventType = (byte) ((bControlFlag>>4)&0x0F);
            byte bDirection = (byte) ((bControlFlag>>2)&0x03);
            if ((bControlFlag & 0x01) != 0) {
                if (pbRecv.readable_length() < 1) {
                    m_syncLock.unlock();
                    return -12;
                }
                // Length byte read unsigned; a length of 0 leaves UID null.
                ack = pbRecv.ReadData();
                if (ack<0) {
                    ack += 256;
                }
                nUIDLen = ack;
                // The declared length must fit in what remains of the reply, or the call returns
                // -12.
                if (pbRecv.readable_length() < nUIDLen) {
                    //数据包不完整
                    m_syncLock.unlock();
                    return -12;
                }
                if (nUIDLen > 0) {
                    UID = new byte[nUIDLen];
                    pbRecv.ReadData(UID, nUIDLen);
                }
            }
            if ((bControlFlag & 0x02) != 0) {
                if (pbRecv.readable_length() < 1) {
                    //数据包不完整
                    m_syncLock.unlock();
                    return -12;
                }
                ack = pbRecv.ReadData();

                if (ack<0) {
                    ack += 256;
                }
                nTIDLen = ack;
                if (pbRecv.readable_length() < nTIDLen) {
                    m_syncLock.unlock();
                    return -12;
                }
                if (nTIDLen > 0) {
                    TID = new byte[nTIDLen];
                    pbRecv.ReadData(TID, nTIDLen);
                }
            }
            LSGWarningReport pLSGTDR = new LSGWarningReport();
            pLSGTDR.m_eventType = bEventType;
            pLSGTDR.m_direction = bDirection;
            // Each time byte is converted from BCD to binary, e.g. 0x23 becomes 23.
            TimeBuff[0] = BCDByteToInt(TimeBuff[0]);
            TimeBuff[1] = BCDByteToInt(TimeBuff[1]);
            TimeBuff[2] = BCDByteToInt(TimeBuff[2]);
            TimeBuff[3] = BCDByteToInt(TimeBuff[3]);
            TimeBuff[4] = BCDByteToInt(TimeBuff[4]);
            TimeBuff[5] = BCDByteToInt(TimeBuff[5]);
            TimeBuff[6] = BCDByteToInt(TimeBuff[6]);
            // Skips the first converted time byte and keeps the next six;
            // FetchStoredDataAndAlaramFromGate keeps all seven for the same record layout.
            System.arraycopy(TimeBuff, 1, pLSGTDR.m_time, 0, 6);

            // m_rawData layout: event type, direction, 6 time bytes, UID length, UID bytes, TID
            // length, TID bytes.
            pLSGTDR.m_rawData.WriteData(pLSGTDR.m_eventType);
            pLSGTDR.m_rawData.WriteData(pLSGTDR.m_direction);
            pLSGTDR.m_rawData.WriteData(pLSGTDR.m_time, 0, 6);
            pLSGTDR.m_rawData.WriteData((byte)nUIDLen);
            pLSGTDR.m_rawData.WriteData(UID, 0, nUIDLen);
            pLSGTDR.m_rawData.WriteData((byte)nTIDLen);
            pLSGTDR.m_rawData.WriteData(TID, 0, nTIDLen);
            pLSGTDR.m_uid = UID;
            pLSGTDR.m_userBank = TID;

            // 回调函数
            OnInventoryPICCFound(pLSGTDR);
        }
        // Called once after the loop, even when the count is 0. Each record before it went to
        // OnInventoryPICCFound in reply order, while m_syncLock was still held.
        OnInventoryFinish();
        m_syncLock.unlock();
        // iRet is 0 here, since any transceive failure returned earlier.
        return iRet;
    }

    /**
     * 复位卷帘门通行次数统计
     * @param lValue 复位时的人数
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int ResetPassingCounter(int lValue) {
        int iRet;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(LSG428_INIT_FLOW);
        // Two zero counts form the payload; the frame matches InitPC type 0 with both counts zero,
        // but uses a 500 ms timeout instead of 1000.
        pbSnd.WriteData(0);
        pbSnd.WriteData(0);
        iRet = transceive(LSG428_INIT_FLOW, pbSnd, pbRecv, 500);
        m_syncLock.unlock();
        return iRet;
    }

    /**
     * Packs a value from 0 to 99 into BCD, tens digit in the high nibble, e.g. 59 gives 0x59.
     */
    static byte IntToBCDByte(byte value) {
        byte low_bcd = (byte) ((value % 10) & 0x0F);
        byte high_bcd = (byte) (((value / 10)<<4) & 0xF0);
        byte bcd_byte = (byte) (low_bcd | high_bcd);
        return bcd_byte;
    }

    /**
     * 设置卷帘门当前时间
         * @param year: 当前时间-年
         * @param month: 当前时间-月
         * @param day: 当前时间-日
         * @param hour: 当前时间-时
         * @param min: 当前时间-分
         * @param sec: 当前时间-秒
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int SetSysTime(int year, int month, int day, int hour, int min, int sec){
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        // The year is split into century and year, each BCD-packed: 2024 gives 20 and 24, sent as
        // 0x20 and 0x24.
        byte Date_century = (byte)(year/100);
        byte Date_year = (byte)(year%100);
        byte Date_month = (byte)month;
        byte Date_day = (byte)day;
        byte Time_hour = (byte)hour;
        byte Time_minute = (byte)min;
        byte Time_second = (byte)sec;
        Date_century = IntToBCDByte(Date_century);
        Date_year = IntToBCDByte(Date_year);
        Date_month = IntToBCDByte(Date_month);
        Date_day = IntToBCDByte(Date_day);
        Time_hour = IntToBCDByte(Time_hour);
        Time_minute = IntToBCDByte(Time_minute);
        Time_second = IntToBCDByte(Time_second);
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(LSG428_MODIFY_CURRENT_DATE_TIME);
        //系统时间调整
        pbSnd.WriteData(Date_century);
        // Sent in order century, year, month, day, hour, minute, second, each one BCD byte.
        pbSnd.WriteData(Date_year);
        pbSnd.WriteData(Date_month);
        pbSnd.WriteData(Date_day);
        pbSnd.WriteData(Time_hour);
        pbSnd.WriteData(Time_minute);
        pbSnd.WriteData(Time_second);
       // Only the transceive result is returned; the reply body is not read.
       int iRet = transceive(LSG428_MODIFY_CURRENT_DATE_TIME, pbSnd, pbRecv, 500);
        m_syncLock.unlock();
        return iRet;
    }

    /**
     * 读取卷帘门当前时间
     * @param pbsysTime: 系统当前时间字符串
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int GetSysTime(StringBuffer pbsysTime){
        int ack;
        int iRet;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(LSG428_GET_CURRENT_DATE_TIME);
        iRet = transceive(LSG428_GET_CURRENT_DATE_TIME, pbSnd, pbRecv, 500);
        if (iRet != 0) {
            m_syncLock.unlock();
            return iRet;
        }
        // 7 = one status byte plus six BCD fields from year to second.
        if (pbRecv.readable_length() < 7) {
            m_syncLock.unlock();
            return -12;
        }
        ack = pbRecv.ReadData();
        byte Date_year, Date_month, Date_day;
        byte Time_hour, Time_minute, Time_second;
        Date_year = pbRecv.ReadData();
        Date_month = pbRecv.ReadData();
        Date_day = pbRecv.ReadData();
        Time_hour = pbRecv.ReadData();
        Time_minute = pbRecv.ReadData();
        Time_second = pbRecv.ReadData();
        // The reply has no century byte, so "20" is a literal prefix. BCD bytes printed with %02X
        // show their decimal digits directly, e.g. 0x24 prints as "24", so no conversion is
        // needed.
        pbsysTime.append(String.format("20%02X-%02X-%02X %02X:%02X:%02X",Date_year,Date_month,Date_day,Time_hour,Time_minute,Time_second));
        m_syncLock.unlock();
        return 0;
    }

    /**
     * 读取卷帘门实时数据
     * @param pbClearAfterRead 读取之后是否清除累计数据
     * @param lRTUploadMask 读取数据 按位
     *                      <br/>1 读取累计通行人数 (pbFlowIn, pbFlowOut)
     *                      <br/>2 读取历史流量记录 （TDRHistory）
     *                      <br/>4 读取今天的流量数据 (TDRToday)
     *                      <br/>8 读取非流量的其他特殊事件 (TDR)
     *                      <br/>16 读取总流量 pbTotalFlowIn, pbTotalFlowOut
     * @param pbScheduleOutput: 程序设定的EXT输出值
     * @param pbFlowIn: 本次读取到的卷帘门通行人数
     * @param pbFlowOut: 本次读取到的卷帘门通行人数
     * @param pbTotalFlowIn: 累计通行人数IN
     * @param pbTotalFlowOut: 累计通行人数OUT
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int FetchStoredDataAndAlaramFromGate(
            boolean pbClearAfterRead,
            long[] lRTUploadMask,
            byte pbScheduleOutput,
            long[] pbFlowIn,
            long[] pbFlowOut,
            long[] pbTotalFlowIn,
            long[] pbTotalFlowOut){
        int ack;
        int iRet = 0;
        boolean bToday = false;
        m_syncLock.lock();
        // If none of mask bits 0x1F is set, nothing is sent, the outputs stay untouched and 0 is
        // returned.
        if ((lRTUploadMask[0] & 0x1F) != 0) {
            m_curSyncCode = GetNextSyncCode();
            m_TDRMgr.TRCInit();
            // Bit 0x02 is always set. Mask bit 1 adds 0x01, 2 adds 0x04, 4 adds 0x08, 8 adds 0x20
            // and 0x10 adds 0x40; pbClearAfterRead adds 0x10. Example: mask 0x05 with clearing
            // gives 0x02 | 0x01 | 0x08 | 0x10 = 0x1B.
            byte bRequest = 2;	// 0x02, 读取流量记录
            if ((lRTUploadMask[0] & 1) > 0) {
                bRequest |= (0x01);	// 0x01 读取当前累计通行人数
            }
            if ((lRTUploadMask[0] & 2) > 0) {
                m_TDRHistoryMgr.TRCInit();	// 重置通行历史流量管理器，准备接收数据
                // History and today reports are deleted only when their section is requested, so
                // an unrequested manager keeps its earlier contents.
                m_TDRHistoryMgr.DeleteAllReports();
                bRequest |= (0x01<<2);	// 读取通行历史流量
            }
            if ((lRTUploadMask[0] & 4) > 0) {
                m_TDRTodayMgr.TRCInit();	// 重置通行实时数据管理器
                m_TDRTodayMgr.DeleteAllReports();
                bRequest |= (0x01<<3);	// 读取通行实时数据
            }
            if ((lRTUploadMask[0] & 8) > 0) {
                bRequest |= (0x01<<5);	// 读取非法开门数据
            }
            if ((lRTUploadMask[0] & 0x10) > 0) {
                bRequest |= (0x01<<6);
            }
            // 是否获取后清空数据
            if (pbClearAfterRead) {
                bRequest = (byte) (bRequest | (0x01 << 4));
            }
            pbSnd.flush();
            pbRecv.flush();
            pbSnd.WriteData(m_curSyncCode);
            pbSnd.WriteData(LSG428_GET_RECORD);
            pbSnd.WriteData(bRequest);
            // The schedule output byte follows the request byte only when mask bit 8 is set.
            if ((lRTUploadMask[0] & 8) > 0) {
                pbSnd.WriteData(pbScheduleOutput);
            }
            // Longest timeout in the class, 10000 ms, since one reply may carry several record
            // sections.
            iRet = transceive(LSG428_GET_RECORD, pbSnd, pbRecv, 10000);
            if (iRet == 0) {
                // Parse errors in this method return -27, not the -12 used by the other commands.
                if (pbRecv.readable_length() < 1) {
                    m_syncLock.unlock();
                    return -27;
                }
                ack = pbRecv.ReadData();
                byte bResultStatus = (byte) ack;
                // Reply status bits 0x01, 0x02, 0x04, 0x08 and 0x10 each mark a section. The
                // sections are read in that fixed order, and each must be consumed fully because
                // the next one starts where it ends.
                if ((bResultStatus & 1)!= 0)//包含即时通行人数
                {
                    UINT32 ulFlowIn = new UINT32(0);
                    UINT32 ulFlowOut = new UINT32(0);
                    pbRecv.ReadData(ulFlowIn);
                    pbRecv.ReadData(ulFlowOut);
                    pbFlowIn[0] = (int) ulFlowIn.getValue();
                    pbFlowOut[0] = (int) ulFlowOut.getValue();
                }
                if ((bResultStatus & 2) != 0)//包含TDR非流量记录
                {
                    ack = pbRecv.ReadData();
                    int nRecordCount2;
                    byte[] UID, TID, TimeBuff;
                    int nUIDLen, nTIDLen;
                    // Record count made unsigned, 0 to 255.
                    nRecordCount2 = ack & 0xFF;
                    int i;
                    for (i=0; i<nRecordCount2; i++)
                    {
                        TimeBuff = new byte[7];
                        // Same 9-byte record head as in BuffMode_FetchRecords, but here the
                        // leading byte is kept as m_sid.
                        if (pbRecv.readable_length() < 9) {
                            m_syncLock.unlock();
                            return -27;
                        }
                        byte bSID = pbRecv.ReadData();
                        pbRecv.ReadData(TimeBuff, 7);
                        byte byCtlFlag = pbRecv.ReadData();
                        byte byEventType=(byte) ((byCtlFlag>>4) & 0x0F);
                        byte byDirection=(byte) ((byCtlFlag>>2)&0x03);
                        if ((byCtlFlag & 0x01)>0) {
                            if (pbRecv.readable_length() < 1) {
                                m_syncLock.unlock();
                                return -27;
                            }
                            ack = pbRecv.ReadData();
                            // Length masked with 0xFF so 0x80 to 0xFF read as 128 to 255 rather
                            // than negative.
                            nUIDLen = ack & 0xFF;
                            if (nUIDLen > 0) {
                                UID = new byte[nUIDLen];
                            } else {
                                UID = null;
                            }
                            if (pbRecv.readable_length() < nUIDLen) {
                                m_syncLock.unlock();
                                return -27;
                            }
                            if (nUIDLen > 0) {
                                pbRecv.ReadData(UID, nUIDLen);
                            }
                        } else {
                            nUIDLen = 0;
                            UID = null;
                        }
                        if ((byCtlFlag & 0x02)>0) {
                            if (pbRecv.readable_length() < 1) {
                                m_syncLock.unlock();
                                return -27;
                            }
                            ack=pbRecv.ReadData();
                            nTIDLen = ack & 0xFF;
                            if (nTIDLen > 0) {
                                TID = new byte[nTIDLen];
                            } else {
                                TID = null;
                            }
                            if (pbRecv.readable_length() < nTIDLen) {
                                m_syncLock.unlock();
                                return -27;
                            }
                            if (nTIDLen > 0) {
                                pbRecv.ReadData(TID, nTIDLen);
                            }
                        } else {
                            nTIDLen = 0;
                            TID = null;
                        }
                        LSGWarningReport pLSGTDR = new LSGWarningReport();
                        pLSGTDR.m_direction = byDirection;
                        pLSGTDR.m_sid = bSID;
                        pLSGTDR.m_eventType = byEventType;
                        TimeBuff[0] = BCDByteToInt(TimeBuff[0]);
                        TimeBuff[1] = BCDByteToInt(TimeBuff[1]);
                        TimeBuff[2] = BCDByteToInt(TimeBuff[2]);
                        TimeBuff[3] = BCDByteToInt(TimeBuff[3]);
                        TimeBuff[4] = BCDByteToInt(TimeBuff[4]);
                        TimeBuff[5] = BCDByteToInt(TimeBuff[5]);
                        TimeBuff[6] = BCDByteToInt(TimeBuff[6]);
                        // All seven converted time bytes are kept.
                        System.arraycopy(TimeBuff, 0, pLSGTDR.m_time, 0, 7);

                        pLSGTDR.m_rawData.WriteData(pLSGTDR.m_eventType);
                        pLSGTDR.m_rawData.WriteData(pLSGTDR.m_direction);
                        pLSGTDR.m_rawData.WriteData(pLSGTDR.m_time, 0, 7);
                        pLSGTDR.m_rawData.WriteData((byte)nUIDLen);
                        if (nUIDLen > 0) {
                            pLSGTDR.m_rawData.WriteData(UID, 0, nUIDLen);
                            // UID and TID are copied into new arrays; when a length is 0, m_uid or
                            // m_userBank is not assigned.
                            pLSGTDR.m_uid = new byte[nUIDLen];
                            System.arraycopy(UID, 0, pLSGTDR.m_uid, 0, nUIDLen);
                        }
                        pLSGTDR.m_rawData.WriteData((byte)nTIDLen);
                        if (nTIDLen > 0) {
                            pLSGTDR.m_rawData.WriteData(TID, 0, nTIDLen);
                            pLSGTDR.m_userBank = new byte[nTIDLen];
                            System.arraycopy(TID, 0, pLSGTDR.m_userBank, 0, nTIDLen);
                        }
                        OnInventoryPICCFound(pLSGTDR);
                    }
                    // Called only when the special-event section is present, after all of its
                    // records.
                    OnInventoryFinish();
                }
                if ((bResultStatus & 4)> 0)//包含TDR_History记录
                {
                    ack = pbRecv.ReadData();
                    int nRecordCount = ack & 0xFF;
                    // Each history record is 12 bytes: 4 BCD time bytes, then the in counter and
                    // the out counter as 4-byte values. The whole section is length-checked once,
                    // before the loop.
                    if (pbRecv.readable_length() < nRecordCount * 12) {
                        m_syncLock.unlock();
                        return -27;
                    }
                    for (int i=0; i<nRecordCount; i++)
                    {
                        byte[] Time;
                        UINT32 ulValue1, ulValue2;
                        Time = new byte[4];
                        ulValue1 = new UINT32(0);
                        ulValue2 = new UINT32(0);

                        pbRecv.ReadData(Time, 4);
                        pbRecv.ReadData(ulValue1);
                        pbRecv.ReadData(ulValue2);

                        LSGHistoryReport pReport = new LSGHistoryReport();
                        pReport.m_inFlowCounter = ulValue1.getValue();
                        pReport.m_outFlowCounter = ulValue2.getValue();
                        Time[0] = BCDByteToInt(Time[0]);
                        Time[1] = BCDByteToInt(Time[1]);
                        Time[2] = BCDByteToInt(Time[2]);
                        Time[3] = BCDByteToInt(Time[3]);
                        System.arraycopy(Time, 0, pReport.m_time, 0, 4);
                        pReport.timeLength = 4;
                        // bToday is always false in this method. A report accepted by AddNewReport
                        // moves the cursor to the last entry.
                        if (m_TDRHistoryMgr.AddNewReport(pReport, bToday)) {
                            m_TDRHistoryMgr.TRCMoveLast();
                        }
                    }
                    // After loading, the history cursor rests on the first record.
                    m_TDRHistoryMgr.TRCMoveFirst();
                }
                if ((bResultStatus & 8)> 0){
//                    包含TDR_Today记录
                    ack = pbRecv.ReadData();
                    int nRecordCount = ack & 0xFF;
                    // Each today record is 12 bytes as well: 7 BCD time bytes, 1 direction byte
                    // and a 4-byte flow value.
                    if (pbRecv.readable_length() < nRecordCount * 12) {
                        m_syncLock.unlock();
                        return -27;
                    }
                    for (int i=0; i<nRecordCount; i++)
                    {
                        byte[] Time;
                        byte byDirection;
                        UINT32 ulValue = new UINT32(0);
                        Time = new byte[7];
                        pbRecv.ReadData(Time, 7);
                        byDirection = pbRecv.ReadData();
                        pbRecv.ReadData(ulValue);
                        LSGTodayReport pReport = new LSGTodayReport();
                        // Device direction 0 becomes 1 and 1 becomes 2; any other value becomes 0.
                        // ParseRealtimePCRecord hands out this mapped value.
                        if (byDirection == 0x00)
                        {
                            pReport.m_direction = 1;
                        }
                        else if (byDirection == 0x01)
                        {
                            pReport.m_direction = 2;
                        }
                        else {
                            pReport.m_direction = 0;
                        }
                        pReport.m_flowValue = ulValue.getValue();
                        Time[0] = BCDByteToInt(Time[0]);
                        Time[1] = BCDByteToInt(Time[1]);
                        Time[2] = BCDByteToInt(Time[2]);
                        Time[3] = BCDByteToInt(Time[3]);
                        Time[4] = BCDByteToInt(Time[4]);
                        Time[5] = BCDByteToInt(Time[5]);
                        Time[6] = BCDByteToInt(Time[6]);
                        System.arraycopy(Time, 0, pReport.m_time, 0, 7);
                        pReport.timeLength = 7;
                        // Unlike history, the today cursor is left on the last accepted record.
                        if (m_TDRTodayMgr.AddNewReport(pReport, bToday)) {
                            // 自动前移当前报告的指针
                            m_TDRTodayMgr.TRCMoveLast();
                        }
                    }
                }
                // Total counters come last in the reply, so they are read only after every earlier
                // section present has been consumed.
                if ((bResultStatus & 0x10)!= 0)//包含总通行人数
                {
                    UINT32 ulFlowIn = new UINT32(0);
                    UINT32 ulFlowOut = new UINT32(0);
                    pbRecv.ReadData(ulFlowIn);
                    pbRecv.ReadData(ulFlowOut);
                    pbTotalFlowIn[0] = (int) ulFlowIn.getValue();
                    pbTotalFlowOut[0] = (int) ulFlowOut.getValue();
                }
            }
        }
        // Returns the transceive result; every parse error has already returned -27.
        m_syncLock.unlock();
        return iRet;
    }
    //------------------------缓冲区管理函数
    /**
     * 获取缓冲区管理器中存储的记录数
     * @param TRCType 记录数据类别 0 特殊事件记录 / 1 历史流量记录 / 2 实时流量记录
     * @return 存储的记录数
     */
    @Override
    public int GetBufRecordCount(byte TRCType){
        // Types 0, 1 and 2 select the special-event, history and today managers; any other type
        // returns 0.
        switch(TRCType)
        {
            case 0:
                return m_TDRMgr.GetTagReportCount();
            case 1:
                return m_TDRHistoryMgr.GetTagReportCount();
            case 2:
                return m_TDRTodayMgr.GetTagReportCount();
            default:
                return 0;
        }
    }
    /**
     * 游标移动并返回指定的TagReport
     * @param option	指定获取的TagReport <br>
     *            <br>1	获取第一条记录
     *            <br>2	获取下一条记录
     *            <br>3	获取最后一条记录
     * @param TRCType	存储类型 <br>
     *            <br>0 特殊事件记录
     *            <br>1 历史流量记录
     *            <br>2 实时流量记录
     * @return 对应的记录 (LSGWarningReport / LSGHistoryReport / LSGTodayReport), 参数无效时为 null
     */
    @Override
    public Object ReadBufRecord(byte option, byte TRCType){
        Object pTRC;

        // Option 1 moves to the first record, 2 advances and then reads, and 3 moves to the last.
        // Any other option returns null without moving the cursor; an unknown TRCType also returns
        // null.
        switch (TRCType) {
            case 0:
                if(option == 1) {
                    m_TDRMgr.TRCMoveFirst();
                    pTRC = m_TDRMgr.TRCGetReport();
                } else if (option == 2) {
                    m_TDRMgr.TRCMoveNext();
                    pTRC = m_TDRMgr.TRCGetReport();
                } else if (option == 3) {
                    m_TDRMgr.TRCMoveLast();
                    pTRC = m_TDRMgr.TRCGetReport();
                } else
                {
                    pTRC = null;
                }
                return pTRC;
            case 1:
                if(option == 1) {
                    m_TDRHistoryMgr.TRCMoveFirst();
                    pTRC = m_TDRHistoryMgr.TRCGetReport();
                } else if (option == 2) {
                    m_TDRHistoryMgr.TRCMoveNext();
                    pTRC = m_TDRHistoryMgr.TRCGetReport();
                } else if (option == 3) {
                    m_TDRHistoryMgr.TRCMoveLast();
                    pTRC = m_TDRHistoryMgr.TRCGetReport();
                } else
                {
                    pTRC = null;
                }
                return pTRC;
            case 2:
                if(option == 1) {
                    m_TDRTodayMgr.TRCMoveFirst();
                    pTRC = m_TDRTodayMgr.TRCGetReport();
                } else if (option == 2) {
                    m_TDRTodayMgr.TRCMoveNext();
                    pTRC = m_TDRTodayMgr.TRCGetReport();
                } else if (option == 3) {
                    m_TDRTodayMgr.TRCMoveLast();
                    pTRC = m_TDRTodayMgr.TRCGetReport();
                } else
                {
                    pTRC = null;
                }
                return pTRC;
            default:
                return null;
        }
    }

    /**
     * 解析特殊事件记录
     * @param pReport 通过 ReadBufRecord 获取的记录
     * @param pSID 控制器号
     * @param pTime 事件发生时间
     * @param pEventType 事件类型
     * @param pFlag 低两位为方向, 位2 存在有效的UID数据, 位3 存在有效的用户区数据
     * @param pUID Tag卡的UID
     * @param pUIDBitCount 读取到的uid数据实际长度
     * @param pUserBank Tag用户区数据
     * @param pUserBankBitCount 读取到的userdata数据实际长度
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public  int ParseAlaramRecord(
            Object pReport,
            byte[] pSID,
            byte[] pTime,
            byte[] pEventType,
            long[] pFlag,
            byte[] pUID,
            long[] pUIDBitCount,
            byte[] pUserBank,
            long[] pUserBankBitCount){
        int byUIDLen = 0;
        int byUserBankLen = 0;

        // Returns -3 for anything other than a LSGWarningReport, null included.
        if (!(pReport instanceof LSGWarningReport)) {
            return -3;
        }
        LSGWarningReport pTRC = (LSGWarningReport)pReport;
        // pSID is written before the time-length check, so a -3 from that check still leaves pSID
        // changed.
        pSID[0] = pTRC.m_sid;
        // pTime must be at least as long as the report's time array, or the call returns -3.
        if (pTime.length < pTRC.m_time.length) {
            return -3;
        }
        System.arraycopy(pTRC.m_time, 0, pTime, 0, pTRC.m_time.length);
        pEventType[0] = pTRC.m_eventType;
        // Flag starts as the direction in bits 0-1; bit 2 is added when a UID is present and bit 3
        // when user-bank data is present. Direction 2 with both gives 0x0E.
        pFlag[0] = pTRC.m_direction;
        if (pTRC.m_uid != null) {
            // Copies at most pUID.length bytes. For example, a 12-byte UID into an 8-byte array
            // copies the first 8 bytes, and the count output receives 8, a byte count.
            if(pTRC.m_uid.length>pUID.length){
                byUIDLen = pUID.length;
            }else {
                byUIDLen = pTRC.m_uid.length;
            }
            pFlag[0] |= (0x01<<2);
            System.arraycopy(pTRC.m_uid, 0, pUID, 0, byUIDLen);
            pUIDBitCount[0] = byUIDLen;
            }
        if (pTRC.m_userBank != null) {
            // Keeps the low 8 bits of the flag before bit 3 is added.
            byte tFlag=(byte)(pFlag[0]&0xFF);
            if(pTRC.m_userBank.length>pUserBank.length)
                byUserBankLen = pUserBank.length;
            else
                byUserBankLen=pTRC.m_userBank.length;

            pFlag[0]=tFlag;
            pFlag[0] |= (1<<3);
            System.arraycopy(pTRC.m_userBank, 0, pUserBank, 0, byUserBankLen);
            pUserBankBitCount[0] = byUserBankLen;
        }
        return 0;
    }

    @Override
    public int ParseDayPCRecord(
            Object pReport,
            byte[] pTime,
            long[] pFlowIn,
            long[] pFlowOut){
        if (!(pReport instanceof LSGHistoryReport)) {
            return -3;
        }
        LSGHistoryReport Report = (LSGHistoryReport) pReport;
        // Counters are narrowed to int and then stored in the long arrays.
        pFlowIn[0] = ((int) Report.m_inFlowCounter);
        pFlowOut[0] = ((int) Report.m_outFlowCounter);
        // Copies pTime.length bytes, so pTime must not be longer than m_time or arraycopy throws;
        // the history fetch fills 4 time bytes.
        System.arraycopy(Report.m_time, 0, pTime, 0, pTime.length);
        return 0;
    }

    @Override
    public int ParseRealtimePCRecord(
            Object pReport,
            byte[] pTime,
            byte[] pDirection,
            long[] pFlow)
    {
        if (!(pReport instanceof LSGTodayReport)) {
            return -3;
        }
        LSGTodayReport lSGTodayFlow = (LSGTodayReport) pReport;
        if (lSGTodayFlow==null) {
            return -3;
        }
        // Direction is the mapped value set during the fetch: 1, 2 or 0.
        pDirection[0] = lSGTodayFlow.m_direction;
        pFlow[0] = lSGTodayFlow.m_flowValue;
        // Same length rule as ParseDayPCRecord: pTime must not be longer than m_time; the today
        // fetch fills 7 bytes.
        System.arraycopy(lSGTodayFlow.m_time, 0, pTime, 0, pTime.length);
        return 0;
    }

    /**
     * 初始化人数
     * @param bResetType 	0x00	复位卷帘门累计通行人数
     * 0x01	复位内部双门轮流控制器
     * @param lPeopleIn 输入人数
     * @param lPeopleOut 输出人数
     * @return 0 成功<br>
     *         other 失败. 错误代码请参见错误代码定义表
     */
    @Override
    public int InitPC(byte bResetType,Integer lPeopleIn, Integer lPeopleOut) {
        int iRet = 0;
        // Rejects types above 1 with -3. A negative byte passes this check but matches neither
        // branch below, so nothing is sent and 0 is returned.
        if (bResetType > 0x01) {
            return -3;
        }
        m_syncLock.lock();
        // 设置参数
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        // Both branches build the same frame and differ only in the command code; lPeopleIn and
        // lPeopleOut must be non-null, since intValue() is called on them.
        if (bResetType == 0x00) {
            pbSnd.WriteData(m_curSyncCode);
            pbSnd.WriteData(LSG428_INIT_FLOW); //功能号
            pbSnd.WriteData(lPeopleIn.intValue());//输入人数
            pbSnd.WriteData(lPeopleOut.intValue());//输出人数

            // 重置累计通行人数
            iRet = transceive(LSG428_INIT_FLOW, pbSnd, pbRecv, 1000);
        } else if (bResetType == 0x01) {
            pbSnd.WriteData(m_curSyncCode);
            pbSnd.WriteData(LSG428_INITPC); //功能号
            pbSnd.WriteData(lPeopleIn.intValue());//输入人数
            pbSnd.WriteData(lPeopleOut.intValue());//输出人数
            // 重置内部双门轮流控制器
            iRet = transceive(LSG428_INITPC, pbSnd, pbRecv, 1000);
        }
        m_syncLock.unlock();
        return iRet;
    }

    @Override
    public int Alaram(){
        // Mask 8 requests special-event records only, so the request byte is 0x22, followed by
        // schedule output 0. The records reach m_TDRMgr through the inventory callbacks.
        return FetchStoredDataAndAlaramFromGate(false,new long[]{8L},(byte)0,null,null,null,null);
    }

    //闸机实现
    /**
     * 获取通行人数
     * @param pbListType:		读取类型<br>
     *		              	1：即时通行人数<br>
     *		              	2：总通行人数<br>
     *		              	其他：两者都读取
     * @param lPeopleIn  输出指针.返回即时的进入人数.
     * @param lPeopleOut 输出指针.返回即时的离开人数.
     * @param lTotalIn  输出指针.返回累计的进入人数.
     * @param lTotalOut 输出指针.返回累计的离开人数.
     * @return 返回0 则执行成功.
     */
    @Override
    public int FetchPCFromGate(byte pbListType,long[] lPeopleIn,long[] lPeopleOut,long [] lTotalIn,long[] lTotalOut){
        // List type 1 maps to mask 0x01 (current counts), 2 to 0x10 (totals), and any other value
        // to 0x11 (both); clearing is never requested.
        long[] pbRTUploadMask = new long[1];
        //获取即时的通行人数
        if (pbListType==0x01) {
            pbRTUploadMask[0] = 0x01;
            return FetchStoredDataAndAlaramFromGate(false, pbRTUploadMask, (byte) 0, lPeopleIn, lPeopleOut, lTotalIn, lTotalOut);
        }else if(pbListType==0x02) {
            pbRTUploadMask[0] = 0x10;
            return FetchStoredDataAndAlaramFromGate(false, pbRTUploadMask, (byte) 0, lPeopleIn, lPeopleOut, lTotalIn, lTotalOut);
        } else {
            pbRTUploadMask[0] = 0x11;
            return FetchStoredDataAndAlaramFromGate(false, pbRTUploadMask, (byte) 0, lPeopleIn, lPeopleOut, lTotalIn, lTotalOut);
        }
    }

    @Override
    int LowLevelInit() {
        // Returns 0 without any device exchange.
        return 0;
    }

    @Override
    int AirProtocolLayerInit() {
        // Returns 0 without any device exchange.
        return 0;
    }

    static byte BCDByteToInt(byte value)
    {
        byte high_v, low_v;
        // Decodes the high nibble times 10 plus the low nibble. Shifting a signed byte copies the
        // sign bit in, so the 0x0F mask is needed. For 0x99 (-103), >> 4 gives 0xF9, masked to 9,
        // and the result is 9 * 10 + 9 = 99.
        high_v = value;
        high_v>>=4;
        high_v &= 0x0F;
        low_v = value;
        low_v&=0x0F;
        value = (byte) (low_v + high_v*10);
        return value;
    }

    @Override
    public int PICC_Access(L0_PICC_HANDLE handle, SpecTagAccess pSpecTag)
    {
        // Always returns -7 with no device I/O, as do PICC_Connect, PICC_Inventory and
        // LoadFactoryDefault below.
        return -7;
    }

    @Override
    public int PICC_Connect(SpecConnectParams pConnectParams, TagOperateHandle pHandle)
    {
        return -7;
    }

    @Override
    public int PICC_Inventory(byte InventroyType, byte[] pBuff, int BuffLength, SpecInvenParamSet pInvenParam)
    {
        return -7;
    }

    @Override
    public int LoadFactoryDefault()
    {
        return -7;
    }


}
