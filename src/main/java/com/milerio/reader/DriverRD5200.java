/*
 * Drives the reader over m_transport with request/response frames. Each frame starts with a 16-bit
 * command code and a one-byte packet ID, and the reply must echo both. Every exchange goes through
 * transceive, or through InventoryTransceive for ISO 15693 inventory replies that may span several
 * frames; both gather raw chunks into a BufferPack, check the echoed command and PID, and hand the
 * payload on. Most operations hold m_syncLock for the whole exchange, build the request in the
 * inherited pbSnd, parse pbRecv and advance the PID with AddPID after a successful reply. Tags are
 * reported through OnInventoryPICCFound, while tag-access commands are encoded and decoded by the
 * PICC handlers that AirProtocolLayerInit registers with m_L0RFID.
 */
package com.milerio.reader;

import com.milerio.anapi.GFunction;
import com.milerio.anapi.ISO14443ATag;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecMultipleAccessTag;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.rd5200.AN_RD5200_APL_ISO15693;
import com.milerio.spec.rd5200.AN_RD5200_PICC_ICODESLI;
import com.milerio.spec.rd5200.AN_RD5200_PICC_ICODESLIX;
import com.milerio.spec.rd5200.AN_RD5200_PICC_ICODESLIX2;
import com.milerio.transport.BufferPack;

import java.util.Arrays;
import java.util.List;

/**
 * Relies on inherited members it does not declare: pbSnd, pbRecv, m_syncLock, m_transport,
 * m_L0RFID, m_DefInvenParams, m_trancQuickExit, m_LastReaderErrCode and defaultInventoryTimeout.
 */
public class DriverRD5200 extends DriverM201{
    /**
     * Starts the packet ID at 1 and sets defaultInventoryTimeout to 30000 ms, which
     * InventoryTransceive uses when it is given a timeout of zero or less.
     */
    public DriverRD5200()
    {
        PID=1;
        defaultInventoryTimeout=30000;
    }
    /**
     * Packet ID written after the command code of each request and compared with the PID byte of
     * each reply; AddPID keeps it in 1..255 when read as unsigned.
     */
    private byte PID=1;
    /**
     * Scratch array for a single transport read in transceive; it is zeroed at the start of each
     * exchange and reused by every call.
     */
    private byte[] mTranBuffer=new byte[51200];
    /**
     * Collects the chunks of the current reply in transceive; its first four readable bytes are
     * the header (command echo, status, PID).
     */
    private BufferPack mTranRecvBuf=new BufferPack(51200);
    /**
     * Reply accumulator for InventoryTransceive; it is also passed to transceive as the receive
     * buffer when remaining tags are fetched with command 0x32AA.
     */
    private BufferPack pbInventoryRecv=new BufferPack(51200);
    /**
     * Antenna list from the latest PICC_Inventory call, stored before the layer's Inventory runs;
     * null until the first call.
     */
    public byte[] Ant=null;

    /**
     * Treats the byte as unsigned and skips 0 on wrap: 1 becomes 2, while (byte)0xFF masks to 255,
     * and 255+1 = 256 ≥ 256 gives 1. The mask is needed because the signed byte 0xFF reads as -1.
     */
    private void AddPID()
    {
        if(((PID & 0xFF) + 1) >= 256 )
            PID = 1;
        else
            PID++;
    }

    public byte GetPID()
    {
        return PID;
    }

    @Override
    public String GetDeviceName() {
        return "RD5200";
    }

    //Sends a command frame and waits for the matching response until the timeout expires.
    public int transceive(char cmd,BufferPack bpSend, BufferPack bpRecv, long startTick, long millisecondTimeout, boolean quickReturn) {

        // Sends bpSend once, then polls until a reply whose header echoes cmd and the current PID
        // arrives, and appends the payload after the 4-byte header to bpRecv. Returns 0 on
        // success, -17 after storing a nonzero status with SetLastReaderErrCode, -35 when
        // m_trancQuickExit was set (the flag is then cleared), -5 once millisecondTimeout has
        // passed since startTick, or a send or recv error. The PID is not advanced here; callers
        // do that with AddPID.
        UINT16 cmdEcho;
        cmdEcho=new UINT16((char)0);
        UINT8 Status=new UINT8((byte)0);
        UINT8 PID=new UINT8((byte)0);

        // Both buffers are cleared so that bytes left from an earlier exchange cannot be read as
        // this reply's header.
        mTranRecvBuf.flush();
        Arrays.fill(mTranBuffer, (byte)0);

        m_LastReaderErrCode=0;

        //clear transport receive buffer.
        m_transport.ioctrol(1);

        int nResult=m_transport.send(bpSend.GetBuffer(), bpSend.getBufferLen(), 0);
        if(nResult!=0)
            return nResult;

        // The deadline is measured from startTick and not from the send, so any delay between the
        // caller taking startTick and this loop counts against millisecondTimeout.
        while(System.currentTimeMillis() - startTick <= millisecondTimeout)
        {
            if(m_trancQuickExit)
            {
                m_trancQuickExit=false;
                return -35;
            }

            // Each pass starts with an empty staging buffer, so a pass that collects fewer than 4
            // bytes drops them and polls again.
            mTranRecvBuf.flush();
            while(true)
            {
                int[] nRecvLenVal=new int[1];
                nRecvLenVal[0]=mTranBuffer.length;
                // A -12 result is handled as a partial read: the length in nRecvLenVal[0] is
                // appended and reading continues. Any other negative value aborts, a positive
                // value is the byte count of the last chunk, and 0 ends the pass with nothing
                // added.
                nResult=m_transport.recv(mTranBuffer, nRecvLenVal, 0);
                if(nResult==-12)
                {
                    mTranRecvBuf.WriteData(mTranBuffer, 0, nRecvLenVal[0]);
                    continue;
                }
                if(nResult<0)
                    return nResult;
                if(nResult>0)
                    mTranRecvBuf.WriteData(mTranBuffer, 0, nResult);
                break;
            }
            // The header is a 16-bit command echo, a 1-byte status and a 1-byte PID, 4 bytes in
            // all.
            if(mTranRecvBuf.readable_length()<4)
                continue;

            mTranRecvBuf.ReadData(cmdEcho);
            mTranRecvBuf.ReadData(Status);
            mTranRecvBuf.ReadData(PID);

            // A reply for another command or with a stale PID is skipped, and polling goes on
            // until the deadline.
            if(cmdEcho.getValue() != cmd || PID.getValue() != this.GetPID()){
                continue;
            }
            // Copies from offset 4 of the underlying buffer, i.e. everything after the header, for
            // getBufferLen()-4 bytes.
            bpRecv.WriteData(mTranRecvBuf.GetBuffer(), 4, mTranRecvBuf.getBufferLen() - 4 );

            // With quickReturn set, a reply that still has unread bytes makes the loop poll again
            // instead of returning; the payload already copied stays in bpRecv.
            if(quickReturn && mTranRecvBuf.readable_length()>0)
                continue;

            // The status is checked only after the payload has been copied, so on -17 bpRecv still
            // holds whatever the reader sent along with the error.
            if(Status.getValue()!=0)
            {
                SetLastReaderErrCode(Status.getValue());
                return -17;
            }
            return 0;
        }
        return -5;
    }

    /**
     * 16-bit command codes written first in each request and echoed in the reply header, where
     * transceive matches them.
     */
    private static final char CMD_MULTIPLE_TAGACCESS	      		    =0x33AA;
    private static final char CMD_CFG_READ							    =0x01AA;
    private static final char CMD_CFG_WRITE							    =0x02AA;
    private static final char CMD_CFG_RESET			  				    =0x04AA;
    private static final char CMD_SINGLE_TAGACCESS					    =0x35AA;

    /**
     * Address-mode bytes sent in tag-access frames; modes 1 and 3 are followed by the tag's 8-byte
     * UID in reversed byte order.
     */
    private static final byte CONN_MODE_NONEADDR		=0;//without address, there one PICC only.
    private static final byte CONN_MODE_ADDRRESS		=1;//with the 8Byte PICC identifier
    private static final byte CONN_MODE_SELECTED		=2;//select the previous PICC.
    private static final byte CONN_MODE_TO_SELECT		=3;//select a PICC with the specified 8Byte identifier

