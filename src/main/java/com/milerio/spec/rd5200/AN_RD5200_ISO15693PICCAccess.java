/*
 * Translates tag-access requests into reader commands and ISO/IEC 15693 request frames, and copies
 * the replies back into the request objects. TagAccess dispatches on an access code to private
 * helpers. Most helpers build a reader command in the driver's shared pbSnd buffer and exchange it
 * with transceive. The ICODESLI_ and ST25DV-prefixed methods instead build a raw frame (flag byte,
 * command byte, optional 8-byte UID) and send it through the protocol layer's TransparentWrite or
 * TransparentRead. Requests larger than one reader command are split into slices of 8 or 32
 * blocks, each advanced by the count the previous slice reports.
 */
package com.milerio.spec.rd5200;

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
 * Holds only static methods and no state of its own. Every method returns 0 on success, otherwise
 * a negative or lower-layer status. Here -3 marks a rejected request, and -12 or -11 marks a reply
 * that is too short or does not match the expected layout.
 */
public class AN_RD5200_ISO15693PICCAccess {

    /**
     * @brief tag access
     */
    public static int TagAccess(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // reset
        if (pAccess.m_AccessCode == 0x00) {
            // The reset path reaches the protocol layer through the picc's m_apl and returns the
            // CmdReset status directly, without taking m_syncLock here and without casting pAccess
            // to a more specific request type.
            L0_PICC picc = (L0_PICC) pPicc.m_picc;
            AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693) picc.m_apl;
            return apl.CmdReset();
        }
        // get sysinfor
        if (pAccess.m_AccessCode == 0x07) {
            return CmdGetSysinfo(pPicc, pAccess);
        }
        // read multiple blocks
        if (pAccess.m_AccessCode == 0x01) {
            return ReadMultipleBlocksUnlimited(pPicc, pAccess);
        }
        // write multiple blocks
        if (pAccess.m_AccessCode == 0x02) {
            return CmdWriteMultipleBlksUnlimited(pPicc, pAccess);
        }
        // lock multiple blocks
        if (pAccess.m_AccessCode == 0x09) {
            return CmdLockMultipleBlocksUnlimited(pPicc, pAccess);
        }
        // write DSFID
        if (pAccess.m_AccessCode == 0x05) {
            return CmdWriteDSFID(pPicc, pAccess);
        }
        // lock DSFID
        if (pAccess.m_AccessCode == 0x06) {
            return CmdLockDSFID(pPicc, pAccess);
        }
        // write afi
        if (pAccess.m_AccessCode == 0x03) {
            return CmdWriteAFI(pPicc, pAccess);
        }
        // lock afi
        if (pAccess.m_AccessCode == 0x04) {
            return CmdLockAFI(pPicc, pAccess);
        }
        // enable EAS    10100000
        if (pAccess.m_AccessCode == 0xa0) {
            return CmdEnableEAS(pPicc, pAccess);
        }
        // disable EAS   10100001
        if (pAccess.m_AccessCode == 0xa1) {
            return CmdDisableEAS(pPicc, pAccess);
        }
        // lock EAS 	 10100010
        if (pAccess.m_AccessCode == 0xa2) {
            return CmdLockEAS(pPicc, pAccess);
        }
        // EAS Check   10100110
        if (pAccess.m_AccessCode == 0xa6) {
            return CmdEASCheck(pPicc, pAccess);
        }
        // Codes 0xac, 0xa9, 0xab and 0xaa reach the ICODESLI_ helpers, which build raw protocol
        // frames rather than reader commands. pAccess must then be a SpecGetRandomAndSetPwd,
        // SpecWritePassword, SpecPasswordProtect or SpecLockPassword respectively, or the helper's
        // cast throws ClassCastException.
        if (pAccess.m_AccessCode == 0xac) {
            return ICODESLI_RandomSetPassword(pPicc, pAccess);
        }
        if (pAccess.m_AccessCode == 0xa9) {
            return ICODESLI_WritePassword(pPicc, pAccess);
        }
        if (pAccess.m_AccessCode == 0xab) {
            return ICODESLI_PasswordProtect(pPicc, pAccess);
        }
        if (pAccess.m_AccessCode == 0xaa) {
            return ICODESLI_LockPassword(pPicc, pAccess);
        }
        // Any access code not matched above, for example 0x08, ends here with -3, and nothing is
        // sent to the reader.
        return -3;
    }

    /**
     * Sends a flag byte, command 0xB5, the byte 0x04, the UID when m_AddressMode is 0x01, and the
     * password number from the request, then returns the TransparentWrite status. m_syncLock is
     * held from before the buffer is flushed until one of the two return paths releases it.
     */
    private static int ICODESLI_LockPassword(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        SpecLockPassword AccessSpesic = (SpecLockPassword) pAccess;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        int iTempStatus = 0;

        pReader.m_syncLock.lock();
        // pbSnd and pbRecv belong to the driver and are shared by every method in this class,
        // which is why they are touched only after the lock is taken.
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((L0_PICC) pISO15693Handle.m_picc).m_apl;
        byte iFlags;
        // The flag byte comes from the protocol layer. Its last argument is false here, whereas
        // ICODESLI_PasswordProtect passes true when a band type is requested.
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.flush();
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xB5);
        pbSnd.WriteData((byte) 0x04);
        // Only address mode 0x01 adds the 8 bytes of m_uid. Every other mode value leaves the UID
        // out, and the same rule holds in every frame and reader command this class builds.
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(AccessSpesic.m_reqPwdNo);
        // The TransparentWrite status becomes the result. Both branches below unlock before
        // returning, so the lock is released whichever status comes back.
        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 30);
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * Sends a flag byte, command 0xA6, the byte 0x04 and, in mode 0x01, the UID, with no further
     * parameters. It returns the TransparentWrite status while holding m_syncLock.
     */
    private static int ICODESLI_PasswordProtect(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        SpecPasswordProtect AccessSpesic = (SpecPasswordProtect) pAccess;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        int iTempStatus = 0;

        pReader.m_syncLock.lock();
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((L0_PICC) pISO15693Handle.m_picc).m_apl;
        byte iFlags;
        // bIsSetBand is true for any m_reqBandType above zero, such as 1 or 2, and false for zero
        // or a negative value. It only changes the last argument given to FormatProtocolFlag.
        boolean bIsSetBand = AccessSpesic.m_reqBandType > 0 ? true : false;
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, bIsSetBand);
        pbSnd.flush();
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xA6);
        pbSnd.WriteData((byte) 0x04);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }

        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 30);
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * Uses the same frame layout as ICODESLI_LockPassword but with command 0xB4, followed by the
     * password number and then the password itself.
     */
    private static int ICODESLI_WritePassword(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        SpecWritePassword AccessSpesic = (SpecWritePassword) pAccess;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        int iTempStatus = 0;

        pReader.m_syncLock.lock();
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((L0_PICC) pISO15693Handle.m_picc).m_apl;
        byte iFlags;
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.flush();
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xB4);
        pbSnd.WriteData((byte) 0x04);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(AccessSpesic.m_reqPwdNo);
        // m_reqPwd is narrowed to int so that the int overload of WriteData is used. Only the low
        // 32 bits of the value are sent.
        pbSnd.WriteData((int) AccessSpesic.m_reqPwd);
        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 30);
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * Makes two exchanges under one hold of m_syncLock. First ICODESLI_GetRandom fetches a 16-bit
     * random value. Then a frame with command 0xB3 carries the password number and the password
     * masked with that value. If the random fetch fails, its status is returned and the second
     * frame is never sent.
     */
    private static int ICODESLI_RandomSetPassword(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        SpecGetRandomAndSetPwd AccessSpesic = (SpecGetRandomAndSetPwd) pAccess;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        int iTempStatus = 0;

        pReader.m_syncLock.lock();
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        // Both buffers are flushed here because ICODESLI_GetRandom appends to pbSnd without
        // flushing it first.
        pbSnd.flush();
        pbRecv.flush();

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((L0_PICC) pISO15693Handle.m_picc).m_apl;
        byte iFlags;
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);

        UINT16 Random = new UINT16((char) 0);
        // Random is filled in place from the reply. That call depends on the lock and the cleared
        // buffers set up above.
        iTempStatus = ICODESLI_GetRandom(pPicc, Random);
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }
        // the password is sent XORed with the random number repeated in both halves
        long iNewPsw = AccessSpesic.m_reqPwd;
        // Psw1 is the random value moved into the upper 16 bits and Psw2 is the same value in the
        // lower 16. For a random value of 0x1234 the mask is 0x12341234, so a password of
        // 0x11111111 is sent as 0x03250325.
        long Psw1 = (Random.getValue() << 16 & 0xffff0000);
        long Psw2 = Random.getValue() & 0x0000ffff;

        iNewPsw ^= Psw1 | Psw2;


        // The buffers are flushed again so that the random-number request and its reply are not
        // sent as part of the new frame.
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xB3);
        pbSnd.WriteData((byte) 0x04);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(AccessSpesic.m_reqPwdNo);
        // The (int) cast keeps the low 32 bits of the masked value, which are the bits the two
        // mask halves cover.
        pbSnd.WriteData((int) iNewPsw);
        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 30);
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * Precondition: the caller holds m_syncLock and has flushed pbSnd and pbRecv, since this
     * method does neither. It sends a flag byte, command 0xB2, 0x04 and the optional UID through
     * TransparentRead. It then has CheckTransparentReadResult validate the reply with the argument
     * 2 before reading a UINT16 from pbRecv into Random. Any failure returns early and leaves
     * Random untouched.
     */
    private static int ICODESLI_GetRandom(L0_PICC_HANDLE pPicc, UINT16 Random) {
        int iTempStatus = 0;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((L0_PICC) pISO15693Handle.m_picc).m_apl;
        byte iFlags;
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xB2);
        pbSnd.WriteData((byte) 0x04);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        iTempStatus = pApl.TransparentRead((byte) 0x00, pbSnd, pbRecv, (char) 20);
        if (iTempStatus != 0) {
            return iTempStatus;
        }
        iTempStatus = pApl.CheckTransparentReadResult(pbRecv, 2);
        if (iTempStatus != 0) {
            return iTempStatus;
        }
        pbRecv.ReadData(Random);
        return iTempStatus;
    }

    /**
     * Sends reader command 0x2BF0 with the address mode and optional UID, then parses the reply.
     * The reply must start with the byte 0x0F and hold at least 13 more bytes: 8 UID bytes, then
     * DSFID, AFI, block count, block size and IC reference, one byte each. A shortfall or any
     * other first byte returns -12.
     */
    private static int CmdGetSysinfo(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;
        DriverM201 pReader = (DriverM201) pPicc.m_reader;
        SpecGetSysInfor Access = (SpecGetSysInfor) pAccess;

        if ((pHandle == null) || (pAccess == null)) {
            return -3;
        }

        pReader.m_syncLock.lock();

        pReader.pbSnd.flush();
        pReader.pbRecv.flush();

        // The command value is written at the head of pbSnd and is also passed to transceive.
        // Every reader-command helper in this class follows this pattern, followed by the
        // address-mode byte.
        pReader.pbSnd.WriteData((char) 0x2BF0);
        pReader.pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pReader.pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }
        iTempStatus
                = pReader.transceive((char) 0x2BF0, pReader.pbSnd, pReader.pbRecv, 500, false);

        // Every early return below unlocks first; a return that skipped it would leave the driver
        // locked for all later calls.
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }

        if (pReader.pbRecv.readable_length() < 1) {
            pReader.m_syncLock.unlock();

            return -12;

        }
        if (pReader.pbRecv.ReadData() != (byte) 0xF) {
            pReader.m_syncLock.unlock();
            return -12;

        }

        // The 13 is the 8 UID bytes plus the 5 single-byte fields read below. A longer reply is
        // accepted, and its extra bytes stay unread.
        if (pReader.pbRecv.readable_length() < 13) {
            pReader.m_syncLock.unlock();
            return -12;

        }

        pReader.pbRecv.ReadData(Access.m_respUID, 8);
        // The 8 UID bytes are reversed in place, so m_respUID holds them in the reverse of the
        // order they arrived in.
        GFunction.BytesReverse(Access.m_respUID, Access.m_respUID.length);
        Access.m_respDSFID = pReader.pbRecv.ReadData();
        Access.m_respAFI = pReader.pbRecv.ReadData();
        Access.m_respTotalBlockNum = pReader.pbRecv.ReadData();
        Access.m_respTotalBlockNum += 1; // the reader reports the block count minus one
        // The size byte is also stored plus one. A reply byte of 0x03 gives a block size of 4,
        // just as 0x1B in the count field gives 28 blocks.
        Access.m_respSizeOfBlock = (byte) (pReader.pbRecv.ReadData() + 1);
        Access.m_respICRef = pReader.pbRecv.ReadData();

        pReader.m_syncLock.unlock();

        return iTempStatus;
    }

    /**
     * @brief read multiple blocks
     */
    private static int ReadMultipleBlocksUnlimited32B(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Reads the requested range in slices of at most 32 blocks through CmdReadMultiBlks2. The
        // data is gathered in pOutBlksData and appended to m_respBlocksData only after the loop. A
        // failed slice therefore returns its status with nothing appended and m_respNumRead
        // unchanged.
        int iTempStatus = 0;
        Byte pbBlockNumber = new Byte((byte) 0);
        byte[] bData;
        int bTmpReadedNum = 0;
        byte bCurStartAdr;
        int bCurNumOfReq;
        byte bTmpNumOfReq;
        byte bTmpNumOfBlock;

        bData = new byte[8];

        BufferPack pOutBlksData = new BufferPack(1024);


        SpecReadMultipleBlocks Access = (SpecReadMultipleBlocks) pAccess;
        if ((pPicc == null) || (pAccess == null)) {
            return -3;
        }

        // Start address and count are masked to 0..255. A count of 0 (or of 256) skips the loop
        // and reports zero blocks read with status 0.
        bCurStartAdr = (byte) (Access.m_reqStartAddr & 0xff);
        bCurNumOfReq = Access.m_reqNumBlkToRead & 0xff;
        boolean reqReadSecSta = Access.m_reqReadSecSta;
        while (bCurNumOfReq > 0) {
            // A request for 70 blocks from address 0 becomes slices of 32 from 0, 32 from 32 and 6
            // from 64, giving m_respNumRead 70 when every slice returns in full.
            if (bCurNumOfReq > 32) {
                bTmpNumOfReq = 32;
            } else {
                bTmpNumOfReq = (byte) bCurNumOfReq;
            }

            // CmdReadMultiBlks2 stores the number of blocks read into pbBlockNumber
            pbBlockNumber = new Byte((byte) 0);
            iTempStatus = CmdReadMultiBlks2(pPicc, reqReadSecSta, bCurStartAdr, bTmpNumOfReq, pbBlockNumber,
                    pOutBlksData, bData);

            bTmpNumOfBlock = pbBlockNumber.byteValue();

            if (iTempStatus != 0) {
                return iTempStatus;
            } else {
                // bCurStartAdr is a byte, so the next slice starts at the old address plus the
                // reported count, kept to 8 bits.
                bCurStartAdr += bTmpNumOfBlock;
                bCurNumOfReq -= bTmpNumOfBlock;
                bTmpReadedNum += bTmpNumOfBlock;

                // A slice that returns fewer blocks than asked ends the loop with status 0, so
                // m_respNumRead can be smaller than the request and callers must compare the two.
                if (bTmpNumOfBlock < bTmpNumOfReq) {
                    break;  // FINISH ALL BLOCK
                } else {
                    continue;  //  this slice succ, assign next;
                }
            }
        }

        Access.m_respNumRead = bTmpReadedNum;
        Access.m_respBlocksData.WriteData(pOutBlksData);

        return iTempStatus;
    }

    /**
     * Sends reader command 0x20F0 with the address mode, optional UID, start block and count minus
     * one, then splits the reply into equal records. The first reply byte plus two gives the
     * record length. The number of whole records that fit in the rest of the reply is the block
     * count handed back through bBlockRead. pbSetBlockSec is not used here.
     */
    private static int CmdReadMultiBlks2(L0_PICC_HANDLE pPicc, boolean Select, byte bStartAdr, byte bNumber,
                                         Byte bBlockRead, BufferPack pbRecvBlksData, byte[] pbSetBlockSec) {
        int iTempStatus = 0;
        byte iBlockLen = 0;
        byte versition = 0;

        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;

        pReader.m_syncLock.lock();
        pReader.pbSnd.flush();
        pReader.pbRecv.flush();


        pReader.pbSnd.WriteData((char) 0x20F0);
        pReader.pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pReader.pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }
        pReader.pbSnd.WriteData(bStartAdr);
        pReader.pbSnd.WriteData((byte) (bNumber - 1)); // the reader expects the block count minus one
        iTempStatus = pReader.transceive((char) 0x20F0,
                pReader.pbSnd, pReader.pbRecv,
                2000,
                false);

        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }
        // An empty reply cannot supply the length byte, so it gives -12 before anything is parsed.
        if (pReader.pbRecv.readable_length() < 1) {
            pReader.m_syncLock.unlock();
            return -12;
        }
        iBlockLen = pReader.pbRecv.ReadData();
        iBlockLen += 1; // 读出来的是减了一
        iBlockLen += 1; // 加了一个 sec状态
        if (iBlockLen < 2) {
            pReader.m_syncLock.unlock();
            return -12;
        }

        BufferPack pRecvForBlocksData = pReader.pbRecv;

        int j;
        byte[] data = new byte[Math.max(16, (int) iBlockLen)];
        // For a first byte of 0x03 the record length is 5. If 42 bytes follow, they hold 8 whole
        // records, and the 2 leftover bytes are dropped.
        versition = (byte) (pRecvForBlocksData.readable_length() / iBlockLen);

        // Without Select, each record loses its first byte, so only the block bytes (4 per record
        // in the example) reach pbRecvBlksData. With Select, the records are copied as one run of
        // versition * iBlockLen bytes with their leading bytes kept.
        if (!Select) {
            for (j = 0; j < versition; j++) {
                pRecvForBlocksData.ReadData(data, iBlockLen);
                pbRecvBlksData.WriteData(data, 1, iBlockLen - 1);
            }
        } else {
            pbRecvBlksData.WriteData(pRecvForBlocksData.GetReadtableBuffer(), 0, versition * iBlockLen);
        }

        // The count is handed back through NdkSupport.SetByteValue into the Byte object the caller
        // passed in, which ReadMultipleBlocksUnlimited32B reads right after the call.
        NdkSupport.SetByteValue(bBlockRead, versition);
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * Uses the same slicing loop as ReadMultipleBlocksUnlimited32B, but with slices of at most 8
     * blocks through CmdReadMultiBlks. The block count comes back in bNumberCache[0], which is
     * reset to zero before each slice.
     */
    private static int ReadMultipleBlocksUnlimited8B(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte[] bNumberCache = new byte[1];
        byte[] bData;
        int bTmpReadedNum = 0;
        byte bCurStartAdr;
        int bCurNumOfReq;
        byte bTmpNumOfReq;
        byte bTmpNumOfBlock;

        // receives the 8 bytes preceding the block data in the reader response
        bData = new byte[8];

        BufferPack pOutBlksData = new BufferPack(1024);


        SpecReadMultipleBlocks Access = (SpecReadMultipleBlocks) pAccess;
        if ((pPicc == null) || (pAccess == null)) {
            return -3;
        }

        bCurStartAdr = (byte) (Access.m_reqStartAddr & 0xff);
        bCurNumOfReq = Access.m_reqNumBlkToRead & 0xff;
        boolean reqReadSecSta = Access.m_reqReadSecSta;
        while (bCurNumOfReq > 0) {
            // A request for 20 blocks is sent as slices of 8, 8 and 4.
            if (bCurNumOfReq > 8) {
                bTmpNumOfReq = 8;
            } else {
                bTmpNumOfReq = (byte) bCurNumOfReq;
            }


            bNumberCache[0] = 0;
            iTempStatus = CmdReadMultiBlks(pPicc, reqReadSecSta, bCurStartAdr, bTmpNumOfReq, bNumberCache, pOutBlksData, bData);

            bTmpNumOfBlock = bNumberCache[0];

            if (iTempStatus != 0) {
                return iTempStatus;
            } else {
                bCurStartAdr += bTmpNumOfBlock;
                bCurNumOfReq -= bTmpNumOfBlock;
                bTmpReadedNum += bTmpNumOfBlock;

                // As in the 32-block variant, a short slice ends the loop with status 0 and a
                // smaller m_respNumRead.
                if (bTmpNumOfBlock < bTmpNumOfReq) {
                    break;  // FINISH ALL BLOCK
                } else {
                    continue;  //  this slice succ, assign next;
                }
            }
        }

        Access.m_respNumRead = bTmpReadedNum;
        Access.m_respBlocksData.WriteData(pOutBlksData);

        return iTempStatus;
    }

    /**
     * Picks the reading strategy from the driver. The 32-block slices are used only when
     * m_productType is one of the two listed values and m_firmVer is at least 0x00001104. Any
     * other product, or older firmware, gets 8-block slices and the reply layout parsed by
     * CmdReadMultiBlks.
     */
    private static int ReadMultipleBlocksUnlimited(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        if ((pReader.m_productType == 0x690201L || pReader.m_productType == 0x680201L)
                && pReader.m_firmVer >= 0x00001104L) {
            return ReadMultipleBlocksUnlimited32B(pPicc, pAccess);
        } else {
            return ReadMultipleBlocksUnlimited8B(pPicc, pAccess);
        }
    }

    /**
     * Sends reader command 0x23F0 with the address mode, optional UID, start block and count minus
     * one. It then parses a reply with a 10-byte header: 8 bytes copied into pbSetBlockSec, one
     * skipped byte, and a byte holding the returned block count minus one. Each block after that
     * takes c + 1 bytes, where c is the tag's block size.
     */
    private static int CmdReadMultiBlks(L0_PICC_HANDLE pPicc, boolean Select, byte bStartAdr, byte bNumber,
                                        byte[] bBlockRead, BufferPack pbRecvBlksData, byte[] pbSetBlockSec) {
        int iTempStatus = 0;
        byte iBlockLen = 0;
        int versition = 0;

        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;

        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();


        L0_ISO15693_PICC RealPicc = (L0_ISO15693_PICC) pPicc.m_picc;
        long blockSize = RealPicc.GetBlockSize();
        int c = 0;
        // The block size is read as an unsigned byte value, so a stored -128 becomes 128, while a
        // non-negative size such as 4 is used as it is.
        if (blockSize < 0) {
            c = (int) (blockSize + 256);
        } else {
            c = (int) blockSize;
        }

        pbSnd.WriteData((char) 0x23F0);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }
        pbSnd.WriteData(bStartAdr);
        pbSnd.WriteData((byte) (bNumber - 1));
        iTempStatus = pReader.transceive((char) 0x23F0,
                pbSnd, pbRecv,
                1000,
                true);


        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }

        /*00 00 04 6c 01 08 07 a0a1040000000000*/
        if (pbRecv.readable_length() < 10) {
            pReader.m_syncLock.unlock();
            return -12;
        }
        // pbSetBlockSec must hold at least 8 bytes; ReadMultipleBlocksUnlimited8B passes an 8-byte
        // array.
        pbRecv.ReadData(pbSetBlockSec, 8);
        pbRecv.ReadData();
        iBlockLen = pbRecv.ReadData();
        iBlockLen++; // 读出来的是减了一

        // With c = 4 and a count byte of 0x07, iBlockLen is 8, and at least 40 bytes must remain
        // after the header; otherwise the result is -12.
        if (pbRecv.readable_length() < iBlockLen * (c + 1)) {
            pReader.m_syncLock.unlock();
            return -12;
        }

        BufferPack pRecvForBlocksData = pbRecv;

        int j;
        byte[] data = new byte[c + 1];

        versition = (iBlockLen) * (c + 1);

        // The unselected path takes (c + 1)-byte records and keeps bytes 1 to c of each. The
        // selected path copies iBlockLen * (c + 1) bytes unchanged.
        if (!Select) {
            for (j = 0; j < iBlockLen; j++) {
                pRecvForBlocksData.ReadData(data, c + 1);
                pbRecvBlksData.WriteData(data, 1, c);
            }

        } else {
            pbRecvBlksData.WriteData(pRecvForBlocksData.GetReadtableBuffer(), 0, versition);
        }
        // bBlockRead[0] reports the count the reply declared. ReadMultipleBlocksUnlimited8B uses
        // it to advance its start address and to decide whether to stop.
        bBlockRead[0] = iBlockLen;
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * @brief write multiple blocks
     */
    private static int CmdWriteMultipleBlksUnlimited(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Writes the request's blocks in slices through CmdWriteMultipleBlks, advancing the start
        // block by the slice size and the data offset by the bytes each slice used. The loop stops
        // when either the block count or the data runs out. It returns 0 early if a slice reports
        // fewer blocks than asked.
        int iTempStatus = 0;
        byte[] bNumberCache;
        byte[] bLenCache;
        byte bStartAdr;
        byte bNumToWrite;
        byte bNumToResp;
        int bRawDataLen;
        int bRawDataOffset;

        bNumberCache = new byte[1];
        bLenCache = new byte[1];


        SpecWriteMultipleBlocks Access = (SpecWriteMultipleBlocks) pAccess;
        if ((pPicc == null) || (pAccess == null)) {
            return -3;
        }
        bStartAdr = (byte) (Access.m_reqStartBlock & 0xff);
        bNumToWrite = (byte) (Access.m_reqNumOfBlockToWrite & 0xff);
        byte[] pbData = Access.m_reqBlocksData.GetBuffer();
        bRawDataLen = Access.m_reqBlocksData.getBufferLen();
        bRawDataOffset = 0;

        // send at most 8 blocks per command
        while (bNumToWrite > 0 && bRawDataLen > 0) {
            if (bNumToWrite > 8) {
                bNumToResp = 8;
            } else {
                bNumToResp = bNumToWrite;
            }
            bNumberCache[0] = 0;
            bLenCache[0] = 0;
            iTempStatus = CmdWriteMultipleBlks(pPicc, bStartAdr, bNumToResp, pbData, bRawDataOffset, bRawDataLen, bNumberCache, bLenCache);
            if (iTempStatus != 0) {
                return iTempStatus;
            } else {
                if (bNumberCache[0] < bNumToResp) {
                    return iTempStatus;
                }
                // For 20 blocks of 4 bytes with 80 data bytes, the slices are 8, 8 and 4 blocks
                // starting at blocks 0, 8 and 16, using 32, 32 and 16 bytes.
                bStartAdr += bNumToResp;
                bNumToWrite -= bNumToResp;
                bRawDataOffset += bLenCache[0];
                bRawDataLen -= bLenCache[0];
            }
        }

        return iTempStatus;
    }

    /**
     * Sends reader command 0x24F0 with the address mode, optional UID, start block, count minus
     * one, and count times block size bytes of data. On success it reports the block count as
     * clamped and the number of caller bytes used. The reply itself is not parsed.
     */
    private static int CmdWriteMultipleBlks(L0_PICC_HANDLE pPicc, byte bStartAdr, byte bNumber,
                                            byte[] pbBlocksData,
                                            int iRawDataOffset, int iDataLenAvai,
                                            byte[] pNumberOfBlockWritten, byte[] pLenOfDataWritten) {
        int iTempStatus = 0;
        byte[] tagBlkInfor = new byte[64];


        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;

        BufferPack pbSnd;
        BufferPack pbRecv;
        pReader.m_syncLock.lock();

        pbSnd = pReader.pbSnd;
        pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        L0_ISO15693_PICC RealPicc = (L0_ISO15693_PICC) pPicc.m_picc;
        byte bLenOfEachBlock = (byte) RealPicc.GetBlockSize();

        // Counts above 8 are cut to 8, so the count reported back can be smaller than the one
        // passed in.
        if (bNumber > 8) {
            bNumber = 8;
        }

        // whole blocks are sent; missing data is padded with zeros
        int iTotalRawDataLen = bNumber * bLenOfEachBlock;
        // With 8 blocks of 4 bytes and 10 bytes available, 10 bytes are copied and 32 are sent,
        // the last 22 taken from the zero-filled tagBlkInfor. pLenOfDataWritten then reports 10.
        iDataLenAvai = (iTotalRawDataLen > iDataLenAvai) ? iDataLenAvai : iTotalRawDataLen;
        // The total must fit in the 64 bytes of tagBlkInfor, which with 8 blocks allows a block
        // size of up to 8.
        System.arraycopy(pbBlocksData, iRawDataOffset, tagBlkInfor, 0, iDataLenAvai);


        pbSnd.WriteData((char) 0x24F0);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(bStartAdr);
        pbSnd.WriteData((byte) (bNumber - 1));


        pbSnd.WriteData(tagBlkInfor, 0, iTotalRawDataLen);

        iTempStatus = pReader.transceive((char) 0x24F0,
                pbSnd, pbRecv,
                500,
                false);
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }
        pNumberOfBlockWritten[0] = bNumber;
        pLenOfDataWritten[0] = (byte) iDataLenAvai;
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * @brief lock multiple blocks
     */
    private static int CmdLockMultipleBlocks(L0_PICC_HANDLE pPicc, byte bStartBlk, byte bNumberOfBlock, Byte pbWrittenNum) {
        // Sends reader command 0x22F0 with the address mode, optional UID, start block and count
        // minus one. On success it stores the block count, cut to 8, into pbWrittenNum through
        // NdkSupport.SetByteValue. A null pbWrittenNum just skips that report.
        int iTempStatus = 0;


        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        if (bNumberOfBlock > 8) {
            bNumberOfBlock = 8;
        }

        pbSnd.WriteData((char) 0x22F0);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(bStartBlk);
        pbSnd.WriteData((byte) (bNumberOfBlock - 1));


        iTempStatus = pReader.transceive((char) 0x22F0,
                pbSnd, pbRecv,
                500,
                false);
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }

        if (pbWrittenNum != null) {
            NdkSupport.SetByteValue(pbWrittenNum, bNumberOfBlock);
        }

        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * @brief lock multiple blocks
     */
    private static int CmdLockMultipleBlocksUnlimited(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Locks the requested range in slices of at most 8 blocks through CmdLockMultipleBlocks,
        // advancing by the count each slice reports, and returns the first failing status. A
        // request for 10 blocks from block 4 becomes one command for blocks 4 to 11 and one for
        // blocks 12 and 13.
        int iTempStatus = 0;
        byte bStartAdr;
        byte bNumToLock;
        byte bNumToResp;
        Byte pbNum = new Byte((byte) 0);

        SpecLockMultipleBlocks Access = (SpecLockMultipleBlocks) pAccess;
        if ((pPicc == null) || (pAccess == null)) {
            return -3;
        }

        // Start and count are narrowed to byte without masking, so only their low 8 bits are used.
        bStartAdr = (byte) Access.m_reqStartBlock;
        bNumToLock = (byte) Access.m_reqNumOfBlock;


        while (bNumToLock > 0) {
            if (bNumToLock > 8) {
                bNumToResp = 8;
            } else {
                bNumToResp = bNumToLock;
            }

            // CmdLockMultipleBlocks stores the number of locked blocks into pbNum
            pbNum = new Byte((byte) 0);
            iTempStatus = CmdLockMultipleBlocks(pPicc, bStartAdr, bNumToResp, pbNum);
            if (iTempStatus != 0) {
                return iTempStatus;
            } else {
                if (pbNum.byteValue() < bNumToResp) {
                    return iTempStatus;
                }
                bStartAdr += pbNum.byteValue();
                bNumToLock -= pbNum.byteValue();
            }
        }

        return iTempStatus;
    }

    /**
     * @brief write DSFID
     */
    private static int CmdWriteDSFID(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Sends reader command 0x29F0 with the address mode, optional UID and the one-byte
        // m_DSFID, and returns the transceive status without examining the reply. The lock is
        // released before the status is checked, so it is free on both outcomes.
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;

        SpecWriteDSFID Access = (SpecWriteDSFID) pAccess;
        if ((pPicc == null) || (pAccess == null)) {
            return -3;
        }

        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();


        byte bDSFID = Access.m_DSFID;

        pbSnd.WriteData((char) 0x29F0);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(bDSFID);


        iTempStatus = pReader.transceive((char) 0x29F0,
                pbSnd, pbRecv,
                500,
                false);

        pReader.m_syncLock.unlock();

        if (iTempStatus != 0) {
            return iTempStatus;
        }
        return iTempStatus;
    }

    /**
     * @brief lock DSFID
     */
    private static int CmdLockDSFID(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Sends reader command 0x2AF0 with only the address mode and optional UID. The request
        // object is not read.
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();


        pbSnd.WriteData((char) 0x2AF0);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        iTempStatus = pReader.transceive((char) 0x2AF0,
                pbSnd, pbRecv,
                500,
                false);

        pReader.m_syncLock.unlock();

        if (iTempStatus != 0) {
            return iTempStatus;
        }
        return iTempStatus;
    }

    /**
     * @brief write AFI
     */
    private static int CmdWriteAFI(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Works like CmdWriteDSFID, with reader command 0x27F0 and m_AFI as the data byte.
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;

        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        SpecWriteAFI Access = (SpecWriteAFI) pAccess;
        if ((pPicc == null) || (pAccess == null)) {
            return -3;
        }
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        byte bAFI = Access.m_AFI;

        pbSnd.WriteData((char) 0x27F0);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(bAFI);


        iTempStatus = pReader.transceive((char) 0x27F0,
                pbSnd, pbRecv,
                500,
                false);
        pReader.m_syncLock.unlock();

        if (iTempStatus != 0) {
            return iTempStatus;
        }
        return iTempStatus;
    }

    /**
     * @brief lock AFI
     */
    private static int CmdLockAFI(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Has the same layout as CmdLockDSFID, with reader command 0x28F0 and no request fields
        // read.
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;

        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData((char) 0x28F0);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        iTempStatus = pReader.transceive((char) 0x28F0,
                pbSnd, pbRecv,
                500,
                false);

        pReader.m_syncLock.unlock();

        if (iTempStatus != 0) {
            return iTempStatus;
        }
        return iTempStatus;
    }

    /**
     * @brief Enable EAS
     */
    private static int CmdEnableEAS(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Sends reader command 0xA2FA. Unlike the commands above, its payload carries the bytes
        // 0x04 and 0x01 between the command value and the address mode. The reply is not examined.
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;

        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();


        pbSnd.WriteData((char) 0xA2FA);
        pbSnd.WriteData((byte) 0x04);
        pbSnd.WriteData((byte) 0x01);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        iTempStatus = pReader.transceive((char) 0xA2FA,
                pbSnd, pbRecv,
                500,
                false);

        pReader.m_syncLock.unlock();

        if (iTempStatus != 0) {
            return iTempStatus;
        }
        return iTempStatus;
    }

    /**
     * @brief Disable EAS
     */
    private static int CmdDisableEAS(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Uses the same payload as CmdEnableEAS, with reader command 0xA3FA.
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;

        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData((char) 0xA3FA);
        pbSnd.WriteData((byte) 0x04);
        pbSnd.WriteData((byte) 0x01);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        iTempStatus = pReader.transceive((char) 0xA3FA,
                pbSnd, pbRecv,
                500,
                false);
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * @brief Lock EAS
     */
    private static int CmdLockEAS(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Uses the same payload as CmdEnableEAS, with reader command 0xA4FA.
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;

        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData((char) 0xA4FA);
        pbSnd.WriteData((byte) 0x04);
        pbSnd.WriteData((byte) 0x01);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }
        iTempStatus = pReader.transceive((char) 0xA4FA,
                pbSnd, pbRecv,
                500,
                false);
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * @brief EAS Check
     */
    private static int CmdEASCheck(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        // Uses the same payload as CmdEnableEAS, with reader command 0xA5FA, but this reply is
        // parsed: its third byte ends up in m_respFlag. A reply shorter than 3 bytes returns -12.
        int iTempStatus = 0;
        L0_ISO15693_PICC_HANDLE pHandle = (L0_ISO15693_PICC_HANDLE) pPicc;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        SpecEASCheck Access = (SpecEASCheck) pAccess;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char) 0xA5FA);
        pbSnd.WriteData((byte) 0x04);
        pbSnd.WriteData((byte) 0x01);
        pbSnd.WriteData(pHandle.m_AddressMode);
        if (pHandle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pHandle.m_uid, 0, 8);
        }

        iTempStatus = pReader.transceive((char) 0xA5FA,
                pbSnd, pbRecv,
                500,
                false);
        if (iTempStatus != 0) {
            pReader.m_syncLock.unlock();
            return iTempStatus;
        }

        if (pbRecv.readable_length() < 3) {
            pReader.m_syncLock.unlock();
            return -12;
        }
        // The first two reply bytes are skipped without being stored.
        pbRecv.ReadData();
        pbRecv.ReadData();
        byte recvEasStatus = pbRecv.ReadData();
        // A non-zero status needs at least 32 more bytes in the reply, or the result is -12 and
        // m_respFlag stays as it was. A zero status needs nothing further. Those 32 bytes are only
        // counted, never copied.
        if (recvEasStatus != 0x00 && pbRecv.readable_length() < 32) {
            pReader.m_syncLock.unlock();
            return -12;
        }
        Access.m_respFlag = recvEasStatus;
        pReader.m_syncLock.unlock();
        return iTempStatus;
    }

    /**
     * Reads one block through the raw protocol path. It sends a flag byte (whose last argument is
     * m_reqReadSecSta), command 0x30, the optional UID and the start address written with the char
     * overload, then calls TransparentRead. All bytes left after CheckTransparentReadResult are
     * appended to m_respBlocksData, and an empty remainder gives -11. This and the other
     * ST25DV-prefixed methods flush the driver's shared buffers without taking m_syncLock
     * themselves.
     */
    public static int ST25DV_ReadSingleBlks(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;

        SpecReadSingleBlock Access = (SpecReadSingleBlock) pAccess;
        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, Access.m_reqReadSecSta);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0x30);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData((char) Access.m_reqStartAddr);
        iTempStatus = pApl.TransparentRead((byte) 0x00, pbSnd, pbRecv, (char) 20);
        if (iTempStatus != 0) {
            return iTempStatus;
        }
        iTempStatus = pApl.CheckTransparentReadResult(pbRecv, 0);

        if (iTempStatus != 0) {
            return iTempStatus;
        }
        if (pbRecv.readable_length() <= 0) {
            return -11;
        }
        Access.m_respBlocksData.WriteData(pbRecv.GetReadtableBuffer(), 0, pbRecv.readable_length());
        return iTempStatus;
    }

    /**
     * Writes one 4-byte block: flags, command 0x31, optional UID, the start block (char overload)
     * and the first 4 readable bytes of m_reqBlocksData, sent with TransparentWrite. Fewer than 4
     * readable bytes returns -3 before anything is sent, and bytes beyond the fourth are ignored.
     */
    public static int STDV25_WriteSingleBlks(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;
        SpecWriteSingleBlock Access = (SpecWriteSingleBlock) pAccess;


        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;


        pbSnd.flush();
        pbRecv.flush();
        if (Access.m_reqBlocksData.readable_length() < 4) {
            return -3;
        }
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0x31);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData((char) Access.m_reqStartBlock);
        pbSnd.WriteData(Access.m_reqBlocksData.GetReadtableBuffer(), 0, 4);
        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 50);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        return iTempStatus;
    }

    /**
     * Reads m_reqNumBlkToRead blocks with command 0x33, sending the start address and the count
     * minus one through the char overload. The number read is the reply length divided by the
     * record size, and only that many whole records are copied.
     */
    public static int ST25DV_ReadMultiBlks(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;
        SpecReadMultipleBlocks Access = (SpecReadMultipleBlocks) pAccess;


        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, Access.m_reqReadSecSta);

        int iLenOfEachBlock = 0;// block长度为 4 ，加上   0x04 扇区3存在标志为  5
        if (Access.m_reqReadSecSta) {
            iLenOfEachBlock = 5;
        } else {
            iLenOfEachBlock = 4;
        }


        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0x33);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData((char) Access.m_reqStartAddr);
        pbSnd.WriteData((char) (Access.m_reqNumBlkToRead - 1));
        // The timeout-like argument grows with the request: 8 blocks give 90, and a single block
        // gives 20.
        iTempStatus = pApl.TransparentRead((byte) 0x00, pbSnd, pbRecv, (char) (Access.m_reqNumBlkToRead * 10 + 10));
        if (iTempStatus != 0) {
            return iTempStatus;
        }
        iTempStatus = pApl.CheckTransparentReadResult(pbRecv, 0);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        // With security status requested and 21 bytes left, the count is 4 and 20 bytes are
        // copied; the odd byte is dropped. An empty remainder reports 0 blocks with status 0.
        Access.m_respNumRead = pbRecv.readable_length() / iLenOfEachBlock;
        Access.m_respBlocksData.WriteData(pbRecv.GetReadtableBuffer(), 0, Access.m_respNumRead * iLenOfEachBlock);

        return iTempStatus;
    }

    /**
     * Writes one block per STDV25_WriteSingleBlks call, each with a fresh request holding exactly
     * 4 bytes. It stops at the first failing block, or when either the block count or the data
     * runs out.
     */
    public static int ST25DV_WriteMultipleBlks(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        SpecWriteMultipleBlocks Access = (SpecWriteMultipleBlocks) pAccess;


        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;


        pbSnd.flush();
        pbRecv.flush();

        if ((pPicc == null) || (pAccess == null)) {
            return -3;
        }

        long StartAddr = Access.m_reqStartBlock;
        long NumberToWrite = Access.m_reqNumOfBlockToWrite;
        byte[] pData = Access.m_reqBlocksData.GetReadtableBuffer();
        int iDataLenAvai = Access.m_reqBlocksData.readable_length();

        int DataLenForEachBlock = 4;
        int iDataOffset = 0;
        while (NumberToWrite > 0 && iDataLenAvai > 0) {
            SpecWriteSingleBlock spcWSignle = SpecWriteSingleBlock.Create_2();

            spcWSignle.m_reqStartBlock = StartAddr;
            // The last block takes whatever data is left and is padded with zeros to 4 bytes,
            // which meets the 4-byte minimum of STDV25_WriteSingleBlks. For example, 3 blocks with
            // 10 bytes send 4, 4, and then 2 data bytes plus 2 zeros.
            int iChunk = iDataLenAvai < DataLenForEachBlock ? iDataLenAvai : DataLenForEachBlock;
            spcWSignle.m_reqBlocksData.WriteData(pData, iDataOffset, iChunk);
            for (int i = iChunk; i < DataLenForEachBlock; i++) {
                spcWSignle.m_reqBlocksData.WriteData((byte) 0);
            }
            iTempStatus = STDV25_WriteSingleBlks(pPicc, spcWSignle);
            if (iTempStatus != 0) {
                return iTempStatus;
            } else {
                StartAddr++;
                NumberToWrite--;

                // The offset always moves a full block, even after a short chunk, so iDataLenAvai
                // can drop below zero, which ends the loop.
                iDataOffset += DataLenForEachBlock;
                iDataLenAvai -= DataLenForEachBlock;
            }
        }

        return iTempStatus;
    }

    /**
     * Locks blocks one at a time through ST25DV_LockBlocks, from m_reqStartBlock upward, and
     * returns the first non-zero status; the blocks before the failing one have already been sent.
     * Start and count are narrowed to char, so only their low 16 bits are used. A count of 0 sends
     * nothing and returns 0.
     */
    public static int ST25DV_LockMutiBlks(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;

        SpecLockMultipleBlocks Access = (SpecLockMultipleBlocks) pAccess;


        if ((pPicc == null) || (pAccess == null)) {
            return -3;
        }
        char StartAddr = (char) Access.m_reqStartBlock;
        char NumberToWrite = (char) Access.m_reqNumOfBlock;


        while (NumberToWrite > 0) {
            iTempStatus = ST25DV_LockBlocks(pPicc, StartAddr);
            if (iTempStatus != 0) {
                return iTempStatus;
            }
            StartAddr++;
            NumberToWrite--;
        }
        return iTempStatus;
    }

    /**
     * Sends flags, command 0x32, the optional UID and the block address (char overload) through
     * TransparentWrite, and returns its status.
     */
    private static int ST25DV_LockBlocks(L0_PICC_HANDLE pPicc, char StartAddr) {
        int iTempStatus = 0;
        byte iFlags;
        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;


        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0x32);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(StartAddr);
        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 25);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        return iTempStatus;
    }

    /**
     * Sends flags, command 0xA0, the byte 0x02, the optional UID and the register pointer. It then
     * stores the first byte of the checked reply in RegisterValue. An empty reply gives -11 and
     * leaves RegisterValue unchanged.
     */
    public static int ST25DV04K_ReadConfiguration(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;

        SpecReadConfiguration Access = (SpecReadConfiguration) pAccess;

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xA0);
        // Every ST25DV04K_ frame puts 0x02 after the command byte, where the ICODESLI_ frames put
        // 0x04.
        pbSnd.WriteData((byte) 0x02);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(Access.Pointer);
        iTempStatus = pApl.TransparentRead((byte) 0x00, pbSnd, pbRecv, (char) 20);
        if (iTempStatus != 0) {
            return iTempStatus;
        }
        iTempStatus = pApl.CheckTransparentReadResult(pbRecv, 0);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        if (pbRecv.readable_length() < 1) {
            return -11;
        }

        Access.RegisterValue = pbRecv.ReadData();

        return iTempStatus;
    }

    /**
     * Sends flags, command 0xA1, 0x02, the optional UID, the pointer and the new register value
     * through TransparentWrite. No reply bytes are read.
     */
    public static int ST25DV04K_WriteConfiguration(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;

        SpecWriteConfiguration Access = (SpecWriteConfiguration) pAccess;

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;


        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xA1);
        pbSnd.WriteData((byte) 0x02);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(Access.Pointer);
        pbSnd.WriteData(Access.RegisterValue);

        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 25);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        return iTempStatus;
    }

    /**
     * Has the same layout as ST25DV04K_WriteConfiguration, with command 0xAE, writing Access.Data
     * at Access.Pointer.
     */
    public static int ST25DV04K_WriteDynamicConfiguration(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;

        SpecWriteDynamicConfiguration Access = (SpecWriteDynamicConfiguration) pAccess;

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;


        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xAE);
        pbSnd.WriteData((byte) 0x02);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(Access.Pointer);
        pbSnd.WriteData(Access.Data);

        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 25);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        return iTempStatus;
    }

    /**
     * Sends flags, command 0xB3, 0x02, the optional UID, the password index and 8 bytes of pwb
     * starting at index 0. It uses TransparentWrite and returns its status.
     */
    public static int ST25DV04K_PresentPassword(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;

        SpecPresentPassword Access = (SpecPresentPassword) pAccess;

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;


        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xB3);
        pbSnd.WriteData((byte) 0x02);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(Access.mPasswordIdx);
        pbSnd.WriteData(Access.pwb, 0, 8);

        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 50);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        return iTempStatus;
    }

    /**
     * Works like ST25DV04K_ReadConfiguration, with command 0xAD, storing the returned byte in
     * Access.Data; an empty reply gives -11.
     */
    public static int ST25DV04K_ReadDynamicConfiguration(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;

        SpecReadDynamicConfiguration Access = (SpecReadDynamicConfiguration) pAccess;

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xAD);
        pbSnd.WriteData((byte) 0x02);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(Access.Pointer);
        iTempStatus = pApl.TransparentRead((byte) 0x00, pbSnd, pbRecv, (char) 20);
        if (iTempStatus != 0) {
            return iTempStatus;
        }
        iTempStatus = pApl.CheckTransparentReadResult(pbRecv, 0);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        if (pbRecv.readable_length() < 1) {
            return -11;
        }

        Access.Data = pbRecv.ReadData();

        return iTempStatus;
    }

    /**
     * Sends flags, command 0xA9, 0x02, the optional UID and the single gpo value through
     * TransparentWrite, and returns its status.
     */
    public static int ST25DV04K_ManageGPO(L0_PICC_HANDLE pPicc, SpecTagAccess pAccess) {
        int iTempStatus = 0;
        byte iFlags;

        SpecManageGPO Access = (SpecManageGPO) pAccess;

        L0_ISO15693_PICC_HANDLE pISO15693Handle = (L0_ISO15693_PICC_HANDLE) pPicc;
        AN_RD5200_APL_ISO15693 pApl = (AN_RD5200_APL_ISO15693) ((AN_RD5200_PICC_ST25DV04K_JF) pISO15693Handle.m_picc).m_apl;
        final DriverM201 pReader = (DriverM201) pPicc.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;


        pbSnd.flush();
        pbRecv.flush();
        iFlags = pApl.FormatProtocolFlag(true, true, pISO15693Handle.m_AddressMode, false, false);
        pbSnd.WriteData(iFlags);
        pbSnd.WriteData((byte) 0xA9);
        pbSnd.WriteData((byte) 0x02);
        if (pISO15693Handle.m_AddressMode == 0x01) {
            pbSnd.WriteData(pISO15693Handle.m_uid, 0, 8);
        }
        pbSnd.WriteData(Access.gpo);

        iTempStatus = pApl.TransparentWrite((byte) 0x00, pbSnd, 25);
        if (iTempStatus != 0) {
            return iTempStatus;
        }

        return iTempStatus;
    }
}
