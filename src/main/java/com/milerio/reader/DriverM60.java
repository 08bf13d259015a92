/*
 * Drives an M60 RFID reader over a CommTransport link. Each command is built as a binary frame in
 * pbSnd, exchanged with the reader, and its reply payload is parsed from pbRecv. Most commands go
 * through transceive, which waits for a reply whose leading 16-bit code matches the command and
 * copies everything after the three-byte header into pbRecv. Inventory instead uses
 * InventoryTransceive, which loops over report frames and may drain the reader's tag buffer with
 * CmdGetTagBuffer. Read and write power live in 14-byte config blocks and are changed by a read, a
 * masked write, then a save. Most commands hold m_syncLock while using pbSnd and pbRecv, which
 * every command shares.
 */
package com.milerio.reader;

import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecAIPInvenParamISO180006C;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.m60.M60_AIP_ISO180006C;
import com.milerio.spec.m60.M60_PICC_ISO18000_6C;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;
import com.milerio.utility.TypeEBV;

import java.util.Arrays;
import java.util.Vector;

/**
 * Reader driver for the M60. The protocol objects registered in AirProtocolLayerInit decode tag
 * reports for it, and the default inventory parameters come from LowLevelInit.
 */
public class DriverM60 extends ADReader{
    /**
     * Created in the constructor and connected by the Open methods. Every send and receive in this
     * class goes through it.
     */
    public CommTransport m_transport = null;
    /**
     * Holds one outgoing frame. Each command flushes it before writing its code, so a frame never
     * carries leftovers from the previous command.
     */
    public BufferPack pbSnd = new BufferPack(512);
    /**
     * Collects the reply payload of the current command. transceive appends to it, and the parsers
     * read from its front.
     */
    public BufferPack pbRecv = new BufferPack(51200);
    /**
     * Raw chunk buffer that transceive passes to recv. It is zero-filled before each exchange.
     */
    private byte[] mTranBuffer;
    /**
     * Gathers the chunks of one reply in transceive before the 3-byte header is read and the rest
     * is copied into pbRecv.
     */
    private BufferPack mTranRecvBuf;


    /**
     * Pair of transmit and receive port bytes that CmdInventory writes for each antenna requested.
     * The constructor gives both the antenna number itself.
     */
    public class SeprAntenna
    {
        public byte m_tx = 0;
        public byte m_rx = 0;
    }

    /**
     * Length of m_antennas. Antenna IDs passed to CmdInventory index it as ID minus one, so IDs
     * run from 1 to 64.
     */
    final int MAX_SUPPORTED_ANTENNA = 64;

    /**
     * Bytes in one configuration block. Writes always send exactly this many bytes, zero-padded,
     * and the power methods address two-byte fields inside one block.
     */
    final int CFGBLK_SIZE = 14;

    final char USB_VENDOR_ID =					0xFFFE;
    final char USB_PRODUCT_ID	=				0X0091;

    /**
     * Command codes are written as the first 16-bit field of each frame. transceive and
     * InventoryTransceive expect the same code back as the first field of the reply.
     */
    final char M60_CMD_GETDEVINFO =				0x0001;
    final char M60_CMD_READCFG =				0x0002;
    final char M60_CMD_WRITECFG =				0x0003;
    final char M60_CMD_OUTPUT =					0x0004;
    final char M60_CMD_BOOTLOAD =				0x0005;
    final char M60_CMD_LOADDEFAULT =			0x0006;

    final char M60_CMD_INVENTORY =				0x0021;
    final char M60_CMD_GETTAGBUFFER =			0x0022;

    final char M60_CMD_MODULESTARTBOOTLOAD =	0X01FF; // 模块启动升级
    final char M60_CMD_MODULESTOPBOOTLOAD =		0X03FF; // 模块停止升级
    final char M60_CMD_MODULETRANSFERDATA =		0X02FF; // 模块升级数据传输

    final byte M60_PROT_ID_ISO18000_6C =		0x01;
    final byte M60_PROT_ID_ISO18000_6B =		0x02;

    /**
     * Replaced as a whole by SetMultiAccessAntennas and SetAcessAntenna; each call clears the
     * previous contents first.
     */
    public Vector<Byte> mAccessAntennas = new Vector<>();
    public SeprAntenna[] m_antennas = null;

    /**
     * These bits are OR'd into the flags field of the inventory frame. Bits 0 to 2 announce the
     * optional antenna, protocol and stop-trigger sections, which follow in that order; bit 3 is
     * set when the report mode is 2.
     */
    private char M60_INV_FLAG_BIT_MASK_ANTENNA =			0x0001;
    private char M60_INV_FLAG_BIT_MASK_PROTOCOL =			0x0002;
    private char M60_INV_FLAG_BIT_MASK_STOP_TRIGGER =		0x0004;
    private char M60_INV_FLAG_BIT_MASK_CONTINUE =			0x0008;




    public DriverM60()
    {
        m_transport = new CommTransport();
        mTranBuffer = new byte[51200];
        mTranRecvBuf = new BufferPack(51200);
        // CmdInventory falls back to this value when its timeout argument is zero or negative.
        defaultInventoryTimeout = 15000;
        m_antennas = new SeprAntenna[MAX_SUPPORTED_ANTENNA];
        // Identity map: entry i serves antenna ID i+1 on both tx and rx, giving values 1 to 64.
        for (int i = 0; i < m_antennas.length; i++)
        {
            m_antennas[i] = new SeprAntenna();
            m_antennas[i].m_tx = (byte) (i + 1);
            m_antennas[i].m_rx = (byte) (i + 1);
        }

    }

    @Override
    public int RDR_GetCommType()
    {
        return m_transport.getCommType();
    }