    /**
     * Sends a prepared inventory request and parses replies echoing 0x31AA, reporting each tag
     * through OnInventoryPICCFound. m_syncLock is held for the whole exchange, including follow-up
     * 0x32AA requests, and is released on every return path. aipParams may be null; block-status
     * bytes are then not turned into per-command access records.
     */
    public int InventoryTransceive(BufferPack bpSend, int timeout, SpecAIPInvenParamISO15693 aipParams)
    {
        byte[] tmp=new byte[1024];
        Arrays.fill(tmp, (byte)0);
        int nResult=0;
        int nFrameLen=0;

        UINT16 cmdEcho=new UINT16((char)0);
        UINT8 errCode=new UINT8((byte)0);
        UINT8 verPID=new UINT8((byte)0);

        UINT16 uh=new UINT16((char)0);
        UINT8 exth=new UINT8((byte)0);

        // A timeout of zero or less falls back to defaultInventoryTimeout, which the constructor
        // sets to 30000 ms.
        if(timeout<=0)
            timeout=defaultInventoryTimeout;

        m_syncLock.lock();
        m_LastReaderErrCode=0;
        m_transport.ioctrol(1);

        // Unlike the staging buffer in transceive, this buffer is flushed only here and after each
        // parsed frame, so a partial header from one poll is joined with the next chunk until 4
        // bytes are present.
        pbInventoryRecv.flush();
        long startTick = System.currentTimeMillis();
        nResult = m_transport.send(bpSend.GetBuffer(), bpSend.getBufferLen(), 0);
        if(nResult!=0) {
            m_syncLock.unlock();
            return nResult;
        }

        while(System.currentTimeMillis() - startTick < timeout)
        {
            if(m_trancQuickExit)
            {
                m_trancQuickExit=false;
                m_syncLock.unlock();
                return -35;
            }
            while(true)
            {
                int[] nRecvLenVal=new int[1];
                nRecvLenVal[0]=tmp.length;
                // Same read protocol as transceive: -12 appends the partial chunk and reads again,
                // and any other negative result aborts after releasing the lock.
                nResult=m_transport.recv(tmp, nRecvLenVal, 0);
                if(nResult==-12)
                {
                    pbInventoryRecv.WriteData(tmp, 0, nRecvLenVal[0]);
                    continue;
                }
                if(nResult<0)
                {
                    m_syncLock.unlock();
                    return nResult;
                }
                if(nResult>0)
                    pbInventoryRecv.WriteData(tmp, 0, nResult);
                break;
            }
            if(pbInventoryRecv.readable_length()<4) {
                continue;
            }

            pbInventoryRecv.ReadData(cmdEcho);
            pbInventoryRecv.ReadData(errCode);
            pbInventoryRecv.ReadData(verPID);
            // Only echo 0x31AA with the current PID is accepted; other replies have their header
            // consumed and are skipped.
            if(cmdEcho.getValue() != 0x31AA || verPID.getValue() != this.GetPID()){
                continue;
            }
            if(pbInventoryRecv.readable_length()>0) {
                // uh packs a frame type into its top 3 bits and a count into the low 13 bits. For
                // types 4, 5 and 7 the frame carries one record and nothing follows uh; for any
                // other type a byte exth follows, and the record loop runs up to the count.
                // Example: uh 0x2005 gives type 0x2005>>13 = 1 and count 0x2005 & 0x1FFF = 5.
                pbInventoryRecv.ReadData(uh);
                boolean isExtLength=false;
                if((uh.getValue()>>13)==0||(uh.getValue()>>13)==1){
                    isExtLength=false;
                }	else if((uh.getValue()>>13)==7||(uh.getValue()>>13)==4||(uh.getValue()>>13)==5){
                    isExtLength=true;
                }

                if(!isExtLength) {
                    if(pbInventoryRecv.readable_length()>0) {
                        pbInventoryRecv.ReadData(exth);
                    }
                }
                if(!isExtLength) {
                    nFrameLen = uh.getValue() & 0x1FFF;
                }else{
                    nFrameLen = 1;
                }

                // A record is parsed only while more than 2 bytes remain, so iterations past the
                // records actually present in this frame read nothing.
                while(nFrameLen-- > 0)
                {
                    if(pbInventoryRecv.readable_length()>2)
                    {
                        // Each record starts with a flag byte whose set bits decide which fields
                        // follow, in this fixed order: 0x01 16-bit PICC type; 0x02 UID length, 8
                        // UID bytes and, if the length exceeds 8, a DSFID byte; 0x04 16-bit RSSI;
                        // 0x08 antenna byte; 0x10 read count; 0x20 data length plus data; 0x40
                        // access-result bitmask. Fields whose flag is clear stay 0 in the report.
                        final UINT8 Flags = new UINT8((byte)0);
                        final  UINT16 PICCFlags =new UINT16((char)0);
                        final  UINT16 RSSI = new UINT16((char)0);
                        final  UINT8 Ant = new UINT8((byte)0);
                        final  UINT8 ReadCount0 = new UINT8((byte)0);
                        final  UINT8 ReadCount1 = new UINT8((byte)0);
                        final  byte[] uid = new byte[8];
                        Arrays.fill(uid, (byte)0);
                        String strIdentifier="";

                        byte[] dataBlock=null;
                        final UINT8 numofBlock0= new UINT8((byte)0);
                        final UINT8 dsfid = new UINT8((byte)0);
                        // read flags
                        pbInventoryRecv.ReadData(Flags);

                        // PICC type
                        if ((Flags.getValue() & 0x01) != 0) {
                            pbInventoryRecv.ReadData(PICCFlags);
                        }

                        // UID bit
                        if ((Flags.getValue() & 0x02) != 0) {
                            UINT8 UIDLen = new UINT8((byte)0);
                            pbInventoryRecv.ReadData(UIDLen);
                            // The 8 UID bytes are reversed in place before hex encoding, and the
                            // reversed array is also what gets copied into m_uid.
                            pbInventoryRecv.ReadData(uid, 8);
                            GFunction.BytesReverse(uid, 8);
                            strIdentifier =GFunction.encodeHexStr(uid);
                            // The length byte only decides whether a DSFID byte follows; exactly 8
                            // UID bytes are read whatever its value.
                            if(UIDLen.getValue()>8){
                                pbInventoryRecv.ReadData(dsfid);
                            }
                        }

                        // RSSI BIT
                        if ((Flags.getValue() & 0x04) != 0) {
                            pbInventoryRecv.ReadData(RSSI);
                        }

                        // Antenna bit
                        if ((Flags.getValue() & 0x08) != 0) {
                            pbInventoryRecv.ReadData(Ant);
                        }

                        //Read Count bit
                        if ((Flags.getValue() & 0x10) != 0) {
                            pbInventoryRecv.ReadData(ReadCount0);
                        }

                        // block data bit
                        if ((Flags.getValue() & 0x20) != 0) {
                            pbInventoryRecv.ReadData(numofBlock0);
                            // A data length larger than the bytes still buffered aborts the whole
                            // inventory with -12 instead of skipping the record; tags reported
                            // earlier stay reported.
                            if(pbInventoryRecv.readable_length()<numofBlock0.getValue())
                            {
                                m_syncLock.unlock();
                                return -12;
                            }
                            if(numofBlock0.getValue()>0)
                            {
                                dataBlock=new byte[numofBlock0.getValue()];
                                pbInventoryRecv.ReadData(dataBlock, numofBlock0.getValue());
                            }
                        }

                        // block status bit
                        if ((Flags.getValue() & 0x40) != 0) {
                            if(pbInventoryRecv.readable_length()<1)
                            {
                                m_syncLock.unlock();
                                return -12;
                            }

                            // Bitmask of access results, one bit per command in aipParams' access
                            // list, counted from bit 0.
                            pbInventoryRecv.ReadData(ReadCount1);
                        }

                        // If create_2 returns null, the record's bytes have still been consumed,
                        // so later records stay aligned.
                        ISO15693TagDataReport ISO15693Ptr=ISO15693TagDataReport.create_2();
                        if(ISO15693Ptr!=null)
                        {
                            ISO15693Ptr.m_AIPType=1;
                            ISO15693Ptr.m_PICCType=(byte)PICCFlags.getValue();
                            // Low 7 bits of the antenna byte give m_AntID and the top bit gives
                            // m_AntSta: 0x83 yields antenna 3 with m_AntSta 1.
                            ISO15693Ptr.m_AntID=Ant.getValue()&0x7F;
                            ISO15693Ptr.m_AntSta=(byte)((Ant.getValue()&0x80)==0x80?1:0);
                            ISO15693Ptr.m_Identifier=strIdentifier;
                            ISO15693Ptr.m_dsfid=dsfid.getValue();

                            ISO15693Ptr.readCnt=ReadCount0.getValue();
                            ISO15693Ptr.rssi=RSSI.getValue();

                            System.arraycopy(uid, 0, ISO15693Ptr.m_uid, 0, 8);

                            if (numofBlock0.getValue() > 0)
                            {
                                ISO15693Ptr.blkData.WriteData(dataBlock, 0, numofBlock0.getValue());
                                ISO15693Ptr.numofBlockRead =numofBlock0.getValue();
                            }

                            // Walks aipParams' access list in order; command n gets error code 0
                            // when bit n of the bitmask is set, otherwise 1. Example: bitmask 0x05
                            // with three commands gives codes 0, 1, 0. Each new SpecTagAccess
                            // points back to its command through m_extObj.
                            if ((Flags.getValue() & 0x40) != 0 && aipParams!=null)
                            {
                                int readCount=0;
                                SpecTagAccess ctACmd = aipParams.m_accessSet.m_TagAccessList;

                                while (ctACmd != null)
                                {
                                    SpecTagAccess lpAccess = SpecTagAccess.Create();
                                    if (lpAccess != null)
                                    {
                                        lpAccess.m_extObj=ctACmd;
                                        if ((ReadCount1.getValue() & (1 << readCount)) > 0)
                                            lpAccess.m_ErrorCode=0;
                                        else
                                            lpAccess.m_ErrorCode=1;

                                        ISO15693Ptr.m_accessSet.AddTagAccess(lpAccess);
                                    }

                                    readCount++;
                                    ctACmd = (SpecTagAccess)ctACmd.m_next;
                                }

                            }

                            this.OnInventoryPICCFound(ISO15693Ptr);
                        }
                    }
                }
                // The buffer is flushed after each frame so that the next frame's header is read
                // from its start.
                pbInventoryRecv.flush();

                // frame types 7 and 5 are followed by further frames
                if((uh.getValue()>>13)==7 || (uh.getValue()>>13)==5)
                    continue;

                if(!isExtLength) {
                    // exth is the number of tags in this reply; a negative byte value is shifted
                    // by 256, so -56 becomes 200. When it is below the total in uh, the rest is
                    // fetched: total 5 with exth 3 leaves 2 tags for the 0x32AA requests.
                    int tagTotalNum = uh.getValue() & 0x1FFF;
                    int tagNum = exth.getValue() <0 ?  (256+exth.getValue()) :exth.getValue();

                    // fetch the tags that did not fit into the first response
                    if(tagNum<tagTotalNum  && tagTotalNum > 0)
                    {
                        UINT16 morecont;
                        do
                        {
                            // Each follow-up is command 0x32AA, the current PID and a byte 1,
                            // written into the caller's bpSend, which no longer holds the original
                            // request afterwards. transceive checks echo and PID and leaves the
                            // payload in pbInventoryRecv.
                            bpSend.flush();
                            bpSend.WriteData((char)0x32AA);
                            bpSend.WriteData(this.GetPID());
                            bpSend.WriteData((byte)(1));
                            nResult=transceive((char)0x32AA, bpSend, pbInventoryRecv, System.currentTimeMillis(), 20000, false);
                            morecont = new UINT16((char)0);
                            UINT8 tmnum = new UINT8((byte)0);
                            if(nResult!=0)
                            {
                                m_syncLock.unlock();
                                return nResult;
                            }
                            if(pbInventoryRecv.readable_length()<3)
                            {
                                m_syncLock.unlock();
                                return -12;
                            }

                            // A follow-up reply holds a 16-bit more-data value, a tag count and
                            // that many records in the layout above; requests repeat while the
                            // value is nonzero. The 0x40 byte is read into errorFlagsISO15693 and
                            // used like the bitmask above.
                            pbInventoryRecv.ReadData(morecont);
                            pbInventoryRecv.ReadData(tmnum);
                            for(int i=0;i<tmnum.getValue();i++){
                                final UINT8 Flags = new UINT8((byte)0);
                                final  UINT16 PICCFlags =new UINT16((char)0);
                                final  UINT16 RSSI = new UINT16((char)0);
                                final  UINT8 Ant = new UINT8((byte)0);
                                final  UINT8 ReadCount0 = new UINT8((byte)0);
                                final  byte[] uid = new byte[8];
                                Arrays.fill(uid, (byte)0);
                                String strIdentifier="";

                                byte[] dataBlock=null;
                                final UINT8 numofBlock= new UINT8((byte)0);
                                final UINT8 dsfid = new UINT8((byte)0);
                                pbInventoryRecv.ReadData(Flags);

                                UINT8 errorFlagsISO15693 = new UINT8((byte)0);
                                if ((Flags.getValue() & 0x01) != 0) {
                                    pbInventoryRecv.ReadData(PICCFlags);
                                }
                                if ((Flags.getValue() & 0x02) != 0) {
                                    UINT8 UIDLen1 = new UINT8((byte)0);
                                    pbInventoryRecv.ReadData(UIDLen1);
                                    pbInventoryRecv.ReadData(uid, 8);
                                    GFunction.BytesReverse(uid, 8);
                                    strIdentifier =GFunction.encodeHexStr(uid);
                                    if(UIDLen1.getValue()>8){
                                        pbInventoryRecv.ReadData(dsfid);
                                    }
                                }

                                if ((Flags.getValue() & 0x04) != 0) {
                                    pbInventoryRecv.ReadData(RSSI);
                                }
                                if ((Flags.getValue() & 0x08) != 0) {
                                    pbInventoryRecv.ReadData(Ant);
                                }
                                if ((Flags.getValue() & 0x10) != 0) {
                                    pbInventoryRecv.ReadData(ReadCount0);
                                }
                                if ((Flags.getValue() & 0x20) != 0) {
                                    pbInventoryRecv.ReadData(numofBlock);
                                    if(pbInventoryRecv.readable_length()<numofBlock.getValue())
                                    {
                                        m_syncLock.unlock();
                                        return -12;
                                    }
                                    if(numofBlock.getValue()>0)
                                    {
                                        dataBlock=new byte[numofBlock.getValue()];
                                        pbInventoryRecv.ReadData(dataBlock, numofBlock.getValue());
                                    }
                                }
                                if ((Flags.getValue() & 0x40) != 0) {
                                    if(pbInventoryRecv.readable_length()<1)
                                    {
                                        m_syncLock.unlock();
                                        return -12;
                                    }

                                    pbInventoryRecv.ReadData(errorFlagsISO15693);
                                }
                                ISO15693TagDataReport ISO15693Ptr=ISO15693TagDataReport.create_2();
                                if(ISO15693Ptr!=null)
                                {
                                    ISO15693Ptr.m_AIPType=1;
                                    ISO15693Ptr.m_PICCType=(byte)PICCFlags.getValue();
                                    ISO15693Ptr.m_AntID=Ant.getValue()&0x7F;
                                    ISO15693Ptr.m_AntSta=(byte)((Ant.getValue()&0x80)==0x80?1:0);
                                    ISO15693Ptr.m_Identifier=strIdentifier;
                                    ISO15693Ptr.m_dsfid=dsfid.getValue();

                                    ISO15693Ptr.readCnt=ReadCount0.getValue();
                                    ISO15693Ptr.rssi=RSSI.getValue();

                                    System.arraycopy(uid, 0, ISO15693Ptr.m_uid, 0, 8);

                                    if (numofBlock.getValue() > 0)
                                    {
                                        ISO15693Ptr.blkData.WriteData(dataBlock, 0, numofBlock.getValue());
                                        ISO15693Ptr.numofBlockRead=numofBlock.getValue();
                                    }

                                    if ((Flags.getValue() & 0x40) != 0 && aipParams!=null)
                                    {
                                        int readCount=0;
                                        SpecTagAccess ctACmd = aipParams.m_accessSet.m_TagAccessList;

                                        while (ctACmd != null)
                                        {
                                            SpecTagAccess lpAccess = SpecTagAccess.Create();
                                            if (lpAccess != null)
                                            {
                                                lpAccess.m_extObj=ctACmd;
                                                if ((errorFlagsISO15693.getValue() & (1 << readCount)) > 0)
                                                    lpAccess.m_ErrorCode=0;
                                                else
                                                    lpAccess.m_ErrorCode=1;

                                                ISO15693Ptr.m_accessSet.AddTagAccess(lpAccess);
                                            }

                                            readCount++;
                                            ctACmd = (SpecTagAccess)ctACmd.m_next;
                                        }

                                    }

                                    this.OnInventoryPICCFound(ISO15693Ptr);
                                }
                            }//for
                        } while(morecont.getValue()>0);
                        // All follow-up requests reuse the same PID; it is advanced once, after
                        // the last one.
                        this.AddPID();
                        m_syncLock.unlock();
                        return 0;
                    }
                }//if
            }

            // Reached for a frame that needs no further data. A nonzero error byte equal to -32
            // returns -21 without being stored; any other nonzero value is stored with
            // SetLastReaderErrCode and gives -17.
            if(errCode.getValue()!=0)
            {
                if(errCode.getValue()!=-32)
                {
                    SetLastReaderErrCode(errCode.getValue());
                    m_syncLock.unlock();
                    return -17;
                }
                m_syncLock.unlock();
                return -21;
            }
            AddPID();
            m_syncLock.unlock();
            return 0;
        }
        m_syncLock.unlock();
        return -5;
    }


