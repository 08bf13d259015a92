/*
 * Declares how a block type reads and writes attribute rows, converts them to raw device rows and
 * syncs them with a reader. The three 16-by-8 tables are interface fields, so they are static and
 * every implementation shares the same arrays.
 */
package com.milerio.block;

import com.evvivik.readlib.OctpDeviceInterface;

public interface Block {
    public static final byte[][] ZY_BLOCK = new byte[0x10][8];
    public static final byte[][] AD_BLOCK = new byte[0x10][8];
    public static final byte[][] BUF_BLOCK = new byte[0x10][8];
    public static final int BLOCK_NUM = 0;

    public int readBlack(int pos, byte[] data);
    public int writeBlack(int pos, byte[] data);
    public int SaveBlcak();
    public void zyBlakToAD();
    public void ADBlackToZY();
    public void SetStaticBlock();
    public int InitBlock(OctpDeviceInterface reader);
}