    @Override
    public String GetDeviceName()
    {
        return "M60";
    }
    /***********************************************************************
     * FunctionName:
     *		OpenBlueTooth
     * Description:
     *		connect reader through bluetooth.
     * Arguments:
     *			btName:	Bluetooth Name.
     *Return:
     *		result of the transport call.
     ***********************************************************************/
    @Override
    public int OpenBlueTooth(String btName)
    {
        return m_transport.connectBluetoolth(btName);
    }
    /***********************************************************************
     * FunctionName:
     *		OpenCom
     * Description:
     *		connect reader through COM.
     * Arguments:
     *			comName:	com name of reader;
     *          baudrate:  baud rate;
     *			threadflag: the Thread Configuration when open the COM.
     *Return:
     *		result of the transport call.
     ***********************************************************************/
    @Override
    public int OpenCom(String comName, int baudrate, String comName2, byte threadflag)
    {
        return m_transport.connectCom(comName, baudrate, comName2, threadflag);
    }
    /***********************************************************************
     * FunctionName:
     *		OpenZTEK
     * Description:
     *		connect reader through ZTEK.
     * Arguments:
     *			vendorId:  vendor id;
     *          productId:  product id;
     *			comName:	com name;
     *			threadflag: the Thread Configuration when open the ztek.
     *Return:
     *		result of the transport call.
     ***********************************************************************/
    @Override
    public int OpenZTEK(int vendorId, int productId, String comName, byte threadflag)
    {
        return m_transport.connectZTEK(vendorId, productId, comName, threadflag);
    }
    /***********************************************************************
     * FunctionName:
     *		OpenHid
     * Description:
     *		connect reader through HID.
     * Arguments:
     * @param comName
     *Return:
     *		result of the transport call.
     ***********************************************************************/
    @Override
    public int OpenHid(String comName) {
        return m_transport.connectUsb(comName, 49);
    }
    /***********************************************************************
     * FunctionName:
     *		OpenNet
     * Description:
     *		connect reader through NET.
     * Arguments:
     *			ipAddr: ip address;
     *			port: net port;
     *Return:
     *		result of the transport call.
     ***********************************************************************/
    @Override
    public int OpenNet(String ipAddr, int port)
    {
        return m_transport.connectNetClent(ipAddr, port);
    }
    /***********************************************************************
     * FunctionName:
     *		Close
     * Description:
     *		close comm port.
     *Return:
     *		result of the transport call.
     ***********************************************************************/
    @Override
    public int Close()
    {
        return m_transport.disConnect();
    }

