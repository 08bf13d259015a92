/*
 * Converts between raw device rows and the shared AD_BLOCK attribute table, using the same load,
 * compare and write cycle over ZY_BLOCK and BUF_BLOCK. InitBlock must run first to store the
 * reader and load blockNum rows. writeBlack then copies one attribute row in, rebuilds BUF_BLOCK
 * and writes each changed row.
 */
package com.milerio.block;

import com.evvivik.readlib.OctpDeviceInterface;

import java.util.Arrays;

public class ZYRW860101Block implements Block{
    private OctpDeviceInterface reader;
    private int blockNum;
    public ZYRW860101Block(int blockNum)
    {
        this.blockNum = blockNum;
    }
    @Override
    public int readBlack(int pos, byte[] data) {
        if(data == null)
        {
            return -5;
        }

        if(pos >= 0 && pos <= 0x10) {
            try {

                // Copies data.length bytes from row pos; a buffer longer than 8 bytes throws and
                // returns -1.
                System.arraycopy(AD_BLOCK[pos], 0, data, 0, data.length);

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
        // No range check on pos; an index outside the 16 rows throws and returns -1.
        try {

            if(AD_BLOCK[pos].equals(data))
            {
                return 0;
            }
            // Copies 8 bytes, so data shorter than that throws and returns -1.
            System.arraycopy(data, 0, AD_BLOCK[pos], 0, AD_BLOCK[pos].length);
            ADBlackToZY();
            int errorcode;
            for (int i = 0; i < blockNum; i++)
            {
                if(!Arrays.equals(ZY_BLOCK[i],BUF_BLOCK[i]))
                {
                    int err = reader.Reader_WriteConfig(i,BUF_BLOCK[i]);

                    if(err != 0)
                    {
                        errorcode = 0 - err;
                        for(int j=i;j<ZY_BLOCK.length;j++)
                            BUF_BLOCK[j] = ZY_BLOCK[j].clone();

                        zyBlakToAD();

                        return errorcode;
                    }
                    ZY_BLOCK[i] = BUF_BLOCK[i].clone();

                }
            }
        }catch (Exception ex) {
            return -1;
        }
        return 0;
    }

    @Override
    public int SaveBlcak() {
        return -reader.Reader_SaveConfig();
    }

    @Override
    public void zyBlakToAD() {
        System.arraycopy(ZY_BLOCK[0],0,AD_BLOCK[0],0,3);
        // The raw byte is masked to 0..255 because the byte 0xA0 is negative in Java and would
        // never equal the int 0xA0; a match reads as 0, anything else as 0x80.
        AD_BLOCK[0][3]=(byte)(((ZY_BLOCK[2][0] & 0xFF)== (0xA0)?0:0x80));
        // Inverted flag: raw 0x16 reads as 0, anything else as 1.
        AD_BLOCK[2][0]=(byte)((ZY_BLOCK[2][2]==0x16?0:1));
        // Packs bit 0 of two raw bytes into bits 1 and 2: both set gives 2 + 4 = 6.
        AD_BLOCK[3][0]=(byte)(((ZY_BLOCK[2][3]&0x01)<<1)+((ZY_BLOCK[2][5]&0x01)<<2));
        AD_BLOCK[3][1]=ZY_BLOCK[2][4];
        AD_BLOCK[3][5]=(byte)((ZY_BLOCK[2][1]==0x1?1:0));
        AD_BLOCK[4][0]=ZY_BLOCK[1][0];
    }

    @Override
    public void ADBlackToZY() {
        System.arraycopy(AD_BLOCK[0],0,BUF_BLOCK[0],0,3);
        // Any nonzero attribute writes 0x30, so a raw value other than 0xA0 becomes 0x30 in
        // BUF_BLOCK.
        BUF_BLOCK[2][0]=(byte)((AD_BLOCK[0][3]==0?0xA0:0x30));
        BUF_BLOCK[2][2]=(byte)((AD_BLOCK[2][0]==0?0x16:0x01));
        // Unpacks bits 1 and 2 packed above: 6 gives 1 and 1.
        BUF_BLOCK[2][3]=(byte)((AD_BLOCK[3][0]>>1)&0x01);
        BUF_BLOCK[2][5]=(byte)((AD_BLOCK[3][0]>>2)&0x01);
        BUF_BLOCK[2][4]=AD_BLOCK[3][1];
        // 1 writes 1, anything else writes 2.
        BUF_BLOCK[2][1]=(byte)((AD_BLOCK[3][5]==0x1?1:2));
        BUF_BLOCK[1][0]=AD_BLOCK[4][0];
    }

    @Override
    public void SetStaticBlock() {
        // Fixed attribute cells that zyBlakToAD does not produce.
        AD_BLOCK[1][0]=1;
        AD_BLOCK[2][2]=7;
        AD_BLOCK[2][3]=1;
        AD_BLOCK[3][2]=1;
        AD_BLOCK[3][3]=1;
        AD_BLOCK[3][4]=1;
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
        } catch (Exception ex) {
            return -1;
        }
        return 0;
    }
}
