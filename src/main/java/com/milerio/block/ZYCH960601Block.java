/*
 * Keeps three views of a device configuration in the shared tables: ZY_BLOCK holds rows read from
 * or written to the reader, BUF_BLOCK holds rows waiting to be written, and AD_BLOCK holds an
 * attribute layout built from them. InitBlock must run first, because it stores the reader, loads
 * blockNum rows into ZY_BLOCK and BUF_BLOCK, then fills AD_BLOCK through zyBlakToAD and
 * SetStaticBlock. Callers read attribute rows by address, starting at 0x20. writeBlack updates one
 * row, maps AD_BLOCK into BUF_BLOCK with ADBlackToZY and sends each differing row to the reader,
 * and SaveBlcak then asks the reader to save.
 */
package com.milerio.block;

import android.util.Log;

import com.evvivik.readlib.OctpDeviceInterface;

import java.util.Arrays;

public class ZYCH960601Block implements Block{

    /**
     * Count of raw rows InitBlock reads and writeBlack compares, starting at row 0.
     */
    private int blockNum;
    private OctpDeviceInterface reader;

    public ZYCH960601Block(int blockNum)
    {
        this.blockNum = blockNum;
    }

    /**
     * 读属性字节
     *
     * @param pos 地址
     * @param str 属性数据
     * @return 0 成功，-5 参数错误，-1 异常
     */
    @Override
    public int readBlack(int pos, byte[] str) {

        // Addresses start at 0x20, so 0x20..0x2F select AD_BLOCK rows 0..15; a higher address
        // indexes past the table and the catch returns -1.
        if(pos < 0x20)return -5;
        pos -= 0x20;
        if(str == null)return -5;
        try {

            // Copies str.length bytes, so a shorter buffer gets the row's leading bytes, and one
            // longer than 8 throws and yields -1.
            System.arraycopy(AD_BLOCK[pos], 0, str, 0, str.length);

        }catch (Exception ex) {
            return -1;
        }
        return 0;
    }

    @Override
    public int writeBlack(int pos, byte[] str) {
        // Same address rule as readBlack: 0x20 maps to row 0.
        if(pos < 0x20)return -5;
        try {

        pos -= 0x20;
        // An unchanged row returns at once, so nothing is written to the reader.
        if(Arrays.equals(AD_BLOCK[pos], str))
        {
            return 0;
        }

        // Copies the caller's bytes into this row; later changes to that array do not change it.
        System.arraycopy(str, 0, AD_BLOCK[pos], 0, AD_BLOCK[pos].length);

        // Rebuilds the mapped cells of BUF_BLOCK from the whole attribute table, not just the
        // changed row; a str shorter than 8 bytes has already thrown in the copy above and
        // returned -1.
        ADBlackToZY();


            int errorcode;
            // Only rows whose pending bytes differ from ZY_BLOCK are sent, in ascending order, so
            // an unchanged device row costs no write.
            for (int i = 0; i < blockNum; i++) {
                if (!Arrays.equals(ZY_BLOCK[i], BUF_BLOCK[i])) {

                    int err = reader.Reader_WriteConfig(i, BUF_BLOCK[i]);

                    if(err != 0)
                    {
                        Log.d("修改数据出错", err +"");
                        // Reader errors come back negated, e.g. reader error 3 returns -3; rows
                        // before i were already written and stay recorded in ZY_BLOCK.
                        errorcode = 0 - err;
                        // Discards pending changes from the failing row onward and rebuilds
                        // AD_BLOCK from ZY_BLOCK, so the attribute view matches what the reader
                        // accepted.
                        for (int j = i; j < ZY_BLOCK.length; j++)
                            BUF_BLOCK[j] = ZY_BLOCK[j].clone();

                        zyBlakToAD();

                        return errorcode;
                    }
                    // Records the accepted row so the next comparison sees no difference; the copy
                    // keeps later BUF_BLOCK edits out of ZY_BLOCK.
                    ZY_BLOCK[i] = BUF_BLOCK[i].clone();

                }
            }
        } catch (Exception ex) {
            return -1;
        }
        return 0;
    }

    @Override
    public int SaveBlcak() {
        // Negates the reader's result, so 0 still means success.
        return -reader.Reader_SaveConfig();
    }

