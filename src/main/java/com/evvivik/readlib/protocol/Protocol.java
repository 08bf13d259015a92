package com.evvivik.readlib.protocol;

import com.evvivik.readlib.override.ByteArrayList;

/**
 * Reassembles one frame from byte chunks that arrive in pieces, and builds outgoing frames. A
 * frame is the head byte 0xD1, a length byte, a status byte, two command bytes (high first), a
 * 0xFF byte, a sequence byte, the parameter bytes and a two-byte CRC stored low byte first.
 * addFrameData fills the shared buffer and fixes the expected total length once three bytes are
 * present; check validates the CRC, and every getter reruns check and returns null, 0 or -1 until
 * it passes. The buffer is never cleared here, so an instance holds one frame.
 */
@SuppressWarnings("unused")
public class Protocol {

    /**
     * 帧头
     * */
    private static final byte FRAME_HEAD = (byte) 0xD1;
    /**
     * 数据包中长度数字部分偏移量
     * */
    private static final int FRAME_LENGTH_OFFSET = 1;

    /**
     * 数据包中命令部分偏移量
     * */
    private static final int FRAME_CMD_OFFSET = 3;

    /**
     * 数据包中命令状态部分偏移量
     * */
    private static final int FRAME_CMD_STATUS_OFFSET = 2;

    /**
     * 数据包中数据开始部分偏移量
     * */
    private static final int FRAME_DATA_BEGIN_OFFSET = 7;

    /**
     * 数据包缓存部分
     * */
    private ByteArrayList frame = new ByteArrayList();
    private int offset = 0;
    /**
     * 理论帧长度
     * */
    private int frameTotalLength = 0;

    /**
     * 添加数据包组包
     * param data
     * return void
     */
    public void addFrameData(byte[] data) {
        if (data == null )
            return;
        if (data.length == 0)
            return;
        // On the first chunk, bytes before the first 0xD1 are discarded, and a chunk with no 0xD1
        // is dropped entirely, so the buffer always begins at a frame head.
        if (this.frame.size() == 0) {
            boolean find_flag = false;
            int n = 0;
            for (int i = 0; i < data.length; i++) {
                n = i;
                if (data[i] == FRAME_HEAD) {
                    find_flag = true;
                    break;
                }
            }
            if (!find_flag) {
                n = 0;
            }
            if(find_flag) {
                this.frame.addBytes(data, n, data.length - n);
            }
        } else {
            // Later chunks are appended whole; any bytes beyond the expected length stay in the
            // buffer but the getters read only up to frameTotalLength.
            this.frame.addBytes(data);
        }
        // The total is fixed once, as soon as three bytes are buffered, and the length byte counts
        // every byte after the head; e.g. length 0x0A gives 11 bytes.
        if (frameTotalLength == 0){
            if (frame.size()>2){
                // The length byte is read as an unsigned value in 0..255.
                int f_l = frame.get(FRAME_LENGTH_OFFSET) & 0x00FF;
                frameTotalLength = f_l + FRAME_LENGTH_OFFSET;
            }
        }
    }
    /**
     * 数据包CRC校验
     * @return
     * return boolean
     */
    public boolean check() {
        // Returns false until all frameTotalLength bytes have arrived, and while the total is
        // still unknown (0) or too small to hold a CRC.
        if (this.frame.size() < frameTotalLength) {
            return false;
        }
        if(frameTotalLength<=2)
            return false;
        // The stored CRC is little-endian: the last byte is the high byte and the one before it
        // the low byte, as makeFrame writes them.
        int real_crc = (frame.get(frameTotalLength - 1) & 0x00FF) << 8;
        real_crc = real_crc + (frame.get(frameTotalLength - 2) & 0x00FF);
        // The CRC covers the length byte up to but not including the two CRC bytes; for an 11-byte
        // frame that is indices 1 to 8, 11 - 3 = 8 bytes.
        int dst_crc = frame.getCrc16(1, frameTotalLength - FRAME_CMD_OFFSET);
        return real_crc == dst_crc;
    }

