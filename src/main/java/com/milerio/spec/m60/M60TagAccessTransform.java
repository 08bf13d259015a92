/*
 * Converts between tag-access operations and the byte form used for accesses embedded in an M60
 * inventory. The first Transform writes one write, lock or kill request as a command byte followed
 * by the matching Encode method's output, which is an EBV body length and then the fields. The
 * second Transform walks a reply region, reading a command byte and a status byte for each result.
 * For each result it adds a write, lock or kill result object to the given set, with m_ErrorCode 0
 * or -1. Both directions use the same command byte values, so a result is matched to its request
 * kind through these constants.
 */
package com.milerio.spec.m60;

import com.milerio.iso18000p6c.tagaccess.ISO180006C_TA_SpecKill;
import com.milerio.iso18000p6c.tagaccess.ISO180006C_TA_SpecLock;
import com.milerio.iso18000p6c.tagaccess.ISO180006C_TA_SpecWrite;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecTagAccessSet;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TypeEBV;

public class M60TagAccessTransform
{
    /**
     * Command bytes placed before each embedded request and expected as the first byte of each
     * result in a reply; the second Transform compares against these same values.
     */
    private byte M60_EMBEDDED_CMD_WRITE = (byte)0x11;
    private byte M60_EMBEDDED_CMD_LOCK = (byte)0x12;
    private byte M60_EMBEDDED_CMD_KILL = (byte)0x13;
    /**
     * Result status codes: 0 marks failure and maps to m_ErrorCode -1, and any other value maps to
     * 0. Only READ_SUCCESS is followed by a one-byte length and that many data bytes.
     */
    private byte M60_TAG_ACCESS_STA_FAIL = 0;
    private byte M60_TAG_ACCESS_STA_WRITE_SUCCESS = 1;
    private byte M60_TAG_ACCESS_STA_READ_SUCCESS = 2;

    /**
     * A null access, or an access code other than 21, 23 or 22, writes nothing to pack.
     */
    public void Transform(SpecTagAccess tagAccess, BufferPack pack)
    {
        if (tagAccess == null)
            return;

        // access codes: 21 = write, 23 = lock, 22 = kill
        if (tagAccess.m_AccessCode == 21L)
        {
            pack.WriteData(M60_EMBEDDED_CMD_WRITE);
            // The Encode methods cast tagAccess to the concrete class, so an access whose code
            // does not match its class throws ClassCastException there.
            EncodeCmdWriteReq(tagAccess, pack);
        }
        else if (tagAccess.m_AccessCode == 23L)
        {
            pack.WriteData(M60_EMBEDDED_CMD_LOCK);
            EncodeCmdLockReq(tagAccess, pack);
        }
        else if (tagAccess.m_AccessCode == 22L)
        {
            pack.WriteData(M60_EMBEDDED_CMD_KILL);
            EncodeCmdKillReq(tagAccess, pack);
        }
    }