    @Override
    public void zyBlakToAD() {
        // Scatters raw rows into attribute cells; rows 0 and 12 are replaced whole by copies,
        // other cells are set one by one, and cells not named here keep their values.
        AD_BLOCK[0]=ZY_BLOCK[13].clone();
        System.arraycopy(ZY_BLOCK[0xe],0,AD_BLOCK[1],0,4);
        AD_BLOCK[2][0] = ZY_BLOCK[0xa][5];
        AD_BLOCK[2][1] = ZY_BLOCK[0xa][6];
        System.arraycopy(ZY_BLOCK[0xa],0,AD_BLOCK[3],4,3);
        System.arraycopy(ZY_BLOCK[8],0,AD_BLOCK[4],0,3);
        AD_BLOCK[4][3] = ZY_BLOCK[0xc][0];

        AD_BLOCK[4][4] = ZY_BLOCK[0][0];

        AD_BLOCK[4][5] = ZY_BLOCK[0x1][0];

        // Packs bit 0 of two raw bytes into one value: ZY_BLOCK[1][1]=1 and ZY_BLOCK[1][2]=1 give
        // 1 + (1<<1) = 3; higher bits of the raw bytes are dropped.
        AD_BLOCK[4][6] = (byte)((ZY_BLOCK[0x1][1]&0x01)+((ZY_BLOCK[0x1][2]&0x01)<<1));

        AD_BLOCK[4][7] = (byte)((ZY_BLOCK[0x2][0]&0x01)+((ZY_BLOCK[0x2][4]&0x01)<<1));
        AD_BLOCK[5][0] = ZY_BLOCK[0x2][1];
        AD_BLOCK[5][1] = (byte)((ZY_BLOCK[0x2][2]&0x01)+((ZY_BLOCK[0x2][3]&0x01)<<1));
        AD_BLOCK[5][2] = ZY_BLOCK[0x2][5];

        AD_BLOCK[5][3] = (byte)((ZY_BLOCK[0x2][6]&0x01)+((ZY_BLOCK[0x2][7]&0x01)<<1));
        AD_BLOCK[5][4] = ZY_BLOCK[0xa][4];
        AD_BLOCK[5][5] = (byte)((ZY_BLOCK[0][1]&0x01)+((ZY_BLOCK[0x0][2]&0x01)<<1));
        AD_BLOCK[6][0] = ZY_BLOCK[0x4][0];
        AD_BLOCK[6][1] = ZY_BLOCK[0x4][1];
        AD_BLOCK[6][2] = (byte)((ZY_BLOCK[0x4][2]&0x01)+((ZY_BLOCK[0x4][3]&0x01)<<1));
        AD_BLOCK[6][3] = (byte)((ZY_BLOCK[0x5][0]&0x01)+((ZY_BLOCK[0x5][4]&0x01)<<1));
        AD_BLOCK[6][4] = ZY_BLOCK[0x5][1];
        AD_BLOCK[6][5] = (byte)((ZY_BLOCK[0x5][2]&0x01)+((ZY_BLOCK[0x5][3]&0x01)<<1));
        AD_BLOCK[6][6] = ZY_BLOCK[0x5][5];
        AD_BLOCK[6][7] = (byte)((ZY_BLOCK[0x5][6]&0x01)+((ZY_BLOCK[0x5][7]&0x01)<<1));
        System.arraycopy(ZY_BLOCK[9],0,AD_BLOCK[8],0,4);
        System.arraycopy(ZY_BLOCK[6],0,AD_BLOCK[10],0,6);
        AD_BLOCK[12] = ZY_BLOCK[7].clone();
        AD_BLOCK[14][0] = ZY_BLOCK[0x0][5];
        AD_BLOCK[14][1] = ZY_BLOCK[0x0][4];
    }

