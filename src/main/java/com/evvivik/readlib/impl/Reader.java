package com.evvivik.readlib.impl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 读写器通信链路（串口、网络、UDP、USB、蓝牙）
 * Return codes: 0 success, 4 link broken, 6 nothing to read, 7 timeout, 8 interrupted, 1 other.
 */
public interface Reader {

    int open();

    int close();

    /**
     * Appends at most count bytes to buffer at position and advances position by the bytes read.
     */
    int read(byte[] buffer, AtomicInteger position, int count);

    int write(byte[] buffer, int offset, int len);
}
