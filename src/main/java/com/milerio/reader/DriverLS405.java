/*
 * Drives an LS405 device through a UDP transport, using one request-response exchange per command.
 * Every command takes m_syncLock, clears the shared pbSnd and pbRecv buffers, stamps a fresh sync
 * code and a command code into pbSnd, then calls transceive. transceive sends the request and
 * waits for a reply with the same sync code and command, and leaves only its payload in pbRecv for
 * the caller to parse. Commands cover device info, BCD system time, passing counters, 8-byte
 * configuration blocks (read, modify, write, save), output bits, buffered event reports handed to
 * OnInventoryPICCFound, and today/history flow records stored in m_TDRTodayMgr and
 * m_TDRHistoryMgr. The tag inventory, connect and access calls return -7 without contacting the
 * device.
 */
package com.milerio.reader;

import com.milerio.anapi.GFunction;
import com.milerio.anapi.LSGHistoryReport;
import com.milerio.anapi.LSGTodayReport;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.LS405UdpTransport;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;

import java.util.Arrays;

public class DriverLS405 extends ADReader{
    /**
     * Sixteen-bit command codes; each goes into the request right after the sync code, and
     * transceive checks that the reply echoes the same value.
     */
    static char DEVCMD_GETINFOR = 0x0001;
    static char DEVCMD_READCFG = 0x00F1;
    static char DEVCMD_WRITECFG = 0x01F1;
    static char DEVCMD_SAVECFG = 0x02F1;
    static char DEVCMD_LOADFATORYDEFAULT = 0x0401;
    static char DEVCMD_SETOUTPUT = 0x03F5;
    static char DEVCMD_CONTROLOUTPUT = 0x05F3;
    static char DEVCMD_SETSYSTIME = 0x0501;
    static char DEVCMD_GETREPORT = 0x01F5;
    static char DEVCMD_GETFLOWOFPEOPLE = 0x07F5;
    static char DEVCMD_RESETFLOWOFPEOPLE = 0x08F5;
    static char DEVCMD_GETSYSTIME = 0x09F5;
    static char DEVCMD_GETNOISELEVEL = 0x06F5;
    static char DEVCMD_REVERSEDIR = 0x10F5;
    static char DEVCMD_FETCHTODAYFLOW = 0x11F5;
    static char DEVCMD_FETCHHISTORYFLOW = 0x12F5;
    static char DEVCMD_CHANGEPASSCOUNTER = 0x13F5;

    /**
     * Rolling request counter read and advanced only by GetNextSyncCode, so consecutive requests
     * carry different first bytes.
     */
    protected byte m_syncCode = 0;
    /**
     * Set just before each request is built; transceive accepts a reply only when its first byte
     * equals this value, so a late reply to an earlier request is dropped.
     */
    protected byte m_curSyncCode = 0;    //Only used while holding m_syncLock.
    /**
     * Created in the constructor but not connected until OpenNet succeeds; every exchange goes
     * through send and recv on it.
     */
    public CommTransport m_transport = null;
    public String GetDeviceName()
    {
        return "LS405";
    }

    /**
     * Only the transport object is created here; no network traffic happens until OpenNet.
     */
    public DriverLS405()
    {
        m_transport = new LS405UdpTransport();
    }

    int AirProtocolLayerInit()
    {
        return 0;
    }

    int LowLevelInit()
    {
        return 0;
    }

    /**
     * Adds the raw event type byte to the base report; CmdGetReports sets it from the record's
     * type byte.
     */
    class LSGReport extends TagDataReport
    {
        public byte    m_eventType = 0;    //Report type.
    }

    /**
     * Built by CmdGetReports from one report record; m_time holds 7 bytes, but only the first 6
     * are filled there and compared in IsEqual.
     */
    class LSGWarningReport extends LSGReport
    {
        public String  m_cardData = "";
        public byte    m_direction = 0;
        public byte[]  m_time = new byte[7];

        public byte    m_sid = 0;

        public byte[]  m_uid = null;
        public byte[]  m_userBank = null;

