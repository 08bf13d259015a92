/*
 * Pairs a byte buffer with the length of valid data in it, so a buffer can hold a frame shorter
 * than its capacity. bufferSize starts at 0 and is set separately from the buffer.
 */
package com.evvivik.readlib.util;

/**
 * 缓存节点：池中的数据缓冲区及其中有效数据的长度
 */
public class CacheNode {

    private byte[] buffer;          //缓冲区（64/128/256/512/1024字节）
    private int bufferSize = 0;     //有效数据长度（一帧报文的长度）

    public CacheNode(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }
}