    /**
     * restLen limits the bytes this call may consume, so bytes after the region stay for the
     * caller. Each result takes 2 bytes, plus 1 + len when its status is READ_SUCCESS. For
     * example, restLen 4 holding 0x11,0x01 then 0x12,0x00 adds a write entry with error 0 and a
     * lock entry with error -1, then stops. A truncated result ends the loop without being added.
     */
    public void Transform(BufferPack pack, SpecTagAccessSet AccessSet, int restLen)
    {
        while (pack.readable_length() > 0 && restLen > 0)
        {
            if (pack.readable_length() < 2 || restLen < 2)
                return;

            BufferPack data = new BufferPack(256);

            byte accessCode = 0;
            byte error = 0;

            accessCode = pack.ReadData();

            error = pack.ReadData();

            restLen -= 2;

            if (error == M60_TAG_ACCESS_STA_READ_SUCCESS)
            {

                if (pack.readable_length() < 1 || restLen < 1)
                    return;

                // ReadData returns a signed byte, so lengths from 128 to 255 arrive negative and
                // are shifted back up: 0xC8 reads as -56 and becomes 200.
                int len = pack.ReadData();
                if (len < 0)
                    len += 256;

                restLen -= 1;

                if (pack.readable_length() < len || restLen < len)
                {
                    return;
                }


                // The data bytes are consumed so that the next iteration starts on the next
                // result's command byte.
                byte[] tagData = new byte[len];
                pack.ReadData(tagData, len);
                data.WriteData(tagData, 0, len);
                restLen -= len;
            }

            // An unknown command byte adds nothing, but its bytes are already consumed, so parsing
            // continues with the next result.
            if (accessCode == M60_EMBEDDED_CMD_WRITE)
            {
                ISO180006C_TA_SpecWrite ta_write = ISO180006C_TA_SpecWrite.Create_2();
                if (ta_write != null)
                {

                    // Only status 0 counts as failure; both success statuses give 0.
                    if (error == M60_TAG_ACCESS_STA_FAIL)
                    {
                        ta_write.m_ErrorCode = -1;
                    }
                    else
                    {
                        ta_write.m_ErrorCode = 0;
                    }

                    AccessSet.AddTagAccess(ta_write);
                }
            }
            else if (accessCode == M60_EMBEDDED_CMD_LOCK)
            {
                ISO180006C_TA_SpecLock ta_lock = ISO180006C_TA_SpecLock.Create_2();
                if (ta_lock != null)
                {

                    if (error == M60_TAG_ACCESS_STA_FAIL)
                    {
                        ta_lock.m_ErrorCode = -1;
                    }
                    else
                    {
                        ta_lock.m_ErrorCode = 0;
                    }


                    AccessSet.AddTagAccess(ta_lock);
                }
            }
            else if (accessCode == M60_EMBEDDED_CMD_KILL)
            {

                ISO180006C_TA_SpecKill ta_kill = ISO180006C_TA_SpecKill.Create_2();
                if (ta_kill != null)
                {
                    if (error == M60_TAG_ACCESS_STA_FAIL)
                    {
                        ta_kill.m_ErrorCode = -1;
                    }
                    else
                    {
                        ta_kill.m_ErrorCode = 0;
                    }

                    AccessSet.AddTagAccess(ta_kill);
                }
            }

        }
    }


    /**
     * The length counts the memory bank byte, the EBV word pointer, the word-count byte and two
     * bytes per data word. With a pointer that encodes in one byte and WordCount 2, it is 1 + 1 +
     * 1 + 4 = 7. WordCount is sent as a single byte, so it must lie in 0 to 255 for the length to
     * match.
     */
    public void EncodeCmdWriteReq(SpecTagAccess tagAccess, BufferPack pack)
    {
        TypeEBV ebvPtr = new TypeEBV();
        TypeEBV ebvLen = new TypeEBV();

        // Casting null yields null, so the check below catches a null tagAccess, while a different
        // subclass throws ClassCastException.
        ISO180006C_TA_SpecWrite ta_write = (ISO180006C_TA_SpecWrite)tagAccess;
        if (ta_write == null)
            return;


        ebvPtr.FromDWord(ta_write.m_WordPtr);
        ebvLen.FromDWord(1 + ebvPtr.m_len + 1 + ta_write.m_WordCount * 2);

        pack.WriteData(ebvLen.m_value, 0, (int) ebvLen.m_len);
        pack.WriteData((byte) ta_write.m_MemBank);
        pack.WriteData(ebvPtr.m_value, 0, (int) ebvPtr.m_len);
        pack.WriteData((byte) ta_write.m_WordCount);
        pack.WriteData(ta_write.m_WordData);

    }
    /**
     * The body length is fixed at 4 and is written before the mask and action fields.
     */
    public void EncodeCmdLockReq(SpecTagAccess tagAccess, BufferPack pack)
    {
        ISO180006C_TA_SpecLock ta_lock = (ISO180006C_TA_SpecLock)tagAccess;
        if (ta_lock == null)
            return;

        TypeEBV ebvLen = new TypeEBV();
        ebvLen.FromDWord(4);

        pack.WriteData(ebvLen.m_value, 0, (int) ebvLen.m_len);
        pack.WriteData(ta_lock.m_mask);
        pack.WriteData(ta_lock.m_action);
    }
    /**
     * The body length is fixed at 5 for the password followed by the rfu field; the password is
     * narrowed to int before writing.
     */
    public void EncodeCmdKillReq(SpecTagAccess tagAccess, BufferPack pack)
    {
        ISO180006C_TA_SpecKill ta_kill = (ISO180006C_TA_SpecKill)tagAccess;
        if (ta_kill == null)
            return;

        TypeEBV ebvLen = new TypeEBV();
        ebvLen.FromDWord(5);

        pack.WriteData(ebvLen.m_value, 0, (int) ebvLen.m_len);
        pack.WriteData((int) ta_kill.password);
        pack.WriteData(ta_kill.rfu);
    }
};
