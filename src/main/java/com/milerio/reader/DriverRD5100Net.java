/*
 * Drives a networked ISO 15693 reader over a TCP transport. Each request is an 8-byte header (id,
 * type, status, length as little-endian 16-bit words) plus a payload, and the reply is matched
 * back by id and type. Most commands take the shared lock, flush the shared send and receive
 * buffers, stamp a fresh id from GetMsgIdFeed and call Transceive, which gathers received chunks
 * until a whole matching frame arrives and hands its payload back. Config, noise and inventory
 * calls are built from small command wrappers. TransparentRead, TransparentWrite and
 * TagAccessTransceive use a separate send buffer and do not take the lock themselves.
 */
package com.milerio.reader;

import android.util.Log;

import com.milerio.anapi.GFunction;
import com.milerio.basetype.UINT16;
import com.milerio.l0.L0_APL;
import com.milerio.spec.L0_IdentifyDataIso15693;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.rd5100net.AN_5100NET_PICC_ST25DV04K_JF;
import com.milerio.spec.rd5100net.RD5100NET_APL_ISO15693;
import com.milerio.spec.rd5100net.RD5100NET_PICC_ICODESLI;
import com.milerio.spec.rd5100net.RD5100NET_PICC_ICODESLIX;
import com.milerio.spec.rd5100net.RD5100NET_PICC_ICODESLIX2;
import com.milerio.transport.BufferPack;
import com.milerio.transport.SSR100TCPTranp;

import java.util.Arrays;

/**
 * Supplies the network framing on top of DriverRD5100, using the inherited transport, lock, error
 * code and inventory callbacks.
 */
public class DriverRD5100Net extends DriverRD5100{
    /**
     * Type codes for the transparent read and write frames; Transceive accepts a reply only if it
     * echoes the same type.
     */
    public static final char MSGTY_TRANSPARENT_READ = 0x83;
    public static final char MSGTY_TRANSPARENT_WRITE = 0x82;

    /**
     * Header carried by every request and reply; char is an unsigned 16-bit type, so each field
     * maps onto exactly one header word.
     */
    public class msg_hdr
    {
        public char id;
        public char type;
        public char status;
        /**
         * Payload byte count after the header; Transceive keeps waiting until at least this many
         * bytes follow the 8 header bytes.
         */
        public char length;
        public msg_hdr()
        {
            id = 0;
            type = 0;
            status = 0;
            length = 0;
        }

        /**
         * Writes id, type, status and length in that order, low byte first. For example, id 0x0102
         * becomes bytes 02 01 at offsets 0 and 1. Transceive decodes replies with the same layout.
         */
        public byte[] GetFrame()
        {
            byte[] frm_bt = new byte[8];

            frm_bt[0] = (byte)(id & 0xff);
            frm_bt[1] = (byte)((id >> 8) & 0xff);

            frm_bt[2] = (byte)(type & 0xff);
            frm_bt[3] = (byte)((type >> 8) & 0xff);

            frm_bt[4] = (byte)(status & 0xff);
            frm_bt[5] = (byte)((status >> 8) & 0xff);

            frm_bt[6] = (byte)(length & 0xff);
            frm_bt[7] = (byte)((length >> 8) & 0xff);


            return frm_bt;

        }
    }

    /**
     * Command type codes 97 to 113, written into the header type field of requests.
     */
    char MSGTY_STARTRO = (char)97;

    char MSGTY_SETCONFIG = (char)98;

    char MSGTY_GETCONFIG = (char)99;

    char MSGTY_GETCAPABILITY = (char)100;

    char MSGTY_GETREPORTANDSTA = (char)101;

    char MSGTY_GETREPORTCOUNT = (char)102;

    char MSGTY_LOADFACTORYDEFAULT = (char)103;

    char MSGTY_GETSTATUS = (char)104;

    char MSGTY_OPENRFTRANSMITTER = (char)105;

    char MSGTY_CLOSERFTRANSMITTER = (char)106;

    char MSGTY_SETOUTPUT = (char)107;

    char MSGTY_RESET = (char)108;

    char MSGTY_TAGACCESS = (char)109;

    char MSGTY_NOISEDETECTION = (char)110;

    char MSGTY_STOPRO = (char)111;

    char MSGTY_SAVECONFIG = (char)112;

    char MSGTY_GETBUFFER = (char)113;

    /**
     * Next id to hand out; it starts at 1 and skips 0 when it wraps.
     */
    private char m_msgIdFeed = 1;
    /**
     * Returns the current id and advances the counter. After 0xFFFF the masked increment gives 0,
     * which is replaced with 1, so ids cycle through 1..0xFFFF and 0 is never issued. A fresh id
     * per request lets Transceive skip replies whose id differs.
     */
    public char GetMsgIdFeed()//return msgid and add 1
    {
        char c_tmp = m_msgIdFeed;
        // Addition binds tighter than &, so this is (m_msgIdFeed + 1) & 0xFFFF.
        m_msgIdFeed=(char)(m_msgIdFeed + 1 & 0xFFFF);
        if (m_msgIdFeed == 0x00)
        {
            m_msgIdFeed = 1;
        }

        return c_tmp;
    }