    /**
     * Sends an inventory frame and reads report frames until one ends the run, the timeout passes,
     * or m_trancQuickExit is seen. Returns 0 or -21 (nFlag 1) on success, -17 on a reader error
     * byte, -27 on a malformed frame, -5 on timeout and -35 on quick exit. A negative transport
     * result is passed through.
     */
    private int InventoryTransceive(BufferPack sndPkg,
                                    int responseTimeoutMS,
                                    Vector<TagDataReport> vRpts)
    {
        // Report-management field: the low 12 bits are the sequence number seqSum and bits 12–13
        // are the frame kind pktFlag. For example, 0x2005 gives pktFlag 2 and seqSum 5.
        UINT16 rptMgt = new UINT16((char) 0);
        pbRecv.flush();

        UINT16 cmd = new UINT16((char) 0);
        byte buf[] = new byte[255];

        long actualSpan = 0;
        // Last accepted sequence number for kind-2 frames. It starts at 0, so the first accepted
        // frame must carry seqSum 1.
        char seqHead = 0;

        // A zero timeout means 30 seconds.
        if (responseTimeoutMS == 0)
            responseTimeoutMS = 30000;

        m_LastReaderErrCode = 0;

        m_transport.ioctrol(1);
        int lret = m_transport.send(sndPkg.GetBuffer(), sndPkg.getBufferLen(), 0);
        // The caller's vector is cleared before the send result is checked, so it ends up empty
        // even when the send fails.
        if (!vRpts.isEmpty()) vRpts.clear();

        if (lret != 0)
            return lret;

        long timeoutInt = System.currentTimeMillis();
        // Resetting the flag here discards requests made before this run. A request set during the
        // run makes the next pass return -35 and clears the flag again, so the next inventory is
        // not aborted.
        m_trancQuickExit = false;
        while (true)
        {
            // Each pass starts with an empty pbRecv, so a frame must arrive within one receive
            // sequence. Bytes are never joined across passes.
            pbRecv.flush();
            actualSpan = System.currentTimeMillis() - timeoutInt;
            if (actualSpan > responseTimeoutMS)
                return -5;
            if(m_trancQuickExit)
            {
                m_trancQuickExit = false;
                return -35;
            }
            // -12: more data pending; keep receiving
            do
            {
                int[] recvLen = {255};
                // A positive result is the byte count received. A result of 0 adds nothing and
                // falls through to the length check below, so the loop spins until the timeout.
                lret = m_transport.recv(buf, recvLen, 0);
                if (lret == -12)
                {
                    pbRecv.WriteData(buf, 0, recvLen[0]);
                } else if (lret > 0)
                {
                    pbRecv.WriteData(buf, 0, lret);
                } else if (lret < 0)
                    return lret;
            }while (lret == -12);

            //检查包的长度
            if (pbRecv.readable_length() < 2)
                continue;
            pbRecv.ReadData(cmd);
            // Frames carrying any other command code are dropped whole.
            if (cmd.getValue() != M60_CMD_INVENTORY)
                continue;
            if (pbRecv.readable_length() < 1)
                continue;
            byte errCode = pbRecv.ReadData();
            // A nonzero status byte is stored through SetLastReaderErrCode, and the run ends with
            // -17.
            if (errCode != 0)
            {
                SetLastReaderErrCode(errCode);
                return -17;
            }
            if (pbRecv.readable_length() < 3)
            {
                return -27;
            }
            // nFlag 1 turns a completed run into -21. PICC_Inventory still delivers the reports in
            // that case.
            byte nFlag = pbRecv.ReadData();
            pbRecv.ReadData(rptMgt);
            char seqSum = (char) (rptMgt.getValue() & 0xFFF);
            byte pktFlag = (byte) ((rptMgt.getValue() >> 12) & 0x0003);
            int pktCount = 0;

            // Kind-3 frames end a continuous run and carry no report count, so pktCount stays 0
            // for them.
            if (pktFlag != 3)
            {
                if (pbRecv.readable_length() < 1)
                    return -27;
                // Reads the count as an unsigned byte, so a byte of 0xFF becomes 255 rather than
                // -1.
                pktCount = pbRecv.ReadData();
                if (pktCount < 0)
                    pktCount += 256;
            }
            for (int si = 0; si < pktCount; si++)
            {
                // Each report is an EBV length, then a one-byte protocol ID, then a body one byte
                // shorter than that length. A length that can't be parsed, or fewer bytes than it
                // claims, ends the loop for this frame without an error.
                TypeEBV pktLen = new TypeEBV();
                if (!TypeEBV.ParseDWordEBV(pbRecv, pktLen))
                    break;
                long pktLenInt = pktLen.ToDWord();
                long svrPktLenInt = pktLenInt - 1; // 减去协议ID字节
                if (pbRecv.readable_length() < pktLenInt)
                    break;

                byte nID = pbRecv.ReadData();
                long lstReadSpan = pbRecv.readable_length();
                TagDataReport rpt = null;
                L0_APL apl;
                // Only protocol ID 1 is handed to a decoder. Reports with other IDs are skipped by
                // length below.
                if (nID == 1)
                {
                    apl = m_L0RFID.GetAPLByHardID(nID);
                    if (apl != null)
                        rpt = apl.DecodeInvenTagReport(pbRecv, pktLenInt - 1);
                }
                long lstReadSpanInt = pbRecv.readable_length();
                // Bytes the decoder consumed. If it read past the body, the frame is rejected with
                // -27; otherwise the remainder is skipped, so the next report starts on its
                // boundary. For example, a length of 20 gives a body of 19; if 15 bytes are used,
                // 4 are skipped.
                long usedSpan = lstReadSpan - lstReadSpanInt;
                if (usedSpan > svrPktLenInt)
                    return -27;
                pbRecv.ReadData(null, (int) (svrPktLenInt - (lstReadSpan - pbRecv.readable_length())));
                if (rpt == null)
                    continue;

                // Kind-0 reports are all kept. Kind-2 reports are kept only when the frame's
                // seqSum is exactly one past seqHead, so a resent or out-of-order frame adds
                // nothing.
                if (pktFlag == 0)
                {
                    vRpts.add(rpt);
                } else if (pktFlag == 2)
                {
                    if ((seqHead + 1) == seqSum)
                    {
                        vRpts.add(rpt);
                    }
                }
            }

            // In a kind-0 reply, seqSum is the total number of reports the reader holds. If it
            // exceeds those carried here, the rest are fetched with type-1 buffer reads until the
            // remaining count reaches 0. For example, seqSum 40 with pktCount 25 leaves 15 to
            // fetch.
            if (pktFlag == 0)
            {
                if (seqSum > 0 && seqSum > pktCount)
                {
                    long[] nextID;
                    do
                    {
                        nextID = new long[1];
                        // CmdGetTagBuffer reuses pbSnd and pbRecv, which is harmless only because
                        // this branch returns straight after.
                        int getRet = CmdGetTagBuffer((byte) 1, nextID, vRpts);
                        if (getRet != 0)
                            return getRet;
                    }while (nextID[0] != 0);
                }
                if (nFlag == 1)
                    return -21;
                return 0;
            } else if (pktFlag == 2)
            {
                // The 12-bit mask keeps seqHead in the same range as seqSum, so 0xFFF advances to
                // 0.
                if ((seqHead + 1) == seqSum)
                {
                    seqHead = (char) ((seqHead + 1) & 0xFFF);
                }
            } else if (pktFlag == 3)
            {
                // A kind-3 end frame finishes the run only when its seqSum equals the last
                // accepted sequence. Otherwise the loop keeps waiting, up to the timeout.
                if (seqHead == seqSum)
                {
                    if (nFlag == 1)
                        return -21;
                    return 0;
                }
            } else
            {
                return -27;
            }
        }
    }