    /**
     * 数据包长度是否足够
     * @return
     * return boolean
     */
    public boolean frameLengthIsEnoughCheck() {
        // Unlike check, this only confirms that the buffer has reached the expected length; the
        // CRC is not verified.
        if (this.frame.size() < frameTotalLength) {
            return false;
        }
        if(frameTotalLength<=0)
            return false;
        else {
            return true;
        }
    }

    /**
     * 获取数据包（已进行CRC校验）
     * @return
     * return byte[]
     */
    public byte[] getFrame(){
        if (check()){
            // Returns exactly frameTotalLength bytes from the start, leaving out any trailing
            // bytes of a following chunk.
            return this.frame.toByteArray(0,frameTotalLength);
        }else{
            return null;
        }
    }

    /**
     * 获取数据包长度 对应 协议中的长度
     * @return
     * return int
     */
    public int getFrameDataLength(){
        if (check()){
            // The length byte minus the 8 fixed bytes it counts gives the parameter size; e.g.
            // 0x0A gives 2.
            return (this.frame.get(FRAME_LENGTH_OFFSET) & 0x00FF)-8;
        }else{
            return 0;
        }
    }

    /**
     * 获取数据包中数据部分
     * @return
     * return byte[]
     */
    public byte[] getData(){
        if (check()){
            // Parameter bytes start at index 7, after the head, length, status, two command bytes,
            // the 0xFF byte and the sequence byte; with no parameters the length is 0 and a
            // zero-length array is returned.
            return this.frame.toByteArray(FRAME_DATA_BEGIN_OFFSET,getFrameDataLength());
        }else{
            return null;
        }
    }

    /**
     * 获取数据包中命令部分
     * @return
     * return int
     */
    public int getComamnd(){
        if (check()){
            // The command is big-endian across indices 3 and 4; e.g. bytes 0x95 0x27 give 0x9527,
            // unlike the little-endian CRC.
            return ((frame.get(FRAME_CMD_OFFSET) & 0x00FF) << 8) + (frame.get(FRAME_CMD_OFFSET+1) & 0x00FF) ;
        }else {
            return 0;
        }
    }

    /**
     * 获取数据包中状态部分
     * @return
     * return int
     */
    public int getStatus(){
        if (check()){
            return frame.get(FRAME_CMD_STATUS_OFFSET) & 0x00FF;
        }else {
            // -1 marks a frame that failed check, since 0 is the success status.
            return -1;
        }
    }

    /**
     * 构造数据帧
     * @param command 命令
     * @param result 结果
     * @param sequence 序列号
     * @param parm 参数
     * @return
     * return byte[]
     */
    public static byte[] makeFrame(int command, byte result, int sequence, byte[] parm){
        ByteArrayList frame = new ByteArrayList();

        // The length byte is 8 plus the parameter count, truncated to 8 bits, so more than 247
        // parameter bytes wrap around; e.g. 248 gives 256, written as 0.
        frame.add(FRAME_HEAD);
        if(parm!=null){
            frame.add((byte)((8 + parm.length)&0x00FF));
        }else{
            frame.add((byte)(8));
        }
        frame.add(result);
        frame.add((byte)((command >> 8)&0x00FF));
        frame.add((byte)(command&0x00FF));
        frame.add((byte)0xFF);
        // Only the low 8 bits of sequence are sent.
        frame.add((byte)sequence);
        if (parm!=null){
            frame.addBytes(parm);
        }
        // The CRC is taken before it is appended, over index 1 to the end, so the head is
        // excluded; check recomputes this same span.
        int crc = frame.getCrc16(1,frame.size()-1);
        // Low byte first, then high byte, which is the order check reads back.
        frame.add((byte)(crc&0x00FF));
        frame.add((byte)((crc >> 8)&0x00FF));
        return frame.toByteArray();
    }
    
