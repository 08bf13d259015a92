/*
 * Holds one tag's settings for a multi-step access: UID bytes, tag type, antenna list and a doubly
 * linked chain of up to seven commands. AddCommand appends to the tail through the inherited
 * m_prev/m_next links. It also records each command in a map keyed by its insertion position as a
 * string, so commands can be walked with the Move methods or fetched with FindCommandByIndex.
 * pTagAccessCommand is the one cursor shared by every walk and by AddCommand, which leaves it on
 * the newest command.
 */
package com.milerio.spec;

import android.util.ArrayMap;

import com.milerio.transport.BufferPack;

import java.util.Map;

/**
 * Multiple operation management struct
 * */
public class SpecMultipleAccessTag extends Spec
{
    public static SpecMultipleAccessTag create()
    {
        return new SpecMultipleAccessTag();
    }

    /**
     * Eight bytes, all zeroed by the constructor.
     */
    public byte[] m_uid = new byte[8];

    public long    mTagType;
    /**
     * Antenna slots, of which mAntennaCout leading entries are in use; the constructor starts with
     * one entry, set to 1.
     */
    public byte[]  mAntennas = new byte[128];

    /**
     * Maps the decimal string of a command's insertion position ("0", "1", ...) to that command,
     * so positions restart at zero after DeleteAllCommand clears it.
     */
    private Map<String, SpecTagAccess> m_idx_cmd = new ArrayMap<String, SpecTagAccess>();

    public byte    aip_type;
    public boolean inheritTagType;
    public boolean inheritAnt;
    public boolean inhertCmdSet;

    public int             m_TagIndex;
    public SpecTagAccess pTagAccessCommand;
    public int m_CommandCount;
    public byte    mAntennaCout;
    
    public byte connect_mode;
    public boolean bKeepCommand;
    public BufferPack connectParameters;

    /**
     * Resets the count, drops the index map and leaves the cursor null; the commands' own m_prev
     * and m_next links are not changed.
     */
    public void DeleteAllCommand()
    {
        m_CommandCount = 0;
        if (MoveFirstCommand() == false)
        {
            m_idx_cmd.clear();
            return;
        }

        while (pTagAccessCommand != null)
        {
            pTagAccessCommand = (SpecTagAccess)pTagAccessCommand.m_next;
        }
        pTagAccessCommand = null;
        m_idx_cmd.clear();
    }

    public SpecTagAccess GetCurrentCommand()
    {
        return pTagAccessCommand;
    }

    /**
     * Rewinds the cursor to the head by following m_prev, and returns false only when there is no
     * cursor at all.
     */
    public boolean MoveFirstCommand()
    {
        if (pTagAccessCommand == null) return false;
        while (pTagAccessCommand.m_prev != null)
        {
            pTagAccessCommand = (SpecTagAccess)pTagAccessCommand.m_prev;
        }
        return true;
    }

    /**
     * At the tail this returns false and leaves the cursor where it is.
     */
    public boolean MoveNextCommand()
    {
        if (pTagAccessCommand == null || pTagAccessCommand.m_next == null) return false;
        pTagAccessCommand = (SpecTagAccess)pTagAccessCommand.m_next;
        return pTagAccessCommand != null;
    }

    public boolean MoveLastCommand()
    {
        if (pTagAccessCommand == null) return false;
        while (pTagAccessCommand != null && pTagAccessCommand.m_next != null)
        {
            pTagAccessCommand = (SpecTagAccess)pTagAccessCommand.m_next;
        }
        return true;
    }

    public int GetCommandCount() { return m_CommandCount; }

    private int MAX_CMD_NUM;


    public SpecMultipleAccessTag()
    {
        m_CommandCount     = 0;
        aip_type           = 1;
        inheritTagType     = false;
        inheritAnt         = false;
        inhertCmdSet       = false;
        m_TagIndex         = 0;
        pTagAccessCommand  = null;
        m_CommandCount     = 0;
        mAntennaCout       = 1;
        bKeepCommand       = false;
        for (int i = 0; i < mAntennas.length; i++)
        {
            mAntennas[i] = 0;
        }
        mAntennas[0] = 1;
        connect_mode = 0x00;

        for (int i = 0; i < m_uid.length; i++)
        {
            m_uid[i] = 0;
        }
        MAX_CMD_NUM                = 7;
    }


    /**
     * Returns -9 once seven commands are held; for example, the eighth call finds m_CommandCount
     * at 7. Otherwise it appends the command after the tail, moves the cursor to it and sets its
     * m_ErrorCode to -17.
     */
    public int AddCommand(SpecTagAccess pCommand)
    {
        if (m_CommandCount >= MAX_CMD_NUM)
            return -9;
        if (pTagAccessCommand == null)
        {
            pTagAccessCommand = pCommand;
        }
        else
        {
            // A walk may have left the cursor anywhere in the chain, so it is moved to the tail
            // before linking.
            MoveLastCommand();
            pTagAccessCommand.m_next = pCommand;
            pCommand.m_prev         = pTagAccessCommand;
            pTagAccessCommand       = pCommand;
        }
        if (!m_idx_cmd.containsKey("" + m_CommandCount))
            m_idx_cmd.put(m_CommandCount + "", pCommand);
        m_CommandCount += 1;
        pCommand.m_ErrorCode = -17;
        return 0;
    }

    /**
     * Returns null for any position not added since the last DeleteAllCommand.
     */
    public SpecTagAccess FindCommandByIndex(int pCommandIndex)
    {
        if (m_idx_cmd.containsKey(pCommandIndex + "")) {
            return m_idx_cmd.get(pCommandIndex + "");
        }
        return null;
    }
}
