/*
 * Carries out ISO 15693 tag operations: TagAccess picks a handler by access code, and each handler
 * writes a request into the reader's pbSnd, runs one exchange and parses pbRecv into the request
 * object's m_resp fields. Two framings are used. One is a reader command word such as 0x20F0 sent
 * through reader.transceive. The other is a raw tag frame (a flags byte from FormatProtocolFlag, a
 * command byte, an optional 8-byte UID) sent through the APL's TransparentRead or
 * TransparentWrite. Block reads, writes and locks larger than one request are split into chunks of
 * at most 8 or 32 blocks, one locked exchange per chunk, and a short chunk ends the loop. Results
 * are 0 on success, -3 for a null argument or unknown code, -11 or -12 for an empty or malformed
 * reply, and otherwise the lower layer's code.
 */
package com.milerio.spec.m201;

import com.milerio.anapi.GFunction;
import com.milerio.basetype.UINT16;
import com.milerio.iso15693.tagaccess.SpecEASCheck;
import com.milerio.iso15693.tagaccess.SpecGetRandomAndSetPwd;
import com.milerio.iso15693.tagaccess.SpecGetSysInfor;
import com.milerio.iso15693.tagaccess.SpecLockMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecLockPassword;
import com.milerio.iso15693.tagaccess.SpecPasswordProtect;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWriteAFI;
import com.milerio.iso15693.tagaccess.SpecWriteDSFID;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWritePassword;
import com.milerio.l0.L0_ISO15693_PICC;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecManageGPO;
import com.milerio.spec.SpecPresentPassword;
import com.milerio.spec.SpecReadConfiguration;
import com.milerio.spec.SpecReadDynamicConfiguration;
import com.milerio.spec.SpecReadSingleBlock;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecWriteConfiguration;
import com.milerio.spec.SpecWriteDynamicConfiguration;
import com.milerio.spec.SpecWriteSingleBlock;
import com.milerio.transport.BufferPack;
import com.milerio.transport.NdkSupport;

/**
 * Static helpers that build tag command frames in the reader's shared pbSnd and read replies from
 * pbRecv. Handlers built on reader.transceive hold reader.m_syncLock for the whole exchange and
 * must release it on every exit path. ICODESLI_GetRandom and the ST25DV methods do not take
 * the lock.
 */
public class AN_M201_ISO15693PICCAccess {
    public AN_M201_ISO15693PICCAccess()
    {
    }