        /**
         * Casts the argument to LSGWarningReport, so another report type throws ClassCastException
         * instead of returning false. Only the event type, card text, direction and the first six
         * time bytes count toward equality; m_sid, m_uid and m_userBank do not.
         */
        @Override
        public boolean IsEqual(TagDataReport arg)
        {
            if(arg == null)
                return  false;
            LSGWarningReport another = (LSGWarningReport)arg;
            if(    (m_eventType == another.m_eventType)
                    && (m_cardData == null ? another.m_cardData == null : m_cardData.equals(another.m_cardData))
                    && (m_direction == another.m_direction)
                    && (m_time[0] == another.m_time[0])
                    && (m_time[1] == another.m_time[1])
                    && (m_time[2] == another.m_time[2])
                    && (m_time[3] == another.m_time[3])
                    && (m_time[4] == another.m_time[4])
                    && (m_time[5] == another.m_time[5]) )   return true;
            else return false;
        }
    }

    /**
     * Returns the transport's connect result unchanged; 0 means connected.
     */
    public int OpenNet(String host, int port) {
        int nRet = 0;
        nRet = m_transport.connectNetClent(host, port);
        return nRet;
    }

    public int Close() {
        return m_transport.disConnect();
    }

    /**
     * Constant 1, returned without any device exchange.
     */
    public  int RDR_GetCommType() {
        return 1;
    }

    /**
     * Reports 0 without sending anything to the device.
     */
    public int OnlineCheck() {
        return 0;
    }

    /**
     * Appends hardware, software and serial fields separated by colons, with nothing appended on
     * failure. Example: hardware {0x01,0x0A}, software {0x12,0x34,0x56} and serial {0,0,0,0,0x2F}
     * give "01.0a:123456:000000002F". The hardware part is lowercase with a dot, and the other
     * parts are uppercase. %x formats a Byte argument as unsigned, so 0xFF prints as ff, not a
     * negative number.
     */
    public int GetReaderInfor(StringBuffer infor) {

        byte bHardwareVer[] = new byte[2];
        byte bSoftwareVer[] = new byte[3];
        byte bSerialNumber[] = new byte[5];

        int nRet = CmdGetDeviceInfor(bHardwareVer, bSoftwareVer, bSerialNumber);
        if (nRet != 0) {
            return nRet;
        }
        infor.append(String.format("%s:%s:%s", String.format("%02x.%02x", bHardwareVer[0], bHardwareVer[1]),
                String.format("%02X%02X%02X", bSoftwareVer[0], bSoftwareVer[1], bSoftwareVer[2]),
                String.format("%02X%02X%02X%02X%02X", bSerialNumber[0], bSerialNumber[1],
                        bSerialNumber[2], bSerialNumber[3],
                        bSerialNumber[4])));
        return 0;
    }

    /**
     * Sends the command with no argument and reads no payload; the result is transceive's code.
     */
    public int LoadFactoryDefault() {
        int nRet;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_LOADFATORYDEFAULT);