    /**
     * Antenna number sent with every noise detection request; it defaults to 1.
     */
    private byte m_accessAntenna = 1;

    /**
     * Shared request and reply buffers for the locked commands; each of those commands flushes
     * both before building its frame.
     */
    public BufferPack pbSend = new BufferPack(512);
    public BufferPack pbRecv = new BufferPack(50 * 1024);
    /**
     * Holds one complete reply frame, header included; a reply that would overflow it makes
     * Transceive return -12.
     */
    private byte[] mRecvDataBuf = new byte[50 * 1024];
    /**
     * Scratch buffer for a single recv call; its length is passed as the most bytes wanted per
     * call.
     */
    private byte[] mTranBufferOnce = new byte[256];
    /**
     * Send buffer used only by the transparent and tag-access frames, so they do not touch pbSend.
     */
    private BufferPack pbTranSend = new BufferPack();

    public DriverRD5100Net()
    {
        m_transport = new SSR100TCPTranp();
    }



    @Override
    public int SetAcessAntenna(int antenna) {
        m_accessAntenna = (byte)antenna;
        return 0;
    }

    public byte GetCurrentAccessAntenna() {
        return m_accessAntenna;
    }

    @Override
    public int GetReaderInfor(StringBuffer buf) {
        byte[] ver = new byte[2];//version
        byte[] typ = new byte[4];//type
        byte[] sno = new byte[6];//serial no
        int rst = CmdGetDeviceInfor(ver, typ, sno);
        if (rst != 0)
            return rst;
        String str = String.format("%s:%s:%s",
                String.format("%02x.%02x", ver[1], ver[0]),
                String.format("%02X%02X%02X", typ[2], typ[1], typ[0]),
                String.format("%02X%02X%02X%02X%02X", sno[1], sno[2], sno[3], sno[4], sno[5])
        );
        buf.append(str);
        return 0;
    }

    //CmdGetDeviceInfor
    private int CmdGetDeviceInfor(byte[] ver, byte[] typ, byte[] sno)
    {
        m_syncLock.lock();
        pbSend.flush();
        pbRecv.flush();
        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_GETCAPABILITY;
        pbSend.WriteData(msg.GetFrame(),0, 8);

        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, 1000);
        if (rst != 0)//error
        {
            m_syncLock.unlock();
            return rst;
        }
        if (pbRecv.readable_length() < 14)
        {
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData(ver, 2);
        // The two bytes between version and type are read with no destination. This keeps type at
        // payload offset 4 and serial at offset 8, which is where the 14-byte minimum comes from.
        pbRecv.ReadData((byte[]) null, 2);
        pbRecv.ReadData(typ, 4);
        pbRecv.ReadData(sno, 6);

        m_syncLock.unlock();
        return 0;
    }

