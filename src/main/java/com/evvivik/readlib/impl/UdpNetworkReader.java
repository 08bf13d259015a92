package com.evvivik.readlib.impl;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * UDP连接方式
 *
 */
public class UdpNetworkReader implements Reader {

    private String host = "224.0.0.50"; // 可用范围在224.0.0.0~239.255.255.255之间
    private int port = 9999;
    private InetAddress group = null;
    private MulticastSocket socket = null;

    private DatagramPacket outdatagramPacket = null;
    private DatagramPacket indatagramPacket = null;

    public UdpNetworkReader() {

    }

    public UdpNetworkReader(String host, int port) {
        super();
        this.host = host;
        this.port = port;
    }

    @Override
    public int open() {

        try {
            this.group = InetAddress.getByName(host);
            socket = new MulticastSocket(port);
            // For MulticastSocket, true asks to disable loopback, so this host's own sends should
            // not come back; read does no sender filtering.
            socket.setLoopbackMode(true);
            socket.joinGroup(group);
            socket.setSoTimeout(1000);

        } catch (Exception e) {
            // A partly built socket is closed, so a failed open leaves socket null.
            if (null != socket) {
                socket.close();
                socket = null;
            }
            return 4;
        }
        return 0;
    }

    @Override
    public int close() {
        if (null != socket) {
            try {
                // If leaving the group fails, the socket is still closed and nulled, and 4 is
                // returned.
                socket.leaveGroup(this.group);
                socket.close();
            } catch (Exception e) {
                socket.close();
                socket = null;
                return 4;
            }
            socket = null;
        }
        return 0;
    }

    @Override
    public int read(byte[] buffer, AtomicInteger position, int count) {
        try {
            byte[] lInbuf = new byte[1204];
            indatagramPacket = new DatagramPacket(lInbuf, lInbuf.length);
            // Blocks for at most 1000 ms. A timeout raises SocketTimeoutException, which is not a
            // SocketException, so it returns 4; a socket closed in the meantime returns 6.
            socket.receive(indatagramPacket);
            if (indatagramPacket.getLength() > 0) {
                // The whole datagram, up to 1204 bytes, is copied at position; count plays no
                // part.
                System.arraycopy(indatagramPacket.getData(), 0, buffer, position.get(), indatagramPacket.getLength());
                position.addAndGet(indatagramPacket.getLength());
                return 0;
            }
        } catch (Exception e) {
            if (e instanceof java.net.SocketException) {
                return 6;
            } else {
                return 4;
            }
        }
        return 4;
    }

    @Override
    public int write(final byte[] buffer, final int offset, final int len) {

        // Unlike read, write returns 4 up front when open has not succeeded.
        if (null == group || null == socket) {
            return 4;
        }

        FutureTask<Integer> futureTask = new FutureTask<>(new Callable<Integer>() {

            @Override
            public Integer call() {
                try {
                    outdatagramPacket = new DatagramPacket(buffer, offset, len, group, port);
                    socket.send(outdatagramPacket);
                } catch (Exception e) {
                    return 4;
                }
                return 0;
            }
        });
        new Thread(futureTask).start();

        int returnData = 0;
        try {
            returnData = futureTask.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            returnData = 1;
        } catch (InterruptedException e) {
            e.printStackTrace();
            returnData = 8;
        }
        return returnData;
    }

}
