package com.evvivik.readlib.impl;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;
import java.util.Objects;

/**
 * Builds a command frame for each tag operation, sends it through the CmdActor registered for its
 * command code, and keeps the UID of the tag connected last. A reader-reported status gives -17
 * with the status in lastError; the routing read methods give -5 for arguments they reject.
 */
public class Device {
    // 设备信息
    private Equipment myEquipment = new Equipment();
    // 当前标签UID
    private byte[] myUID = null;
    // 命令集合
    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<>();
    // 最后错误状态
    private volatile int lastError = -1;

    /**
     * Only equipment codes 2-5 and 7-11 are handled; any other code returns 0 without touching the
     * tag. The two groups use different first config bytes and keep the AFI flag and value at
     * different offsets (4/5 versus 6/7).
     */
    public int SetAfiStatus(boolean enable, byte afi) {
        if (myEquipment.getEquipmentCode() == 5 ||
                myEquipment.getEquipmentCode() == 3 ||
                myEquipment.getEquipmentCode() == 4 ||
                myEquipment.getEquipmentCode() == 2)
        {
            int retv = 0;
            byte[] config = new byte[9];
            config[0] = 2;

            retv = ReadConfig(config);
            if (retv == 0) {
                if (enable == true) { //标签启用afi
                    config[4] = 1;
                    config[5] = afi;
                    retv = WriteConfig(config);
                } else { //标签关闭afi
                    // Disabling writes only when the flag is set, so an already disabled tag costs
                    // no write and returns the read result.
                    if (config[4] != 0) {
                        config[4] = 0;
                        config[5] = afi;
                        retv = WriteConfig(config);
                    }
                }
            }
            return retv;
        } else if (6 < myEquipment.getEquipmentCode() && myEquipment.getEquipmentCode() < 12)
        {
            int retv = 0;
            byte[] config = new byte[9];
            config[0] = 0;

            retv = ReadConfig(config);
            if (retv == 0) {
                if (enable == true) { //标签启用afi
                    config[6] = 1;
                    config[7] = afi;
                    retv = WriteConfig(config);
                } else { //标签关闭afi
                    if (config[6] != 0) {
                        config[6] = 0;
                        config[7] = afi;
                        retv = WriteConfig(config);
                    }
                }
            }

            return retv;
        }
        return 0;
    }

