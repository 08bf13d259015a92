/*
 * Reads and writes reader frames over a connected UDP client, keeping NetworkReader's close, write
 * and non-blocking read. open() drops any earlier link before connecting. read() polls the
 * inherited read every 10 ms until data arrives, an error occurs or the one-second limit runs out.
 */
package com.evvivik.readlib.impl;

import com.milerio.transport.Transport_UdpClient;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * UDP单播连接方式（一问一答），经 com.milerio.transport 的 UDP 客户端
 */
public class AdUdpNetWorkReader extends NetworkReader {

    /**
     * Upper bound for the polling loop in read(). 1000 / 10 allows at most 100 polls.
     */
    private static final int READ_TIMEOUT = 1000; // 应答等待时间（毫秒）

    public AdUdpNetWorkReader(String ip, int port) {
        super(ip, port);
    }

    @Override
    public int open() {
        close();
        Transport_UdpClient udp = new Transport_UdpClient();
        // close() has already cleared comm, so on a non-zero Connect result comm stays null and
        // later reads and writes return 4.
        if (0 != udp.Connect(ip, port)) {
            return 4;
        }
        comm = udp;
        return 0;
    }

    /**
     * Waits up to READ_TIMEOUT ms for the reply; 7 when none comes.
     */
    @Override
    public int read(byte[] buffer, AtomicInteger position, int count) {
        // waited counts only the sleeps, so time spent inside the receive calls adds to the real
        // wait.
        for (int waited = 0; waited < READ_TIMEOUT; waited += 10) {
            int ret = super.read(buffer, position, count);
            // Only "nothing yet" (6) keeps polling; success and a broken link (4) go straight back
            // to the caller.
            if (6 != ret) {
                return ret;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return 8;
            }
        }
        return 7;
    }
}