        nRet = transceive(DEVCMD_LOADFATORYDEFAULT, pbSnd, pbRecv, 500);
        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }

        m_syncLock.unlock();
        return 0;
    }

    /**
     * Fills the three caller arrays, which need room for 2, 3 and 5 bytes, from the reply payload
     * in that order.
     */
    private int CmdGetDeviceInfor(byte bHardwareVer[], byte bSoftwareVer[],
                                  byte bSerialNumber[]) {
        int nRet;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_GETINFOR);

        nRet = transceive(DEVCMD_GETINFOR, pbSnd, pbRecv, 500);
        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        // The payload must hold all 2+3+5 bytes; a shorter reply gives -12 and the arrays stay
        // untouched.
        if (pbRecv.readable_length() < 10) {
            m_syncLock.unlock();
            return -12;
        }
        pbRecv.ReadData(bHardwareVer, 2);
        pbRecv.ReadData(bSoftwareVer, 3);
        pbRecv.ReadData(bSerialNumber, 5);


        m_syncLock.unlock();
        return 0;
    }
    /**
     * Scratch space for each recv call; bytes are copied out to transceiveRBufferPack, which
     * gathers one whole reply.
     */
    byte[] TransceiveBuffer = new byte[51200];
    private BufferPack pbSnd = new BufferPack(512);
    private BufferPack pbRecv = new BufferPack();
    private BufferPack transceiveRBufferPack = new BufferPack(51200);

    /**
     * Callers must hold m_syncLock and have written the sync code and cmdCode into snd. Returns 0
     * with the payload after the 4-byte header appended to recv. It returns -17 when the reply
     * status is nonzero, with the status saved as the last reader error. A negative transport code
     * is returned as is, and -5 is returned when no matching reply arrives within timeOut
     * milliseconds.
     */
    protected int transceive(char cmdCode, BufferPack snd, BufferPack recv,
                             long timeOut) {
        int nRet;
        UINT16 cmd = new UINT16('\0');
        UINT8 dwStatus = new UINT8((byte) 0);

        // Drop anything left over from the previous exchange
        transceiveRBufferPack.flush();
        Arrays.fill(TransceiveBuffer, (byte) 0);
        // Cleared before sending so a status from an earlier command cannot be reported for this
        // one.
        m_LastReaderErrCode = 0;

        m_transport.ioctrol(1);
        nRet = m_transport.send(snd.GetBuffer(), snd.getBufferLen(), 0);
        if (nRet != 0) {
            return nRet;
        }

        long startTime = System.currentTimeMillis();
        // The timeout is checked only here, so the clock is examined once per attempt to assemble
        // a reply.
        while ((System.currentTimeMillis() - startTime) <= timeOut) {
            // Each attempt starts from an empty accumulator; bytes from a rejected reply are
            // discarded here.
            transceiveRBufferPack.flush();
            for (; ; ) {
                int[] a = new int[1];
                a[0] = TransceiveBuffer.length;
                nRet = m_transport.recv(TransceiveBuffer, a, 0);
                if (nRet == -12) {
                    // Partial data: append and keep receiving
                    transceiveRBufferPack.WriteData(TransceiveBuffer, 0, a[0]);
                    continue;
                } else if (nRet > 0) {
                    transceiveRBufferPack.WriteData(TransceiveBuffer, 0, nRet);
                } else if (nRet < 0) {
                    return nRet;
                }

                // Response header: sync code, command code, status
                if (transceiveRBufferPack.readable_length() >= 4
                        && transceiveRBufferPack.ReadData() == m_curSyncCode) {
                    transceiveRBufferPack.ReadData(cmd);
                    transceiveRBufferPack.ReadData(dwStatus);
                    // A reply with the right sync code but another command code is dropped, and
                    // the outer loop keeps waiting.
                    if (cmd.getValue() != cmdCode) break;

                    // Skips the 1-byte sync code, 2-byte command and 1-byte status. For example, a
                    // 14-byte reply leaves 10 payload bytes in recv.
                    recv.WriteData(transceiveRBufferPack.GetBuffer(), 4, transceiveRBufferPack.getBufferLen() - 4);
                    // The payload is already in recv before this check, so an error reply's data
                    // stays available to the caller.
                    if (dwStatus.getValue() != 0) {
                        SetLastReaderErrCode(dwStatus.getValue());
                        return -17;
                    }
                    return 0;
                }
                // Fewer than 4 bytes, or a wrong first byte, ends this attempt; the outer loop
                // flushes and receives again until the timeout.
                break;
            }
        }
        return -5;
    }

    /**
     * Returns the current code and then advances it. The byte cast makes it wrap, 127 to -128 and
     * -1 to 0, giving 256 distinct codes before a repeat.
     */
    protected byte GetNextSyncCode() {
        byte ret;
        ret = m_syncCode;
        m_syncCode = (byte)((m_syncCode + 1) & 0xFF);
        return (ret);
    }

    /**
     * Writes each counter into element 0 of the caller's array. The payload holds two 4-byte
     * little-endian counts, in then out. For example, the bytes {0x10,0x27,0x00,0x00} give 10000.
     */
    public int GetPassingCounter(long in[], long out[]) {
        int nRet;
        byte[] inCnt = new byte[4];
        byte[] outCnt = new byte[4];

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_GETFLOWOFPEOPLE);
        nRet = transceive(DEVCMD_GETFLOWOFPEOPLE, pbSnd, pbRecv, 500);

        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        if (pbRecv.readable_length() < 8) {
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData(inCnt, 4);
        pbRecv.ReadData(outCnt, 4);

        // Java bytes are signed, so 256 is added to each negative value to get 0..255 before
        // shifting. Otherwise a byte such as 0xE8 would sign-extend and corrupt the higher bits.
        int[] tempx = new int[4];
        for (int i = 0; i < 4; i++) {
            tempx[i] = inCnt[i];
            if (tempx[i] < 0) {
                tempx[i] += 256;
            }
        }
        in[0] = (long) (tempx[0] | (tempx[1] << 8) | (tempx[2] << 16) | (tempx[3] << 24));

        for (int i = 0; i < 4; i++) {
            tempx[i] = outCnt[i];
            if (tempx[i] < 0) {
                tempx[i] += 256;
            }
        }
        out[0] = (long) (tempx[0] | (tempx[1] << 8) | (tempx[2] << 16) | (tempx[3] << 24));
        m_syncLock.unlock();
        return 0;
    }

    /**
     * Only the low byte of dataType is sent; the result is transceive's code, and no payload is
     * read.
     */
    public int ResetPassingCounter(int dataType) {
        int nRet;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_RESETFLOWOFPEOPLE);
        pbSnd.WriteData((byte) dataType);

        nRet = transceive(DEVCMD_RESETFLOWOFPEOPLE, pbSnd, pbRecv, 500);
        m_syncLock.unlock();

        return nRet;
    }

    /**
     * Packs tens into the high nibble and units into the low nibble. For example, 45 becomes 0x45.
     * The input must be 0..99 for the result to be valid BCD.
     */
    static byte IntToBCDByte(byte IntByte)
    {
        byte rl = (byte)(IntByte % 10);
        rl &= 0x0f;
        byte rh = (byte)((IntByte / 10) << 4);
        rh &= 0xf0;
        return (byte)(rh | rl);
    }

    /**
     * Reverses IntToBCDByte: 0x45 becomes 4*10+5 = 45.
     */
    static byte BCDByteToInt(byte bcdByte)
    {
        byte rl = (byte)(bcdByte & 0x0f);
        byte rh = (byte)(((bcdByte >> 4) & 0x0f));
        return (byte)(rl + rh * 10);
    }

    /**
     * Appends the time only on success. The six payload bytes are year, month, day, hour, minute
     * and second.
     */
    public int GetSysTime(StringBuffer pSysTime) {
        int nRet;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_GETSYSTIME);

        nRet = transceive(DEVCMD_GETSYSTIME, pbSnd, pbRecv, 500);

        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        if (pbRecv.readable_length() < 6) {
            m_syncLock.unlock();
            return -12;
        }

        byte year = pbRecv.ReadData();
        byte month = pbRecv.ReadData();
        byte day = pbRecv.ReadData();
        byte hour = pbRecv.ReadData();
        byte minute = pbRecv.ReadData();
        byte second = pbRecv.ReadData();

        // The bytes are BCD, so hex formatting prints their decimal digits: 0x12 prints as 12. The
        // year byte holds only two digits, and the "20" century is added as fixed text.
        pSysTime.append(String.format("20%02X-%02X-%02X %02X:%02X:%02X", year, month, day, hour, minute, second));
        m_syncLock.unlock();

        return 0;
    }

    /**
     * Sends seven BCD bytes: century, two-digit year, month, day, hour, minute and second. Each
     * value must be 0..99 after the year is split.
     */
    public int SetSysTime(int year, int month, int day, int hour, int minute, int second) {
        int nRet;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        // The year is split into century and remainder, so 1999 is sent as 0x19 then 0x99.
        byte x_year1 = (byte) (year / 100);
        byte y_year1 = IntToBCDByte(x_year1);

        byte x_year2 = (byte) (year % 100);
        byte y_year2 = IntToBCDByte(x_year2);

        byte x_month = (byte) (month);
        byte y_month = IntToBCDByte(x_month);

        byte x_day = (byte) (day);
        byte y_day = IntToBCDByte(x_day);

        byte x_hour = (byte) (hour);
        byte y_hour = IntToBCDByte(x_hour);

        byte x_minute = (byte) (minute);
        byte y_minute = IntToBCDByte(x_minute);

        byte x_second = (byte) (second);
        byte y_second = IntToBCDByte(x_second);

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_SETSYSTIME);
        pbSnd.WriteData(y_year1);
        pbSnd.WriteData(y_year2);
        pbSnd.WriteData(y_month);
        pbSnd.WriteData(y_day);
        pbSnd.WriteData(y_hour);
        pbSnd.WriteData(y_minute);
        pbSnd.WriteData(y_second);

        nRet = transceive(DEVCMD_SETSYSTIME, pbSnd, pbRecv, 500);
        m_syncLock.unlock();

        return nRet;
    }

    /**
     * Not supported by this device driver; returns -7 with no exchange.
     */
    public int PICC_Inventory(byte bQval, byte[] pMask, int nMaskBitLen,
                              SpecInvenParamSet pInvenParamSet) {
        return -7;
    }

    public int PICC_Connect(final SpecConnectParams pConnectParams, TagOperateHandle pRetHandle) {
        return -7;
    }

    public  int PICC_Access(final L0_PICC_HANDLE hPICC, final SpecTagAccess pTagAccessCmd) {
        return -7;
    }

    /**
     * Sends the command with no argument; the result is transceive's code.
     */
    public int ReverseInOutDirection() {
        int nRet;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_REVERSEDIR);

        nRet = transceive(DEVCMD_REVERSEDIR, pbSnd, pbRecv, 500);
        m_syncLock.unlock();

        return nRet;
    }

    /**
     * Collects buffered event records and hands each recognised one to OnInventoryPICCFound.
     * OnInventoryFinish is called on every successful path, including when the device reports no
     * events. It uses a longer 2000 ms timeout than the other commands.
     */
    private int CmdGetReports(byte filterMode, byte eventNumber) {

        int nRet;
        m_syncLock.lock();

        pbSnd.flush();
        pbRecv.flush();
        // Earlier reports are cleared before the request, so the collection holds only this call's
        // results.
        ClearTDRManager();

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_GETREPORT);
        pbSnd.WriteData(filterMode);
        pbSnd.WriteData(eventNumber);
        nRet = transceive(DEVCMD_GETREPORT, pbSnd, pbRecv, 2000);

        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        if (pbRecv.readable_length() < 1) {
            m_syncLock.unlock();
            return -12;
        }

        // The unsigned event count only decides the empty case; after that the loop runs on the
        // payload bytes that remain.
        byte eventCounter = pbRecv.ReadData();
        int numx = eventCounter;
        if (numx < 0) {
            numx += 256;
        }

        if (numx <= 0) {
            OnInventoryFinish();
            m_syncLock.unlock();
            return 0;
        }
        // Each record is a length byte L that counts itself, then L-1 bytes: a type byte and a
        // body. Parsing stops at the first record that claims more bytes than remain.
        while (pbRecv.readable_length() >= 1)
        {
            byte byteX = pbRecv.ReadData();
            int byteXx = byteX;
            if ( byteXx < 0) {
                byteXx += 256;
            }
            if (byteXx < 2 || pbRecv.readable_length() < byteXx - 1)   break;

            byte byteEventType = pbRecv.ReadData();
            // Only these ten type values are turned into reports; any other type is skipped by its
            // length.
            if(  ((byteEventType == 0x00) ||
                    (byteEventType == 0x01) ||
                    (byteEventType == 0x02) ||
                    (byteEventType == 0x03)
                || (byteEventType == 0x11) || (byteEventType == 0x12)
                || (byteEventType == 0x13) || (byteEventType == 0x21)
                || (byteEventType == 0x22) || (byteEventType == 0x23)) )
            {
                // Nine fixed bytes are needed: length, type, direction and six time bytes. The
                // rest is the card UID. For example, L = 17 gives an 8-byte UID.
                if (byteXx < 9)   break;
                byte[] data = new byte[6];

                // Wire order after the type is UID, then direction, then six time bytes, so the
                // UID has to be read first.
                byte[] bUID = new byte[byteXx - 9];
                pbRecv.ReadData(bUID, byteXx - 9);
                String strUID = GFunction.encodeHexStr(bUID);

                byte getByteD = pbRecv.ReadData();
                pbRecv.ReadData(data, 6);
                LSGWarningReport TDR = new LSGWarningReport();
                TDR.m_eventType = byteEventType;
                TDR.m_cardData = strUID;
                TDR.m_direction = getByteD;
                System.arraycopy(data, 0, TDR.m_time, 0, 6);

                // m_rawData is rebuilt in its own order: type, direction, six time bytes, UID
                // length, then UID. This differs from the wire layout.
                TDR.m_rawData.WriteData(TDR.m_eventType);
                TDR.m_rawData.WriteData(TDR.m_direction);
                TDR.m_rawData.WriteData(TDR.m_time, 0, 6);
                TDR.m_rawData.WriteData((byte)(byteXx - 9));
                TDR.m_rawData.WriteData(bUID, 0, byteXx - 9);

                OnInventoryPICCFound(TDR);
            }
            else
            {
                // The rest of an unrecognised record, L-2 bytes after the length and type, is
                // passed over so the next length byte lines up.
                pbRecv.ReadData(null, byteXx - 2);
            }
        }

        OnInventoryFinish();
        m_syncLock.unlock();
        return 0;
    }

    /**
     * Requests up to 10 events with the given filter byte.
     */
    public int BuffMode_FetchRecords(byte filterMode) {
        return CmdGetReports(filterMode, (byte) 10);
    }

    public int SetOutput(SpecOutputSet outputSet) {
        int nRet;

        // A null set returns -3 before the lock is taken.
        if (outputSet == null) {
            return -3;
        }

        SpecOutputRecord pOutput = outputSet.m_outputSet;
        byte bIOStatus = 0;
        while (pOutput != null) {
            // Output n sets bit n-1, so outputs 1 and 3 give 0x05. Numbers outside 1..32 are left
            // out of the mask; 9..32 do not fit the one-byte mask and return -3.
            if ((pOutput.outputNum >= 1) && (pOutput.outputNum <= 32)) {
                if (pOutput.outputNum > 8) {
                    return -3;
                }
                bIOStatus |= (byte) (1 << (pOutput.outputNum - 1));
            }
            pOutput = (SpecOutputRecord) pOutput.m_next ;
        }
        // The whole list is checked before the lock is taken, so an entry from 9 to 32 returns -3
        // without contacting the device.
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_SETOUTPUT);
        pbSnd.WriteData(bIOStatus);

        nRet = transceive(DEVCMD_SETOUTPUT, pbSnd, pbRecv, 500);
        m_syncLock.unlock();

        return nRet;
    }

    /**
     * Works as a read-modify-write on configuration block 0x25: it reads all 8 bytes and changes
     * only bit 0 of byte 5, so the other settings in the block are written back unchanged.
     */
    public int EnableEASAlarm(boolean bEnable) {
        int nRet;
        final int btBlockNumber = 0x25;
        final int bufLen = 8;
        byte cfgBlock[] = new byte[bufLen];

        // A failed read returns early, so a block built from zeros is never written.
        nRet = ReadCfgBlock(btBlockNumber, cfgBlock);
        if (nRet != 0) {
            return nRet;
        }
        if (bEnable == true) {
            cfgBlock[5] |= (byte)0x01;
        } else {
            // ~0x01 clears only bit 0; the compound assignment narrows the result back to a byte.
            cfgBlock[5] &= ~0x01;
        }

        // Write comes before save, and any failure stops the sequence. Each of the three calls
        // takes and releases m_syncLock separately; the lock is not held across the sequence.
        nRet = WriteConfigBlock(btBlockNumber, cfgBlock, bufLen, 0x01);
        if (nRet != 0) {
            return nRet;
        }
        nRet = SaveConfigBlock(btBlockNumber);

        return nRet;
    }


    /**
     * Same read-modify-write-save sequence as EnableEASAlarm, toggling bit 0 of one byte chosen by
     * type.
     */
    public int EnableAFIAlarm(boolean bEnable, int btCatchAfiType) {
        int nRet;
        int btBlockNumber;
        int btByteIndex;
        // Type 0 selects block 0x24 byte 6; type 1 block 0x25 byte 1; type 2 block 0x25 byte 3.
        // Any other value returns -3 with no exchange.
        if (btCatchAfiType == 0) {
            btBlockNumber = 0x24;
            btByteIndex = 0x06;
        } else if (btCatchAfiType == 1) {
            btBlockNumber = 0x25;
            btByteIndex = 0x01;
        } else if (btCatchAfiType == 2) {
            btBlockNumber = 0x25;
            btByteIndex = 0x03;
        } else {
            return -3;
        }

        final int bufLen = 8;
        byte cfgBlock[] = new byte[bufLen];
        nRet = ReadCfgBlock(btBlockNumber, cfgBlock);
        if (nRet != 0) {
            return nRet;
        }
        if (bEnable == true) {
            cfgBlock[btByteIndex] |= (byte)0x01;
        } else {
            cfgBlock[btByteIndex] &= ~0x01;
        }
        nRet = WriteConfigBlock(btBlockNumber, cfgBlock, bufLen, 0x01);
        if (nRet != 0) {
            return nRet;
        }
        nRet = SaveConfigBlock(btBlockNumber);

        return nRet;
    }

    /**
     * Block 0x26; types 0, 1 and 2 select bytes 2, 5 and 7, and bit 0 of that byte is set or
     * cleared. Any other type returns -3 before any read.
     */
    public int EnableDSFIDAlarm(boolean bEnable, int btCatchDsfidType){
        int nRet;
        final int btBlockNumber = 0x26;
        int btByteIndex;
        if (btCatchDsfidType == 0)          btByteIndex = 0x02;
        else if (btCatchDsfidType == 1)    btByteIndex = 0x05;
        else if (btCatchDsfidType == 2)    btByteIndex = 0x07;
        else    return -3;

        final int bufLen = 8;
        byte cfgBlock[] = new byte[bufLen];

        nRet = ReadCfgBlock(btBlockNumber, cfgBlock);
        if (nRet != 0) {
            return nRet;
        }

        if (bEnable == true) {
            cfgBlock[btByteIndex] |= (byte)0x01;
        } else {
            cfgBlock[btByteIndex] &= ~0x01;
        }

        nRet = WriteConfigBlock(btBlockNumber, cfgBlock, bufLen, 0x01);
        if (nRet != 0) {
            return nRet;
        }
        nRet = SaveConfigBlock(btBlockNumber);

        return nRet;
    }

    /**
     * Always sends 8 bytes from pBuffer after the block number's low byte, so callers must pass at
     * least 8 bytes.
     */
    public int WriteCfgBlock(int btBlockNumber, byte pBuffer[]){
        int nRet;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_WRITECFG);
        pbSnd.WriteData((byte)(btBlockNumber & 0xFF));
        pbSnd.WriteData(pBuffer, 0, 8);

        nRet = transceive(DEVCMD_WRITECFG, pbSnd, pbRecv, 500);
        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        m_syncLock.unlock();
        return 0;
    }

    /**
     * Copies up to 8 bytes into a zeroed block before writing. A short count leaves the tail as
     * zero: nCount 3 sends bytes 0..2 and then five zeros. Bytes beyond 8 are ignored.
     */
    public int WriteConfigBlock(int btBlockNumber,byte[] btpBuffer,int nCount,int HeadBit){
        int nRet;

        final int bufLen = 8;
        byte[] temp = new byte[bufLen];
        if(nCount >= bufLen) {
            System.arraycopy(btpBuffer, 0, temp, 0, bufLen);
        } else {
            System.arraycopy(btpBuffer, 0, temp, 0, nCount);
        }

        nRet= WriteCfgBlock(btBlockNumber,temp);
        return nRet;
    }

    /**
     * Sends the save command for one block, identified by its low byte, and reads no payload.
     */
    public int SaveConfigBlock(int btBlockNumber){
        int nRet;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_SAVECFG);
        pbSnd.WriteData((byte)(btBlockNumber & 0xFF));

        nRet = transceive(DEVCMD_SAVECFG, pbSnd, pbRecv, 500);
        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        m_syncLock.unlock();
        return 0;
    }

    /**
     * pBuffer must hold 8 bytes; it is filled only when the reply carries at least 8 payload
     * bytes, otherwise -12 is returned.
     */
    public int ReadCfgBlock(int btBlockNumber, byte[] pBuffer){
        int nRet;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_READCFG);
        pbSnd.WriteData((byte)(btBlockNumber & 0xFF));

        nRet = transceive(DEVCMD_READCFG, pbSnd, pbRecv, 500);
        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        if (pbRecv.readable_length() < 8) {
            m_syncLock.unlock();
            return -12;
        }
        pbRecv.ReadData(pBuffer, 8);
        m_syncLock.unlock();
        return 0;
    }

    /**
     * Replaces the contents of m_TDRTodayMgr with this call's records. The trailing request byte
     * is fixed at 10.
     */
    public int FetchTodayPassingData(byte bType, byte bChannel) {
        int nRet;

        m_syncLock.lock();
        m_TDRTodayMgr.TRCInit();
        m_TDRTodayMgr.DeleteAllReports();
        pbSnd.flush();
        pbRecv.flush();

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_FETCHTODAYFLOW);
        pbSnd.WriteData(bType);
        pbSnd.WriteData(bChannel);
        pbSnd.WriteData((byte) 10);

        nRet = transceive(DEVCMD_FETCHTODAYFLOW, pbSnd, pbRecv, 500);

        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        if (pbRecv.readable_length() < 2) {
            m_syncLock.unlock();
            return -12;
        }
        // The reply must echo the requested channel; a mismatch returns -1 and the manager stays
        // empty.
        byte returnedChannel = pbRecv.ReadData();
        if (returnedChannel != bChannel) {
            m_syncLock.unlock();
            return -1;
        }

        byte totalRecords = pbRecv.ReadData();
        // Each record is 9 bytes: direction, a 16-bit flow value and six time bytes. For example,
        // 3 records need 27 payload bytes.
        if (pbRecv.readable_length() < 9 * totalRecords) {
            m_syncLock.unlock();
            return -12;
        }

        for (int i = 0; i < totalRecords; i++) {
            UINT16 flowValueX = new UINT16('\0');
            byte[] bdata = new byte[6];
            byte getByteD = pbRecv.ReadData();
            pbRecv.ReadData(flowValueX);
            pbRecv.ReadData(bdata, 6);

            LSGTodayReport TDR = new LSGTodayReport();
            TDR.m_direction = getByteD;
            TDR.m_flowValue = flowValueX.getValue();
            System.arraycopy(bdata, 0, TDR.m_time, 0, 6);

            TDR.timeLength = 6;
            // TRCMoveLast runs only when AddNewReport returns true.
            if (m_TDRTodayMgr.AddNewReport(TDR, false)) {
                m_TDRTodayMgr.TRCMoveLast();
            }
        }
        // TRCMoveFirst is called once after every record has been added.
        m_TDRTodayMgr.TRCMoveFirst();
        m_syncLock.unlock();
        return 0;
    }

    /**
     * Same exchange as FetchTodayPassingData, but the records go into m_TDRHistoryMgr with a
     * different layout.
     */
    public int FetchHistoryPassingData(byte bType, byte bChannel) {
        int nRet;

        m_syncLock.lock();
        m_TDRHistoryMgr.TRCInit();
        m_TDRHistoryMgr.DeleteAllReports();
        pbSnd.flush();
        pbRecv.flush();

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_FETCHHISTORYFLOW);
        pbSnd.WriteData(bType);
        pbSnd.WriteData(bChannel);
        pbSnd.WriteData((byte) 10);

        nRet = transceive(DEVCMD_FETCHHISTORYFLOW, pbSnd, pbRecv, 500);
        if (nRet != 0) {
            m_syncLock.unlock();
            return nRet;
        }
        if (pbRecv.readable_length() < 2) {
            m_syncLock.unlock();
            return -12;
        }
        byte returnedChannel = pbRecv.ReadData();
        if (returnedChannel != bChannel) {
            m_syncLock.unlock();
            return -1;
        }

        byte totalRecords = pbRecv.ReadData();
        // Each record is 7 bytes: a 16-bit in count, a 16-bit out count and three time bytes. For
        // example, 4 records need 28 payload bytes.
        if (pbRecv.readable_length() < 7 * totalRecords) {
            m_syncLock.unlock();
            return -12;
        }

        for (int i = 0; i < totalRecords; i++) {
            UINT16 inFlowValueX = new UINT16('\0');
            UINT16 outFlowValueX = new UINT16('\0');
            byte[] bData = new byte[3];

            pbRecv.ReadData(inFlowValueX);
            pbRecv.ReadData(outFlowValueX);
            pbRecv.ReadData(bData, 3);

            LSGHistoryReport TDR = new LSGHistoryReport();
            TDR.m_inFlowCounter = inFlowValueX.getValue();
            TDR.m_outFlowCounter = outFlowValueX.getValue();
            System.arraycopy(bData, 0, TDR.m_time, 0, 3);

            TDR.timeLength = 3;
            if (m_TDRHistoryMgr.AddNewReport(TDR, false)) {
                m_TDRHistoryMgr.TRCMoveLast();
            }
        }
        m_TDRHistoryMgr.TRCMoveFirst();
        m_syncLock.unlock();

        return 0;
    }
}
