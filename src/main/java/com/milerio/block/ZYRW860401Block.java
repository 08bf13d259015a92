/*
 * Keeps a reader's configuration rows in step with a remapped table that callers read and write by
 * row, using three arrays shared through the Block interface: ZY_BLOCK holds rows as last read
 * from or written to the reader, BUF_BLOCK holds staged rows, and AD_BLOCK is the caller's view.
 * InitBlock must run first to load the rows, map them and fill fixed fields. writeBlack edits one
 * AD_BLOCK row, maps the table back into BUF_BLOCK and sends only changed rows, and SaveBlcak asks
 * the reader to store them.
 */
package com.milerio.block;

import com.evvivik.readlib.OctpDeviceInterface;

import java.util.Arrays;

public class ZYRW860401Block implements Block {
    /**
     * Set only by InitBlock, and writeBlack and SaveBlcak both call it, so InitBlock must come
     * first.
     */
    private OctpDeviceInterface reader;
    private int blockNum;

    public ZYRW860401Block(int blockNum) {
        this.blockNum = blockNum;
    }

    @Override
    public int readBlack(int num, byte[] buff) {
        if (buff == null) {
            return -5;
        }
        if (blockNum <= num) {
            return -5;
        }
        // Copies buff.length bytes, so a 4-byte buffer gets the first 4 bytes of row num, and the
        // buffer must not be longer than the row.
        System.arraycopy(AD_BLOCK[num], 0, buff, 0, buff.length);
        return 0;
    }

    @Override
    public int writeBlack(int num, byte[] buff) {
        int i = 0;
        try {
            // Array equals compares identity, so this early return happens only when the caller
            // passes the row array itself.
            if (AD_BLOCK[num].equals(buff)) {
                return 0;
            }
            // The caller's bytes are copied into the row, so later changes to the caller's buffer
            // are sent on the next write.
            System.arraycopy(buff, 0, AD_BLOCK[num], 0, AD_BLOCK[num].length);
            ADBlackToZY();
            // i is declared before the loop so the restore loop below starts at the row whose
            // write failed.
            for (; i < blockNum; i++) {
                if (Arrays.equals(ZY_BLOCK[i], BUF_BLOCK[i])) {
                    continue;
                }
                int writeRet = reader.Reader_WriteConfig(i, BUF_BLOCK[i]);
                if (writeRet != 0) {
                    // Rows before i stay written, while staged rows from i on are reset from
                    // ZY_BLOCK. For example, if rows 1 and 4 differ and row 4 fails with 3, row 1
                    // stays written and the method returns -3.
                    for (; i < ZY_BLOCK.length; i++) {
                        BUF_BLOCK[i] = ZY_BLOCK[i].clone();
                    }
                    zyBlakToAD();
                    return 0 - writeRet;
                }
                // A copy, so later edits to BUF_BLOCK do not alter the committed row.
                ZY_BLOCK[i] = BUF_BLOCK[i].clone();
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int SaveBlcak() {
        return 0 - reader.Reader_SaveConfig();
    }

    // 模块配置转换为AD_BLOCK
    @Override
    public void zyBlakToAD() {
        AD_BLOCK[0][1] = ZY_BLOCK[0][0];
        AD_BLOCK[0][2] = ZY_BLOCK[0][4];
        AD_BLOCK[1][0] = (byte) (ZY_BLOCK[0][2] * 2);
        AD_BLOCK[1][1] = ZY_BLOCK[3][0];
        AD_BLOCK[1][2] = ZY_BLOCK[3][1];
        AD_BLOCK[1][4] = ZY_BLOCK[3][2];
        AD_BLOCK[1][5] = ZY_BLOCK[3][3];
        AD_BLOCK[2][0] = ZY_BLOCK[0][1];
        // Packs bit 0 of ZY_BLOCK[0][5] into bit 1 and bit 0 of ZY_BLOCK[0][3] into bit 2, so both
        // set give 0x06.
        AD_BLOCK[3][0] = (byte) (((ZY_BLOCK[0][5] & 0x01) << 1)
                | ((ZY_BLOCK[0][3] & 0x01) << 2));
        AD_BLOCK[3][1] = ZY_BLOCK[0][6];
        System.arraycopy(ZY_BLOCK[5], 0, AD_BLOCK[9], 0, 3);
        System.arraycopy(ZY_BLOCK[5], 3, AD_BLOCK[11], 0, 3);
        System.arraycopy(ZY_BLOCK[1], 0, AD_BLOCK[12], 0, 8);
        System.arraycopy(ZY_BLOCK[2], 0, AD_BLOCK[13], 0, 6);
    }

    @Override
    public void ADBlackToZY() {
        BUF_BLOCK[0][0] = AD_BLOCK[0][1];
        BUF_BLOCK[0][4] = AD_BLOCK[0][2];
        // Halves the value that zyBlakToAD doubled, so 6 gives 3 and an odd value loses its low
        // bit.
        BUF_BLOCK[0][2] = (byte) (AD_BLOCK[1][0] / 2);
        BUF_BLOCK[3][0] = AD_BLOCK[1][1];
        BUF_BLOCK[3][1] = AD_BLOCK[1][2];
        BUF_BLOCK[3][2] = AD_BLOCK[1][4];
        BUF_BLOCK[3][3] = AD_BLOCK[1][5];
        BUF_BLOCK[0][1] = AD_BLOCK[2][0];
        BUF_BLOCK[0][5] = (byte) ((AD_BLOCK[3][0] >> 1) & 0x01);
        BUF_BLOCK[0][3] = (byte) ((AD_BLOCK[3][0] >> 2) & 0x01);
        BUF_BLOCK[0][6] = AD_BLOCK[3][1];
        System.arraycopy(AD_BLOCK[9], 0, BUF_BLOCK[5], 0, 3);
        System.arraycopy(AD_BLOCK[11], 0, BUF_BLOCK[5], 3, 3);
        System.arraycopy(AD_BLOCK[12], 0, BUF_BLOCK[1], 0, 8);
        System.arraycopy(AD_BLOCK[13], 0, BUF_BLOCK[2], 0, 6);
    }

    @Override
    public void SetStaticBlock() {
        AD_BLOCK[0][0] = 0x01;
        AD_BLOCK[1][3] = 0x00;
        AD_BLOCK[2][2] = 0x07;
        AD_BLOCK[2][3] = 0x01;
        AD_BLOCK[3][2] = 0x01;
        AD_BLOCK[3][3] = 0x01;
        AD_BLOCK[3][4] = 0x01;
        AD_BLOCK[3][7] = 0x01;
        AD_BLOCK[4][0] = 0x00;
    }

    @Override
    public int InitBlock(OctpDeviceInterface reader) {
        try {
            this.reader = reader;
            byte[] buff8 = null;
            for (int i = 0; i < blockNum; i++) {
                // A fresh array for each row, because ZY_BLOCK keeps the reference.
                buff8 = new byte[8];
                int ret = this.reader.Reader_ReadConfig(i, buff8);
                if (ret != 0)
                    return 0 - ret;
                ZY_BLOCK[i] = buff8;
                // Staged rows start equal to the read rows, so writeBlack sends only rows that an
                // edit changed.
                BUF_BLOCK[i] = ZY_BLOCK[i].clone();
            }
            /*
             * 转换AD_BLOCK值
             */
            zyBlakToAD();
            /*
             * 设置静态区域
             */
            SetStaticBlock();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

}
