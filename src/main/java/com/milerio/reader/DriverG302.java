/*
 * Drives a G302 device over a COM port or UDP using request/reply frames that start with a
 * one-byte sync code and a command code. Each command takes m_syncLock, fills the shared pbSnd
 * buffer and calls transceive. transceive sends the frame, polls for a reply whose sync code and
 * command match, and copies the payload after its 4-byte header into pbRecv. The payload is parsed
 * while the lock is still held, so in this code pbSnd, pbRecv and m_curSyncCode change only under
 * the lock. CmdGetReports turns each buffered record into an LSGWarningReport and passes it to the
 * inherited report callbacks.
 */
package com.milerio.reader;

import com.milerio.anapi.GFunction;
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
import java.util.Objects;

//G302

public class DriverG302 extends ADReader {

    /**
     * Command codes written into each request and compared against the 16-bit command echoed in
     * the reply header.
     */
    static char DEVCMD_GETINFOR = 1;//Get Device Information
    static char DEVCMD_GETREPORT = 0x8f3;
    static char DEVCMD_LOADFATORYDEFAULT = 0x401;
    static char DEVCMD_SETOUTPUT = 0x5f3;

    /**
     * Starts as a CommTransport; OpenNet replaces it with an LS405UdpTransport before connecting.
     */
    public CommTransport m_transport = null;


    /**
     * Request and reply buffers shared by every command, flushed at the start of each command
     * while m_syncLock is held.
     */
    private BufferPack pbSnd = new BufferPack(512);
    private BufferPack pbRecv = new BufferPack();
    /**
     * m_syncCode is the next code to hand out; m_curSyncCode is the code of the request in flight,
     * which transceive matches against the first reply byte.
     */
    private byte m_syncCode = 0;
    private byte m_curSyncCode = 0;


    public DriverG302() {
        m_transport = new CommTransport();
    }

    /**
     * Returns the current code and then advances the counter, so consecutive requests carry 0, 1,
     * 2 and so on, wrapping through all 256 byte values.
     */
    private byte GetNextSyncCode() {
        byte val = m_syncCode;
        ++m_syncCode;
        m_syncCode &= 0xff;
        return val;
    }


    public int RDR_GetCommType() {
        return m_transport.getCommType();
    }

    public String GetDeviceName() {
        return "G302";
    }

    public int Close() {
        return m_transport.disConnect();
    }

    public int OpenCom(String comName, int port, String frame, byte addr) {
        return m_transport.connectCom(comName, port, frame, addr);
    }

    public int OpenNet(String port, int remotePort) {
        m_transport = new LS405UdpTransport();
        return m_transport.connectNetClent(port, remotePort);
    }

    /**
     * The arrays must hold at least 2, 3 and 5 bytes. The payload is read in that order, and
     * anything shorter than 10 bytes gives -12. Every exit path releases the lock.
     */
    private int CmdGetDeviceInfor(byte[] rpSoftVersion, byte[] rpSerialCode, byte[] rpInforBuffer) {

        m_syncLock.lock();//+lock
        pbSnd.flush();
        pbRecv.flush();

        m_curSyncCode = GetNextSyncCode();

        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_GETINFOR);

