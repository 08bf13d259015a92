/*
 * Carries the outcome of one read: a return code, a fixed receive array and the count of valid
 * bytes in that array.
 */
package com.evvivik.readlib.util;

/**
 * 一次串口读取的结果：返回码、数据及实际读到的字节数
 */
public class ReadResult {

    private int ret = 0;                        //返回码（0成功，4链路异常）
    /**
     * Holds 1024 * 8 = 8192 bytes per instance. There is no setter, so callers fill this array in
     * place.
     */
    private byte[] data = new byte[1024 * 8];   //接收缓冲区
    private int realData = 0;                   //实际接收长度

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public byte[] getData() {
        return data;
    }

    public int getRealData() {
        return realData;
    }

    public void setRealData(int realData) {
        this.realData = realData;
    }
}
