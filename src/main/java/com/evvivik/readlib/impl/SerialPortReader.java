/*
 * Wraps a serial device behind the Reader interface. open builds the port from path, baud rate and
 * parity, and close tears it down. read and write each run one stream operation on a new thread
 * and wait at most 50 ms for it. A one-permit semaphore makes read and close exclusive, so close
 * waits until a pending read has returned. The volatile isClose flag is set by close and cleared
 * by a successful open; it lets a worker that finishes after close report success with no data, or
 * skip its flush. Every method reports its outcome as an integer code instead of throwing.
 */
package com.evvivik.readlib.impl;

import android.serialport.SerialPort;
import android.util.Log;

import com.evvivik.readlib.util.ReadResult;
import com.evvivik.readlib.util.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class SerialPortReader implements Reader {
    
    private static final String TAG = SerialPortReader.class.getSimpleName();
    
    /**
     * Static and shared by all instances; when true, every received and sent chunk is logged as
     * hex.
     */
    private static boolean ENABLE_OUTPUT_LOG = false;
    
    private String devicePath = null;
    private int buadrate = 115200;
    private int parity = 0;
    private SerialPort serialPort = null;
    /**
     * Starts true, so a reader that was never opened already counts as closed. Worker threads read
     * it after their blocking call returns, which is why it is volatile.
     */
    private volatile boolean isClose = true;
    byte[] SerialPortBuffer = new byte[1024 * 8];
    int readLen = 0;
    /**
     * One permit. read holds it for its whole wait on the worker and close must take it, so close
     * cannot tear the port down while read is waiting.
     */
    private Semaphore semaphore = null;
    /**
     * Milliseconds that read and write wait for their worker thread before giving up with 7.
     */
    private static final int timeout = 50;
    
    public SerialPortReader(String devicePath, int buadrate, int parity) {
        super();
        this.devicePath = devicePath;
        this.buadrate = buadrate;
        this.parity = parity;
        this.semaphore = new Semaphore(1);
    }
    
    public int open() {
        // Every failure below leaves serialPort null, so later read and write calls return 4 at
        // once. SecurityException gives 3, IOException gives 4 and anything else gives 1.
        try {
            // Reopening closes the current port first; a nonzero close code is returned as is and
            // no new port is built.
            if (null != serialPort) {
                int errCode = close();
                if (0 != errCode) {
                    return errCode;
                }
            }
            serialPort = SerialPort.newBuilder(devicePath, buadrate, parity).build();
            isClose = false;
            return 0;
        } catch (SecurityException e) {
            serialPort = null;
            e.printStackTrace();
            return 3;
        } catch (IOException e) {
            serialPort = null;
            e.printStackTrace();
            return 4;
        } catch (Exception e) {
            serialPort = null;
            e.printStackTrace();
            return 1;
        }
    }
    
    public int close() {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 8;
        }
        try {
            // Set before the streams are closed, so a read or write worker that returns afterwards
            // sees the flag and reports no data.
            isClose = true;
            if (null != serialPort) {
                FileInputStream inputStream = serialPort.getInputStream();
                // If the port hands back no input stream, nothing is closed, serialPort stays set
                // and close still returns 0.
                if (null != inputStream) {
                    try {
                        inputStream.close();
                        serialPort.close();
                        serialPort = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return 4;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            semaphore.release();
        }
        return 0;
    }
    
    public int read(final byte[] buffer, final AtomicInteger position, final int count) {
        // Checked before the semaphore, so a port that was never opened or is already closed
        // returns 4 without spawning a thread.
        if (null == serialPort) {
            return 4;
        }
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 8;
        }
        try {
            FutureTask<ReadResult> futureTask = new FutureTask<>(new Callable<ReadResult>() {
                
                @Override
                public ReadResult call() {
                    ReadResult readResult = new ReadResult();
                    try {
                        FileInputStream lInputStream = serialPort.getInputStream();
                        // Asks only for what is already available, capped by count and by the room
                        // left after position. Example: 20 bytes available, count 64, a 100-byte
                        // buffer at position 90, so 10 bytes are read. With nothing available a
                        // zero-length read returns at once instead of blocking.
                        int len = lInputStream.read(readResult.getData(), 0,
                                Math.min(lInputStream.available(), Math.min(count, buffer.length - position.get())));
                        // If the port was closed while the read ran, the result is success with
                        // zero real data, so the caller copies nothing.
                        if (isClose) {
                            readResult.setRet(0);
                            readResult.setRealData(0);
                            return readResult;
                        }
                        if (len > 0) {
                            readResult.setRealData(len);
                            if (ENABLE_OUTPUT_LOG)
                                Log.d(TAG, "<<====================<< 串口接收数据长度 = " + readResult.getRealData()
                                        + ", 串口数据 = " + Utils.bytesToHexString(readResult.getData(), 0, readResult.getRealData()));
                        } else if (-1 == len) {
                            // End of stream (-1) is reported as 4 and nothing is copied.
                            readResult.setRet(4);
                            Log.d(TAG, "串口接收数据异常 = 4");
                            return readResult;
                        }
                        
                    } catch (IOException e) {
                        e.printStackTrace();
                        readResult.setRet(4);
                        Log.d(TAG, "串口接收数据异常 = 4" + e.getMessage());
                        return readResult;
                    }
                    
                    readResult.setRet(0);
                    return readResult;
                }
            });
            new Thread(futureTask).start();
            // Every call starts a fresh thread. On timeout the task is not cancelled: read returns
            // 7 and releases the semaphore while the worker may still be blocked.
            ReadResult returnData = futureTask.get(timeout, TimeUnit.MILLISECONDS);
            if (returnData.getRet() == 0) {
                // Copying happens only on a zero result. realData bytes go into buffer at the
                // current position and position advances by the same count, so repeated calls
                // append.
                System.arraycopy(returnData.getData(), 0, buffer, position.get(), returnData.getRealData());
                position.addAndGet(returnData.getRealData());
            }
            return returnData.getRet();
        } catch (ExecutionException e) {
            e.printStackTrace();
            Log.d(TAG, "串口未知错误 ==================================");
            return 1;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 8;
        } catch (TimeoutException e) {
            e.printStackTrace();
            Log.d(TAG, "串口接收超时 ================================== 7");
            return 7;
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        } finally {
            // Released on every path, including the timeout and failure returns above.
            semaphore.release();
        }
    }
    
    public int write(final byte[] buffer, final int offset, final int len) {
        if (null == serialPort) {
            return 4;
        }
        // Same worker pattern as read but without the semaphore. The bytes are written, then
        // flushed unless close ran in the meantime.
        FutureTask<Integer> futureTask = new FutureTask<>(new Callable<Integer>() {
            
            @Override
            public Integer call() {
                try {
                    OutputStream lOutputStream = serialPort.getOutputStream();
                    lOutputStream.write(buffer, offset, len);
                    if (ENABLE_OUTPUT_LOG)
                        Log.d(TAG, ">>====================>> 串口发送数据长度 = " + len + ", 串口数据 = " + Utils.bytesToHexString(buffer, offset, len));
                    if (isClose) {
                        return 0;
                    }
                    lOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return 4;
                }
                return 0;
            }
        });
        new Thread(futureTask).start();
        int returnData = 0;
        try {
            // Waits 50 ms. A timed-out write returns 7, though the worker thread may still finish
            // writing.
            returnData = futureTask.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            returnData = 1;
            e.printStackTrace();
        } catch (InterruptedException e) {
            returnData = 8;
            e.printStackTrace();
        } catch (TimeoutException e) {
            returnData = 7;
            e.printStackTrace();
        }
        return returnData;
    }
    
}