    /**
     * Dispatches on m_AccessCode alone. Handlers that read request fields cast specTagAccess to
     * their own subtype, so a code paired with a request of another class fails with a
     * ClassCastException inside the handler. Code 0 goes to the APL's CmdReset without touching
     * pbSnd, and codes 1, 2 and 9 reach the chunked block helpers.
     */
    public static int TagAccess(L0_PICC_HANDLE piccHandle, SpecTagAccess specTagAccess)
    {
        if(specTagAccess.m_AccessCode == 0)
        {
            return ((AN_M201_APL_ISO15693)((L0_PICC)piccHandle.m_picc).m_apl).CmdReset();
        }
        else if(specTagAccess.m_AccessCode == 7 )
        {
            return CmdGetSysinfo(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 1 )
        {
            return ReadMultipleBlocksUnlimited(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 2 )
        {
            return CmdWriteMultipleBlksUnlimited(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 9 )
        {
            return CmdLockMultipleBlocksUnlimited(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 5 )
        {
            return CmdWriteDSFID(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 6 )
        {
            return CmdLockDSFID(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 3 )
        {
            return CmdWriteAFI(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 4 )
        {
            return CmdLockAFI(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 160 )
        {
            return CmdEnableEAS(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 161 )
        {
            return CmdDisableEAS(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 162 )
        {
            return CmdLockEAS(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 166 )
        {
            return CmdEASCheck(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 172 )
        {
            return ICODESLI_RandomSetPassword(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 169 )
        {
            return ICODESLI_WritePassword(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 171 )
        {
            return ICODESLI_PasswordProtect(piccHandle, specTagAccess);
        }
        else if(specTagAccess.m_AccessCode == 170 )
        {
            return ICODESLI_LockPassword(piccHandle, specTagAccess);
        }

       // Any access code not matched above ends here without sending anything; -3 is also what
       // several handlers return for a null handle or request.
       return -3;
    }

    /**
     * Sends tag command 0xB5 as a raw frame: flags, command byte, the fixed byte 0x04, the UID
     * only in address mode 1, then the password number. The reply is not parsed; success means
     * TransparentWrite returned 0 within the timeout value 30.
     */
    private static int ICODESLI_LockPassword(L0_PICC_HANDLE piccHandle, SpecTagAccess specTagAccess) {
        SpecLockPassword spec = (SpecLockPassword) specTagAccess;
        DriverM201 reader = (DriverM201) piccHandle.m_reader;
        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;

        L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE) piccHandle;
        byte flags;

        AN_M201_APL_ISO15693 m_apl = (AN_M201_APL_ISO15693) ((L0_PICC) iso15693_handle.m_picc).m_apl;
        // The last FormatProtocolFlag argument is fixed to false here, while
        // ICODESLI_PasswordProtect derives it from m_reqBandType.
        flags = m_apl.FormatProtocolFlag(true, true, iso15693_handle.m_AddressMode, false, false);

        snd.flush();
        snd.WriteData(flags);
        snd.WriteData((byte) 0xB5);
        snd.WriteData((byte) 0x04);
        // Only mode 1 carries the handle's 8-byte UID; in every other mode the header is followed
        // directly by the arguments, so the frame is 8 bytes shorter.
        if (iso15693_handle.m_AddressMode == 1)
        {
            snd.WriteData(iso15693_handle.m_uid, 0, 8);
        }
        snd.WriteData(spec.m_reqPwdNo);

        int errcode;
        errcode = m_apl.TransparentWrite((byte)0, snd, 30L);
        if (errcode != 0)
        {
            reader.m_syncLock.unlock();
            return errcode;
        }

        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Sends tag command 0xA6 with no argument after the header and optional UID. The only request
     * field read is m_reqBandType, and it changes only the flags byte.
     */
    private static int ICODESLI_PasswordProtect(L0_PICC_HANDLE piccHandle, SpecTagAccess specTagAccess) {
        SpecPasswordProtect spec = (SpecPasswordProtect) specTagAccess;
        DriverM201 reader = (DriverM201) piccHandle.m_reader;
        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;

        L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE) piccHandle;
        byte flags;

        AN_M201_APL_ISO15693 m_apl = (AN_M201_APL_ISO15693) ((L0_PICC) iso15693_handle.m_picc).m_apl;
        // A positive m_reqBandType, e.g. 1, sets the last flag argument to true; 0 or a negative
        // value gives false.
        flags = m_apl.FormatProtocolFlag(true, true, iso15693_handle.m_AddressMode, false, (spec.m_reqBandType > 0) ? true : false);

        snd.flush();
        snd.WriteData(flags);
        snd.WriteData((byte) 0xA6);
        snd.WriteData((byte) 0x04);
        if (iso15693_handle.m_AddressMode == 1)
        {
            snd.WriteData(iso15693_handle.m_uid, 0, 8);
        }

        int errcode;
        errcode = m_apl.TransparentWrite((byte)0, snd, 30L);
        if (errcode != 0)
        {
            reader.m_syncLock.unlock();
            return errcode;
        }

        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Sends tag command 0xB4 with the password number and the password. The result is only
     * TransparentWrite's code; no reply bytes are read.
     */
    private static int ICODESLI_WritePassword(L0_PICC_HANDLE piccHandle, SpecTagAccess specTagAccess)
    {
        SpecWritePassword spec = (SpecWritePassword)specTagAccess;
        DriverM201 reader = (DriverM201)piccHandle.m_reader;
        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;

        L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE)piccHandle;
        byte flags;

        AN_M201_APL_ISO15693 m_apl = (AN_M201_APL_ISO15693)((L0_PICC)iso15693_handle.m_picc).m_apl;
        flags = m_apl.FormatProtocolFlag(true, true, iso15693_handle.m_AddressMode, false, false);

        snd.flush();
        snd.WriteData(flags);
        snd.WriteData((byte)0xB4);
        snd.WriteData((byte)0x04);
        if (iso15693_handle.m_AddressMode == 1)
        {
            snd.WriteData(iso15693_handle.m_uid, 0, 8);
        }
        snd.WriteData(spec.m_reqPwdNo);
        // The (int) cast keeps only the low 32 bits when m_reqPwd is wider, so exactly an int is
        // written after the password number.
        snd.WriteData((int)spec.m_reqPwd);

        int errcode;
        errcode = m_apl.TransparentWrite((byte)0, snd, 30L);
        if (errcode != 0)
        {
            reader.m_syncLock.unlock();
            return errcode;
        }

        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Two exchanges on the shared pbSnd/pbRecv buffers. First a 16-bit random value is fetched
     * from the tag, then command 0xB3 is sent with the password number and the password mixed with
     * that value. Both exchanges run under reader.m_syncLock. A failure in the first step returns
     * before anything else is sent.
     */
    private static int ICODESLI_RandomSetPassword(L0_PICC_HANDLE piccHandle, SpecTagAccess specTagAccess) {
        SpecGetRandomAndSetPwd spec = (SpecGetRandomAndSetPwd)specTagAccess;
        DriverM201 reader = (DriverM201)piccHandle.m_reader;
        reader.m_syncLock.lock();
        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;

        // Both buffers are emptied here because ICODESLI_GetRandom appends its frame to pbSnd
        // without flushing it first.
        snd.flush();
        rcv.flush();

        L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE)piccHandle;
        byte flags;

        AN_M201_APL_ISO15693 m_apl = (AN_M201_APL_ISO15693)((L0_PICC)iso15693_handle.m_picc).m_apl;
        flags = m_apl.FormatProtocolFlag(true, true, iso15693_handle.m_AddressMode, false, false);

        int random;
        UINT16 us=new UINT16((char)0);
        int errcode;
        // Runs under the lock taken above; ICODESLI_GetRandom does not lock on its own.
        errcode = ICODESLI_GetRandom(piccHandle, us);

        if( errcode != 0 )
        {
            reader.m_syncLock.unlock();
            return errcode;
        }
        random = us.getValue();

        // the 16-bit random value is repeated in both halves and XORed with the password
        long newpwd;
        newpwd = (((long)(random & 0xffff) << 16) & 0xffff0000) | ((long)random & 0x0000ffff);
        // Example: random 0x1234 gives 0x12341234; with m_reqPwd 0x0000FFFF the value sent is
        // 0x1234EDCB.
        newpwd ^= spec.m_reqPwd;

        // Emptied again so the 0xB3 frame does not follow the 0xB2 request and its reply in the
        // shared buffers.
        snd.flush();
        rcv.flush();

        snd.WriteData(flags);
        snd.WriteData((byte)0xB3);
        snd.WriteData((byte)0x04);
        if (iso15693_handle.m_AddressMode == 1)
        {
            snd.WriteData(iso15693_handle.m_uid, 0, 8);
        }
        snd.WriteData(spec.m_reqPwdNo);
        snd.WriteData((int)newpwd);

        errcode = m_apl.TransparentWrite((byte)0, snd, 30L);
        if (errcode != 0)
        {
            reader.m_syncLock.unlock();
            return errcode;
        }

        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Requests tag command 0xB2 through TransparentRead and stores the reply in random. It neither
     * locks nor flushes, so the caller must hold m_syncLock and must have emptied pbSnd and
     * pbRecv. Any nonzero code from either step is returned before random is touched.
     */
    private static int ICODESLI_GetRandom(L0_PICC_HANDLE piccHandle, UINT16 random)
    {
        DriverM201 reader = (DriverM201)piccHandle.m_reader;

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        L0_ISO15693_PICC_HANDLE iso15693_handle = (L0_ISO15693_PICC_HANDLE)piccHandle;
        AN_M201_APL_ISO15693 m_apl = (AN_M201_APL_ISO15693)((L0_PICC)iso15693_handle.m_picc).m_apl;

        snd.WriteData(m_apl.FormatProtocolFlag(true, true, iso15693_handle.m_AddressMode, false, false));
        snd.WriteData((byte)0xB2);
        snd.WriteData((byte)0x04);

        if( iso15693_handle.m_AddressMode == 1 ) {
            snd.WriteData( iso15693_handle.m_uid, 0, 8);
        }

        int errcode;
        errcode = m_apl.TransparentRead((byte)0, snd, rcv, (char)20);
        if( errcode  != 0 ) return errcode;


        // The second argument 2 matches the 16-bit value that the UINT16 read below takes from
        // pbRecv.
        errcode = m_apl.CheckTransparentReadResult(rcv, 2);
        if( errcode != 0 ) return errcode;

        rcv.ReadData(random);

        return 0;
    }

    /**
     * Sends reader command 0x2BF0 with the address mode and optional UID, then parses the reply
     * into the SpecGetSysInfor response fields. The expected reply is a 0x0F byte followed by at
     * least 13 bytes: 8 UID bytes, DSFID, AFI, block count, block size and IC reference. Each
     * short or unexpected reply unlocks and returns -12 before any response field is written.
     */
    private static int CmdGetSysinfo(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;
        SpecGetSysInfor cmd_parser;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;
        cmd_parser = (SpecGetSysInfor)cmd;

        if( (handle == null) || (cmd == null) )
        {
            return -3;
        }

        reader.m_syncLock.lock();

        reader.pbSnd.flush();
        reader.pbRecv.flush();

        reader.pbSnd.WriteData((char)0x2BF0);
        reader.pbSnd.WriteData(iso_handle.m_AddressMode);
        if( iso_handle.m_AddressMode == 1 ) {
            reader.pbSnd.WriteData(iso_handle.m_uid, 0, 8);
        }

        int errCode = 0;
        // The same command word is written at the head of pbSnd and passed as the first transceive
        // argument; the timeout value is 500.
        errCode = reader.transceive((char)0x2BF0, reader.pbSnd, reader.pbRecv, (long)500, false);
        if( errCode != 0) {
            reader.m_syncLock.unlock();
            return errCode;
        }

        if( reader.pbRecv.readable_length() < 1 ){
            reader.m_syncLock.unlock();
            return -12;
        }

        // ReadData consumes this byte, so the reads below start at the UID.
        if( reader.pbRecv.ReadData() != (byte)0x0F ){
            reader.m_syncLock.unlock();
            return -12;
        }

        // 13 is the 8 UID bytes plus the five single-byte fields read below.
        if( reader.pbRecv.readable_length() < 13 ){
            reader.m_syncLock.unlock();
            return -12;
        }

        reader.pbRecv.ReadData(cmd_parser.m_respUID, 8);
        // The UID is reversed in place, so m_respUID holds the bytes in the opposite order to the
        // reply.
        GFunction.BytesReverse(cmd_parser.m_respUID, cmd_parser.m_respUID.length);

        cmd_parser.m_respDSFID = reader.pbRecv.ReadData();
        cmd_parser.m_respAFI = reader.pbRecv.ReadData();
        cmd_parser.m_respTotalBlockNum = reader.pbRecv.ReadData();
        // Block count and block size arrive as value minus one: a raw 0x1B gives 28 blocks and a
        // raw 0x03 gives 4-byte blocks.
        cmd_parser.m_respTotalBlockNum += 0x01;
        cmd_parser.m_respSizeOfBlock = (byte)(reader.pbRecv.ReadData() + 0x01);
        cmd_parser.m_respICRef = reader.pbRecv.ReadData();

        reader.m_syncLock.unlock();
        return 0;
    }

    // 读多个块
    private static int ReadMultipleBlocksUnlimited32B(L0_PICC_HANDLE handle, SpecTagAccess cmd) {
        Byte blknum = 0x00;
        byte[] uid = new byte[8];

        BufferPack blk_data = new BufferPack(1024);

        SpecReadMultipleBlocks cmd_parser = (SpecReadMultipleBlocks) cmd;
        if( (handle == null) || (cmd == null) )
        {
            return -3;
        }

        byte blkaddr;
        int blknum_rmd;

        int blkindex = 0;
        boolean bReadSecSta;

        // The start address is cut to a signed byte; the count is kept as an int, so any
        // positive count enters the loop.
        blkaddr = (byte)(char)(cmd_parser.m_reqStartAddr);
        blknum_rmd = (char)(cmd_parser.m_reqNumBlkToRead);
        bReadSecSta = cmd_parser.m_reqReadSecSta;

        int errCode;
        while( blknum_rmd > 0 )
        {
            byte cur_readnum = 0;
            // Each pass asks for the smaller of the remaining count and 32.
            if( blknum_rmd > 32 ) {
                cur_readnum = (byte)32;
            }
            else {
                cur_readnum = (byte)blknum_rmd;
            }
            // blknum is a new Byte before every chunk because CmdReadMultiBlks2 writes the chunk's
            // actual block count back into it through NdkSupport.SetByteValue (not the cached Byte 0).
            blknum = new Byte((byte)0);

            errCode = CmdReadMultiBlks2(handle, bReadSecSta, blkaddr, cur_readnum, blknum, blk_data, uid);
            if( errCode != 0 ) return errCode;

            // Address arithmetic is done in a signed byte and wraps modulo 256 while the bit
            // pattern sent stays the same: start 120 plus 32 gives the byte 0x98, which is 152 on
            // the wire.
            blkaddr = (byte)(blkaddr + blknum.byteValue());
            blknum_rmd = blknum_rmd - blknum.byteValue();
            blkindex = blkindex + blknum.byteValue();

            // Fewer blocks than asked means the reply held no more, so no further chunk is
            // requested; a count of 0 also ends the loop here, which keeps it from re-reading the
            // same address forever.
            if( cur_readnum > blknum.byteValue() ) {
                break ;
            }
        }

        cmd_parser.m_respNumRead = blkindex;
        cmd_parser.m_respBlocksData.WriteData(blk_data);

        return 0;
    }

    /**
     * Reads one chunk with reader command 0x20F0 and appends its blocks to blk_data, writing the
     * number of whole records found into actual_blknum. The count is sent as blknum - 1, so 32
     * goes out as 31. The record length comes from the reply itself, not from the PICC's block
     * size.
     */
    private static int CmdReadMultiBlks2(L0_PICC_HANDLE handle, boolean bReadSecSta, byte blkaddr, byte blknum, Byte actual_blknum,  BufferPack blk_data, byte[] selected_uid)
    {
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        reader.m_syncLock.lock();

        reader.pbSnd.flush();
        reader.pbRecv.flush();

        reader.pbSnd.WriteData((char)0x20F0);
        reader.pbSnd.WriteData(iso_handle.m_AddressMode);
        if( iso_handle.m_AddressMode == 1 ) {
            reader.pbSnd.WriteData(iso_handle.m_uid, 0, 8);
        }
        reader.pbSnd.WriteData(blkaddr);
        reader.pbSnd.WriteData( (byte) (blknum - (byte)1) );

        int errCode = 0;
        errCode = reader.transceive((char)0x20F0, reader.pbSnd, reader.pbRecv, (long)(2000), false);
        if( errCode != 0) {
            reader.m_syncLock.unlock();
            return errCode;
        }

        if( reader.pbRecv.readable_length() < 1 ){
            reader.m_syncLock.unlock();
            return -12;
        }

        byte blklen = 0;
        // The first reply byte is the block size minus one; one more is added for the leading byte
        // of each record, so a raw 3 gives 5-byte records of 1 leading byte and 4 data bytes.
        blklen = (byte)(reader.pbRecv.ReadData() + 1);
        blklen ++ ;
        // Raw 126 and 127 overflow the byte to -128 and -127, and raw 0xFE gives 0; all are
        // rejected, which also keeps the division below away from zero.
        if( blklen <= 0 ){
            reader.m_syncLock.unlock();
            return -12;
        }

        byte cur_blknum = 0;
        // Counts whole records only: 162 bytes of 5-byte records give 32, and the 2 trailing bytes
        // are ignored.
        cur_blknum = (byte)(reader.pbRecv.readable_length() / blklen);

        int readlen = 0;
        readlen = blklen * cur_blknum;
        // Without security status the leading byte of each record is dropped and blklen - 1 data
        // bytes per block are kept; with it, the whole records are copied as one run of readlen
        // bytes.
        if( bReadSecSta == false )
        {
            int i = 0;
            byte[] block1 = new byte[blklen];
            for( i = 0; i < cur_blknum; i++ )
            {
                reader.pbRecv.ReadData(block1, (int)blklen);
                blk_data.WriteData(block1, 1, blklen-1);
            }
        }
        else
        {
            blk_data.WriteData(reader.pbRecv.GetReadtableBuffer(), 0, readlen);
        }

        NdkSupport.SetByteValue(actual_blknum, cur_blknum);

        reader.m_syncLock.unlock();
        return 0;
    }

    // 读多个块
    private static int ReadMultipleBlocksUnlimited8B(L0_PICC_HANDLE handle, SpecTagAccess cmd) {
        // Same chunking as the 32-block variant, but with at most 8 blocks per request through
        // CmdReadMultiBlks. A short chunk ends the loop.
        byte[] uid = new byte[8];

        BufferPack blk_data = new BufferPack(1024);

        SpecReadMultipleBlocks cmd_parser = (SpecReadMultipleBlocks) cmd;
        if( (handle == null) || (cmd == null) )
        {
            return -3;
        }

        byte blkaddr;
        int blknum;

        int blkindex = 0;
        boolean bReadSecSta;

        blkaddr = (byte)(char)(cmd_parser.m_reqStartAddr);
        blknum = (char)(cmd_parser.m_reqNumBlkToRead);
        bReadSecSta = cmd_parser.m_reqReadSecSta;

        int errCode;
        while( blknum > 0 )
        {
            byte cur_readnum = 0;
            if( blknum > 8 ) {
                cur_readnum = (byte)8;
            }
            else {
                cur_readnum = (byte)blknum;
            }
            // A one-element array carries the chunk's block count back from CmdReadMultiBlks.
            byte[] lpblknum = new byte[1];
            lpblknum[0] = (byte)0;

            errCode = CmdReadMultiBlks(handle, bReadSecSta, blkaddr, cur_readnum, lpblknum, blk_data, uid);
            if( errCode != 0 ) return errCode;

            // blkaddr is a byte, so += wraps modulo 256 as in the 32-block variant, while blknum
            // and blkindex are ints.
            blkaddr += lpblknum[0];
            blknum -= lpblknum[0];
            blkindex += lpblknum[0];

            if( cur_readnum > lpblknum[0] ) {
                break ;
            }
        }

        // Reached only when every chunk succeeded, so the gathered data is copied into
        // m_respBlocksData once, together with the total count.
        cmd_parser.m_respNumRead = blkindex;
        cmd_parser.m_respBlocksData.WriteData(blk_data);

        return 0;
    }

    /**
     * Uses 32-block chunks only when m_productType is 0x690201 or 0x680201 and m_firmVer is at
     * least 0x1104; every other reader, and those two types with lower firmware, use 8-block
     * chunks. Example: type 0x680201 with firmware 0x1103 takes the 8-block path.
     */
    private static int ReadMultipleBlocksUnlimited(L0_PICC_HANDLE handle, SpecTagAccess access)
    {
        DriverM201 reader = (DriverM201) handle.m_reader;

        if( (reader.m_productType == 0x690201) || (reader.m_productType == 0x680201) ) {
            if (reader.m_firmVer >= 0x1104) {
                return ReadMultipleBlocksUnlimited32B(handle, access);
            } else {
                return ReadMultipleBlocksUnlimited8B(handle, access);
            }
        }

        return ReadMultipleBlocksUnlimited8B(handle, access);
    }

    /**
     * Reads one chunk with reader command 0x23F0. Unlike CmdReadMultiBlks2, the record size comes
     * from the PICC's GetBlockSize rather than the reply, and the reply begins with 8 UID bytes
     * that are copied into selected_uid. On success the block count from the reply is written to
     * actual_blknum[0].
     */
    private static int CmdReadMultiBlks(L0_PICC_HANDLE handle, boolean bReadSecSta, byte blkaddr, byte blknum, byte[] actual_blknum,  BufferPack blk_data, byte[] selected_uid)
    {
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        reader.m_syncLock.lock();

        BufferPack snd, rcv;
        snd = reader.pbSnd;
        rcv = reader.pbRecv;

        snd.flush();
        rcv.flush();

        L0_ISO15693_PICC piccHandle_AN = (L0_ISO15693_PICC) handle.m_picc;
        long blksize= piccHandle_AN.GetBlockSize();
        // GetBlockSize is treated as an unsigned byte: -128 becomes 128 and -1 becomes 255.
        if( blksize < 0 )
        {
            blksize = blksize + 0x100;  // 处理负数
        }

        snd.WriteData((char)0x23F0);
        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }
        snd.WriteData(blkaddr);
        snd.WriteData( (byte) (blknum - (byte)1) );

        int errCode = 0;
        // This exchange passes true as the last transceive argument, where the other
        // reader-command handlers pass false, with a timeout value of 1000.
        errCode = reader.transceive((char)0x23F0, reader.pbSnd, reader.pbRecv, (long)(1000), true);
        if( errCode != 0) {
            reader.m_syncLock.unlock();
            return errCode;
        }

        // At least the 8 UID bytes, one skipped byte and the count byte must be present.
        if( rcv.readable_length() < ( 8 + 2 ) ){
            reader.m_syncLock.unlock();
            return -12;
        }

        rcv.ReadData(selected_uid, 8);

        rcv.ReadData();

        byte blklen = 0;
        // The count byte is the number of blocks minus one: raw 7 means 8 blocks, and with 4-byte
        // blocks readlen is (4 + 1) * 8 = 40. Raw 0xFF wraps to 0, so nothing is appended and the
        // caller's loop stops on the zero count.
        blklen = rcv.ReadData();
        blklen += 1;

        int readlen = 0;
        readlen = (int) ( (blksize + 0x01) * blklen);
        // A reply shorter than its count claims is rejected before anything is appended to
        // blk_data.
        if( rcv.readable_length() < readlen ){
            reader.m_syncLock.unlock();
            return -12;
        }

        // On this path each record is blksize + 1 bytes: the leading byte is dropped and
        // blksize data bytes are kept.
        if( bReadSecSta == false )
        {
            int i = 0;
            byte[] block = new byte[(int)(blksize + 1)];
            for( i = 0; i < blklen; i++ )
            {
                rcv.ReadData( block, (int)(blksize + 1));
                blk_data.WriteData(block, 1, (int)blksize);
            }
        }
        else
        {
            blk_data.WriteData(rcv.GetReadtableBuffer(), 0, readlen);
        }

        actual_blknum[0] = blklen;

        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Writes m_reqNumOfBlockToWrite blocks from m_reqStartBlock in chunks of at most 8 through
     * CmdWriteMultipleBlks, taking data from m_reqBlocksData at offset pdata. The loop ends when
     * the block count or the data runs out, or when a chunk reports fewer blocks than asked. It
     * returns 0 in each of those cases, and no count of written blocks is reported back.
     */
    private static int CmdWriteMultipleBlksUnlimited(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        SpecWriteMultipleBlocks cmd_parser;

        cmd_parser = (SpecWriteMultipleBlocks)cmd;

        //控制块指针是否为空
        if( handle == null || cmd == null ) {
            return -3;
        }
        byte blkaddr ;
        byte blknum ;
        byte[] blk_data ;
        int pdata = 0 ;
        int datalen ;
        blkaddr = (byte)(char)(cmd_parser.m_reqStartBlock);
        // Start and count are cut to signed bytes, so the loop runs only for counts 1 to 127; a
        // count of 200 becomes -56 and nothing is sent.
        blknum = (byte)(char)(cmd_parser.m_reqNumOfBlockToWrite);
        blk_data = cmd_parser.m_reqBlocksData.GetBuffer();
        datalen = cmd_parser.m_reqBlocksData.getBufferLen();

        int errCode = 0 ;
        while( blknum > 0 &&  datalen > 0 )
        {
            byte cur_blknum;
            if( blknum > 8 )
            {
                cur_blknum = 8;
            }
            else
            {
                cur_blknum = blknum;
            }
            byte[] actual_blknum = new byte[1];
            byte[] reallyBlkaddr = new byte[1];
            actual_blknum[0] = 0;
            reallyBlkaddr[0] = 0;
            errCode = CmdWriteMultipleBlks( handle, blkaddr, cur_blknum, blk_data, pdata, datalen, actual_blknum, reallyBlkaddr );
            if( errCode != 0 )
            {
                return errCode;
            }

            if( actual_blknum[0] < cur_blknum )
            {
                break;
            }

            blkaddr += cur_blknum;
            blknum -= cur_blknum;
            // pdata moves by the bytes the chunk actually took. With 4-byte blocks, 10 blocks and
            // 40 bytes, the first chunk takes 32 and the second 8. With only 30 bytes, the first
            // chunk sends 30 bytes plus 2 zero bytes, datalen reaches 0 and the last 2 blocks are
            // not written.
            pdata += reallyBlkaddr[0];
            datalen = datalen - reallyBlkaddr[0];
        }
        return  0;
    }

    /**
     * Sends reader command 0x24F0 with the start block, the count minus one, and blklen * blknum
     * data bytes from a zero-filled 64-byte staging array; blklen is the PICC's GetBlockSize cut
     * to a byte. The reply content is not examined. On success it reports the clamped block count
     * and the number of caller bytes copied.
     */
    private static int CmdWriteMultipleBlks(L0_PICC_HANDLE handle, byte blkaddr, byte blknum, byte[] blk_data, int pdata, int datalen, byte[] actual_blknum, byte[] reallyBlkaddr)
    {
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        byte[] block = new byte[4*16];

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();

        L0_ISO15693_PICC piccHandle_AN = (L0_ISO15693_PICC) handle.m_picc;

        byte blklen = (byte)piccHandle_AN.GetBlockSize();

        if( blknum > 8 )
        {
            blknum = 8;
        }

        // With 4-byte blocks, 8 blocks give 32 bytes; 8-byte blocks and 8 blocks fill all 64.
        int writeLen = blklen * blknum;

        // missing data is sent as zero padding
        if( writeLen <= datalen ) datalen = writeLen;
        // datalen is now the smaller of writeLen and the caller's remaining bytes, so only caller
        // data is copied, and the rest of block keeps the zeros of a new array.
        System.arraycopy(blk_data, pdata, block, 0, datalen);

        snd.WriteData((char)0x24F0);
        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }

        snd.WriteData(blkaddr);
        snd.WriteData( (byte) (blknum-1) );
        snd.WriteData(block, 0, writeLen);

        int errCode = 0;
        errCode = reader.transceive((char)0x24F0, reader.pbSnd, reader.pbRecv, (long)500, false);

        if( errCode != 0 ) {
            reader.m_syncLock.unlock();
            return errCode;
        }

        actual_blknum[0] = blknum;
        // Holds the copied length, at most writeLen, e.g. 32; the caller advances its data offset
        // by exactly this.
        reallyBlkaddr[0] = (byte)datalen;

        reader.m_syncLock.unlock();
        return 0;
    }


    //  Command:    LockMultiBlocksUnlimitedBlockCmd
    //  Code:       0x22
    private static int CmdLockMultipleBlocks(L0_PICC_HANDLE handle, byte blkaddr, byte blknum, Byte actual_blknum)
    {
        // Locks up to 8 blocks from blkaddr with reader command 0x22F0 and the count minus one.
        // The reply is not parsed. On success the clamped count is written into actual_blknum when
        // one is given, so a caller asking for 12 blocks locks 8 and sees 8.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;

        snd.flush();
        rcv.flush();

        if( blknum > 8 ) {
            blknum = 8;
        }
        snd.WriteData((char)0x22F0);
        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }
        snd.WriteData(blkaddr);
        snd.WriteData((byte) (blknum - 1));

        int errCode =0;
        errCode = reader.transceive((char)0x22F0, reader.pbSnd, reader.pbRecv, (long)500, false);
        if( errCode != 0) {
            reader.m_syncLock.unlock();
            return errCode;
        }
        if( actual_blknum != null )
        {
            NdkSupport.SetByteValue(actual_blknum, blknum);
        }

        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Locks m_reqNumOfBlock blocks from m_reqStartBlock in chunks of at most 8, e.g. 20 blocks
     * from 10 go as 10–17, 18–25 and 26–29. Start and count are cut to signed bytes, so only
     * counts 1 to 127 run the loop.
     */
    private static int CmdLockMultipleBlocksUnlimited(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        SpecLockMultipleBlocks cmd_parser;

        cmd_parser = (SpecLockMultipleBlocks)cmd;

        //控制块指针是否为空
        if( (handle == null) || (cmd == null) ) {
            return -3;
        }

        byte blkaddr;
        byte blknum;
        blkaddr = (byte)cmd_parser.m_reqStartBlock;
        blknum = (byte)cmd_parser.m_reqNumOfBlock;

        int errCode = 0;
        while( blknum > 0 )
        {
            byte cur_blknum;
            if( blknum > 8 )
            {
                cur_blknum = 8;
            }
            else
            {
                cur_blknum = blknum;
            }
            // A new Byte for each chunk, because CmdLockMultipleBlocks writes the count into the
            // object itself through NdkSupport.SetByteValue.
            Byte actual_blknum = new Byte((byte)0);

            errCode = CmdLockMultipleBlocks(handle, blkaddr, cur_blknum, actual_blknum);
            if( errCode != 0 )
            {
                return errCode;
            }

            // Compares against the unboxed count; a chunk reporting fewer blocks stops the loop
            // and 0 is still returned.
            if( cur_blknum > actual_blknum )
            {
                break;
            }
            blkaddr = (byte)(blkaddr + actual_blknum.byteValue());
            blknum  = (byte)(blknum  - (int)actual_blknum.byteValue());
        }

        return  0;
    }


    // 0x29 写DSFID
    private static int CmdWriteDSFID(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Sends reader command 0x29F0 with the address mode, optional UID and the single m_DSFID
        // byte; the reply is not parsed. The lock is released right after the exchange and before
        // the result is checked, so every path after locking unlocks exactly once.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;
        SpecWriteDSFID cmd_parser;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;
        cmd_parser = (SpecWriteDSFID)cmd;

        //控制块指针是否为空
        if( handle == null || cmd == null ) {
            return -3;
        }

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();


        byte DSFID = cmd_parser.m_DSFID;


        snd.WriteData((char)0x29F0);
        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }


        snd.WriteData(DSFID);
        int errCode = 0;

        errCode = reader.transceive((char)0x29F0, reader.pbSnd, reader.pbRecv, (long)500, false);

        reader.m_syncLock.unlock();

        if( errCode != 0)
        {
            return errCode;
        }
        return  0;
    }

    // 0x2A 锁定DSFID
    private static int CmdLockDSFID(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Same frame as CmdWriteDSFID under command 0x2AF0 but with no value byte. cmd is never
        // read, so any request object is accepted.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();

        snd.WriteData((char)0x2AF0);
        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }

        int errCode = 0 ;
        errCode = reader.transceive((char)0x2AF0, reader.pbSnd, reader.pbRecv, (long)500, false);
        reader.m_syncLock.unlock();
        if( errCode != 0) {
            return errCode;
        }
        return  0;
    }

    // 0x27 写AFI
    private static int CmdWriteAFI(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Sends reader command 0x27F0 with the address mode, optional UID and the single m_AFI
        // byte. As in CmdWriteDSFID, the lock is released before the error check.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;
        SpecWriteAFI cmd_parser;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;
        cmd_parser = (SpecWriteAFI)cmd;

        //控制块指针是否为空
        if( handle == null || cmd == null ) {
            return -3;
        }

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();


        byte AFI = cmd_parser.m_AFI;

        snd.WriteData((char)0x27F0);
        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }

        snd.WriteData(AFI);

        int errCode = 0;
        errCode = reader.transceive((char)0x27F0, reader.pbSnd, reader.pbRecv, (long)500, false);
        reader.m_syncLock.unlock();
        if( errCode != 0 ) {
            return errCode;
        }
        return  0;
    }

    // 0x28 锁定AFI
    private static int CmdLockAFI(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Same frame as CmdWriteAFI under command 0x28F0 but with no value byte; cmd is never
        // read.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();

        snd.WriteData((char)0x28F0);
        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }


        int errCode = 0 ;
        errCode = reader.transceive((char)0x28F0, reader.pbSnd, reader.pbRecv, (long)500, false);
        reader.m_syncLock.unlock();
        if( errCode != 0) {
            return errCode;
        }
        return  0;
    }

    // 0xA2 打开EAS
    private static int CmdEnableEAS(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Sends reader command 0xA2FA followed by the fixed bytes 0x04 and 0x01, then the address
        // mode and optional UID. The other EAS handlers below use the same header with their own
        // command word, and none of them parse the reply except CmdEASCheck.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();

        snd.WriteData((char)0xA2FA);
        snd.WriteData((byte)0x04);
        snd.WriteData((byte)0x01);
        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }

        int errCode = 0 ;
        errCode = reader.transceive((char)0xA2FA, reader.pbSnd, reader.pbRecv, (long)500, false);
        reader.m_syncLock.unlock();
        if( errCode != 0) {
            return errCode;
        }

        return  0;
    }

    // 0xA3 关闭EAS
    private static int CmdDisableEAS(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Returns the transceive code directly, which gives the same result as the
        // check-then-return form in CmdEnableEAS.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();

        snd.WriteData((char)0xA3FA);
        snd.WriteData((byte)0x04);
        snd.WriteData((byte)0x01);

        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }

        int errCode = 0 ;
        errCode = reader.transceive((char)0xA3FA, reader.pbSnd, reader.pbRecv, (long)500, false);
        reader.m_syncLock.unlock();
        return  errCode;
    }

    // 0xA4 锁定EAS
    private static int CmdLockEAS(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Same frame and result handling as CmdDisableEAS, under command word 0xA4FA.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();

        snd.WriteData((char)0xA4FA);
        snd.WriteData((byte)0x04);
        snd.WriteData((byte)0x01);

        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }

        int errCode = 0 ;
        errCode = reader.transceive((char)0xA4FA, reader.pbSnd, reader.pbRecv, (long)500, false);
        reader.m_syncLock.unlock();
        return  errCode;
    }

    // 0xA5 EAS Check
    private static int CmdEASCheck(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Sends command word 0xA5FA and takes a flag from the reply. The first two reply bytes are
        // skipped and the third is the flag. When the flag is nonzero, at least 32 more bytes must
        // be present or -12 is returned; those bytes are checked for length only and are not
        // copied. m_respFlag is set only after every check passes.
        L0_ISO15693_PICC_HANDLE iso_handle ;
        DriverM201 reader ;
        SpecEASCheck cmd_parser;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        reader = (DriverM201)handle.m_reader;
        cmd_parser = (SpecEASCheck) cmd;

        reader.m_syncLock.lock();

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();

        snd.WriteData((char)0xA5FA);
        snd.WriteData((byte)0x04);
        snd.WriteData((byte)0x01);

        snd.WriteData(iso_handle.m_AddressMode);
        if( (iso_handle.m_AddressMode) == 1 ) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }

        int errCode = 0 ;
        errCode = reader.transceive((char)0xA5FA, reader.pbSnd, reader.pbRecv, (long)500, false);
        if( errCode != 0) {
            reader.m_syncLock.unlock();
            return errCode;
        }
        if( rcv.readable_length() < 3 ){
            reader.m_syncLock.unlock();
            return -12;
        }

        rcv.ReadData();
        rcv.ReadData();
        byte FlagEASProtocol = rcv.ReadData();

        if( FlagEASProtocol != 0 ) {
            if (rcv.readable_length() < 32) {
                reader.m_syncLock.unlock();
                return -12;
            }
        }

        cmd_parser.m_respFlag = FlagEASProtocol;
        reader.m_syncLock.unlock();
        return  0;
    }


    /**
     * Reads one block with raw command 0x30 through TransparentRead, with m_reqReadSecSta passed
     * to FormatProtocolFlag. The start address is written as a char value, and the frame has no
     * 0x02 byte. After CheckTransparentReadResult with 0, every remaining reply byte is appended
     * to m_respBlocksData, and an empty remainder returns -11.
     */
    public static int ST25DV_ReadSingleBlks(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        L0_ISO15693_PICC_HANDLE iso_handle ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        SpecReadSingleBlock cmd_parser = (SpecReadSingleBlock)cmd;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)iso_handle.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();
        snd.WriteData(m_apl.FormatProtocolFlag( true, true, iso_handle.m_AddressMode, false, cmd_parser.m_reqReadSecSta));
        snd.WriteData((byte) 0x30);
        if( iso_handle.m_AddressMode == 1) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }
        snd.WriteData((char)cmd_parser.m_reqStartAddr);

        int errCode = 0;
        errCode = m_apl.TransparentRead( (byte)0, snd, rcv, (char)20);
        if( errCode != 0) {
            return errCode;
        }

        errCode = m_apl.CheckTransparentReadResult(rcv, 0);
        if( errCode != 0) {
            return  errCode;
        }

        if( rcv.readable_length() > 0 ) {
            cmd_parser.m_respBlocksData.WriteData(rcv.GetReadtableBuffer(), 0, rcv.readable_length());
        }
        else
        {
            return -11;
        }
        return 0;
    }
    /**
     * Writes one block with raw command 0x31: the block number as a char, then exactly the first 4
     * readable bytes of m_reqBlocksData, and any further bytes are not sent. Fewer than 4 returns
     * -3 before anything is sent, although both shared buffers have already been flushed. The
     * fixed 4-byte length is why ST25DV_WriteMultipleBlks pads each block to 4.
     */
    public static int STDV25_WriteSingleBlks(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        L0_ISO15693_PICC_HANDLE iso_handle ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        SpecWriteSingleBlock cmd_parser = (SpecWriteSingleBlock)cmd;

        iso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)iso_handle.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack snd = reader.pbSnd;
        BufferPack rcv = reader.pbRecv;
        snd.flush();
        rcv.flush();


        if( cmd_parser.m_reqBlocksData.readable_length() < 4 )
        {
            return -3;
        }

        snd.WriteData(m_apl.FormatProtocolFlag( true, true, iso_handle.m_AddressMode, false, false));
        snd.WriteData((byte) 0x31);
        if( iso_handle.m_AddressMode == 1) {
            snd.WriteData(iso_handle.m_uid, 0, 8);
        }
        snd.WriteData((char)cmd_parser.m_reqStartBlock);
        snd.WriteData(cmd_parser.m_reqBlocksData.GetReadtableBuffer(), 0, 4);

        int errCode = 0;
        errCode = m_apl.TransparentWrite((byte)0, snd, (long)50);
        if( errCode != 0) {
            return errCode;
        }
        return 0;
    }
    // 读多个块
    public static int ST25DV_ReadMultiBlks(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Reads m_reqNumBlkToRead blocks in a single raw 0x33 frame, with the start address and
        // the count minus one each written as a char. Records are 4 bytes, or 5 when
        // m_reqReadSecSta asks for a status byte. The number of whole records found becomes
        // m_respNumRead, and a trailing partial record is left out of m_respBlocksData.
        SpecReadMultipleBlocks cmd_parser = (SpecReadMultipleBlocks)cmd;
        L0_ISO15693_PICC_HANDLE piniso ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        int errcode = 0;

        piniso = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)piniso.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();
        byte flag = m_apl.FormatProtocolFlag( true, true, piniso.m_AddressMode, false, cmd_parser.m_reqReadSecSta);
        int blocksize = 4;
        if( cmd_parser.m_reqReadSecSta ) {
            blocksize = 5;
        }
        writepack.WriteData(flag);
        writepack.WriteData((byte)0x33);
        if( piniso.m_AddressMode == 1) {
            writepack.WriteData(piniso.m_uid, 0, 8);
        }
        writepack.WriteData((char)cmd_parser.m_reqStartAddr);
        writepack.WriteData((char)(cmd_parser.m_reqNumBlkToRead-1));

        // The timeout value grows with the request, 10 per block plus 10: 8 blocks give 90.
        errcode = m_apl.TransparentRead((byte)0, writepack, readpack, (char)(cmd_parser.m_reqNumBlkToRead * 10 + 10));
        if( errcode != 0) return errcode;

        errcode = m_apl.CheckTransparentReadResult(readpack, 0);
        if( errcode != 0) return errcode;
        // Example: 41 bytes with status give 8 records of 5 bytes, and the last byte is dropped.
        int numRead = readpack.readable_length() / blocksize;
        cmd_parser.m_respNumRead = numRead;
        cmd_parser.m_respBlocksData.WriteData(readpack.GetReadtableBuffer(), 0, numRead * blocksize);

        return 0;
    }
    // 写多个块
    public static int ST25DV_WriteMultipleBlks(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Writes blocks one at a time through STDV25_WriteSingleBlks, taking 4 bytes of
        // m_reqBlocksData per block. It stops when the block count or the data runs out. The first
        // failure is returned at once, and blocks written before it stay written.
        SpecWriteMultipleBlocks cmd_parser;
        L0_ISO15693_PICC_HANDLE piniso ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        int errcode = 0;

        cmd_parser = (SpecWriteMultipleBlocks)cmd;
        piniso = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)piniso.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();
        //接口函数参数是否为空
        if( handle == null || cmd == null )
        {
            return -3;
        }
        long reqStartBlock = 0;
        long reqNumToRead = 0;
        reqStartBlock = cmd_parser.m_reqStartBlock;
        reqNumToRead = cmd_parser.m_reqNumOfBlockToWrite;
        byte[] reqBlocksData = cmd_parser.m_reqBlocksData.GetReadtableBuffer();
        int offset=0;
        // Despite its name, readable_blocks counts bytes and drops by 4 on each pass.
        int readable_blocks = cmd_parser.m_reqBlocksData.readable_length();
        // one 4-byte block per single-block write
        while( reqNumToRead > 0 && readable_blocks > 0 ) {
            SpecWriteSingleBlock w_cmd = SpecWriteSingleBlock.Create_2();
            w_cmd.m_reqStartBlock = reqStartBlock;
            int chunk = readable_blocks < 4 ? readable_blocks : 4;
            w_cmd.m_reqBlocksData.WriteData(reqBlocksData, offset, chunk);
            // A short last block is padded with zeros: 10 bytes for 3 blocks give bytes 0–3, 4–7,
            // and 8–9 followed by two zero bytes.
            for (int i = chunk; i < 4; i++)
                w_cmd.m_reqBlocksData.WriteData((byte)0);
            if ( ( errcode = STDV25_WriteSingleBlks(handle, w_cmd) ) != 0 ){
                return errcode;
            }
            reqStartBlock +=1;
            reqNumToRead -=1;
            offset+=4;
            readable_blocks-=4;
        }
        return 0;
    }

