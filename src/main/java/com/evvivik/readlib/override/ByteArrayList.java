/*
 * A growable list of boxed bytes used to assemble and slice binary frames. It copies its contents
 * out to byte arrays, computes a CRC-16 over any span, and appends whole arrays, sub-ranges and
 * single or little-endian 16-bit values. The range methods return null or 0 when the requested
 * span runs past the end, rather than throwing.
 */
package com.evvivik.readlib.override;

import java.util.ArrayList;

//ByteArrayList extends ArrayList<Byte>
public class ByteArrayList extends ArrayList<Byte> {

    /**
     * 转换成byte[]类型（默认长度为全部）
     * @return byte[]
     */
    public byte[] toByteArray(){
        Byte[] toByte = this.toArray(new Byte[0]);
        int length = toByte.length;
        // An empty list yields null, not a zero-length array, so callers must check for null.
        if(length == 0){
            return  null;
        }
        byte[] toByteParm = new byte[length];
        for(int i = 0;i < toByteParm.length;i++){
            toByteParm[i] = toByte[i];
        }
        return toByteParm;
    }
    /**
     * 根据位置，长度进行转换
     * @param position 位置
     * @param length 长度
     * @return byte[]
     */
    public byte[] toByteArray(int position,int length){
        if(position > this.size()){
            //超过了所有集合
            return  null;
        }
        if(length > this.size()) {
            //超过了集合总长度
            return  null;
        }
        // A span running past the end is rejected; e.g. size 10, position 7, length 4 gives 10 - 7
        // = 3 < 4, so null is returned.
        if(this.size() - position < length){
            //位置+长度超出了集合总长度
            return  null;
        }
        byte[] toByteParm = new byte[length];
        for(int i = 0;i < toByteParm.length;i++){
            toByteParm[i] = get(i+position);
        }
        return toByteParm;
    }

    /**
     * 根据位置，计算CRC16（不带X25计算，多项式为8408）
     * @param position 位置
     * @param length 长度
     * @return int
     */
    public int getCrc16(int position,int length){
        // Out-of-range requests return 0, which a caller cannot tell apart from a real CRC of 0.
        if(this.size() < length){
            //超过了集合总长度
            return 0;
        }
        if(this.size() < position){
            //位置 超过了集合总长度
            return 0;
        }
        if(this.size() - position < length){
            //位置+长度超出了集合总长度
            return 0;
        }
        byte[] srcParam = new byte[length];
        for(int i = 0;i < srcParam.length;i++){
            srcParam[i] = get(i+position);
        }
        // A zero length returns 0 rather than the initial 0xFFFF.
        if (srcParam.length == 0){
            return 0;
        }
        // Reflected CRC-16 with polynomial 0x8408 and initial value 0xFFFF, with no final XOR:
        // each byte is XORed into the low bits and shifted out least significant bit first.
        int crc = 0xFFFF;
        for (int i = 0; i < srcParam.length; i++) {
            crc ^= (srcParam[i]&0xff);
            crc &= 0xFFFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) > 0) {
                    crc = (crc >> 1) ^ 0x8408;
                }else {
                    crc = (crc >> 1);
                }
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    public void addBytes(byte[] source) {
        if (source == null)
            return;
        for (byte b : source) {
            this.add(b);
        }
    }
    public void addBytes(byte[] source, int start, int len) {

        if (source == null)
            return;
        // If start or len runs past source, nothing is added at all; no partial copy is made.
        if ((source.length < start) || (source.length - start < len))
            return;
        for (int i = 0; i < len; i++) {
            this.add(source[start + i]);
        }
    }

    /**
     * Keeps only the low 8 bits; e.g. 0x1234 adds 0x34.
     */
    public void addIntToByte(int value){
        this.add((byte)value);
    }
    /**
     * Appends the low 16 bits little-endian, so 0x1234 adds 0x34 then 0x12; higher bits are
     * dropped.
     */
    public void addIntToBytes(int value) {
        this.add((byte) (value &  0xff));
        this.add((byte) ((value >> 8) & 0xff));
    }
}
