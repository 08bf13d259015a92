/*
 * Implements the Reader link over a TCP client, and is the base for the UDP and Bluetooth links,
 * which replace only open(). comm holds the live connection. open() drops any old connection
 * before making a new one, close() disconnects and clears it, and read and write return 4 while
 * comm is null.
 */
package com.evvivik.readlib.impl;

import com.milerio.transport.IComm;
import com.milerio.transport.Transport_TcpClient;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * TCP连接方式，经 com.milerio.transport 的 TCP 客户端收发同一 0xD1 帧字节流
 */
public class NetworkReader implements Reader {

    protected String ip;
    protected int port;
    protected IComm comm = null;

    public NetworkReader(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public int open() {
        close();
        Transport_TcpClient tcp = new Transport_TcpClient();
        // On failure comm stays null, because close() has already cleared it.
        if (0 != tcp.Connect(ip, port)) {
            return 4;
        }
        comm = tcp;
        return 0;
    }

    @Override
    public int close() {
        if (null != comm) {
            comm.DisConnect();
            comm = null;
        }
        return 0;
    }

    /**
     * Never blocks: 6 when nothing has arrived, 4 when the link is closed.
     */
    @Override
    public int read(byte[] buffer, AtomicInteger position, int count) {
        if (null == comm) {
            return 4;
        }
        // Receives into a scratch array of count bytes, then copies only the bytes received; the
        // caller must leave count bytes of room after position.
        byte[] inbuf = new byte[count];
        int len = comm.Receive(inbuf, count);
        if (len < 0) {
            return 4;
        }
        if (len == 0) {
            return 6;
        }
        // Example: with position 10 and len 5, buffer[10..14] is filled and position moves to 15.
        System.arraycopy(inbuf, 0, buffer, position.get(), len);
        position.addAndGet(len);
        return 0;
    }

    @Override
    public int write(byte[] buffer, int offset, int len) {
        if (null == comm) {
            return 4;
        }
        // Any non-zero Send result becomes 4.
        return 0 == comm.Send(buffer, offset, len) ? 0 : 4;
    }
}