    // 锁多个块（逐块锁定）
    public static int ST25DV_LockMutiBlks(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Locks blocks one by one with ST25DV_LockBlocks, starting at m_reqStartBlock for
        // m_reqNumOfBlock blocks; both values are cut to 16-bit chars. The first error is returned
        // at once, and blocks locked before it stay locked. A count of 0 locks nothing and returns
        // 0.
        SpecLockMultipleBlocks cmd_parser;

        int errCode;
        char reqStartBlock;
        char reqNum;
        //参数检查
        cmd_parser = (SpecLockMultipleBlocks)cmd;
        if( handle == null || cmd == null ) {
            return  -3;
        }

        reqStartBlock = (char)cmd_parser.m_reqStartBlock;
        reqNum = (char)cmd_parser.m_reqNumOfBlock;
        while( reqNum > 0 )
        {
            errCode = ST25DV_LockBlocks(handle, reqStartBlock);
            if( errCode != 0 )
            {
                return  errCode;
            }
            reqStartBlock ++;
            reqNum--;
        }

        return  0;
    }
    /**
     * Locks a single block with raw command 0x32 through TransparentWrite, with the address
     * written as a char; the only result is TransparentWrite's code with a timeout value of 25.
     */
    private static int ST25DV_LockBlocks(L0_PICC_HANDLE handle,char reqBlockAddr)
    {
        AN_M201_APL_ISO15693 m_apl;
        L0_ISO15693_PICC_HANDLE iniso_handle ;
        DriverM201 reader ;


        iniso_handle = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)iniso_handle.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();