        int ret = transceive(DEVCMD_GETINFOR, pbSnd, pbRecv, 3000);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }

        if (pbRecv.readable_length() < 2 + 3 + 5) {//Lens Err
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData(rpSoftVersion, 2);
        pbRecv.ReadData(rpSerialCode, 3);
        pbRecv.ReadData(rpInforBuffer, 5);

        m_syncLock.unlock();//-unlock
        return 0;
    }


    /**
     * Reassembly buffer and raw receive chunk for transceive, reused across calls and cleared at
     * its start.
     */
    private BufferPack transceiveRBufferPack = new BufferPack(51200);
    byte TransceiveBuffer[] = new byte[51200];

    /**
     * Returns 0 for a matching reply whose error byte is 0. A send or recv error is returned as
     * is, -5 after timeout ms, and -17 for a device error code. The timeout is checked once per
     * outer pass, so a pass already inside recv is not cut short.
     */
    private int transceive(char Cmd, BufferPack rpSendBuff, BufferPack rpRecvBuff, long timeout) {

        UINT16 RecvCmd = new UINT16((char) 0);
        UINT8 errCode = new UINT8((byte) 0);

        transceiveRBufferPack.flush();
        Arrays.fill(TransceiveBuffer, (byte) 0);

        // Cleared so that a device error left by an earlier command is not reported for this one.
        m_LastReaderErrCode = 0;
        m_transport.ioctrol(1);
        int ret = m_transport.send(rpSendBuff.GetBuffer(), rpSendBuff.getBufferLen(), 0);
        if (ret != 0) {
            return ret;
        }

        long dwStartMS = System.currentTimeMillis();
        byte[] recvBuff = TransceiveBuffer;
        int[] iplen = new int[1];

        while (true) {
            if ((System.currentTimeMillis() - (dwStartMS)) > timeout) {
                return -5;
            }

            transceiveRBufferPack.flush();
            while (true) {
                iplen[0] = recvBuff.length;

                ret = m_transport.recv(recvBuff, iplen, 0);
                // A recv result of 0 ends the read with whatever was gathered. Negative results
                // other than -12 abort the exchange.
                if ((ret <= 0) && (ret != -12)) {
                    if (ret < 0) {
                        return ret;
                    }
                    break;
                }

                if (ret == -12) {
                    // buffer was filled: keep the data and receive the rest
                    transceiveRBufferPack.WriteData(recvBuff, 0, iplen[0]);
                    continue;
                }

                transceiveRBufferPack.WriteData(recvBuff, 0, ret);
                break;
            }

            // A fragment shorter than the 4-byte header is dropped, because the next pass flushes
            // transceiveRBufferPack before reading again.
            if (transceiveRBufferPack.readable_length() < 4) {
                continue;
            }


            // The header is the sync byte, a 16-bit command and an error byte. A reply with a
            // different sync code or command is discarded and polling continues, which skips late
            // replies to earlier requests.
            byte _syncCode = transceiveRBufferPack.ReadData();
            if (_syncCode != m_curSyncCode) {
                continue;
            }

            transceiveRBufferPack.ReadData(RecvCmd);

            if (RecvCmd.getValue() != Cmd) {
                continue;
            }
            transceiveRBufferPack.ReadData(errCode);


            // The payload is copied before the error byte is checked, so pbRecv holds it even when
            // -17 is returned.
            rpRecvBuff.WriteData(transceiveRBufferPack.GetBuffer(), 4, transceiveRBufferPack.getBufferLen() - 4);


            if (errCode.getValue() != 0) {
                SetLastReaderErrCode(errCode.getValue());
                return -17;
            }

            break;
        }
        return 0;
    }

    /**
     * Appends "VV.VV:SSSSSS:IIIIIIIIII", with the version in lowercase hex and the rest in
     * uppercase. For example, version bytes 0x01,0x0a and serial 0x12,0x34,0x56 give
     * "01.0a:123456:". strInfor is left untouched when an error is returned.
     */
    public int GetReaderInfor(StringBuffer strInfor) {
        byte[] rpSoftVersion = new byte[2];
        byte[] rpSerialCode = new byte[3];
        byte[] rpInforBuffer = new byte[5];

        int ret = CmdGetDeviceInfor(rpSoftVersion, rpSerialCode, rpInforBuffer);

        if (ret != 0) {
            return ret;
        }

        strInfor.append(String.format("%s:%s:%s",
                String.format("%02x.%02x", rpSoftVersion[0], rpSoftVersion[1]),
                String.format("%02X%02X%02X", rpSerialCode[0], rpSerialCode[1], rpSerialCode[2]),
                String.format("%02X%02X%02X%02X%02X", rpInforBuffer[0], rpInforBuffer[1], rpInforBuffer[2], rpInforBuffer[3], rpInforBuffer[4])
        ));

        return 0;
    }


    public int SetOutput(SpecOutputSet OutputSet) {
        if (OutputSet == null) {
            return -3;
        }

        byte OutputMask = 0;
        // Records are linked through m_next, and numbers below 1 or above 32 are skipped without
        // error. Validation runs before the lock is taken, so the early returns need no unlock.
        SpecOutputRecord pRcrd = OutputSet.m_outputSet;

        while (pRcrd != null) {
            // OutputMask is one byte, so outputs 9 to 32 do not fit and return -3. For example,
            // outputs 1 and 3 give 0x05.
            if ((pRcrd.outputNum >= 1) && (pRcrd.outputNum <= 32)) {
                if (pRcrd.outputNum > 8) {
                    return -3;
                }
                OutputMask |= (1 << (pRcrd.outputNum - 1));
            }

            pRcrd = (SpecOutputRecord) pRcrd.m_next;
        }

        m_syncLock.lock();//+lock
        pbSnd.flush();
        pbRecv.flush();

        m_curSyncCode = GetNextSyncCode();

        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_SETOUTPUT);
        pbSnd.WriteData(OutputMask);

        // Three bytes fixed at 1 follow the mask, making the frame sync, command, mask, then these
        // three.
        byte timeS = 1;
        byte timeE = 1;
        byte Interval = 1;

        pbSnd.WriteData(timeS);
        pbSnd.WriteData(timeE);
        pbSnd.WriteData(Interval);


        // The reply payload is not read; the transceive result is returned as is.
        int ret = transceive(DEVCMD_SETOUTPUT, pbSnd, pbRecv, 1000);
        m_syncLock.unlock();//-unlock
        return ret;
    }


    /**
     * Fetches buffered records, asking for at most 10 per request.
     */
    public int BuffMode_FetchRecords(byte option) {
        return CmdGetReports(option, (byte) 10);
    }

    private int CmdGetReports(byte option, byte MaxLen) {

        m_syncLock.lock();//+lock
        pbSnd.flush();
        pbRecv.flush();
        // Clears previously collected reports before new ones arrive through OnInventoryPICCFound.
        ClearTDRManager();

        m_curSyncCode = GetNextSyncCode();

        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_GETREPORT);
        pbSnd.WriteData(option);
        pbSnd.WriteData(MaxLen);

        int ret = transceive(DEVCMD_GETREPORT, pbSnd, pbRecv, 2000);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }

        if (pbRecv.readable_length() < 1) {//Lens Err
            m_syncLock.unlock();
            return -12;
        }

        // The first payload byte is read as unsigned, so -1 becomes 255. Only whether it is zero
        // matters: after that, records are parsed until the payload runs out.
        int len = pbRecv.ReadData();

        if (len < 0) {
            len += 256;
        }

        if (len > 0) {
            byte eventtype;


            while (true) {
                if (pbRecv.readable_length() < 1) {
                    break;
                }
                // Each record length L counts every byte of the record, itself included: length,
                // event type, L-9 card bytes, direction and 6 time bytes. For L=13 that is
                // 1+1+4+1+6, giving a 4-byte card shown as 8 hex characters. Parsing stops if
                // fewer than L-1 bytes remain.
                len = pbRecv.ReadData();

                if (len < 0) {
                    len += 256;
                }

                if (pbRecv.readable_length() < len - 1) {
                    break;
                }

                eventtype = pbRecv.ReadData();
                switch (eventtype) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:

                    case 17:
                    case 18:
                    case 19:

                    case 33:
                    case 34:
                    case 35:
                        break;
                    default:
                        // For an unlisted event type, skips the L-2 bytes after the length and
                        // type, then moves on to the next record.
                        pbRecv.ReadData(null, len - 2);
                        continue;
                }


                // A listed record shorter than 9 bytes ends parsing of the whole reply.
                if (len < 9) {
                    break;
                }

                LSGWarningReport newRpt = new LSGWarningReport();

                byte[] rpTime = new byte[6];

                len -= 9;

                byte[] tebuff = new byte[len];
                pbRecv.ReadData(tebuff, len);
                newRpt.m_cardData = GFunction.encodeHexStr(tebuff);


                newRpt.m_eventType = eventtype;
                newRpt.m_direction = pbRecv.ReadData();
                pbRecv.ReadData(rpTime, 6);


                System.arraycopy(rpTime, 0, newRpt.m_time, 0, 6);

                // m_rawData is rebuilt in a different order: type, direction, 6 time bytes, a card
                // length byte, then the card bytes.
                newRpt.m_rawData.WriteData(newRpt.m_eventType);
                newRpt.m_rawData.WriteData(newRpt.m_direction);

                newRpt.m_rawData.WriteData(newRpt.m_time, 0, 6);

                newRpt.m_rawData.WriteData((byte) len);
                newRpt.m_rawData.WriteData(tebuff, 0, len);

                //Report
                OnInventoryPICCFound(newRpt);

            }

        }

        // Called even when no records were found, but not on an error return.
        OnInventoryFinish();
        m_syncLock.unlock();//-unlock

        return 0;
    }

    /**
     * The reply payload is ignored; only success or the transceive error is reported.
     */
    public int LoadFactoryDefault() {
        m_syncLock.lock();//+lock
        pbSnd.flush();
        pbRecv.flush();

        m_curSyncCode = GetNextSyncCode();

        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(DEVCMD_LOADFATORYDEFAULT);

        int ret = transceive(DEVCMD_LOADFATORYDEFAULT, pbSnd, pbRecv, 3000);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }

        m_syncLock.unlock();//-unlock

        return 0;
    }

    class LSGReport extends TagDataReport {
        public byte m_eventType = 0;
    }

    class LSGWarningReport extends LSGReport {
        public String m_cardData = "";
        public byte m_direction = 0;
        byte m_time[] = new byte[6];

        /**
         * Reports are equal when the type, card hex string, direction and all six time bytes
         * match. a must be an LSGWarningReport, or the cast throws ClassCastException.
         */
        public boolean IsEqual(TagDataReport a) {
            if (a == null) {
                return false;
            }

            LSGWarningReport b = (LSGWarningReport) a;

            if ((m_eventType == b.m_eventType) && Objects.equals(m_cardData, b.m_cardData)) {
                if ((m_direction == b.m_direction)
                        && (m_time[0] == b.m_time[0]) && (m_time[1] == b.m_time[1])
                        && (m_time[2] == b.m_time[2]) && (m_time[3] == b.m_time[3])
                        && (m_time[4] == b.m_time[4]) && (m_time[5] == b.m_time[5])) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Always returns -7 without using the transport.
     */
    @Override
    public int PICC_Connect(SpecConnectParams ConnParam, TagOperateHandle handle) {
        return -7;
    }

    @Override
    public int PICC_Access(L0_PICC_HANDLE handle, SpecTagAccess tagAcess) {
        return -7;
    }

    /**
     * Returns 0 without sending anything; records arrive only through BuffMode_FetchRecords.
     */
    @Override
    public int PICC_Inventory(byte invenMode, byte[] AntennaIDs, int invenParam_LoopCount, SpecInvenParamSet ptocParamSet) {
        return 0;

    }

    @Override
    int AirProtocolLayerInit() {
        return 0;
    }

    @Override
    int LowLevelInit() {
        return 0;
    }

    @Override
    public int OnlineCheck() {
        return 0;
    }

}