    /**
     * Checks that record index of size recordSize, counted from the current read position, has
     * room for its leading antenna byte and 8-byte UID. Example: recordSize 10 and index 2 need 20
     * + 9 = 29 readable bytes. A negative offset gives false.
     */
    private static boolean hasTagRecord(BufferPack bp, long recordSize, long index)
    {
        long offset=recordSize*index;
        return offset>=0 && offset+9<=bp.readable_length();
    }

    /**
     * Inventories one unit with 0x20AA, then sends 0x21AA follow-ups until the number of reported
     * tags reaches the total from the first reply, reporting each tag through
     * OnInventoryPICCFound. The first reply holds a 16-bit total, a record count and a record
     * size; each record starts with an antenna byte and an 8-byte UID. The PID advances after each
     * reply.
     */
    public int FridgeInventory(byte fridgeUnit)
    {
        int nResult=0;
        UINT16 frestag_num_Tmp=new UINT16((char)0);
        UINT8 aip=new UINT8((byte)0);
        UINT8 piccsize=new UINT8((byte)0);

        m_syncLock.lock();
        System.currentTimeMillis();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char)0x20AA);
        pbSnd.WriteData(this.GetPID());
        pbSnd.WriteData(fridgeUnit);

        nResult=transceive((char)0x20AA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
        if(nResult!=0)
        {
            m_syncLock.unlock();
            return nResult;
        }

        if(pbRecv.readable_length()<4)
        {
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData(frestag_num_Tmp);
        pbRecv.ReadData(aip);
        pbRecv.ReadData(piccsize);
        byte[] uid;
        ISO15693TagDataReport ISO15693Ptr;

        // Records are read by offset from GetReadtableBuffer without consuming them, so record i
        // starts at piccsize*i; any bytes after the first 9 of a record are ignored.
        for(int i=0;i<aip.getValue();i++)
        {
            if(!hasTagRecord(pbRecv, piccsize.getValue(), i))
            {
                m_syncLock.unlock();
                return -12;
            }
            ISO15693Ptr=ISO15693TagDataReport.create_2();
            if(ISO15693Ptr!=null)
            {
                uid = new byte[8];

                System.arraycopy(pbRecv.GetReadtableBuffer(), piccsize.getValue()*i+1, uid, 0, 8);
                // The UID is reversed before hex encoding, as in InventoryTransceive.
                GFunction.BytesReverse(uid, 8);

                ISO15693Ptr.m_AIPType=1;
                ISO15693Ptr.m_PICCType=0;
                ISO15693Ptr.m_AntID=(int)(pbRecv.GetReadtableBuffer()[piccsize.getValue()*i]);
                ISO15693Ptr.m_Identifier=GFunction.encodeHexStr(uid);
                ISO15693Ptr.m_dsfid=0;

                System.arraycopy(uid, 0, ISO15693Ptr.m_uid, 0, 8);

                this.OnInventoryPICCFound(ISO15693Ptr);
            }
        }
        // Unsigned count of tags seen so far. Example: total 25 with replies of 10, 10 and 5
        // records gives 10, 20, 25, so two 0x21AA requests are sent.
        char totalTagNum=(char)(aip.getValue()<0? aip.getValue()+256:aip.getValue());
        this.AddPID();
        while(totalTagNum<frestag_num_Tmp.getValue())
        {
            pbSnd.flush();
            pbRecv.flush();
            pbSnd.WriteData((char)0x21AA);
            pbSnd.WriteData(GetPID());
            pbSnd.WriteData(fridgeUnit);
            // Follow-up replies carry no total, only record count and record size, and each one
            // may take up to 40000 ms.
            nResult=transceive((char)0x21AA, pbSnd, pbRecv, System.currentTimeMillis(), 40000, false);
            if(nResult!=0)
            {
                m_syncLock.unlock();
                return nResult;
            }

            if(pbRecv.readable_length()<2)
            {
                m_syncLock.unlock();
                return -12;
            }
            pbRecv.ReadData(aip);
            pbRecv.ReadData(piccsize);
            for(int i=0;i<aip.getValue();i++)
            {
                if(!hasTagRecord(pbRecv, piccsize.getValue(), i))
                {
                    m_syncLock.unlock();
                    return -12;
                }
                ISO15693Ptr=ISO15693TagDataReport.create_2();
                if(ISO15693Ptr!=null)
                {
                    uid = new byte[8];

                    System.arraycopy(pbRecv.GetReadtableBuffer(), piccsize.getValue()*i+1, uid, 0, 8);
                    GFunction.BytesReverse(uid, 8);

                    ISO15693Ptr.m_AIPType=1;
                    ISO15693Ptr.m_PICCType=0;
                    ISO15693Ptr.m_AntID=(int)(pbRecv.GetReadtableBuffer()[piccsize.getValue()*i]);
                    ISO15693Ptr.m_Identifier=GFunction.encodeHexStr(uid);
                    ISO15693Ptr.m_dsfid=0;

                    System.arraycopy(uid, 0, ISO15693Ptr.m_uid, 0, 8);

                    this.OnInventoryPICCFound(ISO15693Ptr);
                }
            }
            totalTagNum+=aip.getValue();
            this.AddPID();
        }
        m_syncLock.unlock();
        return nResult;
    }

    /**
     * Sends the same 0x20AA request as FridgeInventory but returns the tags in list, which is
     * cleared first, as ISO14443ATag objects instead of reporting them, and sends no follow-ups;
     * InventoryFreezerRestTag fetches further batches. The leading 16-bit field is consumed before
     * the counts, and UIDs are copied in received order, not reversed.
     */
    public int InventroyFreezerTag(byte freezer_handle, List<ISO14443ATag> list)
    {
        UINT16 cmd_echo=new UINT16((char)0);
        UINT8 aip=new UINT8((byte)0);
        UINT8 piccsize=new UINT8((byte)0);
        int nResult=0;
        ISO14443ATag tag=null;

        list.clear();
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char)0x20AA);
        pbSnd.WriteData(this.GetPID());
        pbSnd.WriteData(freezer_handle);

        nResult=transceive((char)0x20AA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
        if(nResult!=0)
        {
            m_syncLock.unlock();
            return nResult;
        }

        if(pbRecv.readable_length()<4)
        {
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData(cmd_echo);
        pbRecv.ReadData(aip);
        pbRecv.ReadData(piccsize);
        for(int i=0;i<aip.getValue();i++)
        {
            if(!hasTagRecord(pbRecv, piccsize.getValue(), i))
            {
                m_syncLock.unlock();
                return -12;
            }
            tag=new ISO14443ATag();
            tag.uid=new byte[8];
            tag.aip_id=0;
            tag.tag_id=0;
            tag.ant_id=pbRecv.GetReadtableBuffer()[piccsize.getValue()*i];

            System.arraycopy(pbRecv.GetReadtableBuffer(), piccsize.getValue()*i+1, tag.uid, 0, 8);
            list.add(tag);
        }

        this.AddPID();
        m_syncLock.unlock();
        return nResult;
    }

    /**
     * Fetches one further batch with 0x21AA and appends its tags to list without clearing it, so
     * repeated calls after InventroyFreezerTag accumulate the tags; the number of calls is left to
     * the caller. The reply holds only record count and record size before the records.
     */
    public int InventoryFreezerRestTag(byte freezer_handle, List<ISO14443ATag> list)
    {
        UINT8 aip=new UINT8((byte)0);
        UINT8 piccsize=new UINT8((byte)0);
        int nResult=0;
        ISO14443ATag tag=null;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char)0x21AA);
        pbSnd.WriteData(GetPID());
        pbSnd.WriteData(freezer_handle);

        nResult=transceive((char)0x21AA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
        if(nResult!=0)
        {
            m_syncLock.unlock();
            return nResult;
        }

        if(pbRecv.readable_length()<2)
        {
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData(aip);
        pbRecv.ReadData(piccsize);
        for(int i=0;i<aip.getValue();i++)
        {
            if(!hasTagRecord(pbRecv, piccsize.getValue(), i))
            {
                m_syncLock.unlock();
                return -12;
            }
            tag=new ISO14443ATag();
            tag.uid=new byte[8];
            tag.aip_id=0;
            tag.tag_id=0;
            tag.ant_id=pbRecv.GetReadtableBuffer()[piccsize.getValue()*i];

            System.arraycopy(pbRecv.GetReadtableBuffer(), piccsize.getValue()*i+1, tag.uid, 0, 8);
            list.add(tag);
        }

        this.AddPID();
        m_syncLock.unlock();
        return nResult;
    }

    /**
     * Queries reader information with 0x0AAA and a '?' argument and appends one line to info:
     * bracketed groups for FLA, product, firmware, hardware and serial, antenna count, IO counts,
     * MUX entries, communication and AIP info, joined by ':'. On any error it returns early and
     * leaves info unchanged.
     */
    @Override
    public int GetReaderInfor(StringBuffer info)
    {
        m_syncLock.lock();
        byte[] prodt=new byte[3];
        byte[] firmware=new byte[3];
        byte[] hardware=new byte[3];
        byte[] basic_serial=new  byte[5];
        UINT8 antennaNum=new UINT8((byte)0);
        UINT8 ioInput=new UINT8((byte)0);
        UINT8 ioOutput=new UINT8((byte)0);
        UINT8 muxnum=new UINT8((byte)0);
        byte[] muxinfo=null;
        byte[] uFLA=new byte[2];
        byte[] communication=new byte[2];
        byte[] aip_inf=new byte[2];
        StringBuffer ostr=new StringBuffer();
        int nResult=0;
        int i=0;

        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char)0x0AAA);
        pbSnd.WriteData(GetPID());
        pbSnd.WriteData('?');

        nResult=transceive((char)0x0AAA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
        if(nResult!=0)
        {
            m_syncLock.unlock();
            return nResult;
        }
        if(pbRecv.readable_length()<24)//2+3+3+3+5+1+1+1+1+2+2 bytes without MUX entries
        {
            m_syncLock.unlock();
            return -12;
        }
        else
        {
            pbRecv.ReadData(uFLA,2);
            pbRecv.ReadData(prodt,3);
            pbRecv.ReadData(firmware,3);
            pbRecv.ReadData(hardware,3);
            pbRecv.ReadData(basic_serial,5);
            pbRecv.ReadData(antennaNum);
            pbRecv.ReadData(ioInput);
            pbRecv.ReadData(ioOutput);
            pbRecv.ReadData(muxnum);
            // Each MUX entry is 5 bytes (address, ports, two firmware-version bytes, status),
            // stored back to back in muxinfo so entry i starts at i*5.
            muxinfo=new byte[5*muxnum.getValue()];
            byte[] tmpmux=new byte[5];
            for(i=0;i<muxnum.getValue();i++){
                Arrays.fill(tmpmux, (byte)0);
                pbRecv.ReadData(tmpmux,5);
                System.arraycopy(tmpmux, 0, muxinfo, i*5,5);
            }

            pbRecv.ReadData(communication,2);
            pbRecv.ReadData(aip_inf,2);
        }
        // %02x prints a byte argument as its unsigned two-digit pattern, so a byte holding 0xAB
        // shows as ab and not as a negative number.
        String flaStr=String.format("[FLA=%02x%02x]", uFLA[0],uFLA[1]);
        String versionStr=String.format("[PRODT=%02x%02x%02x;FIRMV=%02X.%02X.%02X;HARDV=%02X.%02X.%02X;BASIC_SERN=%02X%02X%02X%02X%02X]",
                prodt[0],prodt[1],prodt[2],
                firmware[0],firmware[1],firmware[2],
                hardware[0],hardware[1],hardware[2],
                basic_serial[0],basic_serial[1],basic_serial[2],basic_serial[3],basic_serial[4]);

        String antStr=String.format("[ANT=%02x]", antennaNum.getValue());
        String ioStr=String.format("[IO_IP=%02x;IO_OP=%02x]", ioInput.getValue(),ioOutput.getValue());

        ostr.append(String.format("[MUX_CNT=%02x;", muxnum.getValue()));
        for(i=0;i<muxnum.getValue();i++)
        {
            ostr.append(String.format("MUX%02x_ADR=%02x;",i,muxinfo[i*5]));
            ostr.append(String.format("MUX%02x_PORTS=%02x;",i,muxinfo[i*5+1]));
            ostr.append(String.format("MUX%02x_FWVER=%02x.%02x;",i,muxinfo[i*5+2],muxinfo[i*5+3]));
            ostr.append(String.format("MUX%02x_STATUS=%02x;",i,muxinfo[i*5+4]));
        }
        ostr.append("]");
        String commStr=String.format("[Comm=%02x%02x]", communication[0],communication[1]);
        String aipStr=String.format("[AIP_INF=%02x%02x]", aip_inf[0],aip_inf[1]);
        info.append(String.format("%s:%s:%s:%s:%s:%s:%s",
                flaStr, versionStr, antStr, ioStr, ostr.toString(), commStr, aipStr));
        this.AddPID();
        m_syncLock.unlock();
        return nResult;
    }

    /**
     * Asks the reader, with 0x0AAA and selector 2, for its antenna count and returns the byte read
     * after a 16-bit field; a negative return is a transport or status error. SetAcessAntenna
     * calls this every time to bound the antenna number.
     */
    @Override
    public int GetAntennaInterfaceCount()
    {
        m_syncLock.lock();
        UINT16 cmd_echo=new UINT16((char)0);
        int nResult=0;

        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char)0x0AAA);
        pbSnd.WriteData(GetPID());
        pbSnd.WriteData(2);

        nResult=transceive((char)0x0AAA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
        if(nResult!=0)
        {
            m_syncLock.unlock();
            return nResult;
        }

        if(pbRecv.readable_length()<3)
        {
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData(cmd_echo);
        byte anti_num=pbRecv.ReadData();
        AddPID();
        m_syncLock.unlock();
        return anti_num;
    }

    /**
     * Adds one ISO 15693 entry (aip type 1, antenna 0, AFI off, slot type 0) to m_DefInvenParams,
     * the set PICC_Inventory uses when given null. Returns 0 even when create fails and nothing is
     * added.
     */
    @Override
    int LowLevelInit()
    {
        SpecAIPInvenParamISO15693 pParam = SpecAIPInvenParamISO15693.create();
        if(pParam!=null)
        {
            pParam.m_aipType=1;// ISO15693
            pParam.m_antID=0;
            pParam.m_enableAFI=false;
            pParam.m_AFI=0;
            pParam.m_slotType=0;

            m_DefInvenParams.AddAirProtocol(pParam);
        }

        return 0;
    }

    /**
     * Builds the ISO 15693 air-protocol layer, links it to this reader, registers the SLI, SLIX
     * and SLIX2 PICC handlers under it, and registers the layer with m_L0RFID, where inventory and
     * tag access look it up by aip type. A handler whose create returns null is left out; the
     * method returns 0 in every case.
     */
    @Override
    int AirProtocolLayerInit()
    {
        //Create ISO15693 APL ptr and register
        AN_RD5200_APL_ISO15693 pISO15693 = AN_RD5200_APL_ISO15693.create_2();
        if(pISO15693!=null)
        {
            pISO15693.m_reader=this;

            //Register the ICODE SLI, SLIX and SLIX2 PICCs
            AN_RD5200_PICC_ICODESLI lpICODESLI = AN_RD5200_PICC_ICODESLI.create();
            if(lpICODESLI!=null)
            {
                lpICODESLI.m_apl=pISO15693;
                lpICODESLI.m_reader=this;
                pISO15693.RegisterPicc(lpICODESLI);
            }

            AN_RD5200_PICC_ICODESLIX lpICODESLIX = AN_RD5200_PICC_ICODESLIX.create();
            if(lpICODESLIX!=null)
            {
                lpICODESLIX.m_apl=pISO15693;
                lpICODESLIX.m_reader=this;
                pISO15693.RegisterPicc(lpICODESLIX);
            }

            AN_RD5200_PICC_ICODESLIX2 lpICODESLIX2 = AN_RD5200_PICC_ICODESLIX2.create();
            if(lpICODESLIX2!=null)
            {
                lpICODESLIX2.m_apl=pISO15693;
                lpICODESLIX2.m_reader=this;
                pISO15693.RegisterPicc(lpICODESLIX2);
            }

            m_L0RFID.RegisterAPL(pISO15693);
        }

        return 0;
    }

    /**
     * Runs an inventory for each air-protocol entry in pInven's linked list, or in
     * m_DefInvenParams when pInven is null. Entries without a registered layer are skipped, and
     * the first nonzero result stops the walk and is returned. antennas is stored in Ant before
     * each layer's Inventory call.
     */
    @Override
    public int PICC_Inventory(byte flag,byte[] antennas,int algorithm, SpecInvenParamSet pInven)
    {
        if(pInven==null)
            pInven=this.m_DefInvenParams;

        int nResult=0;
        SpecAirProtocInvenParam pBy=pInven.m_AirProtocolParams;
        while(pBy!=null)
        {
            L0_APL pAPL=this.m_L0RFID.GetAPL(pBy.m_aipType);
            if(pAPL!=null)
            {
                this.Ant=antennas;
                nResult=pAPL.Inventory(flag,algorithm, pBy, pInven);
                if(nResult!=0)
                    return nResult;
            }

            pBy=(SpecAirProtocInvenParam)pBy.m_next;
        }

        return nResult;
    }

    /**
     * Sends CMD_CFG_WRITE, the PID, a byte oper<<6 | 1 and the low byte of addr; unless oper is 2,
     * it also sends the 16-bit tmems and 14 data bytes, zero-padded or truncated from blocks.
     * Examples: oper 0 gives control byte 0x01, oper 2 gives 0x81. blocks is not read when oper is
     * 2, so SaveConfigBlock can pass null.
     */
    public int WriteCfgBlock(byte oper,int addr,byte[] blocks,long tmems)
    {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(CMD_CFG_WRITE);
        pbSnd.WriteData(GetPID());
        pbSnd.WriteData((byte)(oper<<6|0x1));
        pbSnd.WriteData((byte)(addr&0xFF));
        if(oper!=2)
        {
            byte[] tmp=new byte[14];
            System.arraycopy(blocks, 0, tmp, 0, (blocks.length > 14)?14:blocks.length);
            pbSnd.WriteData((char)tmems);
            pbSnd.WriteData(tmp,0, 14);
        }
        int nResult=0;
        nResult=transceive(CMD_CFG_WRITE, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
        if(nResult!=0)
        {
            m_syncLock.unlock();
            return nResult;
        }

        m_syncLock.unlock();
        return nResult;
    }

    /**
     * Sends the first min(size, 14) bytes of blocks as an oper-0 block write; offset becomes the
     * 16-bit tmems field rather than an index into blocks.
     */
    @Override
    public  int WriteConfigBlock(int addr,byte[] blocks,int size,int offset)
    {
        byte[] tmp=new byte[14];
        System.arraycopy(blocks, 0, tmp, 0, size >= 14 ? 14 : size);
        return WriteCfgBlock((byte)0,addr,tmp,(long)offset);
    }
    /**
     * Reads the block at addr with CMD_CFG_READ and a count byte of 1. The reply starts with a
     * block count and a block size, then must hold (size+1)*count bytes; one byte is discarded and
     * count*size data bytes are copied into buf, truncated to its length. Example: count 1 and
     * size 8 need 9 bytes, skip 1 and copy 8.
     */
    @Override
    public  int ReadCfgBlock(int addr,byte[] buf)
    {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(CMD_CFG_READ);
        pbSnd.WriteData(GetPID());
        pbSnd.WriteData((byte)(1));
        pbSnd.WriteData((byte)(addr&0xFF));

        int nResult=0;
        nResult=transceive(CMD_CFG_READ, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
        if(nResult!=0)
        {
            m_syncLock.unlock();
            return nResult;
        }
        if(pbRecv.readable_length()<2)
        {
            m_syncLock.unlock();
            return -12;
        }
        byte blockNum=pbRecv.ReadData();
        byte blockSize=pbRecv.ReadData();

        // A zero block count or size is rejected with -12 before the length is computed.
        if(blockNum==0||blockSize==0){
            m_syncLock.unlock();
            return -12;
        }

        if(pbRecv.readable_length()<(blockSize+1)*blockNum) {
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData();
        byte[] valbyte=new byte[blockNum*blockSize];

        pbRecv.ReadData(valbyte,blockNum*blockSize);

        System.arraycopy(valbyte,0, buf, 0, valbyte.length > buf.length ? buf.length : valbyte.length);
        m_syncLock.unlock();
        return 0;
    }
    /**
     * Sends the oper-2 form of the write request for addr, which carries no block data.
     */
    @Override
    public  int SaveConfigBlock(int addr)
    {
        return this.WriteCfgBlock((byte)0x02,addr,null,0);
    }
    /**
     * Sends CMD_CFG_RESET with argument byte 0xC0 and advances the PID on success.
     */
    @Override
    public  int LoadFactoryDefault()
    {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(CMD_CFG_RESET);
        pbSnd.WriteData(this.GetPID());
        pbSnd.WriteData((byte)0xC0);
        int nResult=0;
        nResult=transceive(CMD_CFG_RESET, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
        if(nResult!=0)
        {
            m_syncLock.unlock();
            return nResult;
        }

        this.AddPID();
        m_syncLock.unlock();
        return nResult;
    }
    /**
     * Antenna mask last written by SetAcessAntenna; 0 until a call succeeds.
     */
    private int m_AntennaSelected=0;
    /**
     * Selects one antenna by writing a one-hot mask into configuration block 8. anti must lie in
     * 1..GetAntennaInterfaceCount(), else -3; a failed count query also yields -3, because no anti
     * ≥ 1 is ≤ a negative value. The block is read into tmp first, so bytes 4 to 7 passed to the
     * write are the values just read. Example: anti 3 gives mask 0x04 and bytes 04 00 00 00.
     */
    @Override
    public int SetAcessAntenna(int anti)
    {
        if(anti<1 || anti>this.GetAntennaInterfaceCount())
            return -3;

        int tmem=1<<(anti-1);
        //antenna mask, least significant byte first.
        byte[] tmp=new byte[8];
        int nResult=0;
        nResult= this.ReadCfgBlock(8, tmp);
        if(nResult!=0)
            return nResult;
        tmp[0]=(byte)(tmem & 0xFF);
        tmp[1]=(byte)(tmem>>8 & 0xFF);
        tmp[2]=(byte)(tmem>>16 & 0xFF);
        tmp[3]=(byte)(tmem>>24 & 0xFF);

        nResult= this.WriteCfgBlock(8,tmp);
        if(nResult!=0)
            return nResult;

        m_AntennaSelected = tmem;

        return 0;
    }

    /**
     * Runs the commands of the set's first tag as one CMD_SINGLE_TAGACCESS frame and writes each
     * result into its SpecTagAccess. Frame: code, PID, control byte, optional 16-bit delay,
     * optional antenna field, PICC hardware ID (0 with no handler), address mode, optional
     * reversed UID, then the handler-encoded commands. Returns -3 for a null set or missing tag,
     * -9 for a frame over 250 bytes, and -27 for a short reply.
     */
    int CmdSingleTagAccess(SpecMultipleAccessTagSet pTagSet)
    {
        m_syncLock.lock();
        BufferPack snd=this.pbSnd;
        BufferPack recv=this.pbRecv;
        snd.flush();
        recv.flush();

        if(pTagSet==null)
        {
            m_syncLock.unlock();
            return -3;
        }
        SpecMultipleAccessTag pTag = pTagSet.GetAccessTag(0);
        if(pTag==null) {
            m_syncLock.unlock();
            return -3;
        }

        int nResult=0;

        snd.WriteData(CMD_SINGLE_TAGACCESS);
        snd.WriteData(this.GetPID());

        // The low 3 bits hold the command count, so 9 commands encode as 9&7 = 1; 0x20 inherits
        // the antenna, 0x40 selects all antennas, and 0x80 means a 16-bit delay follows.
        byte mTagCount=(byte)(pTag.GetCommandCount()&7);

        byte mAllAntCount=0;
        if(pTagSet.bDefaultAnt)
        {
            mTagCount|=0x20;// inherit antenna
            // mAllAntCount feeds the timeout: 0x20 = 32 when the antenna is inherited, otherwise
            // the tag's antenna count.
            mAllAntCount = 0x20;
        }

        if(pTagSet.bAllAnt)
            mTagCount|=0x40;// all antennas

        // Without a positive delay time the flag stays clear and mAntDelayTime in the caller's set
        // is reset to 0.
        if(pTagSet.bAntDelay && pTagSet.mAntDelayTime>0)
            mTagCount|=0x80;// antenna switch delay
        else
            pTagSet.mAntDelayTime=0;

        snd.WriteData(mTagCount);

        if((mTagCount&0x80)!=0)
            snd.WriteData((char)pTagSet.mAntDelayTime);

        if((mTagCount&0x20)==0)
        {
            mAllAntCount=pTag.mAntennaCout;
            // Antenna field: a single antenna is sent as 0xC0 | number. Several are sent as 0x80 |
            // count followed by the list, unless they are ascending and a bitmap of (highest+7)/8
            // bytes is shorter than the list; then the highest number is sent, followed by the
            // bitmap. Example: {1,2,3,9,10} gives 2 < 5, so 10, then bytes 0x07 0x03; {2,5} gives
            // 5, then 0x12.
            if(pTag.mAntennaCout == 1)
                snd.WriteData((byte)(0xC0 | pTag.mAntennas[0]));
            else if(pTag.mAntennaCout > 1)
            {

                int i = 0;
                // Stops at the first descending pair; i reaches count-1 only when the list is
                // non-decreasing.
                for( ;  i<(pTag.mAntennaCout-1) && pTag.mAntennas[i] <= pTag.mAntennas[i+1];  i++);
                if(i < pTag.mAntennaCout-1)
                {
                    // not in ascending order: send the plain antenna list
                    snd.WriteData((byte)(pTag.mAntennaCout | 0x80));
                    snd.WriteData(pTag.mAntennas, 0, pTag.mAntennaCout);
                }
                else
                {

                    byte count = (byte)((pTag.mAntennas[pTag.mAntennaCout-1] + 7) / 8);
                    if(count<pTag.mAntennaCout)
                    {
                        // a bitmap is shorter than the list
                        byte[] ant = new byte[16];
                        for(i = 0;i<(int)pTag.mAntennaCout;i++)
                        {
                            // % binds tighter than <<, so this is 1 << ((a-1) % 8) in byte
                            // (a+7)/8-1: antenna 9 sets bit 0 of byte 1.
                            ant[(pTag.mAntennas[i]+7)/8-1] |= 1<<(pTag.mAntennas[i]-1)%8;
                        }
                        snd.WriteData(pTag.mAntennas[pTag.mAntennaCout-1]);
                        snd.WriteData(ant,0,count);
                    }
                    else
                    {

                        snd.WriteData((byte)(pTag.mAntennaCout | 0x80));
                        snd.WriteData(pTag.mAntennas, 0, pTag.mAntennaCout);
                    }
                }
            }
        }

        //send Commands to Reader
        L0_APL pAPL=this.m_L0RFID.GetAPL(pTag.aip_type);
        L0_PICC pPICC=null;
        if(pAPL!=null)
        {
            // The handler is looked up by the tag's hardware type within the layer for its aip
            // type; with no handler, no commands are encoded and no results are decoded.
            pPICC=pAPL.GetPiccByHardId(pTag.mTagType);
        }

        if(pPICC!=null)
        {
            snd.WriteData((byte)pPICC.GetHardId());
        }
        else
        {
            snd.WriteData((byte)0);
        }

        byte mAddrMode=ToHardAddrMode(pTag.connect_mode);
        snd.WriteData(mAddrMode);

        // Modes 1 and 3 carry the tag's UID, reversed in a copy so that pTag.m_uid is left
        // unchanged.
        if(pTag.connect_mode==CONN_MODE_ADDRRESS || pTag.connect_mode==CONN_MODE_TO_SELECT)
        {
            byte[] uid= new  byte[8];

            System.arraycopy(pTag.m_uid,0, uid, 0, 8);
            GFunction.BytesReverse(uid, 8);

            snd.WriteData(uid,0,8);
        }

        // Walks the tag's commands from the first; an encoding failure aborts with -3 before
        // anything is sent.
        pTag.MoveFirstCommand();
        SpecTagAccess pCommand=pTag.GetCurrentCommand();

        while(pCommand!=null)
        {
            if(pPICC!=null)
            {
                BufferPack pbPiccCmd=new BufferPack();
                if(pPICC.EncodeTagAccessSpec(pCommand, pbPiccCmd)==false)
                {
                    m_syncLock.unlock();
                    return -3;
                }
                snd.WriteData(pbPiccCmd);
            }

            if(pTag.MoveNextCommand()==false)
                break;

            pCommand=pTag.GetCurrentCommand();
        }

        // The size check runs only after the whole frame is built; a frame over 250 readable bytes
        // is never sent.
        if(snd.readable_length()>250)
        {
            m_syncLock.unlock();
            return -9;
        }

        // Timeout in ms is 1000 plus 100 per command, plus mAllAntCount when bAntDelay is set.
        // Example: 3 commands, delay, inherited antenna gives 1000 + 300 + 32 = 1332.
        long timeout=1000+(pTag.GetCommandCount()*100+(pTagSet.bAntDelay?1:0)*mAllAntCount);

        nResult=transceive(CMD_SINGLE_TAGACCESS, snd, recv, System.currentTimeMillis(), timeout, false);
        // A result of -36 is not treated as failure: the reply is still parsed and -36 is returned
        // at the end.
        if(nResult!=0&&nResult!=-36)
        {
            m_syncLock.unlock();
            return nResult;
        }

        if(recv.readable_length()<1)
        {
            m_syncLock.unlock();
            return -27;
        }

        // Reply: a result count, then for each result an index byte, a status byte and data.
        // Status bit 0 marks an error and bits 1 to 7 give the data length, so 0x11 means an error
        // with 8 data bytes. Results are matched to commands by index, not by position.
        byte bComCount=recv.ReadData();
        pCommand=null;
        for(int cs=0;cs<bComCount;cs++)
        {
            if(recv.readable_length()<2)
            {
                m_syncLock.unlock();
                return -27;//LERR_DATA_MISSING
            }

            byte cidx=recv.ReadData();
            byte cst=recv.ReadData();//cmdstatus
            byte cdl=(byte)((cst&0xFF)>>1);
            if(recv.readable_length()<cdl)
            {
                m_syncLock.unlock();
                return -27;
            }

            pCommand=pTag.FindCommandByIndex(cidx);
            if(pCommand!=null)
            {
                if((cst&1)==0)
                    pCommand.m_ErrorCode=0;
                else
                    pCommand.m_ErrorCode=-17;

                BufferPack pRdPack=new BufferPack(cdl);
                if(cdl>0)
                {
                    byte[] readdata=new byte[cdl];
                    recv.ReadData(readdata,cdl);
                    pRdPack.WriteData(readdata,0,cdl);
                }

                // The handler decodes both successful and failed results, and a decode returning 0
                // clears the error. When a failed result cannot be decoded, up to 4 bytes read
                // from its data are combined least significant first into m_LastReaderErrCode: 01
                // 02 gives 0x0201.
                if(pPICC!=null && (pCommand.m_ErrorCode==0 || pCommand.m_ErrorCode==-17))
                {
                    nResult=pPICC.DecodeTagAccessSpec(pRdPack,(char)0, cst&1, pCommand);
                    if(nResult==0)
                        pCommand.m_ErrorCode=0;
                    else
                    {
                        if(pCommand.m_ErrorCode==-17)
                        {
                            //In case of where the tag return feedback with error code
                            int errcode=0;
                            for(int xx=0;xx<4 && xx<cdl; xx++)
                                errcode|=(pRdPack.ReadData()<<(xx*8));

                            m_LastReaderErrCode=errcode;
                        }
                    }
                }
            }
        }

        // The PID is advanced even when -36 is returned.
        int nRet=(nResult==-36)?nResult:0;
        this.AddPID();

        m_syncLock.unlock();
        return nRet;
    }
    /**
     * Sends up to 15 tags, each with its own commands, in one CMD_MULTIPLE_TAGACCESS frame; more
     * than 15 gives -3. The set's control byte holds the tag count with the same 0x20, 0x40 and
     * 0x80 flags as CmdSingleTagAccess. Each tag then adds its address mode, optional reversed
     * UID, its own control byte and, unless inherited, its PICC hardware ID, antenna field and
     * encoded commands.
     */
    int CmdMutipleTagAccess(SpecMultipleAccessTagSet pTagSet)
    {
        m_syncLock.lock();
        BufferPack snd=this.pbSnd;
        BufferPack recv=this.pbRecv;
        snd.flush();
        recv.flush();

        if(pTagSet==null)
        {
            m_syncLock.unlock();
            return -3;
        }

        if(pTagSet.GetTagCount()>15)
        {
            m_syncLock.unlock();
            return -3;
        }

        byte mTagCount=(byte)pTagSet.GetTagCount();

        int nResult=0;
        //send command to device
        snd.WriteData(CMD_MULTIPLE_TAGACCESS);
        snd.WriteData(this.GetPID());

        byte mAllAntCount=0;
        if(pTagSet.bDefaultAnt)
        {
            mTagCount|=0x20;// inherit antenna
            mAllAntCount=0x20;
        }

        if(pTagSet.bAllAnt)
            mTagCount|=0x40;// all antennas

        if(pTagSet.bAntDelay && pTagSet.mAntDelayTime>0)
            mTagCount|=0x80;// antenna switch delay
        else
            pTagSet.mAntDelayTime=0;

        snd.WriteData(mTagCount);

        if((mTagCount&0x80)!=0)
            snd.WriteData((char)pTagSet.mAntDelayTime);

        int mNumOfCmds=0;
        for(int i=0;i<pTagSet.GetTagCount();i++)
        {
            SpecMultipleAccessTag pTag = pTagSet.GetAccessTag(i);

            byte mAddrMode=ToHardAddrMode(pTag.connect_mode);
            snd.WriteData(mAddrMode);

            L0_PICC pPICC=null;
            L0_APL pAPL=this.m_L0RFID.GetAPL(pTag.aip_type);
            if(pAPL!=null)
            {
                pPICC=pAPL.GetPiccByHardId(pTag.mTagType);
            }

            if(pTag.connect_mode==CONN_MODE_ADDRRESS || pTag.connect_mode==CONN_MODE_TO_SELECT)
            {
                byte[] uid= new  byte[8];

                System.arraycopy(pTag.m_uid,0, uid, 0, 8);
                GFunction.BytesReverse(uid, 8);

                snd.WriteData(uid,0,8);
            }

            // Per-tag control byte: low 3 bits are the command count; 0x20 inherits the tag type
            // (no hardware-ID byte), 0x40 inherits the antenna, and 0x80 inherits the command set
            // (no commands sent).
            byte mTagCnt=(byte)(pTag.GetCommandCount()&7);
            if(pTag.inheritTagType)
                mTagCnt|=0x20;// inherit tag type

            if(pTag.inheritAnt)
                mTagCnt|=0x40;// inherit antenna

            if(pTag.inhertCmdSet)
                mTagCnt|=0x80;// inherit command set

            snd.WriteData(mTagCnt);

            if((mTagCnt&0x20)==0)
            {
                if(pPICC!=null)
                    snd.WriteData((byte)pPICC.GetHardId());
                else
                    snd.WriteData((byte)0);
            }

            // The antenna field is written only when neither this tag nor the whole set inherits
            // the antenna; it is encoded as in CmdSingleTagAccess. mAllAntCount keeps the largest
            // antenna count for the timeout.
            if((mTagCnt&0x40)==0 && (mTagCount&0x20)==0)
            {
                if(pTag.mAntennaCout > mAllAntCount)
                    mAllAntCount = pTag.mAntennaCout;

                if(pTag.mAntennaCout == 1)
                    snd.WriteData((byte)(0xC0 | pTag.mAntennas[0]));

                else if(pTag.mAntennaCout > 1)
                {

                    int j = 0;
                    for( ;  j<(pTag.mAntennaCout-1) && pTag.mAntennas[j] <= pTag.mAntennas[j+1];  j++);
                    if(j < pTag.mAntennaCout-1)
                    {
                        // not in ascending order: send the plain antenna list
                        snd.WriteData((byte)(pTag.mAntennaCout | 0x80));
                        snd.WriteData(pTag.mAntennas, 0, pTag.mAntennaCout);
                    }
                    else
                    {

                        byte count = (byte)((pTag.mAntennas[pTag.mAntennaCout-1] + 7) / 8);
                        if(count<pTag.mAntennaCout)
                        {
                            // a bitmap is shorter than the list
                            byte[] ant = new byte[16];
                            for(j = 0;j<(int)pTag.mAntennaCout;j++)
                            {
                                ant[(pTag.mAntennas[j]+7)/8-1] |= 1<<(pTag.mAntennas[j]-1)%8;
                            }
                            snd.WriteData(pTag.mAntennas[pTag.mAntennaCout-1]);
                            snd.WriteData(ant,0,count);
                        }
                        else
                        {

                            snd.WriteData((byte)(pTag.mAntennaCout | 0x80));
                            snd.WriteData(pTag.mAntennas, 0, pTag.mAntennaCout);
                        }
                    }
                }
            }

            // Counted even when the command set is inherited, so those commands still lengthen the
            // timeout.
            mNumOfCmds+=pTag.GetCommandCount();

            if((mTagCnt&0x80)==0)
            {
                pTag.MoveFirstCommand();
                SpecTagAccess pCommand=pTag.GetCurrentCommand();
                while(pCommand!=null)
                {
                    if(pPICC!=null)
                    {
                        BufferPack pbPiccCmd=new BufferPack();
                        if(pPICC.EncodeTagAccessSpec(pCommand, pbPiccCmd)==false)
                        {
                            m_syncLock.unlock();
                            return -3;
                        }
                        snd.WriteData(pbPiccCmd);
                    }

                    if(pTag.MoveNextCommand()==false)
                        break;
                    pCommand=pTag.GetCurrentCommand();
                }
            }
        }

        if(snd.readable_length()>250)
        {
            m_syncLock.unlock();
            return -9;
        }

        // Timeout in ms is 1000 plus 100 per command over all tags, plus tag count × mAllAntCount
        // when bAntDelay is set. Example: two tags with 3 and 2 commands, delay and at most 4
        // antennas gives 1000 + 500 + 2×4 = 1508.
        long timeout=1000+(mNumOfCmds*100+pTagSet.GetTagCount()*(pTagSet.bAntDelay?1:0)*mAllAntCount);

        nResult=transceive(CMD_MULTIPLE_TAGACCESS, snd, recv, System.currentTimeMillis(), timeout, false);
        if(nResult!=0&&nResult!=-36)
        {
            m_syncLock.unlock();
            return nResult;
        }

        if(recv.readable_length()<1)
        {
            m_syncLock.unlock();
            return -27;
        }

        // The reply must hold one group per requested tag, in request order, or -27 is returned;
        // each group is a command count followed by results in the layout CmdSingleTagAccess
        // parses.
        byte bComCount=recv.ReadData();
        SpecMultipleAccessTag ptag=null;
        if(pTagSet.GetTagCount()!=bComCount)
        {
            m_syncLock.unlock();
            return -27;//LERR_DATA_MISSING;
        }
        for(int cs=0;cs<bComCount;cs++)
        {
            ptag=pTagSet.GetAccessTag(cs);

            L0_PICC pPICC=null;
            L0_APL pAPL=this.m_L0RFID.GetAPL(ptag.aip_type);
            if(pAPL!=null)
            {
                pPICC=pAPL.GetPiccByHardId(ptag.mTagType);
            }

            if(ptag==null)
            {
                m_syncLock.unlock();
                return -27;
            }

            if(recv.readable_length()<1)
            {
                m_syncLock.unlock();
                return -27;
            }

            byte picc_com_count=recv.ReadData();
            SpecTagAccess pCommand=null;

            for(int p=0;p<picc_com_count;p++)
            {
                if(recv.readable_length()<2)
                {
                    m_syncLock.unlock();
                    return -27;
                }

                byte cidx=recv.ReadData();
                byte cst=recv.ReadData();//cmdstatus
                byte cdl=(byte) ((cst&0xFF)>>1);

                if(recv.readable_length()<cdl)
                {
                    m_syncLock.unlock();
                    return -27;
                }

                pCommand=ptag.FindCommandByIndex(cidx);
                if(pCommand!=null)
                {
                    if((cst&1)==0)
                        pCommand.m_ErrorCode=0;
                    else
                        pCommand.m_ErrorCode=-17;

                    BufferPack pRdPack=new BufferPack();
                    if(cdl>0)
                    {
                        byte[] readdata=new byte[cdl];
                        recv.ReadData(readdata,cdl);
                        pRdPack.WriteData(readdata,0,cdl);
                    }

                    if(pPICC!=null && (pCommand.m_ErrorCode==0 || pCommand.m_ErrorCode==-17))
                    {
                        nResult=pPICC.DecodeTagAccessSpec(pRdPack,(char)0, cst & 1, pCommand);
                        if(nResult==0)
                            pCommand.m_ErrorCode=0;
                        else
                        {
                            if(pCommand.m_ErrorCode==-17)
                            {
                                //In case of where the tag return feedback with error code
                                int errcode=0;
                                for(int xx=0;xx<4 && xx<cdl; xx++)
                                {
                                    errcode|=(pRdPack.ReadData()<<(xx*8));
                                }

                                m_LastReaderErrCode=errcode;
                            }
                        }
                    }
                }
            }//for per Command
        }

        // Unlike CmdSingleTagAccess, the PID is not advanced when -36 is returned.
        int nRet=0;
        if(nResult!=-36)
            this.AddPID();
        else
            nRet=nResult;

        m_syncLock.unlock();
        return nRet;
    }

    /**
     * Dispatches by tag count: zero or fewer gives -3, one uses the single-tag frame, and more use
     * the multi-tag frame, which rejects more than 15.
     */
    @Override
    public int PICC_MutipleTagAccess(SpecMultipleAccessTagSet pTagSet)
    {
        int count = pTagSet.GetTagCount();
        if(count<=0)
            return -3;

        if(count==1)
            return  CmdSingleTagAccess(pTagSet);
        else
            return CmdMutipleTagAccess(pTagSet);


    }

    /**
     * Maps a connection mode to the address-mode byte after truncating it to its low byte: 0, 2
     * and 3 map to themselves, while 1 and any other value map to 1. Example: 7 gives 1, while 258
     * truncates to 2 and gives CONN_MODE_SELECTED.
     */
    static byte ToHardAddrMode(long mode)
    {
        switch((byte)mode)
        {
            case 0:
                return CONN_MODE_NONEADDR;
            case 2:
                return CONN_MODE_SELECTED;
            case 3:
                return CONN_MODE_TO_SELECT;
            case 1:
            default:
                return CONN_MODE_ADDRRESS;
        }
    }
}