        writepack.WriteData(m_apl.FormatProtocolFlag( true, true, iniso_handle.m_AddressMode, false, false));
        writepack.WriteData((byte) 0x32);
        if( iniso_handle.m_AddressMode == 1) {
            writepack.WriteData(iniso_handle.m_uid, 0, 8);
        }
        writepack.WriteData(reqBlockAddr);

        int errcode = 0;
        errcode = m_apl.TransparentWrite((byte)0, writepack, (long)25);
        if( errcode != 0) return errcode;

        return 0;
    }
    // 0xA0 读ST25DV04K 配置寄存器
    public static int ST25DV04K_ReadConfiguration(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Reads one configuration register: raw command 0xA0, the fixed byte 0x02, optional UID,
        // then Pointer. The first byte left after CheckTransparentReadResult becomes
        // RegisterValue. An empty remainder returns -11 and leaves RegisterValue unchanged.
        L0_ISO15693_PICC_HANDLE piniso ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        SpecReadConfiguration cmd_parser = (SpecReadConfiguration)cmd;
        int errcode;
        piniso = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)piniso.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();

        writepack.WriteData(m_apl.FormatProtocolFlag( true, true, piniso.m_AddressMode, false, false));
        writepack.WriteData((byte) 0xA0);
        writepack.WriteData((byte)0x02);
        if( piniso.m_AddressMode == 1) {
            writepack.WriteData(piniso.m_uid, 0, 8);
        }
        writepack.WriteData(cmd_parser.Pointer);

        errcode = m_apl.TransparentRead( (byte)0, writepack, readpack, (char)20);
        if( errcode != 0) return errcode;


        errcode = m_apl.CheckTransparentReadResult(readpack, 0);
        if( errcode != 0) return errcode;


        if (readpack.readable_length() < 1) return -11;

        cmd_parser.RegisterValue = readpack.ReadData();


        return 0;
    }
    // 0xA1 写ST25DV04K 配置寄存器
    public static int ST25DV04K_WriteConfiguration(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Raw command 0xA1 with Pointer then RegisterValue after the fixed 0x02 byte and optional
        // UID; success is TransparentWrite returning 0, and nothing is read back.
        L0_ISO15693_PICC_HANDLE piniso ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        SpecWriteConfiguration cmd_parser = (SpecWriteConfiguration)cmd;

        piniso = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)piniso.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();

        writepack.WriteData(m_apl.FormatProtocolFlag( true, true, piniso.m_AddressMode, false, false));
        writepack.WriteData((byte) 0xA1);
        writepack.WriteData((byte)0x02);
        if( piniso.m_AddressMode == 1) {
            writepack.WriteData(piniso.m_uid, 0, 8);
        }
        writepack.WriteData(cmd_parser.Pointer);
        writepack.WriteData(cmd_parser.RegisterValue);

        int errcode = 0;
        errcode = m_apl.TransparentWrite((byte)0, writepack, (long)25);
        if( errcode != 0) return errcode;

        return 0;
    }
    // 0xAE 写ST25DV04K 动态配置寄存器
    public static int ST25DV04K_WriteDynamicConfiguration(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Raw command 0xAE with Pointer then Data, using the same framing and timeout value 25 as
        // ST25DV04K_WriteConfiguration.
        L0_ISO15693_PICC_HANDLE piniso ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        SpecWriteDynamicConfiguration cmd_parser = (SpecWriteDynamicConfiguration)cmd;

        piniso = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)piniso.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();

        writepack.WriteData(m_apl.FormatProtocolFlag( true, true, piniso.m_AddressMode, false, false));
        writepack.WriteData((byte) 0xAE);
        writepack.WriteData((byte)0x02);
        if( piniso.m_AddressMode == 1) {
            writepack.WriteData(piniso.m_uid, 0, 8);
        }
        writepack.WriteData(cmd_parser.Pointer);
        writepack.WriteData(cmd_parser.Data);

        int errcode = 0;
        errcode = m_apl.TransparentWrite((byte)0, writepack, (long)25);
        if( errcode != 0) return errcode;

        return 0;
    }
    // 0xB3 验证密码
    public static int ST25DV04K_PresentPassword(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Raw command 0xB3 with the fixed 0x02 byte, optional UID, the password index and the
        // first 8 bytes of pwb. The timeout value is 50, where the configuration writes use 25,
        // and the only result is TransparentWrite's code.
        L0_ISO15693_PICC_HANDLE piniso ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        SpecPresentPassword cmd_parser = (SpecPresentPassword)cmd;

        piniso = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)piniso.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();

        writepack.WriteData(m_apl.FormatProtocolFlag( true, true, piniso.m_AddressMode, false, false));
        writepack.WriteData((byte) 0xB3);
        writepack.WriteData((byte)0x02);
        if( piniso.m_AddressMode == 1) {
            writepack.WriteData(piniso.m_uid, 0, 8);
        }
        writepack.WriteData(cmd_parser.mPasswordIdx);
        writepack.WriteData(cmd_parser.pwb,0,8);


        int errcode = 0;
        errcode = m_apl.TransparentWrite((byte)0, writepack, (long)50);
        if( errcode != 0) return errcode;

        return 0;
    }
    // 0xAD 读ST25DV04K 动态配置寄存器
    public static int ST25DV04K_ReadDynamicConfiguration(L0_PICC_HANDLE handle, SpecTagAccess cmd)
    {
        // Raw command 0xAD with Pointer; the first byte left after CheckTransparentReadResult
        // becomes Data, and an empty remainder returns -11 with Data unchanged.
        L0_ISO15693_PICC_HANDLE piniso ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        SpecReadDynamicConfiguration cmd_parser = (SpecReadDynamicConfiguration)cmd;

        piniso = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)piniso.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();

        writepack.WriteData(m_apl.FormatProtocolFlag( true, true, piniso.m_AddressMode, false, false));
        writepack.WriteData((byte) 0xAD);
        writepack.WriteData((byte)0x02);
        if( piniso.m_AddressMode == 1) {
            writepack.WriteData(piniso.m_uid, 0, 8);
        }
        writepack.WriteData(cmd_parser.Pointer);


        int errcode = 0;
        errcode = m_apl.TransparentRead((byte)0, writepack, readpack, (char)(20));
        if( errcode != 0) return errcode;

        errcode = m_apl.CheckTransparentReadResult(readpack, 0);
        if( errcode != 0) return errcode;

        if (readpack.readable_length() < 1) return -11;

        cmd_parser.Data = readpack.ReadData();

        return 0;
    }
    // 0xA9 写ST25DV04K GPO
    public static int ST25DV04K_ManageGPO(L0_PICC_HANDLE handle, SpecTagAccess cmd) {
        // Raw command 0xA9 with the single gpo byte after the fixed 0x02 byte and optional UID;
        // the only result is TransparentWrite's code with a timeout value of 25.
        L0_ISO15693_PICC_HANDLE piniso ;
        AN_M201_APL_ISO15693 m_apl;
        DriverM201 reader ;

        SpecManageGPO cmd_parser = (SpecManageGPO)cmd;

        piniso = (L0_ISO15693_PICC_HANDLE)handle;
        m_apl = (AN_M201_APL_ISO15693)((AN_M201_PICC_ST25DV04K_JF)piniso.m_picc).m_apl;
        reader = (DriverM201)handle.m_reader;

        BufferPack writepack = reader.pbSnd;
        BufferPack readpack = reader.pbRecv;
        writepack.flush();
        readpack.flush();

        writepack.WriteData(m_apl.FormatProtocolFlag( true, true, piniso.m_AddressMode, false, false));
        writepack.WriteData((byte) 0xA9);
        writepack.WriteData((byte)0x02);
        if( piniso.m_AddressMode == 1) {
            writepack.WriteData(piniso.m_uid, 0, 8);
        }
        writepack.WriteData(cmd_parser.gpo);

        int errcode = 0;
        errcode = m_apl.TransparentWrite((byte)0, writepack, (long)25);
        if( errcode != 0) return errcode;

        return 0;
    }
}
