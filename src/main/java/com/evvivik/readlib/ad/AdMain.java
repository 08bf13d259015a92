/*
 * Drives one device link: it sends UDP search and IP-assignment frames through a Reader and
 * matches the frames that come back. Each instance starts a read thread and a parse thread in its
 * constructor, and both stay idle until Open sets the running flags. The read thread collects
 * bytes, cuts them into frames by header byte and length, and queues them in reportQueue. The
 * parse thread keys each frame by its command code. A reply to a waiting doRequest goes through
 * responseCache and the semaphore; any other report goes to the actor's ReportUtilizer. Instances
 * live per address in stringDeviceMap or as one default singleton.
 */
package com.evvivik.readlib.ad;

import com.evvivik.readlib.impl.CmdActor;
import com.evvivik.readlib.impl.NetworkReader;
import com.evvivik.readlib.impl.Reader;
import com.evvivik.readlib.impl.SerialPortReader;
import com.evvivik.readlib.impl.UbcNetworkReader;
import com.evvivik.readlib.impl.UdpNetworkReader;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.CachePool;
import com.evvivik.readlib.util.ReadX;
import com.evvivik.readlib.util.ReadXList;
import com.evvivik.readlib.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdMain {

    /**
     * Commands in this set are sent without recording currentCmd; this class adds no entries to
     * it.
     */
    private static HashSet<Integer> NoResponseCmds = new HashSet<>();
    /**
     * Each instance keeps its own table, filled by its constructor.
     */
    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<>();

    //  按设备地址保存的AdMain实例
    public static Map<String, AdMain> stringDeviceMap = new HashMap<>();

    /**
     * Last command sent that is not in NoResponseCmds; set by both writeRequest and doRequest.
     */
    private AtomicInteger currentCmd = new AtomicInteger(0);

    private Reader reader = null;
    public boolean readerIsOpen = false;

    /**
     * 同步信号量
     * 使用场景：
     * 当需读取标签返回值后才可进行下一步操作时，需调用Semaphore的acquire方法阻塞当前线程，直到ParseThread接收到需要通知的返回数据后解除阻塞
     */
    private Semaphore semaphore = new Semaphore(0);

    /**
     * Zero means no caller is waiting; otherwise it holds the command code one doRequest call is
     * blocked on. Claiming it with compareAndSet(0, cmd) allows only one waiting request at a
     * time.
     */
    private AtomicInteger waitCmd = new AtomicInteger(0);

    /**
     * 返回数据缓存
     * 当semaphore解除阻塞后，从responseCache中取出返回数据进行解析
     */
    private Hashtable<Integer, CacheNode> responseCache = new Hashtable<>();

    //读标签线程。用于从ac所连接的reader中读数据。
    volatile private boolean readThreadRunning = false;
    //数据解析线程。用于解析要通知的返回数据
    volatile private boolean parseThreadRuning = false;
    //实例被删除后，读线程和解析线程退出
    volatile private boolean deleted = false;
    //上报数据队列。当parseThreadRuning == true 时，用于暂时存储上报数据
    private LinkedBlockingDeque<CacheNode> reportQueue = new LinkedBlockingDeque<>();
    //需上传的EPC数据
    private LinkedBlockingDeque<CacheNode> reportEpcList = new LinkedBlockingDeque<>();

    /**
     * Separate from the shared AdCachePool instance; ReadThread takes frame nodes from it and
     * doRequest returns reply nodes to it.
     */
    private AdCachePool cachePool = new AdCachePool();

    /**
     * Private, so instances come only from getInstance or addAdMain. The threads start before
     * cmdActors is filled, but they do no work until Open or Open_UBC sets the running flags.
     */
    private AdMain() {
        //启动读线程、解析线程
        ReadThread test = new ReadThread();
        test.start();
        ParseThread test2 = new ParseThread();
        test2.start();
        initOperatorMap();
    }

    /**
     * Both reply codes start as notify-style actors; UBCPowerOnSearch later turns notification off
     * for its own code, so search replies are handled as reports.
     */
    private void initOperatorMap() {
        CmdActor cmdActor;

        cmdActor = new CmdActor(AdCmdCode.CMD_GET_UDP_POWER_ON_SEARCH, "GET_UDP_POWER_ON_SEARCH");
        cmdActor.setNeedNotifyRequestor(true);
        cmdActors.put(AdCmdCode.CMD_GET_UDP_POWER_ON_SEARCH, cmdActor);

        cmdActor = new CmdActor(AdCmdCode.CMD_GET_UDP_REVISE_IP, "GET_UDP_REVISE_IP");
        cmdActor.setNeedNotifyRequestor(true);
        cmdActors.put(AdCmdCode.CMD_GET_UDP_REVISE_IP, cmdActor);
    }

    /**
     * connectStr is split on ';' into forms such as "COM;port;baud;addr", "NET;ip;port",
     * "UDP;ip;port" or just "UBC". Too few fields returns 5, an unknown type returns 2, and a
     * failed open returns the reader's code. A non-numeric port, baud or address makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int Open(String connectStr) {
        // close clears the running flags and queues; they are set again only after a new reader
        // opens, so a failed Open leaves the threads idle.
        if (null != reader) {
            close();
        }
        String[] connectionInfo = connectStr.split(";");
        if (connectionInfo[0].equals("COM")) {
            if(connectionInfo.length < 4) {
                return 5;
            }
            String port = connectionInfo[1];
            int baudrate = Integer.parseInt(connectionInfo[2]);
            int addr = Integer.parseInt(connectionInfo[3]);
            SerialPortReader tmp = new SerialPortReader(port, baudrate, addr);
            int ret = tmp.open();
            if (0 != ret) {
                return ret;
            }
            reader = tmp;
        } else if (connectionInfo[0].equals("NET")) {
            if(connectionInfo.length < 3) {
                return 5;
            }
            String ip = connectionInfo[1];
            int port = Integer.parseInt(connectionInfo[2]);
            NetworkReader tmp = new NetworkReader(ip, port);
            int ret = tmp.open();
            if (0 != ret) {
                return ret;
            }
            reader = tmp;
        } else if (connectionInfo[0].equals("UDP")) {
            if(connectionInfo.length < 3) {
                return 5;
            }
            String ip = connectionInfo[1];
            int port = Integer.parseInt(connectionInfo[2]);
            UdpNetworkReader tmp = new UdpNetworkReader(ip, port);
            int ret = tmp.open();
            if (0 != ret) {
                return ret;
            }
            reader = tmp;
        } else if(connectionInfo[0].equals("UBC")){
            UbcNetworkReader ubcReader = new UbcNetworkReader();
            int ret = ubcReader.open();
            if (0 != ret) {
                return ret;
            }
            reader = ubcReader;
        }

        if (null == reader) {
            return 2;
        }

        readThreadRunning = true;
        parseThreadRuning = true;
        readerIsOpen = true;
        return 0;
    }

    /**
     * Works like the "UBC" branch of Open, without parsing a connection string.
     */
    public int Open_UBC() {
        if (null != reader) {
            close();
        }
        UbcNetworkReader tmp = new UbcNetworkReader();
        int ret = tmp.open();
        if (0 != ret) {
            return ret;
        }
        reader = tmp;
        readThreadRunning = true;
        parseThreadRuning = true;
        readerIsOpen = true;
        return 0;
    }

    /**
     * The threads keep looping after this and only stop working; they exit only when deleted is
     * set. Queued frames are dropped from both queues rather than returned to a pool.
     */
    public int close() {
        if (null != reader) {
            reader.close();
            reader = null;
        }

        if (readThreadRunning) {
            readThreadRunning = false;
        }

        if (parseThreadRuning) {
            parseThreadRuning = false;
        }

        reportQueue.clear();
        reportEpcList.clear();
        this.cachePool.clean();
        readerIsOpen = false;
        return 0;
    }

    /**
     * Holder for the default instance, built on the first getInstance call and kept apart from
     * stringDeviceMap.
     */
    private static class SingletonClassInstance {
        private static AdMain instance = new AdMain();
    }

    public static AdMain getInstance() {
        return AdMain.SingletonClassInstance.instance;
    }

    /**
     * An existing key keeps its instance, so no second pair of threads is started for the same
     * address.
     */
    public static void addAdMain(String udpUrl) {
        if(null == stringDeviceMap.get(udpUrl)) {
            stringDeviceMap.put(udpUrl, new AdMain());
        }
    }

    /**
     * Drops the map entry, closes the instance and ends its two threads.
     */
    public static void deleteAdMain(String udpUrl) {
        if(null == stringDeviceMap.get(udpUrl)) {
            return;
        }
        AdMain adMain = AdMain.stringDeviceMap.remove(udpUrl);
        adMain.close();
        // Set after close, so both thread loops see it on their next check and end.
        adMain.deleted = true;
    }

    public static AdMain getAdMain(String udpUrl) {
        return stringDeviceMap.get(udpUrl);
    }

    //  UDP上电搜索
    public int UBCPowerOnSearch() {
        // Fills in this actor's requestor and report utilizer on every call and then sends once.
        // Because notification is off, doRequest returns the write result at once instead of
        // waiting. Replies reach ParseThread as reports and collect in reportEpcList until
        // GetReadXReportList drains them.
        CmdActor cmdActor = cmdActors.get(AdCmdCode.CMD_GET_UDP_POWER_ON_SEARCH);
        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                // Twelve-byte frame that shares its first eleven bytes with the UBCReviseIP
                // header; only the last byte differs.
                byte[] requestData = {0x67, 0x7a, 0x61, 0x6e, 0x64, 0x65, 0x61, 0x2e, 0x00, 0x00, 0x00, 0x01};
                return writeRequest(AdCmdCode.CMD_GET_UDP_POWER_ON_SEARCH, requestData, 0, requestData.length);
            }
        };
        CmdActor.ReportUtilizer reportUtilizer = new CmdActor.ReportUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                // Caps the list at 2048 entries by dropping the oldest before adding the new one.
                if (reportEpcList.size() >= 2048) {
                    CachePool.getInstance().release(reportEpcList.poll());
                }
                reportEpcList.add(node);
            }
        };
        cmdActor.setRequestor(requestor);
        cmdActor.setNeedNotifyRequestor(false);
        cmdActor.setReportUtilizer(reportUtilizer);

        return doRequest(AdCmdCode.CMD_GET_UDP_POWER_ON_SEARCH);
    }

    //  GetEPCList UDP
    public int GetReadXReportList(ReadXList readXs) {
        CacheNode node = null;
        int number = 0;
        while (true) {
            try {
                node = reportEpcList.poll(300, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return 8;
            }
            if (null == node) {
                break;
            }
            // Shifts the frame left by 12 bytes to drop its header. A 32-byte search reply then
            // has the equipment code at bytes 0-5 and the IP, mask and gateway at 8, 12 and 16,
            // which were offsets 12, 20, 24 and 28 in the received frame.
            System.arraycopy(node.getBuffer(), 12, node.getBuffer(), 0, node.getBufferSize() - 12);
            ReadX readX = new ReadX();
            readX.setEquipmentType("广播设备");
            readX.setEquipmentCode(Utils.bytesToHexString(node.getBuffer(), 0, 6));
            readX.setIpAddress(Utils.fourBytesToString(node.getBuffer(), 8));
            readX.setSubnetMask(Utils.fourBytesToString(node.getBuffer(), 12));
            readX.setGateWay(Utils.fourBytesToString(node.getBuffer(), 16));
            readXs.getReadXArrayList().add(readX);
            ++number;
            readXs.setReadXNum(number);
            CachePool.getInstance().release(node);
        }

        return 0;
    }

    //  UDP下发UBC指定ip
    public int UBCReviseIP(ReadX readX) {
        // Packs readX into a 36-byte frame and waits up to 3 s for the CMD_GET_UDP_REVISE_IP
        // reply. The return codes are those of doRequest, plus 5 when readX is null or its
        // equipment code is shorter than 12 characters.
        CmdActor cmdActor = cmdActors.get(AdCmdCode.CMD_GET_UDP_REVISE_IP);
        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if(null == readX) return false;
                if(readX.getEquipmentCode().length() != 12) return false;
                if(readX.getGateWay().length() != 11 ||
                        readX.getIpAddress().length() != 11 ||
                        readX.getSubnetMask().length() != 11) {
                    return false;
                }
                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                // Layout: bytes 0-11 header, 12-17 the equipment code from 12 hex characters,
                // 18-23 six bytes of requestData2, then IP at 24, mask at 28 and gateway at 32,
                // four bytes each.
                byte[] requestData =  new byte[36];
                byte[] requestData1 = {0x67, 0x7a, 0x61, 0x6e, 0x64, 0x65, 0x61, 0x2e, 0x00, 0x00, 0x00, 0x03};
                byte[] requestData2 = {(byte)0xcc, (byte)0xcc, 0x61, 0x00, 0x00, 0x00, 0x00};
                byte[] requestData4 = Utils.hexStrToBytes(readX.getEquipmentCode());
                byte[] requestData5 = Utils.stringToFourBytes(readX.getIpAddress());
                byte[] requestData6 = Utils.stringToFourBytes(readX.getSubnetMask());
                byte[] requestData7 = Utils.stringToFourBytes(readX.getGateWay());
                System.arraycopy(requestData1, 0, requestData, 0, 12);
                System.arraycopy(requestData4, 0, requestData, 12, 6);
                System.arraycopy(requestData2, 0, requestData, 18, 6);
                System.arraycopy(requestData5, 0, requestData, 24, 4);
                System.arraycopy(requestData6, 0, requestData, 28, 4);
                System.arraycopy(requestData7, 0, requestData, 32, 4);
                return writeRequest(AdCmdCode.CMD_GET_UDP_REVISE_IP, requestData, 0, requestData.length);
            }
        };
        cmdActor.setRequestor(requestor);
        cmdActor.setNeedNotifyRequestor(true);
        // Checked before sending, so the requestor never runs with a null readX.
        if (null == readX || readX.getEquipmentCode().length() < 12) {
            return 5;
        }

        return doRequest(AdCmdCode.CMD_GET_UDP_REVISE_IP);
    }


    /**
     * 请求指令
     */
    private int writeRequest(int cmd, byte[] writeData, int offset, int size) {
        if (!NoResponseCmds.contains(cmd)) {
            this.currentCmd.set(cmd);
        }
        if(null == reader) {
            return -5;
        }
        return reader.write(writeData, offset, size);
    }

    /**
     * Result codes: 9 for an unregistered command, 5 when the validator rejects, 6 when another
     * request is already waiting, 7 when no reply comes within 3 s, 12 when signalled without a
     * cached reply, and 8 when interrupted. Otherwise it returns the request or response validator
     * result.
     */
    private int doRequest(int cmd) {
        CmdActor cmdActor = cmdActors.get(cmd);
        if (null == cmdActor) {
            return 9;
        }
        CacheNode responseNode = null;
        int nRet = 0;

        CmdActor.RequestValidator requestValidator = cmdActor.getRequestValidator();
        if(null != requestValidator) {
            boolean blRet = requestValidator.validate();
            if(!blRet) {
                return 5;
            }
        }

        if (cmdActor.isNeedNotifyRequestor()) {
            if(!this.waitCmd.compareAndSet(0, cmd)) {
                return 6;
            }
        }

        if (!NoResponseCmds.contains(cmd)) {
            this.currentCmd.set(cmd);
        }
        nRet = cmdActor.getRequestor().request();
        // Waits only when the send returned 0; a failed write returns its code without blocking.
        if (0 == nRet && cmdActor.isNeedNotifyRequestor()) {
            // waiting for response
            try {

                //等待3秒有没有信号，没有返回false,
                if (!semaphore.tryAcquire(3, TimeUnit.SECONDS)) {
                    nRet = 7;
                } else {
                    // Removing the reply here takes it out of the cache, so the cleanup below
                    // finds nothing left for this command unless a later reply arrived.
                    responseNode = responseCache.remove(cmd);
                    if (null == responseNode) {
                        nRet = 12;
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                nRet = 8;
            }

            if (0 == nRet) {
                CmdActor.ResponseValidator responseValidator = cmdActor.getResponseValidator();
                if (null != responseValidator) {
                    nRet = responseValidator.validate(responseNode);
                }

                if (0 == nRet) {
                    // fetch response data
                    CmdActor.ResponseUtilizer responseUtilizer = cmdActor.getResponseUtilizer();
                    if (null != responseUtilizer) {
                        responseUtilizer.utilize(responseNode);
                    }
                }
            }
        }
        if (cmdActor.isNeedNotifyRequestor()) {
            // This runs under the same lock ParseThread holds while storing a reply. Clearing
            // waitCmd, draining permits and discarding a late reply happen together, so a reply
            // that arrives after a timeout cannot leave a permit or node for the next request.
            synchronized (responseCache) {
                waitCmd.set(0);
                semaphore.drainPermits();
                this.cachePool.release(responseCache.remove(cmd));
            }
            this.cachePool.release(responseNode);
        }
        return nRet;
    }

    /**
     * Loops until deleted, reading into an 8192-byte buffer at the fill level kept in currentIndex
     * and pausing about 100 ms after each read. A read result of 0 triggers parseReport. A result
     * of 4 makes up to three attempts to reopen the same reader, and if all three fail, reading
     * stays off until Open sets the flag again.
     */
    class ReadThread extends Thread {
        public void run() {
            byte[] readBuffer = new byte[8192];
            AtomicInteger currentIndex = new AtomicInteger(0);
            while (!deleted) {
                Reader currentReader = reader;
                if (readThreadRunning && null != currentReader) {
                    int readlen = currentReader.read(readBuffer, currentIndex, readBuffer.length - currentIndex.get());
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (0 == readlen) {
                        parseReport(readBuffer, currentIndex);
                    }
                    if (4 == readlen) {
                        readThreadRunning = false;
                        for (int i = 0; i < 3; i++) {
                            if (null != reader && 0 == reader.open()) {
                                readThreadRunning = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Needs at least 11 buffered bytes. It scans for a 0x67 byte, reads byte 11 after it to
         * choose the frame length (0x02 gives 32, 0x03 gives 36, anything else 12), copies the
         * frame into a pooled node and queues it. For example, 40 bytes that start with a 0x03
         * frame give one 36-byte frame in a 64-byte node. If byte 36 is 0x67, the 4 bytes left
         * move to the front and wait for more data.
         */
        private void parseReport(byte[] buffer, AtomicInteger currentIndex) {
            if (11 > currentIndex.get()) {
                return;
            }
            int index = 0;
            int size = 0;
            while (index < currentIndex.get()) {
                if (0x67 != (buffer[index] & 0xFF)) {
                    ++index;
                    continue;
                }
                if (12 > currentIndex.get() - index) //must have the report header before reading the command byte
                {
                    break;
                }
                // the report length depends on the byte at offset 11
                int command = buffer[index + 11];
                switch(command)
                {
                    case 0x0002:
                        size=32;
                        break;
                    case 0x0003:
                        size=36;
                        break;
                    default:
                        size=12;
                        break;
                }
                // An incomplete frame stops parsing with index at its header, so earlier bytes are
                // dropped and the partial frame stays at the front.
                if (size > currentIndex.get() - index) //must have enough buffer data to parse report
                {
                    break;
                }
                if (513 < size) //impossible over 512 bytes
                {
                    ++index;
                    continue;
                }

                CacheNode reportNode = cachePool.obtain(size);
                System.arraycopy(buffer, index, reportNode.getBuffer(), 0, size);
                reportNode.setBufferSize(size);

                reportQueue.add(reportNode);

                index += size;
                // A following header byte restarts parsing from the front; anything else ends this
                // pass, and the leftover bytes are skipped byte by byte on the next call.
                if (index < currentIndex.get() && 0x67 == (buffer[index] & 0xff)) { // continue parse next report
                    if (currentIndex.addAndGet(-index) > 0) {
                        System.arraycopy(buffer, index, buffer, 0, currentIndex.get());
                    }
                    index = 0;
                    continue;
                }
                break;
            }
            // Bytes before index are consumed, as parsed frames or non-header bytes; the rest move
            // to the front so the next read appends after them. When no header is found, index
            // reaches the fill level and the whole buffer is emptied.
            if (index > currentIndex.get()) {
                index = currentIndex.get();
            }
            if (0 != index) {
                if (currentIndex.addAndGet(-index) > 0) {
                    System.arraycopy(buffer, index, buffer, 0, currentIndex.get());
                }
            }
            return;
        }
        
    }

    /**
     * Takes frames from reportQueue with a 20 ms timeout and routes them by command code until
     * deleted is set; while the parse flag is off it only loops.
     */
    class ParseThread extends Thread {
        public void run() {
            while (!deleted) {
                if (parseThreadRuning) {
                    if (interrupted()) {
                        continue;
                    }
                } else {
                    continue;
                }

                CacheNode reportNode = null;
                try {
                    reportNode = reportQueue.poll(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }

                if (null == reportNode) {
                    continue;
                }

                // Big-endian 16-bit code from bytes 10 and 11; for example, 0x00 0x02 gives 2,
                // CMD_GET_UDP_POWER_ON_SEARCH. Frames from ReadThread are at least 12 bytes long,
                // so index 11 always exists.
                int command = ((reportNode.getBuffer()[10] & 0xff) << 8) + (reportNode.getBuffer()[11] & 0xff);
                int cmd = command;

                CmdActor cmdActor = cmdActors.get(cmd);
                if (null == cmdActor) {
                    CachePool.getInstance().release(reportNode);
                    continue;
                }

                if (cmdActor.isNeedNotifyRequestor()) { // is response message
                    // a response nobody waits for is discarded
                    synchronized (responseCache) {
                        // compareAndSet(cmd, cmd) changes nothing and serves as an equality test:
                        // the reply is stored only if a doRequest is waiting for exactly this
                        // code.
                        if (waitCmd.compareAndSet(cmd, cmd)) {
                            responseCache.put(cmd, reportNode);
                            semaphore.release();
                        }
                    }
                    continue;
                }

                // Report path: a frame that fails validation is returned to the pool. Otherwise
                // the utilizer receives the node, as UBCPowerOnSearch's does by storing it in
                // reportEpcList.
                CmdActor.ResponseValidator responseValidator = cmdActor.getResponseValidator();
                if (null != responseValidator) {
                    if (0 != responseValidator.validate(reportNode)) {
                        cachePool.release(reportNode);
                        continue;
                    }
                }

                CmdActor.ReportUtilizer utilizer = cmdActor.getReportUtilizer();
                if (null != utilizer) {
                    utilizer.utilize(reportNode);
                } else {
                    cachePool.release(reportNode);
                }
            }
        }

    }

}