    @Override
    public void ADBlackToZY() {
        // Reverses zyBlakToAD into BUF_BLOCK; cells not set here keep their previous contents,
        // which InitBlock made equal to ZY_BLOCK.
        BUF_BLOCK[13] =  AD_BLOCK[0].clone();
        System.arraycopy(AD_BLOCK[1], 0, BUF_BLOCK[0xe], 0, 4);
        BUF_BLOCK[0xa][5] = AD_BLOCK[2][0];
        BUF_BLOCK[0xa][6] = AD_BLOCK[2][1];

        System.arraycopy(AD_BLOCK[3], 4, BUF_BLOCK[0xa], 0, 3);
        System.arraycopy(AD_BLOCK[4], 0, BUF_BLOCK[8], 0, 3);
        BUF_BLOCK[0xc][0] = AD_BLOCK[4][3];
        BUF_BLOCK[0][0] = AD_BLOCK[4][4];

        BUF_BLOCK[1][0] = AD_BLOCK[4][5];

        // Unpacks the two-bit values built by zyBlakToAD: 3 gives 3&1 = 1 and (3>>1)&1 = 1,
        // restoring 1 and 1.
        BUF_BLOCK[1][1] = (byte)(AD_BLOCK[4][6]&0x01);
        BUF_BLOCK[1][2] = (byte)((AD_BLOCK[4][6]>>1)&0x01);

        BUF_BLOCK[2][0] = (byte)(AD_BLOCK[4][7]&0x01);
        BUF_BLOCK[2][4] = (byte)((AD_BLOCK[4][7]>>1)&0x01);

        BUF_BLOCK[2][1] = AD_BLOCK[5][0];
        BUF_BLOCK[2][2] = (byte)(AD_BLOCK[5][1]&0x01);
        BUF_BLOCK[2][3] = (byte)((AD_BLOCK[5][1]>>1)&0x01);
        BUF_BLOCK[2][5] = AD_BLOCK[5][2];
        BUF_BLOCK[2][6] = (byte)(AD_BLOCK[5][3]&0x01);
        BUF_BLOCK[2][7] = (byte)((AD_BLOCK[5][3]>>1)&0x01);

        BUF_BLOCK[0xa][4] = AD_BLOCK[5][4];
        BUF_BLOCK[0][1] = (byte)(AD_BLOCK[5][5]&0x01);
        BUF_BLOCK[0][2] = (byte)((AD_BLOCK[5][5]>>1)&0x01);

        BUF_BLOCK[4][0] = AD_BLOCK[6][0];
        BUF_BLOCK[4][1] = AD_BLOCK[6][1];
        BUF_BLOCK[4][2] = (byte)(AD_BLOCK[6][2]&0x01);
        BUF_BLOCK[4][3] = (byte)((AD_BLOCK[6][2]>>1)&0x01);

        BUF_BLOCK[5][0] = (byte)(AD_BLOCK[6][3]&0x01);
        BUF_BLOCK[5][4] = (byte)((AD_BLOCK[6][3]>>1)&0x01);
        BUF_BLOCK[5][1] = AD_BLOCK[6][4];
        BUF_BLOCK[5][2] = (byte)(AD_BLOCK[6][5]&0x01);
        BUF_BLOCK[5][3] = (byte)((AD_BLOCK[6][5]>>1)&0x01);
        BUF_BLOCK[5][5] = AD_BLOCK[6][6];
        BUF_BLOCK[5][6] = (byte)(AD_BLOCK[6][7]&0x01);
        BUF_BLOCK[5][7] = (byte)((AD_BLOCK[6][7]>>1)&0x01);

        System.arraycopy(AD_BLOCK[8], 0, BUF_BLOCK[9], 0, 4);
        System.arraycopy(AD_BLOCK[10], 0, BUF_BLOCK[6], 0, 6);
        BUF_BLOCK[7] = AD_BLOCK[12].clone();
        BUF_BLOCK[0][5] = AD_BLOCK[14][0];
        BUF_BLOCK[0][4] = AD_BLOCK[14][1];
    }

    @Override
    public void SetStaticBlock() {
        // Fixed values for cells in attribute rows 7 and 13, which zyBlakToAD never writes.
        AD_BLOCK[7][4] = 0;
        AD_BLOCK[7][5] = 2;
        AD_BLOCK[7][6] = 0;
        AD_BLOCK[7][7] = 4;

        AD_BLOCK[13][0] = 0;
        AD_BLOCK[13][1] = 2;
        AD_BLOCK[13][2] = 0;
        AD_BLOCK[13][3] = 4;
    }

    @Override
    public int InitBlock(OctpDeviceInterface reader) {
        try {
            this.reader = reader;
            // Reads each raw row into a fresh 8-byte array and keeps a separate copy in BUF_BLOCK,
            // so the two compare equal until an attribute changes.
            for (int i = 0; i < blockNum; i++) {
                byte data[] = new byte[8];

                int err = this.reader.Reader_ReadConfig(i, data);
                if (err == 0) {
                    ZY_BLOCK[i] = data;
                    BUF_BLOCK[i] = ZY_BLOCK[i].clone();
                } else {
                    // Stops at the first failing row and returns the negated error, leaving
                    // AD_BLOCK unbuilt.
                    return -err;
                }

            }

            // The attribute view is built only after every row has loaded.
            zyBlakToAD();
            SetStaticBlock();
        } catch (Exception ex) {
            return -1;
        }
        return 0;
    }
}