    //CmdOpenRFTransmitter
    @Override
    public int OpenRFTransmitter(byte antenna)
    {
        m_syncLock.lock();
        pbSend.flush();
        pbRecv.flush();
        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.length = 1;
        msg.type = MSGTY_OPENRFTRANSMITTER;
        pbSend.WriteData(msg.GetFrame(), 0, 8);
        pbSend.WriteData(antenna);

        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, 1000);
        if (rst != 0)//error
        {
            m_syncLock.unlock();
            return rst;
        }
        m_syncLock.unlock();
        return rst;
    }

    //CmdCloseRFTransmitter
    @Override
    public int CloseRFTransmitter()
    {
        m_syncLock.lock();
        pbSend.flush();
        pbRecv.flush();
        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.length = 0;
        msg.type = MSGTY_CLOSERFTRANSMITTER;
        pbSend.WriteData(msg.GetFrame(), 0, 8);

        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, 1000);
        if (rst != 0)//error
        {
            m_syncLock.unlock();
            return rst;
        }
        m_syncLock.unlock();
        return rst;
    }

    //CmdGetConfigBlock
    private int CmdGetConfigBlock(
            byte idx,
            byte[] block
    )
    {
        // Requests config block idx with a one-byte payload and copies up to 16 reply bytes into
        // block.
        m_syncLock.lock();
        pbSend.flush();
        pbRecv.flush();
        msg_hdr msg = new msg_hdr();

        msg.id = GetMsgIdFeed();
        msg.length = 0;
        msg.type = MSGTY_CLOSERFTRANSMITTER;


        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_GETCONFIG;
        msg.status = (char)0x0000;
        msg.length = (char)1;
        pbSend.WriteData(msg.GetFrame(), 0, 8);
        pbSend.WriteData(idx);

        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, 1000);
        if (rst != 0)
        {
            m_syncLock.unlock();
            return rst;
        }

        // A reply shorter than 16 bytes returns 12 and leaves block unchanged.
        if(pbRecv.readable_length() < 16)
        {
            m_syncLock.unlock();
            return 12;
        }
        pbRecv.ReadData(block, block.length < 16 ? block.length: 16);

        m_syncLock.unlock();
        return 0;
    }

    //CmdSetConfigBlock
    private int CmdSetConfigBlock(
            byte idx,
            char bitsLen,
            byte[] block
    )
    {
        // The declared length of 19 counts 1 index byte, the 2-byte bitsLen and 16 block bytes, so
        // block must hold at least 16 bytes; WriteConfigBlock guarantees that.
        m_syncLock.lock();
        pbSend.flush();
        pbRecv.flush();
        msg_hdr msg = new msg_hdr();

        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_SETCONFIG;
        msg.status = (char)0x0000;
        msg.length = (char)19;
        pbSend.WriteData(msg.GetFrame(), 0, 8);
        pbSend.WriteData(idx);
        pbSend.WriteData(bitsLen);
        pbSend.WriteData(block, 0,16);


        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, 1000);
        if (rst != 0)//error
        {
            m_syncLock.unlock();
            return rst;
        }
        m_syncLock.unlock();
        return 0;
    }

    //WriteConfigBlock
    @Override
    public int WriteConfigBlock(
            int idx,//config index
            byte[] block,
            int blockLen,
            int bitsLen

    )
    {
        // Copies min(16, blockLen) bytes into a zeroed 16-byte block. blockLen 5 leaves bytes
        // 5..15 at zero, and blockLen 20 drops the last 4 bytes. bitsLen is narrowed to a char
        // before sending.
        byte[] conf = new byte[16];
        int len = conf.length <= blockLen ? conf.length: blockLen;
        for (int i = 0; i < len;i++)
            conf[i] = block[i];
        return CmdSetConfigBlock((byte)idx, (char)bitsLen, conf);
    }

    // CmdSaveConfigBlock
    @Override
    public int SaveConfigBlock(
            int idx
    )
    {
        // Sends SAVECONFIG with the index narrowed to one byte. The header object is built before
        // the lock is taken, but nothing shared is written until the lock is held.
        msg_hdr msg = new msg_hdr();
        m_syncLock.lock();
        pbSend.flush();
        pbRecv.flush();

        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_SAVECONFIG;
        msg.status = (char)0x0000;
        msg.length = (char)1;
        pbSend.WriteData(msg.GetFrame(), 0, 8);
        pbSend.WriteData((byte)idx);

        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, 1000);
        if (rst != 0)//error
        {
            m_syncLock.unlock();
            return rst;
        }
        m_syncLock.unlock();
        return 0;
    }

    //ReadCfgBlock
    @Override
    public int ReadCfgBlock(
            int idx,//config index
            byte[] block
    )
    {
        // Reads into a 16-byte temporary, then copies min(16, block.length) bytes; on any error
        // block is left untouched.
        byte[] conf = new byte[16];
        int rst = CmdGetConfigBlock((byte)idx, conf);
        if (rst != 0)
            return rst;
        int len = conf.length <= block.length ? conf.length: block.length;
        for (int i = 0; i < len;i++)
            block[i] = conf[i];
        return 0;
    }


    //OnlineCheck
    @Override
    public int OnlineCheck() {
        // Reuses the capability query and caches the firmware version and product type as unsigned
        // little-endian numbers. For example, ver {0x05, 0x01} gives m_firmVer 0x0105 = 261.
        byte[] ver = new byte[2];//version
        byte[] typ = new byte[4];//type
        byte[] sno = new byte[6];//serial no
        int rst = CmdGetDeviceInfor(ver, typ, sno);
        if (rst != 0)
            return rst;

        // Adding 256 to a negative byte turns it into 0..255 before the bytes are combined.
        m_firmVer = (ver[0] < 0 ? ver[0] + 256 : ver[0]) + ((ver[1] < 0 ? ver[1] + 256 : ver[1]) * 256);
        m_productType = (typ[0] < 0 ? typ[0] + 256 : typ[0]) + ((typ[1] < 0 ? typ[1] + 256 : typ[1]) << 8) +
                ((typ[2] < 0 ? typ[2] + 256 : typ[2]) << 16) + ((typ[3] < 0 ? typ[3] + 256 : typ[3]) << 24);

        return rst;
    }

    ///<summary>
    ///transparent read
    ///</summary>
    public int TransparentRead(
            byte pcBitLen,
            BufferPack txPcb,
            BufferPack rxPcb,
            char irqSrc
    ) {
        // Frame layout is header, bit length, tx byte count, tx bytes, irqSrc, so the header
        // length is tx + 3. The count byte keeps only the low 8 bits of the tx length. The reply
        // payload is left in rxPcb for the caller.
        pbTranSend.flush();
        rxPcb.flush();

        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_TRANSPARENT_READ;
        msg.length = (char)(txPcb.readable_length() + 3);

        pbTranSend.WriteData(msg.GetFrame(), 0, msg.GetFrame().length);
        pbTranSend.WriteData(pcBitLen);
        pbTranSend.WriteData((byte)txPcb.readable_length());
        pbTranSend.WriteData(txPcb.GetReadtableBuffer(), 0, txPcb.readable_length());
        pbTranSend.WriteData((byte)irqSrc);


        int rst;
        rst =  Transceive(msg, pbTranSend, rxPcb, 1000);
        if (rst != 0)//error
        {
            return rst;
        }
        return 0;
    }

    ///<summary>
    ///transparent write
    ///</summary>
    public int TransparentWrite(byte pcBitLen, BufferPack txPcb, long irqSrc) {

        // Same frame layout as TransparentRead but with the write type and a 500 ms timeout. The
        // reply goes into pbRecv and is judged by CheckTransparentReadResult with an expected
        // length of 0.
        pbTranSend.flush();
        pbRecv.flush();

        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_TRANSPARENT_WRITE;
        msg.length = (char)(txPcb.readable_length() + 3);

        pbTranSend.WriteData(msg.GetFrame(), 0, msg.GetFrame().length);
        pbTranSend.WriteData(pcBitLen);
        pbTranSend.WriteData((byte)txPcb.readable_length());
        pbTranSend.WriteData(txPcb.GetReadtableBuffer(), 0, txPcb.readable_length());
        pbTranSend.WriteData((byte)irqSrc);


        int rst;
        rst =  Transceive(msg, pbTranSend, pbRecv, 500);
        if (rst != 0)//error
        {
            return rst;
        }

        return CheckTransparentReadResult(pbRecv, 0);
    }
    /**
     * An empty reply gives -27. If bit 0 of the first byte is set and exactly one byte follows,
     * that byte is returned as the result: reply 01 05 returns 5. If bit 0 is clear, the result is
     * 0 when expectlen is 0 or equals the bytes left; any other case returns -27.
     */
    public int CheckTransparentReadResult(BufferPack exec_ret, long expectlen) {
        if (exec_ret.readable_length() > 0)//has special return value
        {
            int first = exec_ret.ReadData();
            if ((first & 0x01) > 0)
            {
                if (exec_ret.readable_length() == 1)
                {
                    return exec_ret.ReadData();
                }
            }
            else
            {
                if (expectlen == 0)
                    return 0;
                if (exec_ret.readable_length() == expectlen)
                    return 0;

            }

        }
        return -27;
    }



    //for debug for display sending and receiving data
    void Log(String msg, byte[] data, int len)
    {
        // Logs the first len bytes as space-separated hex, using msg as the log tag.
        StringBuffer sb = new StringBuffer();
        for ( int i =0; i < len; i++)
            sb.append(String.format("%02x ", data[i]));
        Log.i(msg, sb.toString());
    }

    /**
     * Clears the transport, sends pbSend and then polls recv. Chunks are appended to mRecvDataBuf,
     * and parsing is tried only when recv returns 0 and at least 8 bytes are held. A frame is
     * accepted once id and type match and the payload is complete. A nonzero reader status is
     * stored in m_LastReaderErrCode and gives -17. The timeout gives -5, overflow gives -12, and
     * m_trancQuickExit gives -35 and resets the flag.
     */
    public int Transceive( msg_hdr msg,BufferPack pbSend, BufferPack pbRecv, long timeOut)
    {
        int rst;
        msg_hdr msgRecv = new msg_hdr();
        m_LastReaderErrCode = 0;
        m_transport.ioctrol(1);//clear buffer before send
        Log("Send", pbSend.GetReadtableBuffer(), pbSend.readable_length());
        rst = m_transport.send(pbSend.GetBuffer(), pbSend.getBufferLen(), 0);
        if (rst != 0)
            return rst;
        //wait receive

        pbRecv.flush();
        //read head

        long dwStart = System.currentTimeMillis();
        // Byte count gathered so far for the current reply; it is kept across the inner loop's
        // breaks, so a frame can arrive over several waits.
        int recLen = 0;
        Arrays.fill(mRecvDataBuf, (byte)0);

        // The timeout is checked only here, so it is re-tested each time the inner loop breaks,
        // that is, after a recv returns 0 and the frame is still incomplete.
        while (!m_trancQuickExit) {

            if ((System.currentTimeMillis() - dwStart) > timeOut)
                return -5;

            while (true) {
                Arrays.fill(mTranBufferOnce, (byte) 0);
                // recv may rewrite this in/out length with the number of bytes it actually placed
                // in the scratch buffer.
                int[] tmpRecvLen = {mTranBufferOnce.length};
                int recv_len = m_transport.recv(mTranBufferOnce, tmpRecvLen, 0);

                // A return of 0 means no new data at the moment, so the gathered bytes are parsed.
                // Any other negative value except -12 is returned to the caller as is.
                if (recv_len <= 0 && recv_len != -12) {//-12 : 接受到的数据已经超过拟接收长度
                    if (recv_len < 0) {
                        return recv_len;
                    }

                    // With fewer than 8 bytes not even the header is complete.
                    if (recLen < 8) {
                        break; // Frame_len not enough.
                    }

                    // Each header word is rebuilt from two signed bytes made unsigned, low byte
                    // first, mirroring msg_hdr.GetFrame.
                    int first = mRecvDataBuf[0];
                    int second = mRecvDataBuf[1];
                    if (first < 0) {
                        first += 256;
                    }
                    if (second < 0) {
                        second += 256;
                    }
                    msgRecv.id = (char) (first + second * 256);

                    first = mRecvDataBuf[2];
                    second = mRecvDataBuf[3];
                    if (first < 0) {
                        first += 256;
                    }
                    if (second < 0) {
                        second += 256;
                    }
                    msgRecv.type = (char) (first + second * 256);

                    first = mRecvDataBuf[4];
                    second = mRecvDataBuf[5];
                    if (first < 0) {
                        first += 256;
                    }
                    if (second < 0) {
                        second += 256;
                    }
                    msgRecv.status = (char) (first + second * 256);

                    first = mRecvDataBuf[6];
                    second = mRecvDataBuf[7];
                    if (first < 0) {
                        first += 256;
                    }
                    if (second < 0) {
                        second += 256;
                    }
                    msgRecv.length = (char) (first + second * 256);

                    // A wrong id or type, or a declared payload longer than the bytes received
                    // after the header, sends control back to wait for more data. For example,
                    // length 20 with recLen 25 keeps waiting, since 20 > 17.
                    if ((msgRecv.id != msg.id) || (msgRecv.type != msg.type) || (msgRecv.length > recLen - 8)) {
                        break;//wait for more data from port
                    }
                    Log("Recv", mRecvDataBuf, recLen);

                    // A matched frame with nonzero status is the reader reporting failure; its
                    // payload is not copied.
                    if (msgRecv.status != 0) {
                        m_LastReaderErrCode = msgRecv.status;
                        return -17;
                    }
                    // Copies every byte after the header, which can be more than msgRecv.length if
                    // extra bytes arrived.
                    pbRecv.WriteData(mRecvDataBuf, 8, recLen - 8);
                    return 0;//successed
                }

                // -12 from recv means the chunk filled the requested size; the tmpRecvLen[0] bytes
                // are kept and recv is called again at once, without a timeout check.
                if (recv_len == -12)
                {
                    if ( (recLen + tmpRecvLen[0]) > mRecvDataBuf.length)
                    {
                        return -12;//block lenth exceed
                    }
                    System.arraycopy(mTranBufferOnce, 0, mRecvDataBuf, recLen, tmpRecvLen[0]);

                    recLen += tmpRecvLen[0];
                    continue;
                }

                //succeed read piece by piece
                if ((recLen + recv_len) > mRecvDataBuf.length) {
                    return -12;//block lenth exceed
                }
                System.arraycopy(mTranBufferOnce, 0, mRecvDataBuf, recLen, recv_len);
                recLen = recLen + recv_len;
            }

        }

        m_trancQuickExit = false;
        return -35;
    }


    //LoadFactoryDefault
    @Override
    public int LoadFactoryDefault()
    {
        // Header-only factory reset request with a 1000 ms timeout; Transceive's result is
        // returned.
        m_syncLock.lock();
        pbSend.flush();
        pbRecv.flush();
        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_LOADFACTORYDEFAULT;
        pbSend.WriteData(msg.GetFrame(), 0, 8);

        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, 1000);
        if (rst != 0)//error
        {
            m_syncLock.unlock();
            return rst;
        }
        m_syncLock.unlock();
        return rst;
    }

    /**
     * Pages noise samples into sample until it is full or the reader stops offering more. Each
     * request carries the antenna and the last finish byte, which starts at 0. Each reply holds a
     * finish byte, a byte count of 0..255 and that many data bytes. For example, a capacity of
     * 4096 with full 255-byte pages takes 17 rounds, and the last round keeps only 16 of its
     * bytes. Every error path sets the count to 0 and releases the lock.
     */
    @Override
    public int CmdNoiseDetection(byte[] sample,int[] inOutSampleLen)
    {
        int sampleLen = inOutSampleLen[0];
        int rcvBytes = 0;
        m_syncLock.lock();
        byte finish = 0x00;
        do
        {
            pbSend.flush();
            pbRecv.flush();
            msg_hdr msg = new msg_hdr();
            msg.id = GetMsgIdFeed();
            msg.length = 2;
            msg.type = MSGTY_NOISEDETECTION;
            pbSend.WriteData(msg.GetFrame(),0, 8);
            pbSend.WriteData(m_accessAntenna);
            pbSend.WriteData(finish);

            int rst;
            rst =  Transceive(msg, pbSend, pbRecv, 1000);
            if (rst != 0)//error
            {
                m_syncLock.unlock();
                inOutSampleLen[0] = 0;
                return rst;
            }
            if (pbRecv.readable_length() < 2)
            {
                m_syncLock.unlock();
                inOutSampleLen[0] = 0;
                return -12;
            }
            // The finish byte is echoed in the next request; the reader sets it to 1 when more
            // data can follow.
            finish = pbRecv.ReadData();
            int nextLen = pbRecv.ReadData();
            if (nextLen < 0)
            {
                nextLen += 256;
            }
            if (pbRecv.readable_length() < nextLen)
            {
                m_syncLock.unlock();
                inOutSampleLen[0] = 0;
                return -12;
            }
            if (nextLen > 0)//received data
            {
                byte[] rcvBuffer = new byte[nextLen];
                pbRecv.ReadData(rcvBuffer, nextLen);
                // Bytes beyond the remaining capacity are read out of the reply and discarded.
                if (nextLen > sampleLen)
                    nextLen = sampleLen;
                System.arraycopy(rcvBuffer,0, sample,rcvBytes, nextLen);
            }
            sampleLen -= nextLen;
            rcvBytes += nextLen;
            if (sampleLen <= 0)//received  requested data
            {
                inOutSampleLen[0] = rcvBytes;
                m_syncLock.unlock();
                return 0;
            }

            // A reply with zero data bytes but finish set to 1 just triggers another request.
            if (finish !=0x01)//no more data can be sent by reader
            {
                inOutSampleLen[0] = rcvBytes;
                m_syncLock.unlock();
                return 0;
            }
        } while(true);

    }

    @Override
    public int DetectNoise(int[] sampleBuf, int[] sampleLen)
    {
        // Asks for two bytes per sample and pairs them into little-endian unsigned 16-bit values,
        // each multiplied by 3.22265625 and truncated. Bytes 0x34 0x12 give 0x1234 = 4660, which
        // becomes 15017. A requested count that is odd returns -27, and an odd last byte is
        // ignored.
        byte[] buf = new byte[sampleLen[0] * 2];
        int[] bufLen = new int[1];
        bufLen[0] = buf.length;
        int rst;
        rst = CmdNoiseDetection(buf, bufLen);
        if (rst != 0)
            return rst;
        if (sampleLen[0] % 2 != 0)
            return -27;
        sampleLen[0] = bufLen[0] / 2;
        for (int i = 0; i < sampleLen[0]; i++)
        {
            sampleBuf[i] = (buf[2 * i] < 0 ? (int) buf[2 * i] + 256 : (int) buf[2 * i]) + ((buf[2 * i + 1] < 0 ? (int) buf[2 * i + 1] + 256 : (int) buf[2 * i + 1]) * 256);
            sampleBuf[i] = (int) (sampleBuf[i] * 3.22265625);
        }

        return 0;
    }
    //GetNoiseLevel
    @Override
    public int GetNoiseLevel(
            byte antenna,//[in]specify the antenna which will detect noise
            int[] min, //[out]return the minimum noise current value
            int[] avg,//[out]return the current average value
            int[] max//[out]return the max noise current value
    )
    {
        // The antenna is changed only when the reader reports antenna interfaces; otherwise the
        // stored m_accessAntenna is used.
        if (GetAntennaInterfaceCount() > 0)
        {
            int rst = SetAcessAntenna(antenna);
            if (rst != 0)
                return rst;
        }
        // At most 2048 samples are taken; DetectNoise updates inOutSampleLen to the number
        // actually returned.
        int sampleLen = 2048;
        int[] sample = new int[sampleLen];

        int[] inOutSampleLen = new int[1];
        inOutSampleLen[0] = sampleLen;

        int rst = DetectNoise(sample, inOutSampleLen);
        if (rst != 0)
            return rst;

        // min and max start at 0, and min is reset from the first sample. The mean uses integer
        // division, so samples 10, 30 and 21 give min 10, max 30 and avg 20.
        min[0] = max[0] = 0;
        int mean = 0;
        for (int i = 0; i < inOutSampleLen[0]; i++)
        {
            int current = sample[i];
            mean += current;
            if (max[0] < current)
                max[0] = current;
            if (i == 0 || min[0] > current)
                min[0] = current;
        }
        // If no samples come back, the average is reported as 0.
        avg[0] = inOutSampleLen[0] > 0 ? mean / inOutSampleLen[0] : 0;

        return 0;
    }

    private void  AddNewTag(byte antennaID, byte dsfid, byte[] uid)
    {

        // Reports one tag found during inventory. The tag type comes from the air protocol layer
        // with id 1, or is 0 if that layer is absent. The identifier is the eight uid bytes in
        // hex, and the second argument is stored as m_dsfid. uid must hold at least 8 bytes.
        L0_IdentifyDataIso15693 idData = new L0_IdentifyDataIso15693();

        System.arraycopy(uid, 0, idData.m_uid, 0, 8);

        L0_APL apl = m_L0RFID.GetAPL(1L);
        long tid = 0;
        if (apl != null)
            tid = apl.IdentifyTag(idData);

        String epcStr = String.format("%02X%02X%02X%02X%02X%02X%02X%02X",
                uid[0],uid[1],uid[2],uid[3],
                uid[4],uid[5],uid[6],uid[7]);//UID

        ISO15693TagDataReport new_find_tag = ISO15693TagDataReport.create_2();
        if (new_find_tag != null)
        {
            new_find_tag.m_AIPType = 1L;
            new_find_tag.m_PICCType = tid;
            new_find_tag.m_AntID = antennaID;
            new_find_tag.m_Identifier = epcStr;

            new_find_tag.m_dsfid = dsfid;
            System.arraycopy(uid, 0, new_find_tag.m_uid, 0, 8);

            OnInventoryPICCFound(new_find_tag);
        }
    }

    /**
     * Runs one inventory under the lock. An empty or missing duration uses
     * defaultInventoryTimeout. Antenna ids 1..32 become bits in a mask, so {1, 3} gives 0b101 = 5;
     * other ids are dropped and a null array gives 0. Without ISO 15693 parameters no command is
     * sent and 0 is returned. OnInventoryFinish runs on every path past the lock.
     */
    @Override
    public int PICC_Inventory(byte aipID, byte[] antennaIDArray, int durationTime_ms, SpecInvenParamSet specInvenParam) {
        int rtr = 0;
        m_syncLock.lock();

        int durationTime = durationTime_ms;
        if (durationTime <= 0)//use default timeout
            durationTime = defaultInventoryTimeout;

        ClearTDRManager();
        if (specInvenParam == null)
            specInvenParam = m_DefInvenParams;
        int AntennaSelVal = 0x00;
        if (antennaIDArray != null)
        {
            for (int index = 0; index < antennaIDArray.length; index++)
            {
                if ((antennaIDArray[index] >= 1) && (antennaIDArray[index] <= 32))
                    AntennaSelVal |= (1 << (antennaIDArray[index] - 1));
            }
        }
        SpecAirProtocInvenParam aipInvu = specInvenParam.GetAirProtocolInvnParam(1L);
        if (aipInvu != null)
        {

            // The parameters stored under protocol id 1 are cast to the ISO 15693 type, so they
            // must be that class.
            SpecAIPInvenParamISO15693 spec15693 = (SpecAIPInvenParamISO15693) aipInvu;
            if ((rtr = CmdStartReaderOperation(AntennaSelVal,spec15693.m_enableAFI ? spec15693.m_AFI : 0)) != 0)
            {
                m_syncLock.unlock();
                return rtr;
            }
            //get report and notify info
            char offset = 0;
            // Polls report pages until an error occurs, or until notify is 0 and either no reports
            // came back or none remain. A page with no records leaves reportCount at 0, so a zero
            // notify ends the loop. offset advances by the reports just read: 20 reports moves the
            // next request to offset 20.
            do
            {
                byte[] notify = new byte[1];
                long[] reportCount = new long[1];
                long[] remainCount = new long[1];
                if ((rtr = CmdGetStatusAndReports(durationTime,offset, notify, reportCount, remainCount)) != 0)
                    break;
                if ((notify[0] == 0x00) && (reportCount[0] == 0))
                    break;
                if ((notify[0] == 0x00) && (remainCount[0] == 0))
                    break;
                // The compound assignment narrows the long count into the 16-bit char offset.
                offset += reportCount[0];
            } while (true);
        }
        OnInventoryFinish();
        m_syncLock.unlock();
        return rtr;
    }

    //CmdStartReaderOperation
    private int CmdStartReaderOperation(
            int antennaSelection,//bit map for antenna
            byte AFI
    )
    {
        // Starts the reader operation with the antenna mask and AFI; the declared length of 9
        // counts the bytes these three writes append. It is called with the lock already held by
        // PICC_Inventory and allows up to 10000 ms.
        pbSend.flush();
        pbRecv.flush();
        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_STARTRO;
        msg.length = (char)9;
        pbSend.WriteData(msg.GetFrame(),0, 8);
        pbSend.WriteData(0x00);
        pbSend.WriteData(antennaSelection);
        pbSend.WriteData(AFI);


        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, 2000*5);
        if (rst != 0)//error
        {
            return rst;
        }
        return 0;
    }

    //CmdGetStatusAndReports
    private int CmdGetStatusAndReports(
            int durationTime,//ms

            char startOffset,
            byte[] notify,
            long[] reportCount,
            long[] recordsRemainCount
    )
    {
        // Requests reports from startOffset. The reply starts with notify (1 byte), report count,
        // remaining count and CRC (2 bytes each); fewer than 7 bytes gives -11. If nothing
        // follows, 0 is returned without setting the counts. Otherwise a CRC mismatch over the
        // record bytes gives -18, and each full 10-byte record is reported as a tag.
        pbSend.flush();
        pbRecv.flush();
        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_GETREPORTANDSTA;
        msg.length = (char)2;
        pbSend.WriteData(msg.GetFrame(),0, 8);
        pbSend.WriteData(startOffset);

        int rst;
        rst =  Transceive(msg, pbSend, pbRecv, durationTime);
        if (rst != 0)//error
        {
            return rst;
        }
        if (pbRecv.readable_length() < 7)
            return -11;

        UINT16 _ReportCount = new UINT16((char)0);
        UINT16 _RecordsRemainCount = new UINT16((char)0);
        UINT16 _CRC16 = new UINT16((char)0);

        notify[0] = pbRecv.ReadData();
        pbRecv.ReadData(_ReportCount);
        pbRecv.ReadData(_RecordsRemainCount);
        pbRecv.ReadData(_CRC16);

        if (pbRecv.readable_length() <= 0)//no record found
        {
            return 0;
        }

        char crc = cal_crc16_ext(pbRecv.GetReadtableBuffer(), 0, pbRecv.GetReadtableBuffer().length);
        if ((int) crc != (int) _CRC16.getValue())
            return -18;
        reportCount[0] = _ReportCount.getValue();
        recordsRemainCount[0] = _RecordsRemainCount.getValue();
        // Each record is antenna, one more byte, then an 8-byte uid; leftover bytes shorter than a
        // record are ignored.
        while (pbRecv.readable_length() >= 10)
        {

            byte[] uid = new byte[8];
            //1字节 天线号 ( 从1 开始)
            byte antennaID = pbRecv.ReadData();
            //1字节 RSSI
            byte rssi = pbRecv.ReadData();
            pbRecv.ReadData(uid,8);
            // The uid is reversed in place before being reported.
            GFunction.BytesReverse(uid, 8);

            AddNewTag(antennaID,rssi,uid);

        }
        return 0;
    }

    /**
     * Bitwise CRC-16 processed least significant bit first, with polynomial 0x8408, start value
     * 0xFFFF and no final inversion. Because char is unsigned 16-bit, >>= shifts in zeros and ^=
     * stays within 16 bits. A length of 0 returns 0, not 0xFFFF.
     */
    static private   char cal_crc16_ext(byte[] pData, int begin, int length)
    {
        if (length == 0)
            return 0;

        int i, j;
        char cCrc16 = 0xffff;

        char cTemp;


        for (i = 0; i < length; i++)
        {
            cCrc16 ^= (pData[i + begin] & 0x00ff);//cCrc16 ^ *pData

            for (j = 0; j < 8; j++)
            {
                cTemp = (char)(cCrc16 & 0x0001); //save cCrc16 least significant bits


                if (cTemp !=0)//bit0==1
                {
                    cCrc16 >>= 1;
                    cCrc16 ^= 0x8408;
                }
                else
                {
                    cCrc16 >>= 1;
                }
            }
        }
        return cCrc16;
    }

    /**
     * Builds the ISO 15693 layer, links it to this reader, and registers four tag handlers, each
     * pointing back to both layer and reader. It then registers the layer with m_L0RFID before
     * running the base initialisation. Any create call that returns null is skipped, and the base
     * initialisation runs in every case.
     */
    @Override
    int AirProtocolLayerInit() {
        int rtr;

        RD5100NET_APL_ISO15693 apl_15693 = RD5100NET_APL_ISO15693.create();
        if (apl_15693 != null)
        {
            apl_15693.m_reader = this;

            RD5100NET_PICC_ICODESLI r_pdi= RD5100NET_PICC_ICODESLI.create();
            if (r_pdi != null)
            {
                r_pdi.m_apl = apl_15693;

                r_pdi.m_reader = this;
                apl_15693.RegisterPicc(r_pdi);
            }
            RD5100NET_PICC_ICODESLIX r_pdi_SLIX = RD5100NET_PICC_ICODESLIX.create();
            if (r_pdi_SLIX != null)
            {

                r_pdi_SLIX.m_apl = apl_15693;

                r_pdi_SLIX.m_reader = this;
                apl_15693.RegisterPicc(r_pdi_SLIX);
            }
            RD5100NET_PICC_ICODESLIX2 r_pdi_SLIX2 = RD5100NET_PICC_ICODESLIX2.create();
            if (r_pdi_SLIX2 != null)
            {
                r_pdi_SLIX2.m_apl = apl_15693;

                r_pdi_SLIX2.m_reader = this;
                apl_15693.RegisterPicc(r_pdi_SLIX2);
            }

            AN_5100NET_PICC_ST25DV04K_JF  r_st25dv04k_JF= AN_5100NET_PICC_ST25DV04K_JF.create();
            if (r_st25dv04k_JF != null)
            {
                r_st25dv04k_JF.m_apl = apl_15693;

                r_st25dv04k_JF.m_reader = this;
                apl_15693.RegisterPicc(r_st25dv04k_JF);
            }

            m_L0RFID.RegisterAPL(apl_15693);
        }

        rtr = super.AirProtocolLayerInit();
        return rtr;
    }

    public int TagAccessTransceive(BufferPack txData, BufferPack rxBP) {
        // Wraps txData in a TAGACCESS frame whose header length is txData.getBufferLen(). The
        // reply payload lands in rxBP within a 1500 ms timeout.
        pbTranSend.flush();

        msg_hdr msg = new msg_hdr();
        msg.id = GetMsgIdFeed();
        msg.type = MSGTY_TAGACCESS;
        msg.length = (char) txData.getBufferLen();
        pbTranSend.WriteData(msg.GetFrame(), 0, 8);

        pbTranSend.WriteData(txData);

        int rst;
        rst = Transceive(msg, pbTranSend, rxBP, 2000 - 500);
        if (rst != 0)//error
        {
            return rst;
        }
        return 0;
    }

    ///Check whether reader support main noise detect
    @Override
    public boolean IsSupportNoiseDetect(){
        // Always reports noise detection as supported; GetNoiseLevel carries it out through
        // DetectNoise and CmdNoiseDetection.
        return true;
    }

}
