/*
 * Maps raw device rows in the shared ZY_BLOCK and BUF_BLOCK tables to its own 16-by-14 attribute
 * table, RELAY_AD_BLOCK, addressed 1 to 16. InitBlock stores the reader, loads blockNum rows and
 * fills RELAY_AD_BLOCK. writeBlack replaces one attribute row, maps it back into BUF_BLOCK and
 * writes each changed raw row to the reader.
 */
package com.milerio.block;

import com.evvivik.readlib.OctpDeviceInterface;

import java.util.Arrays;

public class ZYRW760101Block implements Block{

    private OctpDeviceInterface reader;
    private int blockNum = 0;


    /**
     * Belongs to each instance, unlike the shared tables; writeBlack may replace a row with an
     * array of another length.
     */
    private byte[][] RELAY_AD_BLOCK;

    public ZYRW760101Block(int blockNum)
    {
        RELAY_AD_BLOCK = new byte[16][14];
        this.blockNum = blockNum;
    }

    @Override
    public int readBlack(int pos, byte[] data) {
        if(data == null)
        {
            return -5;
        }
        // Position 1 selects row 0; data.length bytes are copied, so more than 14 throws and
        // returns -1.
        if(pos >0 && pos <= 16) {
            try {

                System.arraycopy(RELAY_AD_BLOCK[pos - 1], 0, data, 0, data.length);

            }catch (Exception ex)
            {
                return -1;
            }
        }else
        {
            return -5;
        }

        return 0;
    }

    @Override
    public int writeBlack(int pos, byte[] data) {
        if(pos >0 && pos <= 16) {
            try {

                // An unchanged row returns without touching the reader; null data fails the clone
                // below and returns -1.
                if (Arrays.equals(RELAY_AD_BLOCK[pos - 1], data)) {
                    return 0;
                }
                // Stores a copy of the caller's array.
                RELAY_AD_BLOCK[pos - 1] = data.clone();
                ADBlackToZY();
                int errorcode;
                for (int i = 0; i < blockNum; i++) {
                    if (!Arrays.equals(ZY_BLOCK[i], BUF_BLOCK[i])) {

                        int err = reader.Reader_WriteConfig(i, BUF_BLOCK[i]);

                        if (err != 0) {

                            // Same rollback as the other block types: pending rows from i onward
                            // are reset to ZY_BLOCK, the attribute view is rebuilt, and the
                            // negated error is returned.
                            errorcode = 0 - err;
                            for (int j = i; j < ZY_BLOCK.length; j++)
                                BUF_BLOCK[j] = ZY_BLOCK[j].clone();

                            zyBlakToAD();

                            return errorcode;
                        }
                        ZY_BLOCK[i] = BUF_BLOCK[i].clone();

                    }
                }
            } catch (Exception ex) {
                return -1;
            }

            return 0;
        }else
        {
            return -5;
        }
    }

    @Override
    public int SaveBlcak() {
        return -reader.Reader_SaveConfig();
    }

    @Override
    public void zyBlakToAD() {
        RELAY_AD_BLOCK[0][0] = ZY_BLOCK[0][0];
        // Maps a raw code to a small number: 0x57 gives 3, 0x38 gives 2, and any other value gives
        // 4.
        RELAY_AD_BLOCK[0][1] = (byte)(ZY_BLOCK[0][1]==0x57?3:(ZY_BLOCK[0][1]==0x38?2:4));
        RELAY_AD_BLOCK[0][2] = ZY_BLOCK[0][2];
        RELAY_AD_BLOCK[1][0] = ZY_BLOCK[2][5];
        RELAY_AD_BLOCK[1][3] = ZY_BLOCK[0][3];
        RELAY_AD_BLOCK[2][7] = ZY_BLOCK[2][4];
        // Raw 0x16 reads as 1, anything else as 0.
        RELAY_AD_BLOCK[2][8] = (byte)(ZY_BLOCK[2][2]==0x16?1:0);
    }

    @Override
    public void ADBlackToZY() {
        BUF_BLOCK[0][0] = RELAY_AD_BLOCK[0][0];
        // Reverses the mapping above, but values other than 3 or 2 write 0x11, so a raw byte other
        // than 0x57 or 0x38, shown as 4, becomes 0x11 in BUF_BLOCK.
        BUF_BLOCK[0][1] = (byte)(RELAY_AD_BLOCK[0][1]==3?0x57:(RELAY_AD_BLOCK[0][1]==2?0x38:0x11));
        BUF_BLOCK[0][2] = RELAY_AD_BLOCK[0][2];
        BUF_BLOCK[2][5] = RELAY_AD_BLOCK[1][0];
        BUF_BLOCK[0][3] = RELAY_AD_BLOCK[1][3];
        BUF_BLOCK[2][4] = RELAY_AD_BLOCK[2][7];
        // 1 writes 0x16, any other value writes 0x01.
        BUF_BLOCK[2][2] = (byte)(RELAY_AD_BLOCK[2][8]==1?0x16:0x01);
    }

    @Override
    public void SetStaticBlock() {
        // Fixed attribute cells that zyBlakToAD does not fill.
        RELAY_AD_BLOCK[0][4] = (byte)3;
        RELAY_AD_BLOCK[0][5] = (byte)1;
        RELAY_AD_BLOCK[0][6] = 100;

        RELAY_AD_BLOCK[1][1] = (byte)9;
        RELAY_AD_BLOCK[1][5] = (byte)16;
        RELAY_AD_BLOCK[1][6] = (byte)7;
        RELAY_AD_BLOCK[1][7] = (byte)19;
        RELAY_AD_BLOCK[1][8] = (byte)1;

        RELAY_AD_BLOCK[2][3] = (byte)-24;
        RELAY_AD_BLOCK[2][4] = 3;
    }

    @Override
    public int InitBlock(OctpDeviceInterface reader) {
        try {
            this.reader = reader;
            for (int i = 0; i < blockNum; i++) {
                byte data[] = new byte[8];

                int err = this.reader.Reader_ReadConfig(i, data);
                if (err == 0) {
                    ZY_BLOCK[i] = data;
                BUF_BLOCK[i] = ZY_BLOCK[i].clone();
            } else {
                return -err;
            }

        }

        zyBlakToAD();
        SetStaticBlock();
    } catch(

    Exception ex)

    {
        return -1;
    }
        return 0;
}
}