    // 初始化单个标签
    public int Connect15693(byte[] value) {
        CmdActor actor = cmdActors.get(0xB201);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return value != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                // Frame layout: 0xD1 0x08 0, then the command code in bytes 3-4 (0xB201 as 0xB2
                // 0x01), then 0xff, then the parameters. request is replaced by what cal_crc16
                // returns, and only that array is written.
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB2, 0x01, (byte) 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                // value[0] lands in the ant byte and value[1..8] in the UID bytes, matching
                // Connect15693(int, byte[]); value needs at least 9 bytes. This overload leaves
                // myUID unchanged.
                System.arraycopy(value, 0, request, 6, 9);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB201, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                // A nonzero status in reply byte 2 is kept in lastError as 0-255 and reported as
                // -17.
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        // The actor under each command code is shared by every method using that code, and its
        // callbacks are replaced on each call before doRequest. requireNonNull throws if no actor
        // is registered for the code.
        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB201);
    }

    public int Connect15693(int ant, byte[] uid) {
        CmdActor actor = cmdActors.get(0xB201);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return uid != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB2, 0x01, (byte) 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                request[6] = (byte) ant;

                if (myUID != null) {
                    myUID = null;
                }
                // myUID is set when the frame is built, before the reply is checked, so it names
                // uid even if the connect fails. It holds the caller's array, not a copy. Later
                // changes to that array change the UID used by DisConnect_15693(ant), Reset_15693
                // and 0xA1 reads.
                myUID = uid;

                System.arraycopy(uid, 0, request, 7, 8);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB201, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB201);
    }

    //关闭当前标签
    public int DisConnect_15693(int ant) {
        CmdActor actor = cmdActors.get(0xB202);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {

            @Override
            public boolean validate() {
                // Refuses when no tag was connected through Connect15693(ant, uid). Disconnecting
                // does not clear myUID.
                if (myUID == null) {
                    return false;
                }
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB2, 0x02, (byte) 0xff, (byte) ant, 0, 0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(myUID, 0, request, 7, 8);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB202, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB202);
    }

    //复位当前标签
    public int Reset_15693(int ant) {
        CmdActor actor = cmdActors.get(0xB126);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {

            @Override
            public boolean validate() {
                if (myUID == null) {
                    return false;
                }
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x26, (byte) 0xff, (byte) ant, 0,
                        0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(myUID, 0, request, 7, 8);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB126, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB126);
    }

    //关闭指定标签
    public int DisConnect_15693(int ant, byte[] uid) {
        CmdActor actor = cmdActors.get(0xB202);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return uid != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB2, 0x02, (byte) 0xff, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                request[6] = (byte) ant;

                System.arraycopy(uid, 0, request, 7, 8);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB202, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB202);
    }

    public int ReadData_15693(byte[] value) {
        CmdActor actor = cmdActors.get(0xB123);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return value != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = null;
                // value[1] picks the layout and must be 0xA1, 0xA2 or 0xA3. For 0xA1, value[0..11]
                // is ant, flag, 8-byte uid, begin and len, in the order the parameter overload
                // writes them. For 0xA2 and 0xA3, value[0..3] is ant, flag, begin and len.
                if (value[1] == (byte) 0xA1) {
                    byte[] head1 = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x23, (byte) 0xff, 0, (byte) 0xA1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    System.arraycopy(value, 0, head1, 6, 12);
                    request = head1;
                }

                if (value[1] == (byte) 0xA2 ||
                        value[1] == (byte) 0xA3) {
                    byte[] head1 = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x23, (byte) 0xff, 0, (byte) 0xA1, 0, 0};
                    // The copy overwrites the 0xA1 in the head with value[1], so the frame carries
                    // 0xA2 or 0xA3.
                    System.arraycopy(value, 0, head1, 6, 4);
                    request = head1;
                }

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB123, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode holder) {
                // The reply overwrites the parameters in value. value[0] becomes the reply size
                // minus 7, and the next value[0]-1 bytes come from the reply starting at offset 6.
                // A 27-byte reply gives value[0]=20 and copies 19 bytes into value[1..19], so
                // value must be at least that long.
                value[0] = (byte) (holder.getBufferSize() - 7);
                System.arraycopy(holder.getBuffer(), 6, value, 1, (value[0] & 0xFF) - 1);
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);
        actor.setResponseUtilizer(ru);

        return doRequest(0xB123);
    }

    public int ReadData_15693(int ant, int flag, byte[] uid, int begin, int len, byte[] value) {
        CmdActor actor = cmdActors.get(0xB123);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (flag != 0xA1)
                    return false;

                if (uid == null || uid.length != 8)
                    return false;

                // begin+len may not exceed 29, and value must hold exactly 5 bytes per block; the
                // reply is copied from offset 7. For begin 2 and len 4, value is 20 bytes filled
                // from reply bytes 7-26.
                if(begin+len>29 || len <=0 || begin<0)
                    return false;
                if (value == null || value.length != len * 5)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                // Frame bytes: 6 ant, 7 0xA1, 8-15 uid, 16 begin, 17 len.
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x23, (byte) 0xff, 0, (byte) 0xA1, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0};
                request[6] = (byte) ant;

                System.arraycopy(uid, 0, request, 8, 8);
                request[16] = (byte) begin;
                request[17] = (byte) len;

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB123, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode holder) {
                System.arraycopy(holder.getBuffer(), 7, value, 0, value.length);
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);
        actor.setResponseUtilizer(ru);

        return doRequest(0xB123);
    }

    //flag 为 0xA2 或 0xA3
    public int ReadData_15693(int ant, int flag, int begin, int len, byte[] value) {
        CmdActor actor = cmdActors.get(0xB123);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (flag == 0xA2 || flag == 0xA3){ }
                else {
                    return false;
                }
                if (begin+len>29 || len <=0 || begin<0)
                    return false;
                if (value == null || value.length != len * 5)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                // This frame carries no UID: 6 ant, 7 flag, 8 begin, 9 len.
                byte[] request = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x23, (byte) 0xff, 0, 0, 0, 0};
                request[6] = (byte) ant;
                request[7] = (byte) flag;
                request[8] = (byte) begin;
                request[9] = (byte) len;

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB123, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode holder) {
                System.arraycopy(holder.getBuffer(), 7, value, 0, value.length);
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);
        actor.setResponseUtilizer(ru);

        return doRequest(0xB123);
    }

    //读数据接口 超出单次范围时分组读取
    public int ReadData_15693New(int ant, int flag, int begin, int len, byte[] value) {
        // Requests with begin+len over 29 go to the chunked reader. Flag 0xA1 uses myUID, so
        // Connect15693(ant, uid) must have set it first, otherwise -5. Unknown flags also return
        // -5.
        if (begin + len > 29) {
            return ReadData_15693BigDataNum(ant, flag, begin, len, value);
        }

        if (flag == 0xA2 ||flag ==0xA3) {
            return ReadData_15693(ant, flag, begin, len, value);
        } else if (flag == 0xA1) {
            if (myUID == null)
                return -5;
            return ReadData_15693(ant, flag, myUID, begin, len, value);
        }
        return -5;
    }

    //读数据接口  大数据量读功能
    public int ReadData_15693BigDataNum(int ant, int flag, int begin, int len, byte[] value) {
        // Reads more blocks than one request allows in chunks of 28 blocks plus a remainder. Each
        // chunk goes into its own buffer of exactly chunk*5 bytes, because a single read rejects
        // any other length. For len 60 that is two chunks of 28 and one of 4, copied to value
        // offsets 0, 140 and 280.
        int nbread = 0;
        //分多少组读
        int groupNum = len / 28;
        int groupRemaide = len % 28;

        // Unlike a single read, value may be longer than len*5; only the first len*5 bytes are
        // filled.
        if (value.length < len * 5) {
            return -5;
        }

        if (flag == 0xA2 || flag ==0xA3) {
            //分组读
            for (int i = 0; i < groupNum; i++) {
                byte[] block = new byte[(28 * 5)];
                nbread = ReadData_15693(ant, flag, begin + 28 * i, 28, block);
                // Stops at the first failed chunk and returns its code; value keeps the chunks
                // already copied.
                if (nbread != 0) {
                    return nbread;
                }
                System.arraycopy(block, 0, value, 28 * 5 * i, 28 * 5);
            }
            if (groupRemaide > 0) {
                byte[] block = new byte[(groupRemaide * 5)];
                nbread = ReadData_15693(ant, flag, begin + 28 * groupNum, groupRemaide, block);
                if (nbread != 0)
                    return nbread;
                System.arraycopy(block, 0, value, 28 * 5 * groupNum, groupRemaide * 5);
            }
        }
        if (flag == 0xA1) {
            //分组读
            if (myUID == null)
                return -5;
            for (int i = 0; i < groupNum; i++) {
                byte[] block = new byte[(28 * 5)];
                nbread = ReadData_15693(ant, flag, myUID, begin + 28 * i, 28, block);
                if (nbread != 0)
                    return nbread;
                System.arraycopy(block, 0, value, 28 * 5 * i, 28 * 5);
            }
            if (groupRemaide > 0) {
                byte[] block = new byte[(groupRemaide * 5)];
                nbread = ReadData_15693(ant, flag, myUID, begin + 28 * groupNum, groupRemaide, block);
                if (nbread != 0)
                    return nbread;
                System.arraycopy(block, 0, value, 28 * 5 * groupNum, groupRemaide * 5);
            }
        }
        return nbread;
    }

    public int WriteData_15693(byte[] value) {
        CmdActor actor = cmdActors.get(0xB121);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return value != null;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] request = null;
                byte[] head1 = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x21, (byte) 0xff};
                if (value[1] == (byte) 0xA1) {
                    // Frame length is the 6-byte head plus the parameters plus 4 bytes per block.
                    // The block count comes from value[11] for 0xA1 and from value[3] for
                    // 0xA2/0xA3. With value[3]=2 the request is 18 bytes and value[0..11] is
                    // copied in.
                    request = new byte[18 + value[11] * 4];
                }

                if (value[1] == (byte) 0xA2 ||
                        value[1] == (byte) 0xA3) {
                    request = new byte[10 + value[3] * 4];
                }

                System.arraycopy(head1, 0, request, 0, 6);
                System.arraycopy(value, 0, request, 6, request.length - 6);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB121, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer ru = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode holder) {
                // As with the matching read, the reply overwrites value from value[0] on.
                value[0] = (byte) (holder.getBufferSize() - 7);
                System.arraycopy(holder.getBuffer(), 6, value, 1, (value[0] & 0xFF) - 1);
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);
        actor.setResponseUtilizer(ru);

        return doRequest(0xB121);
    }

    public int WriteData_15693(int ant, int flag, byte[] uid, int begin, int len, byte[] value) {
        CmdActor actor = cmdActors.get(0xB121);
        CmdActor.RequestValidator rv = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (flag != 0xA1)
                    return false;

                if (uid == null || uid.length != 8)
                    return false;

                if(begin+len>29 || len <=0 || begin<0)
                    return false;
                // Writes take 4 bytes per block, where reads take 5. For len 3, value is 12 bytes
                // and the frame is 30 bytes before the CRC: head, ant, 0xA1, uid, begin, len, then
                // the data from byte 18.
                if (value == null || value.length != len * 4)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor r = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] head1 = {(byte) 0xD1, 0x08, 0, (byte) 0xB1, 0x21, (byte) 0xff};
                byte[] request = new byte[18 + len * 4];

                System.arraycopy(head1, 0, request, 0, 6);
                request[6] = (byte) ant;
                request[7] = (byte) 0xA1;
                System.arraycopy(uid, 0, request, 8, 8);
                request[16] = (byte) begin;
                request[17] = (byte) len;

                System.arraycopy(value, 0, request, 18, value.length);

                request = Utils.cal_crc16(request, request.length);
                return writeRequest(0xB121, request, 0, request.length);
            }
        };

        CmdActor.ResponseValidator rsv = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (response.getBuffer()[2] != 0) {
                    lastError = response.getBuffer()[2] & 0xFF;
                    return -17;
                }

                return 0;
            }
        };

        Objects.requireNonNull(actor).setRequestValidator(rv);
        actor.setRequestor(r);
        actor.setResponseValidator(rsv);

        return doRequest(0xB121);
    }
}