    /**
     * Runs one inventory through CmdInventory, where rptMode 2 requests continuous reporting. Each
     * non-null report is then passed to OnInventoryPICCFound.
     */
    @Override
    public int PICC_Inventory(byte rptMode, byte[] antenaIds, int timeoutMS, SpecInvenParamSet invenParamSet)
    {
        Vector<TagDataReport> vRpts = new Vector<TagDataReport>();
        int lret;

        // The lock is held for the whole inventory, so other commands on this reader wait until it
        // ends. Reports are delivered when the inventory returns 0 or -21 (stopped by its stop flag,
        // with the reports gathered), while OnInventoryFinish runs either way.
        m_syncLock.lock();
        ClearTDRManager();
        lret = CmdInventory(timeoutMS,
                rptMode,
                antenaIds,
                invenParamSet,
                vRpts);
        if (lret == 0 || lret == -21)
        {
            for (int ri = 0; ri < vRpts.size(); ri++)
            {
                TagDataReport rpt = vRpts.get(ri);
                if (rpt != null)
                {
                    OnInventoryPICCFound(rpt);
                }
            }
        }
        OnInventoryFinish();
        m_syncLock.unlock();
        return lret;
    }
    /**
     * Asks the reader for buffered tag reports. nGetType 1 or 2 returns reports laid out as in an
     * inventory frame, while 0 returns only the 16-bit remaining count. A type above 2 gives -3,
     * and a reply too short gives -26. remainCount[0] is written only on success.
     */
    private int CmdGetTagBuffer(byte nGetType, long[] remainCount, Vector<TagDataReport> vRpts)
    {
        pbSnd.flush();
        pbRecv.flush();

        if (nGetType > 2)
            return -3;

        pbSnd.WriteData(M60_CMD_GETTAGBUFFER);
        pbSnd.WriteData(nGetType);

        int nRet = transceive(M60_CMD_GETTAGBUFFER, pbSnd, pbRecv, 1000, false);
        if (nRet != 0)
        {
            return nRet;
        }

        if (pbRecv.readable_length() < 2)
            return -26;
        UINT16 remain = new UINT16((char) 0);
        pbRecv.ReadData(remain);
        // Reports follow the count the same way as in InventoryTransceive: EBV length, ID byte,
        // then a body skipped to its boundary after decoding.
        if (nGetType == 1 || nGetType == 2)
        {
            if (pbRecv.readable_length() < 1)
                return -26;
            int packCount = pbRecv.ReadData();
            if (packCount < 0) packCount += 256;
            for (int pi = 0; pi < packCount; pi++)
            {
                TypeEBV pktLen = new TypeEBV();
                if (!TypeEBV.ParseDWordEBV(pbRecv, pktLen))
                    break;
                long pktLenInt = pktLen.ToDWord();
                long svrPktLenInt = pktLenInt - 1; // 减去协议ID字节
                if (pbRecv.readable_length() < pktLenInt)
                    break;

                byte nID = pbRecv.ReadData();
                long lstReadSpan = pbRecv.readable_length();
                TagDataReport rpt = null;
                L0_APL apl;
                if (nID == 1)
                {
                    apl = m_L0RFID.GetAPLByHardID(nID);
                    if (apl != null)
                        rpt = apl.DecodeInvenTagReport(pbRecv, pktLenInt - 1);
                }
                long lstReadSpanInt = pbRecv.readable_length();
                long usedSpan = lstReadSpan - lstReadSpanInt;
                if (usedSpan > svrPktLenInt)
                    return -27;
                pbRecv.ReadData(null, (int) (svrPktLenInt - (lstReadSpan - pbRecv.readable_length())));
                if (rpt == null)
                    continue;

                vRpts.add(rpt);
            }
        }
        remainCount[0] = remain.getValue();
        return 0;
    }


    /**
     * Builds the ISO 18000-6C protocol object and its tag object, links both back to this reader,
     * and registers them in m_L0RFID. If a create call returns null, that part is simply not
     * registered. The result is always 0.
     */
    @Override
    int AirProtocolLayerInit() {

        //
        //注册ISO180006C工作模块
        //

        M60_AIP_ISO180006C aipIso180006C = M60_AIP_ISO180006C.create();


        if (aipIso180006C != null)
        {
            aipIso180006C.m_reader = this;
            M60_PICC_ISO18000_6C piccIso = M60_PICC_ISO18000_6C.create();
            if (piccIso != null)
            {
                piccIso.m_apl = aipIso180006C;
                piccIso.m_reader = this;
                aipIso180006C.RegisterPicc(piccIso);
            }

            m_L0RFID.RegisterAPL(aipIso180006C);
        }
        return 0;
    }

    /**
     * Fills m_DefInvenParams, which CmdInventory uses when it gets null parameters. With the stop
     * trigger enabled at a 10000 ms timeout, a default inventory waits 10800 ms for its reply.
     */
    @Override
    int LowLevelInit() {
        //
        // DEFAULT INVENTORY PARAMETER
        //
        SpecAIPInvenParamISO180006C param180006C = SpecAIPInvenParamISO180006C.create();

        m_DefInvenParams.m_StopTrigger.m_enable = true;
        m_DefInvenParams.m_StopTrigger.m_triggerType = 3;
        m_DefInvenParams.m_StopTrigger.m_timeout = 10000;
        m_DefInvenParams.m_StopTrigger.m_triggerValue = 0;

        if (param180006C != null)
        {
            param180006C.m_metaDataOption = 1;
            param180006C.m_enSelectParam = false;
            param180006C.m_enInventoryRead = false;
            param180006C.m_enMetaData = false;
            param180006C.m_protoParam.m_selType = 0;
            param180006C.m_protoParam.m_session = 0;
            param180006C.m_protoParam.m_Target = 0;
            param180006C.m_protoParam.m_Q = (byte) 0xFF;

            // Added only when the 6C parameter object could be created. Without it, the default
            // set still has a stop trigger but no protocol list.
            m_DefInvenParams.AddAirProtocol(param180006C);
        }
        return 0;
    }

    /**
     * Frame is the command code and one fixed argument byte. The result is transceive's, with a
     * 1-second timeout.
     */
    @Override
    public int LoadFactoryDefault() {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(M60_CMD_LOADDEFAULT);
        pbSnd.WriteData((byte) 0xC0);
        int lretCnn = transceive(M60_CMD_LOADDEFAULT, pbSnd, pbRecv, 1000, false);
        m_syncLock.unlock();
        return lretCnn;
    }

