package com.evvivik.readlib.impl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 以太网连接方式
 *
 */
public class UbcNetworkReader implements Reader {
    
    private String host = "255.255.255.255";
    private int port = 6010;
    private DatagramSocket socket = null;
    private DatagramSocket receSocket = null;
    private DatagramPacket outdatagramPacket = null;
    private DatagramPacket indatagramPacket = null;
    
    public UbcNetworkReader() {
    }
    
    @Override
    public int open() {
        try {
            // Binds the receive port, so that port is both the source and the destination of every
            // broadcast.
            socket = new DatagramSocket(port);
            socket.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
            return 4;
        }
        return 0;
    }
    
    @Override
    public int close() {
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception e) {
                return 4;
            }
            socket = null;
        }
        return 0;
    }
    
    @Override
    public int read(byte[] buffer, AtomicInteger position, int count) {
        try {
            // Each datagram lands in a fresh 1204-byte buffer, and anything longer is truncated to
            // that size. count is not used.
            byte[] lInbuf = new byte[1204];
            indatagramPacket = new DatagramPacket(lInbuf, lInbuf.length);
            // No timeout is set on this socket, so receive blocks until a datagram arrives or
            // close shuts the socket.
            socket.receive(indatagramPacket);
            if (indatagramPacket.getLength() > 0) {
                // The local address is looked up again for every datagram. A match means this
                // host's own broadcast came back; that is reported as 6 and nothing is copied.
                if (indatagramPacket.getAddress().equals(this.getHostIP())) {
                    return 6;
                }
                System.arraycopy(indatagramPacket.getData(), 0, buffer, position.get(), indatagramPacket.getLength());
                position.addAndGet(indatagramPacket.getLength());
                return 0;
            }
        } catch (Exception e) {
            // A SocketException, such as close shutting the socket during receive, gives 6. Other
            // failures, including a null socket, give 4.
            if (e instanceof java.net.SocketException) {
                return 6;
            } else {
                return 4;
            }
        }
        // Reached only for an empty datagram.
        return 4;
    }
    
    @Override
    public int write(final byte[] buffer, final int offset, final int len) {
        FutureTask<Integer> futureTask = new FutureTask<>(new Callable<Integer>() {
            
            @Override
            public Integer call() {
                try {
                    // The host name is resolved on every send.
                    outdatagramPacket = new DatagramPacket(buffer, offset, len, InetAddress.getByName(host), port);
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
            // get() has no timeout, so write waits as long as the send takes.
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
    
    public InetAddress getHostIP() {
        InetAddress ia = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            // The outer loop stops once an address is found; the inner break only leaves the
            // current interface.
            while (ia == null && networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface
                        .getInetAddresses();
                while (inetAddresses.hasMoreElements() ){
                    InetAddress address = inetAddresses.nextElement();
                    if(address instanceof Inet6Address ){
                        continue;// skip ipv6
                    }
                    String ip = address.getHostAddress();
                    // 过滤掉127.0.0.1
                    if(!"127.0.0.1".equals(ip)){
                        ia = address;
                        break;
                    }
                }
            }
        } catch (SocketException e) {
        }
        return ia;
    }
}