    /**
     * 指令
     */
    public static class Command{
    	/*
         * 客户端指令
         * */
    	/**
    	 * 登录指令
    	 */
    	public static final int CMD_LOGIN = 0x01;
    	/**
    	 * 获取所有书本信息指令
    	 */
    	public static final int CMD_GET_BOOKS = 0x02;
    	/**
    	 * 借阅单本书本信息指令
    	 */
    	public static final int CMD_GET_BOOK_INFO = 0x03;
    	/**
    	 * 借阅书本指令
    	 */
    	public static final int CMD_BORROW_BOOKS = 0x04;
    	/**
    	 * 获取已借书本信息的指令
    	 */
    	public static final int CMD_GET_BORROW_BOOKS = 0x05;
    	/*
         * 硬件指令
         * */
    	/**
    	 * 开始借阅书本指令
    	 */
    	public static final int CMD_START_GET_BOOKS = 0x06;
    	/**
    	 * 停止借阅指令
    	 */
    	public static final int CMD_STOP_GET_BOOKS = 0x07;
    	/**
    	 * 手动归还指令
    	 */
    	public static final int CMD_GET_BACK_BOOKS = 0x08;
    	/**
    	 * 自动归还指令
    	 */
    	public static final int CMD_GIVE_BACK_BOOKS = 0x09;
    	/*
         * 服务器指令
         * */
    	/**
    	 * 获取服务器信息指令
    	 */
    	public static final int CMD_GET_SERVER_INFO = 0x9527;

    }

    /**
     * 数据字段标识
     */
    public static class Tag {
        public static final int BOOK_NAME = 0x4E;
        public static final int IP = 0x49;
        public static final int PASSWORD = 0x50;
        public static final int PORT = 0x70;
        public static final int SERIAL_NUMBER = 0x53;
        public static final int TIME = 0x54;
        public static final int UID = 0x42;
        public static final int USERNAME = 0x55;
    }
    
    /**
     * 返回结果
     */
    public static class Status {
        /**
         * Single-byte result codes passed as makeFrame's result and read back by getStatus, where
         * 0 means success.
         */
        public static final byte RESULT_SUCCESS = 0x00; //成功
        public static final byte RESULT_ERROR_NAME = 0x01;  //用户名不存在
        public static final byte RESULT_ERROR_PWD = 0x02;  //密码不存在
        public static final byte RESULT_DEVICE_BUSY = 0x03;  //设备忙
        public static final byte RESULT_DEVICE_ERROR = 0x04;  //设备异常
        public static final byte RESULT_DEVICE_SET_AFI_ERROR = 0x05;  //设置AFI异常
        public static final byte RESULT_DEVICE_INVENTORY_ERROR = 0x06;  //盘点异常
        public static final byte RESULT_ERROR_ARG = 0x07;  //参数错误
    }
    
    /**
     * 意图内容
     */
    public static class IntentMessage {
        /*
         * 判断线程下一步操作(用户和设备)
         * */
        /**
         * 设备与用户通讯断开
         */
        public static final int INTENT_DEVICE_DISCONNECT = 1;
        /**
         * 用户发送借阅书本操作
         */
        public static final int INTENT_USER_START = 2;
        /**
         * 用户发送结束借阅书本操作
         */
        public static final int INTENT_USER_STOP = 3;
        /**
         * 设备盘点启动
         */
        public static final int INTENT_DEVICE_START = 4;
        /**
         * 设备盘点停止
         */
        public static final int INTENT_DEVICE_STOP = 5;
    }

    /**
     * 意图名称
     */
    public static class IntentName {
        /**
         * 服务到用户
         */
        public static final String SERVICE_TO_MAIN = "USER";
        /**
         * 设备到服务
         */
        public static final String DEVICE_TO_SERVICE = "DEVICE";
        /**
         * 服务到设备
         */
        public static final String SERVICE_TO_DEVICE = "SERVICE";
    }
    
}