    /**
     * Encodes the linked output records in order. Each gives the output number, a mode byte, and
     * outputActive and outputInactive cast to char.
     */
    @Override
    public int SetOutput(SpecOutputSet outputSet) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(M60_CMD_OUTPUT);
        SpecOutputRecord rec = outputSet.m_outputSet;
        while (rec != null)
        {
            byte nOutputMode = rec.outputMode;
            // Mode 3 packs outputFrequency into bit 2 and up. For example, frequency 5 gives 3 |
            // (5 << 2) = 23 (0x17).
            if (rec.outputMode == 3)
            {
                nOutputMode = (byte) (rec.outputMode | (byte) (rec.outputFrequency << 2));
            }
            pbSnd.WriteData(rec.outputNum);
            pbSnd.WriteData(nOutputMode);
            pbSnd.WriteData((char) rec.outputActive);
            pbSnd.WriteData((char) rec.outputInactive);
            rec = (SpecOutputRecord) rec.m_next;
        }

        int lretCnn = transceive(M60_CMD_OUTPUT,
                pbSnd, pbRecv, 1000, false);
        m_syncLock.unlock();
        return lretCnn;
    }

    /**
     * Finds the protocol object by m_AIPId and the tag object by m_TagId, then lets the tag object
     * connect. A successful handle is registered in m_ConnPICCs, which PICC_Access requires. It
     * returns -3 on null params, -7 if either lookup fails, and -6 if no handle came back. Every
     * exit releases the lock.
     */
    @Override
    public int PICC_Connect(SpecConnectParams params, TagOperateHandle rtnHandle) {
        m_syncLock.lock();
        if (params == null)
        {
            m_syncLock.unlock();
            return -3;
        }

        L0_APL apl = m_L0RFID.GetAPL(params.m_AIPId);
        if (apl == null)
        {
            m_syncLock.unlock();
            return -7;
        }

        L0_PICC picc = apl.GetPicc(params.m_TagId);
        if (picc == null)
        {
            m_syncLock.unlock();
            return -7;
        }

        int lret = picc.Connect(params, rtnHandle);
        if (lret != 0)
        {
            m_syncLock.unlock();
            return lret;
        }

        // Set before the handle check, so it changes even when -6 is returned.
        m_lastConnectTagTypeStore = params.m_TagId;
        if (rtnHandle.getTagHandle() == null)
        {
            m_syncLock.unlock();
            return -6;
        }
        m_ConnPICCs.Register(rtnHandle.getTagHandle());
        rtnHandle.getTagHandle().m_reader = this;

        m_syncLock.unlock();
        return 0;
    }

    /**
     * Accepts only handles registered by PICC_Connect and still linked to a tag object. Otherwise
     * it returns -7, or -3 for null, then delegates the access.
     */
    @Override
    public int PICC_Access(L0_PICC_HANDLE handle, SpecTagAccess tagAccess) {
        m_syncLock.lock();
        if (handle == null)
        {
            m_syncLock.unlock();
            return -3;
        }

        if (!m_ConnPICCs.Find(handle))
        {
            m_syncLock.unlock();
            return -7;
        }

        if (handle.m_picc == null)
        {
            m_syncLock.unlock();
            return -7;
        }

        int lret = ((L0_PICC) handle.m_picc).Access(handle, tagAccess);
        m_syncLock.unlock();
        return lret;
    }

    /**
     * Combines the reply bytes big-endian, so firmware bytes 0x01, 0x23 give 0x0123; the product
     * type is built the same way from three bytes. On failure the arrays stay zero, so both fields
     * become 0.
     */
    @Override
    public int OnlineCheck() {
        byte[] firm = new byte[2];
        byte[] pn = new byte[3];
        byte[] sn = new byte[5];
        int lret = CmdGetDeviceInfor(firm, pn, sn);
        m_firmVer = (firm[0] << 8) & 0xFF00 | (firm[1] & 0xFF);
        m_productType = (pn[0] << 16) & 0xFF0000 | (pn[1] << 8) & 0xFF00 | (pn[2] & 0xFF);
        return lret;
    }
    /**
     * Appends "firmware:product:serial" in hex to info. For example, firmware bytes 1 and 2 become
     * "01.02". Nothing is appended on failure.
     */
    @Override
    public int GetReaderInfor(StringBuffer info) {
        byte[] firm = new byte[2];
        byte[] pn = new byte[3];
        byte[] sn = new byte[5];

        int lret = CmdGetDeviceInfor(firm, pn, sn);
        if (lret != 0)
            return lret;

        info.append(String.format("%s:%s:%s",
                String.format("%02x.%02x", firm[0], firm[1]),
                String.format("%02X%02X%02X", pn[0], pn[1], pn[2]),
                String.format("%02X%02X%02X%02X%02X", sn[0], sn[1], sn[2], sn[3], sn[4])));

        return 0;
    }


    /**
     * The reply must hold 2 firmware, 3 product and 5 serial bytes; fewer than 10 returns -12.
     */
    private int CmdGetDeviceInfor(byte[] firm, byte[] pn, byte[] sn)
    {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(M60_CMD_GETDEVINFO);
        int lretCnn = transceive(M60_CMD_GETDEVINFO, pbSnd, pbRecv, 1000, false);
        if (lretCnn != 0)
        {
            m_syncLock.unlock();
            return lretCnn;
        }
        if (pbRecv.readable_length() < (2 + 3 + 5))
        {
            m_syncLock.unlock();
            return -12;
        }
        pbRecv.ReadData(firm, 2);
        pbRecv.ReadData(pn, 3);
        pbRecv.ReadData(sn, 5);
        m_syncLock.unlock();
        return 0;
    }
    /**
     * Copies at most 14 bytes and zero-pads the rest, so the frame always carries a full block.
     * The index is masked to 6 bits, so 65 becomes block 1. In writeMask, callers set bit n to
     * select byte n of the block.
     */
    @Override
    public int WriteConfigBlock(int blockIndex, byte[] blockData, int dataLen, int writeMask) {
        byte[] writeData = new byte[CFGBLK_SIZE];
        int lcount = (dataLen > CFGBLK_SIZE) ? CFGBLK_SIZE : dataLen;
        for (int wi = 0; wi < lcount; wi++)
            writeData[wi] = blockData[wi];

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(M60_CMD_WRITECFG);
        pbSnd.WriteData((byte) (blockIndex & 0x3F));
        pbSnd.WriteData((char) writeMask);
        pbSnd.WriteData(writeData, 0, CFGBLK_SIZE);

        int lretBaudrate = transceive(M60_CMD_WRITECFG, pbSnd, pbRecv, 1000, false);
        if (lretBaudrate != 0)
        {
            m_syncLock.unlock();
            return lretBaudrate;
        }

        m_syncLock.unlock();
        return 0;
    }
    /**
     * Sets bit 7 of the index with a zero mask and zero data. For example, block 3 is sent as
     * 0x83.
     */
    @Override
    public int SaveConfigBlock(int blockIndex) {
        byte[] writeData = new byte[CFGBLK_SIZE];

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(M60_CMD_WRITECFG);
        pbSnd.WriteData((byte) ((blockIndex & 0x3F) | 0x80));
        pbSnd.WriteData((char) 0);
        pbSnd.WriteData(writeData, 0, CFGBLK_SIZE);

        int lretBaudrate = transceive(M60_CMD_WRITECFG, pbSnd, pbRecv, 1000, false);
        if (lretBaudrate != 0)
        {
            m_syncLock.unlock();
            return lretBaudrate;
        }

        m_syncLock.unlock();
        return 0;
    }
    /**
     * Requests one block. The reply gives a block count, then count × 14 bytes, and the copy is
     * cut to readData's length. A reply that is short or has no count byte returns -12.
     */
    @Override
    public int ReadCfgBlock(int blockIndex, byte[] readData) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(M60_CMD_READCFG);
        pbSnd.WriteData((byte) (blockIndex & 0x3F));
        pbSnd.WriteData((byte) 1);

        int lret = transceive(M60_CMD_READCFG, pbSnd, pbRecv, 1000, false);
        if (lret != 0)
        {
            m_syncLock.unlock();
            return lret;
        }

        if (pbRecv.readable_length() < 1)
        {
            m_syncLock.unlock();
            return -12;
        }
        byte rlen = pbRecv.ReadData();
        if (pbRecv.readable_length() < (rlen * CFGBLK_SIZE))
        {
            m_syncLock.unlock();
            return -12;
        }
        int lcount = (rlen * CFGBLK_SIZE) > readData.length ? readData.length : (rlen * CFGBLK_SIZE);
        pbRecv.ReadData(readData, lcount);

        m_syncLock.unlock();
        return 0;
    }



    /***********************************************************************
     * FunctionName:
     *		transceive
     * Description:
     *		Send Data to Device and Check error.
     * Arguments:
     *			cmd: command code expected in the response.
     *			pbSnd: data to send.
     *			pbRecv: buffer to receive the data.
     *			timeoutMS: timeout of transceive. if time out, function will return -5.
     *			bContinue: keep waiting while the response has more data.
     * Return:
     *		0: sucess.
     ***********************************************************************/
    public int transceive(char cmd, BufferPack pbSnd, BufferPack pbRecv, long timeoutMS, boolean bContinue)
    {
        UINT16 pktCmd = new UINT16((char) 0);
        UINT8 respStatus = new UINT8((byte) 0);
        // Both buffers are reset so nothing from an earlier exchange can be parsed as part of this
        // reply.
        mTranRecvBuf.flush();
        Arrays.fill(mTranBuffer, (byte)0);

        m_LastReaderErrCode = 0;
        m_transport.ioctrol(1);

        int lret = m_transport.send(pbSnd.GetBuffer(), pbSnd.getBufferLen(), 0);
        long lstTime = 0;

        if (lret != 0)
            return lret;

        lstTime = System.currentTimeMillis();
        while ((System.currentTimeMillis() - lstTime) <= timeoutMS)
        {
            mTranRecvBuf.flush();
            // -12: more data pending, keep receiving
            do
            {
                int[] bufLen = {mTranBuffer.length};
                lret = m_transport.recv(mTranBuffer, bufLen, 0);
                if (lret == -12)
                {
                    mTranRecvBuf.WriteData(mTranBuffer, 0, bufLen[0]);
                } else if (lret > 0)
                    mTranRecvBuf.WriteData(mTranBuffer, 0, lret);
                else if (lret < 0)
                {
                    return lret;
                }
            } while (lret == -12);

            // A reply needs the 16-bit code and the status byte before it can be checked. Shorter
            // data waits for the next pass.
            if (mTranRecvBuf.readable_length() < 3)
                continue;

            mTranRecvBuf.ReadData(pktCmd);
            mTranRecvBuf.ReadData(respStatus);
            // Replies to other commands are discarded, and waiting continues within the same
            // timeout.
            if (pktCmd.getValue() != cmd)
                continue;

            // Copies from offset 3 of the whole receive buffer into pbRecv, appending rather than
            // replacing. The status is checked afterwards, so pbRecv holds the payload even when
            // -17 is returned.
            pbRecv.WriteData(mTranRecvBuf.GetBuffer(), 3, mTranRecvBuf.getBufferLen() - 3);

            // With bContinue set, any payload makes the loop wait for another reply, whose payload
            // is appended too. Every caller shown passes false.
            if (bContinue && mTranRecvBuf.readable_length() > 0)
                continue;

            if (respStatus.getValue() != 0)
            {
                SetLastReaderErrCode(respStatus.getValue());
                return -17;
            }

            return 0;
        }
        // Reached only when no matching reply arrived within timeoutMS.
        return -5;
    }

    /**
     * Builds the inventory frame: code, 16-bit flags, then the optional antenna list, protocol
     * list and stop trigger, each present only if its flag bit is set. For example, antennas,
     * protocol parameters, a stop trigger and report type 2 give flags 0x000F.
     */
    public int CmdInventory(int timeout,
                            byte nRptType,
                            byte[] antennaIDs,
                            SpecInvenParamSet invenPara,
                            Vector<TagDataReport> vRpts)
    {
        pbSnd.flush();
        pbRecv.flush();

        SpecInvenParamSet invenParaX;
        char rdrCtrlFlags = 0;


        // Null parameters fall back to the defaults set in LowLevelInit.
        if (invenPara == null)
        {
            invenParaX = m_DefInvenParams;
        }
        else
        {
            invenParaX = invenPara;
        }

        if (timeout <= 0)
            timeout = defaultInventoryTimeout;

        if (antennaIDs != null && antennaIDs.length > 0)
        {
            rdrCtrlFlags |= M60_INV_FLAG_BIT_MASK_ANTENNA;
        }

        if (invenParaX.m_AirProtocolParams != null)
        {
            rdrCtrlFlags |= M60_INV_FLAG_BIT_MASK_PROTOCOL;
        }

        if (invenParaX.m_StopTrigger.m_enable)
        {
            rdrCtrlFlags |= M60_INV_FLAG_BIT_MASK_STOP_TRIGGER;
        }

        if (nRptType == 2)
            rdrCtrlFlags |= M60_INV_FLAG_BIT_MASK_CONTINUE;


        pbSnd.WriteData(M60_CMD_INVENTORY);
        pbSnd.WriteData(rdrCtrlFlags);

        if (antennaIDs != null && antennaIDs.length > 0)
        {
            int iStack = 0;
            // The count byte is the array length as given.
            pbSnd.WriteData((byte) antennaIDs.length);
            for (iStack = 0; iStack < antennaIDs.length; iStack++)
            {
                if(antennaIDs[iStack] > m_antennas.length)
                    continue;
                // Antenna ID n uses entry n-1; IDs above 64 are skipped.
                pbSnd.WriteData(m_antennas[antennaIDs[iStack] - 1].m_tx);
                pbSnd.WriteData(m_antennas[antennaIDs[iStack] - 1].m_rx);
            }
        }

        if (invenParaX.m_AirProtocolParams != null)
        {
            byte protoCnt = 0;
            BufferPack pbProtoData = new BufferPack(256);
            BufferPack pbEntry = null;
            SpecAirProtocInvenParam protoParam = invenParaX.m_AirProtocolParams;

            while (protoParam != null)
            {
                // Parameters whose protocol has no registered object are skipped and not counted.
                L0_APL apl = m_L0RFID.GetAPL(protoParam.m_aipType);
                if (apl == null)
                {
                    protoParam = (SpecAirProtocInvenParam) protoParam.m_next;
                    continue;
                }

                pbEntry = new BufferPack(128);
                apl.EncodeInvenParam(protoParam, pbEntry);
                // Each entry is the hardware ID byte, the antenna byte, the EBV length of the
                // encoded parameters, then the encoded bytes.
                pbProtoData.WriteData((byte) apl.GetHardId());
                pbProtoData.WriteData((byte) protoParam.m_antID);
                TypeEBV confSize = new TypeEBV();
                confSize.FromDWord(pbEntry.getBufferLen());
                pbProtoData.WriteData(confSize.m_value, 0, (int) confSize.m_len);
                pbProtoData.WriteData(pbEntry);

                protoCnt++;
                protoParam = (SpecAirProtocInvenParam) protoParam.m_next;
            }

            // The count is written after the loop, so it matches the number of entries actually
            // encoded.
            pbSnd.WriteData(protoCnt);
            pbSnd.WriteData(pbProtoData);
        }

        if (invenParaX.m_StopTrigger.m_enable)
        {
            pbSnd.WriteData(invenParaX.m_StopTrigger.m_triggerType);
            pbSnd.WriteData((int) invenParaX.m_StopTrigger.m_timeout);
            pbSnd.WriteData((char) invenParaX.m_StopTrigger.m_triggerValue);
            // An enabled stop trigger replaces the caller's timeout. For example, a trigger
            // timeout of 10000 makes the reply wait 10800 ms.
            timeout = (int) (invenParaX.m_StopTrigger.m_timeout + 800); // 停止触发超时加800毫秒

        }
        int lret = InventoryTransceive(pbSnd, timeout, vRpts);

        return lret;
    }



    /**
     * The list is always cleared first. A null array or a count of zero or less leaves it empty;
     * otherwise it takes the smaller of numOfAntennas and the array length.
     */
    @Override
    public int SetMultiAccessAntennas(byte[] antennas, int numOfAntennas) {
        mAccessAntennas.clear();
        if(antennas == null || numOfAntennas <= 0)
        {
            return 0;
        }

        for(int ai = 0; ai < numOfAntennas && ai < antennas.length; ai++)
        {
            mAccessAntennas.add(antennas[ai]);
        }

        return 0;
    }
    /**
     * Replaces the list with this single ID, cut to a byte.
     */
    @Override
    public int SetAcessAntenna(int antennaID)
    {
        mAccessAntennas.clear();

        mAccessAntennas.add((byte) antennaID);
        return 0;
    }

    /**
     * Antenna 1 maps to block 3 at offset 0, and antennas 2–4 map to block 5 at offsets 0, 4 and
     * 8. Power is stored low byte first, and the mask selects only those two bytes before the
     * block is saved. For example, 3000 (0x0BB8) on antenna 3 writes 0xB8, 0x0B with mask 0x30.
     * Other IDs return -3.
     */
    @Override
    public int SetReadPower(int antennaID, int power)
    {
        int cfgBlockIndex = 0;
        int paramblockindex = 0;

        switch(antennaID)
        {
            case 1 :
                cfgBlockIndex = 3;
                paramblockindex = 0;
                break;
            case 2 :
                cfgBlockIndex = 5;
                paramblockindex = 0;
                break;
            case 3 :
                cfgBlockIndex = 5;
                paramblockindex = 4;
                break;
            case 4 :
                cfgBlockIndex = 5;
                paramblockindex = 8;
                break;
            default :
                return -3;
        }

        byte[] confBlock = new byte[CFGBLK_SIZE];
        int lret;
        lret = ReadCfgBlock(cfgBlockIndex, confBlock);
        if(lret == 0)
        {
            confBlock[paramblockindex] = (byte) (power & 0xFF);
            confBlock[paramblockindex + 1] = (byte) ((power >>> 8) & 0xFF);
            lret = WriteConfigBlock(
                    cfgBlockIndex,
                    confBlock,
                    CFGBLK_SIZE,
                    (1 << paramblockindex) | (1 << (paramblockindex + 1)));
            if(lret != 0)
                return lret;
            // The write only changes the block; SaveConfigBlock is then sent for the same block. A
            // failed write returns without saving.
            return SaveConfigBlock(cfgBlockIndex);
        }
        return lret;
    }
    /**
     * Uses the same block and offset mapping as SetReadPower and rebuilds the value as low byte |
     * high byte << 8. The result goes through NdkSupport.SetIntegerValue only when the read
     * succeeds.
     */
    @Override
    public int GetReadPower(int antennaID, Integer power)
    {
        int cfgBlockIndex = 0;
        int paramblockindex = 0;

        switch(antennaID)
        {
            case 1 :
                cfgBlockIndex = 3;
                paramblockindex = 0;
                break;
            case 2 :
                cfgBlockIndex = 5;
                paramblockindex = 0;
                break;
            case 3 :
                cfgBlockIndex = 5;
                paramblockindex = 4;
                break;
            case 4 :
                cfgBlockIndex = 5;
                paramblockindex = 8;
                break;
            default :
                return -3;
        }

        byte[] confBlock = new byte[CFGBLK_SIZE];
        int lret;
        lret = ReadCfgBlock(cfgBlockIndex, confBlock);
        if(lret == 0)
        {
            NdkSupport.SetIntegerValue(power, confBlock[paramblockindex] & 0xFF | (confBlock[paramblockindex + 1] << 8));
        }
        return lret;
    }
    //
    // 设置指定天线写功率
    // antennaID 天线号
    // power 写卡功率
    //
    @Override
    public int SetWritePower(int antennaID, int power)
    {
        int cfgBlockIndex = 0;
        int paramblockindex = 0;

        // Write-power offsets are the read-power offsets plus 2, so each antenna in block 5 owns
        // four bytes: read power, then write power. For example, antenna 4 uses offsets 10–11,
        // giving mask 0xC00.
        switch(antennaID)
        {
            case 1 :
                cfgBlockIndex = 3;
                paramblockindex = 2;
                break;
            case 2 :
                cfgBlockIndex = 5;
                paramblockindex = 2;
                break;
            case 3 :
                cfgBlockIndex = 5;
                paramblockindex = 6;
                break;
            case 4 :
                cfgBlockIndex = 5;
                paramblockindex = 10;
                break;
            default :
                return -3;
        }

        byte[] confBlock = new byte[CFGBLK_SIZE];
        int lret;
        lret = ReadCfgBlock(cfgBlockIndex, confBlock);
        if(lret == 0)
        {
            confBlock[paramblockindex] = (byte) (power & 0xFF);
            confBlock[paramblockindex + 1] = (byte) ((power >>> 8) & 0xFF);
            lret = WriteConfigBlock(
                    cfgBlockIndex,
                    confBlock,
                    CFGBLK_SIZE,
                    (1 << paramblockindex) | (1 << (paramblockindex + 1)));
            if(lret != 0)
                return lret;
            return SaveConfigBlock(cfgBlockIndex);
        }
        return lret;
    }
    /**
     * Same mapping as SetWritePower. On a failed read the value is left untouched and the error is
     * returned.
     */
    @Override
    public int GetWritePower(int antennaID, Integer power)
    {
        int cfgBlockIndex = 0;
        int paramblockindex = 0;

        switch(antennaID)
        {
            case 1 :
                cfgBlockIndex = 3;
                paramblockindex = 2;
                break;
            case 2 :
                cfgBlockIndex = 5;
                paramblockindex = 2;
                break;
            case 3 :
                cfgBlockIndex = 5;
                paramblockindex = 6;
                break;
            case 4 :
                cfgBlockIndex = 5;
                paramblockindex = 10;
                break;
            default :
                return -3;
        }

        byte[] confBlock = new byte[CFGBLK_SIZE];
        int lret;
        lret = ReadCfgBlock(cfgBlockIndex, confBlock);
        if(lret == 0)
        {
            NdkSupport.SetIntegerValue(power, confBlock[paramblockindex] & 0xFF | (confBlock[paramblockindex + 1] << 8));
        }
        return lret;
    }
    /**
     * Fixed at 4, matching the four antenna IDs the power methods accept, although m_antennas has
     * 64 entries.
     */
    @Override
    public int GetAntennaInterfaceCount() {
        return 4;
    }
}
