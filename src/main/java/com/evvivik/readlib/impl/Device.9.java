package com.evvivik.readlib.impl;

import com.evvivik.readlib.override.ByteArrayList;
import com.evvivik.readlib.protocol.Protocol;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;

public class Device {
    /**
     * Set only by NTAG21x_Connect. It is used by every method here that takes no serial number
     * parameter.
     */
    private byte[] myUID = null;
    /**
     * Keyed by command code. Each call installs its own validator, requestor and utilizer on the
     * shared actor for that code, and they stay in place until the next call for the same code.
     */
    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable();
    /**
     * Stays -1 until a response carries a non-zero status, then holds that status byte as 0-255.
     * It is volatile so the latest value is seen by any thread reading it.
     */
    private volatile int lastError = -1;

    /**
     * 1443A充值，使用NTAG21x_Connect记录的序列号
     * @param ant 天线号
     * @param addr 块地址
     * @param value 金额，范围 0-0xFFFFFFFF
     * @return 序列号未连接时返回-5，序列号长度不是4或7字节时返回5
     */
    public int recharge_1443A(int ant,int addr,long value) {
        // 47622 is 0xBA06, which matches header bytes 186 (0xBA) and 0x06; the actor key and the
        // header bytes must change together.
        CmdActor actor = this.cmdActors.get(47622);
        final int _ant = ant;
        // The check runs before any callback is installed, so -5 leaves the actor's callbacks as
        // they were.
        if (myUID == null) {
          return -5;
        }
        final long _value = value;
        final int _addr = addr;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                // Only 4 amount bytes are sent, so the accepted range is 0 to 4294967295; a larger
                // value would lose its high bits.
                long max  = Long.parseLong("FFFFFFFF",16);
                if (_value > max || _value < 0)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                // The frame is the 6-byte header, then antenna, UID length, the UID, block address
                // and the amount in 4 bytes, low byte first. With a 4-byte UID that is 17 bytes
                // with the address at index 12; with a 7-byte UID it is 20 bytes with the address
                // at index 15.
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186,(byte)0x06,(byte)0xff};
                byte[] frame = null;
                if (myUID.length == 4) {
                    frame = new byte[(6 + 1 + 1 + 4 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[12] = (byte) _addr;
                    // The amount is written low byte first, so 0x12345678 becomes 0x78, 0x56,
                    // 0x34, 0x12.
                    frame[13] = (byte) ((int) (_value & 255));
                    frame[14] = (byte) ((int) ((_value >> 8) & 255));
                    frame[15] = (byte) ((int) ((_value >> 16) & 255));
                    frame[16] = (byte) ((int) ((_value >> 24) & 255));
                } else if (myUID.length == 7 ) {
                    frame = new byte[(6 + 1 + 1 + 7 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[15] = (byte) _addr;
                    frame[16] = (byte) ((int) (_value & 255));
                    frame[17] = (byte) ((int) ((_value >> 8) & 255));
                    frame[18] = (byte) ((int) ((_value >> 16) & 255));
                    frame[19] = (byte) ((int) ((_value >> 24) & 255));
                } else {
                    return 5;
                }
                // The array handed to writeRequest is the one cal_crc16 returns, not frame itself.
                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47622, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                // Byte 2 of the response is the device status. Any non-zero value is kept in
                // lastError and reported as -17.
                if (task.getBuffer()[2] != (byte) 0) {
                  Device.this.lastError = task.getBuffer()[2] & 255;
                  return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47622);
    }
    /**
     * 1443A扣款，使用指定的序列号
     * @param ant 天线 0-天线1/1-天线2
     * @param serialno 序列号，4字节或7字节
     * @param addr 块地址
     * @param value 金额，范围 0-0xFFFFFFFF
     * @return 序列号长度不是4或7字节时返回5
     */
    public int impairment_1443A(int ant,byte[] serialno,int addr,long value) {
        CmdActor actor = this.cmdActors.get(47623);
        // This overload uses the given serial number and neither reads nor changes myUID.
        final byte[] _serialno = serialno;
        final int _ant = ant;
        final long _value = value;
        final int _addr = addr;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                long max  = Long.parseLong("FFFFFFFF",16);
                if (_value > max || _value < 0)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186, (byte)0x07,(byte)0xff};
                byte[] frame = null;
                if (_serialno.length == 4) {
                    frame = new byte[(6 + 1 + 1 + 4 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) _serialno.length;
                    System.arraycopy(_serialno, 0, frame, 8, _serialno.length);
                    frame[12] = (byte) _addr;
                    frame[13] = (byte) ((int) (_value & 255));
                    frame[14] = (byte) ((int) ((_value >> 8) & 255));
                    frame[15] = (byte) ((int) ((_value >> 16) & 255));
                    frame[16] = (byte) ((int) ((_value >> 24) & 255));
                } else if (_serialno.length == 7 ) {
                    frame = new byte[(6 + 1 + 1 + 7 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) _serialno.length;
                    System.arraycopy(_serialno, 0, frame, 8, _serialno.length);
                    frame[15] = (byte) _addr;
                    frame[16] = (byte) ((int) (_value & 255));
                    frame[17] = (byte) ((int) ((_value >> 8) & 255));
                    frame[18] = (byte) ((int) ((_value >> 16) & 255));
                    frame[19] = (byte) ((int) ((_value >> 24) & 255));
                } else {
                    return 5;
                }
                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47623, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47623);
    }

    /**
     * 1443A扣款，使用NTAG21x_Connect记录的序列号
     * @param ant 天线号
     * @param addr 块地址
     * @param value 金额，范围 0-0xFFFFFFFF
     * @return 序列号未连接时返回-5，序列号长度不是4或7字节时返回5
     */
    public int impairment_1443A(int ant,int addr,long value ) {
        CmdActor actor = this.cmdActors.get(47623);
        final int _ant = ant;
        if (myUID == null) {
            return -5;
        }
        final long _value = value;
        final int _addr = addr;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                long max  = Long.parseLong("FFFFFFFF",16);
                if (_value > max || _value < 0)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186, (byte)0x07,(byte)0xff};
                byte[] frame = null;
                if (myUID.length == 4) {
                    frame = new byte[(6 + 1 + 1 + 4 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[12] = (byte) _addr;
                    frame[13] = (byte) ((int) (_value & 255));
                    frame[14] = (byte) ((int) ((_value >> 8) & 255));
                    frame[15] = (byte) ((int) ((_value >> 16) & 255));
                    frame[16] = (byte) ((int) ((_value >> 24) & 255));
                } else if (myUID.length == 7 ) {
                    frame = new byte[(6 + 1 + 1 + 7 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[15] = (byte) _addr;
                    frame[16] = (byte) ((int) (_value & 255));
                    frame[17] = (byte) ((int) ((_value >> 8) & 255));
                    frame[18] = (byte) ((int) ((_value >> 16) & 255));
                    frame[19] = (byte) ((int) ((_value >> 24) & 255));
                } else {
                    return 5;
                }
                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47623, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47623);
    }

    /**
     * 1443A备份金额
     * @param value 前2字节作为请求数据发送；返回时value[0]为数据长度，其后为返回的数据
     * @return
     */
    public int backupAmount_1443A(byte[] value) {
        CmdActor actor = this.cmdActors.get(47624);
        final byte[] _value = value;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                if (value == null)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186, (byte) 8, (byte) 255};
                byte[] frame = null;

                frame = new byte[(6 + 2)];
                System.arraycopy(cmd, 0, frame, 0, 6);
                // Only the first two bytes of value are sent, so value must hold at least 2 bytes.
                System.arraycopy(_value, 0, frame, 6, 2);


                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47624, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            public void utilize(CacheNode task) {
                // value[0] is set to the response size minus 7, and value[0]-1 bytes from offset 6
                // follow it. For example, a 12-byte response gives value[0] = 5 and copies
                // buffer[6..9] into value[1..4]. value must be large enough for this, and the cast
                // keeps only the low 8 bits of the length.
                value[0] = (byte) (task.getBufferSize() - 7);
                System.arraycopy(task.getBuffer(), 6, value, 1, (value[0] & 255) - 1);

            }
        });
        return this.doRequest(47624);
    }

    /**
     * 1443A备份金额，使用NTAG21x_Connect记录的序列号
     * @param ant 天线号
     * @param addr 块地址
     * @param value 金额，范围 0-0xFFFFFFFF
     * @return 序列号未连接时返回-5，序列号长度不是4或7字节时返回5
     */
    public int backupAmount_1443A(int ant,int addr,long value ) {
        CmdActor actor = this.cmdActors.get(47624);
        final int _ant = ant;
        if (myUID == null) {
            return -5;
        }
        final long _value = value;
        final int _addr = addr;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            public boolean validate() {
                long max  = Long.parseLong("FFFFFFFF",16);
                if (_value > max || _value < 0)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = new byte[]{(byte) 209, (byte) 8, (byte) 0, (byte) 186, (byte) 8, (byte) 255};
                byte[] frame = null;
                if (myUID.length == 4) {
                    frame = new byte[(6 + 1 + 1 + 4 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[12] = (byte) _addr;
                    frame[13] = (byte) ((int) (_value & 255));
                    frame[14] = (byte) ((int) ((_value >> 8) & 255));
                    frame[15] = (byte) ((int) ((_value >> 16) & 255));
                    frame[16] = (byte) ((int) ((_value >> 24) & 255));
                } else if (myUID.length == 7 ) {
                    frame = new byte[(6 + 1 + 1 + 7 + 1 + 4)];
                    System.arraycopy(cmd, 0, frame, 0, 6);
                    frame[6] = (byte) _ant;
                    frame[7] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, frame, 8, myUID.length);
                    frame[15] = (byte) _addr;
                    frame[16] = (byte) ((int) (_value & 255));
                    frame[17] = (byte) ((int) ((_value >> 8) & 255));
                    frame[18] = (byte) ((int) ((_value >> 16) & 255));
                    frame[19] = (byte) ((int) ((_value >> 24) & 255));
                } else {
                    return 5;
                }
                byte[] frames = Utils.cal_crc16(frame, frame.length);
                return Device.this.writeRequest(47624, frames, 0, frames.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47624);
    }

    /**
     * 连接NTAG21x型tag，并记录序列号供后续命令使用
     * @param ant 天线号
     * @param serialno 序列号，4字节或7字节
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_Connect(int ant, byte[] serialno) {
        CmdActor actor = this.cmdActors.get(47873);
        // The serial number is recorded before the request is validated or sent, so even a
        // rejected or failed connect replaces the one used by later calls. The caller's array is
        // kept by reference, so changing it afterwards changes later frames too.
        myUID = serialno;
        final int _ant = ant;
        final byte[] _serialno = serialno;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                // Only 4- and 7-byte serial numbers are accepted, matching the two command sizes
                // built below.
                return _serialno.length == 4 || _serialno.length == 7;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] cmd = null;
                if (_serialno.length == 4) {
                    // 12 = 6 header bytes + antenna + length + 4 UID bytes; the 7-byte case below
                    // is 15 bytes.
                    cmd = new byte[] { (byte) 209, (byte) 8, (byte) 0, (byte) 187, (byte) 0x01,(byte) 255,0,0,0,0,0,0};
                } else if (_serialno.length == 7) {
                    cmd = new byte[] { (byte) 209, (byte) 8, (byte) 0, (byte) 187, (byte) 0x01,(byte) 255,0,0,0,0,0,0,0,0,0};
                }

                byte[] frame;
                cmd[6] = (byte)_ant;
                cmd[7] = (byte)_serialno.length;
                System.arraycopy(_serialno,0,cmd,8,_serialno.length);

                frame = Utils.cal_crc16(cmd, cmd.length);
                return Device.this.writeRequest(47873, frame, 0, frame.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47873);
    }

    /**
     * 读取已连接NTAG21x标签的数据，一次最多只能读取37个页
     * @param ant 天线编号
     * @param pageaddr 起始页号
     * @param pagenum 要读取的页数
     * @param databuf 大小不少于pagenum*4个字节
     * @return 返回0表示成功，负数表示失败
     */
    public int Ntag21x_Read(int ant,int pageaddr,int pagenum,byte[] databuf){
        try{
            CmdActor actor = this.cmdActors.get(47626);
            final int _ant = ant;
            final int _pageaddr = pageaddr;
            final int _pagenum = pagenum;
            final byte[] _databuf = databuf;
            actor.setRequestValidator(new CmdActor.RequestValidator() {
                @Override
                public boolean validate() {
                    if (_databuf == null || _databuf.length == 0 || _pagenum > 37)
                        return false;
                    return true;
                }
            });
            actor.setRequestor(new CmdActor.Requestor() {
                public int request() {
                    byte[] frame = null;
                    ByteArrayList bytearrylist = new ByteArrayList();
                    // The payload is UID length, UID, start page and page count. It needs myUID
                    // from NTAG21x_Connect.
                    bytearrylist.addIntToByte(myUID.length);
                    bytearrylist.addBytes(myUID);
                    bytearrylist.addIntToByte(_pageaddr);
                    bytearrylist.addIntToByte(_pagenum);

                    frame = Protocol.makeFrame(47626, (byte) 0, _ant, bytearrylist.toByteArray());

                    return Device.this.writeRequest(47626, frame, 0, frame.length);
                }
            });
            actor.setResponseValidator(new CmdActor.ResponseValidator() {
                public int validate(CacheNode task) {
                    if (task.getBuffer()[2] != (byte) 0) {
                        Device.this.lastError = task.getBuffer()[2] & 255;
                        return -17;
                    }
                    // The databuf size is checked here against the response, not in the request
                    // validator, and yields -3.
                    if(_databuf.length < _pagenum*4){
                        return -3;
                    }
                    return 0;
                }
            });
            actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
                public void utilize(CacheNode task) {
                    // Page data starts at offset 7 of the response, 4 bytes per page; 37 pages is
                    // 148 bytes, which fits the 1024-byte buffer used by the multi-page read.
                    System.arraycopy(task.getBuffer(),7,_databuf,0,_pagenum*4);
                }
            });
            return this.doRequest(47626);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    /**
     * 连续读取已连接NTAG21x标签的数据，自动拆分为每次最多37个页的读取
     * @param Ant 天线编号
     * @param Pageaddr 页地址
     * @param Pagenum 要读取的页数
     * @param pBuffer 保存返回数据的缓冲区，超出其长度的数据被舍弃
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_ReadMultiplePages(int Ant, int Pageaddr, int Pagenum, byte[] pBuffer) {
        int PageLeft = 0;
        int iloops = 0;
        // Splits the request into reads of at most 37 pages. For example, Pagenum 80 gives 80/37 =
        // 2 and a remainder of 6, so three reads of 37, 37 and 6 pages starting at Pageaddr,
        // Pageaddr+37 and Pageaddr+74. Pagenum 0 sends nothing and returns 0.
        PageLeft = Pagenum % 37;
        iloops = Pagenum / 37;
        if (PageLeft > 0)
            iloops += 1;
        int retval = 0;
        byte[] TempBuf = new byte[1024];
        byte[] SaveBuf = new byte[1024*4];
        int CurPos = 0;
        for (int i = 0; i < iloops; i++) {
            int BytesNeed = 0;
            if (i == iloops - 1) {
                if(PageLeft > 0)
                    BytesNeed = PageLeft;
                else
                    BytesNeed = 37;
            } else BytesNeed = 37;
            retval = Ntag21x_Read(Ant, i * 37 + Pageaddr, BytesNeed, TempBuf);
            // The first failing chunk ends the loop with its code, and pBuffer is left untouched
            // because copying happens only after every chunk succeeds.
            if (retval != 0) return retval;
            System.arraycopy(TempBuf, 0, SaveBuf, CurPos, 4 * BytesNeed);
            CurPos = CurPos + 4 * BytesNeed;
        }
        // Data beyond pBuffer.length is dropped instead of raising an error.
        CurPos = CurPos > pBuffer.length?pBuffer.length:CurPos;
        System.arraycopy(SaveBuf, 0, pBuffer, 0, CurPos);

        return 0;
    }
    /**
     * 写已连接NTAG21x标签的数据，一次最多只能写37个页
     * @param ant 天线编号
     * @param pageaddr 起始页号
     * @param pagenum 要写的页数
     * @param databuf 要写入的数据
     * @param datalen 要写入的字节数
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_Write(int ant,int pageaddr,int pagenum,byte[] databuf,int datalen){
        CmdActor actor = this.cmdActors.get(47627);
        final int _ant = ant;
        final int _pageaddr = pageaddr;
        final int _pagenum = pagenum;
        final byte[] _databuf = databuf;
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (_databuf == null || _databuf.length == 0 )
                    return false;
                if (_pagenum > 37)
                    return false;
                return true;
            }
        });
        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                ByteArrayList bytearrylist = new ByteArrayList();
                bytearrylist.addIntToByte(myUID.length);
                bytearrylist.addBytes(myUID);
                bytearrylist.addIntToByte(_pageaddr);
                bytearrylist.addIntToByte(_pagenum);
                // Exactly datalen bytes of databuf are appended after the page count; datalen is
                // not tied to pagenum here.
                bytearrylist.addBytes(_databuf,0,datalen);
                byte[] frame;
                frame = Protocol.makeFrame(47627, (byte) 0,_ant, bytearrylist.toByteArray());
                return Device.this.writeRequest(47627, frame, 0, frame.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47627);
    }
    /**
     * 连续写入已连接NTAG21x标签的数据，自动拆分为每次最多37个页的写入
     * @param Ant 天线编号
     * @param Pageaddr 页地址
     * @param Pagenum 要写的页数
     * @param pBuffer 要写入的数据，不少于Pagenum*4个字节，否则返回-3
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_WriteMultiplePages(int Ant, int Pageaddr, int Pagenum, byte[] pBuffer,int bufsize) {
        try{
            // Checked up front so that a short buffer fails with -3 before anything is written.
            if(pBuffer == null || pBuffer.length < Pagenum*4){
                return -3;
            }
            int PageLeft = 0;
            int iloops = 0;
            PageLeft = Pagenum % 37;
            iloops = Pagenum / 37;
            if (PageLeft > 0)
                iloops += 1;
            int retval = 0;
            byte[] TempBuf = new byte[1024];
            int CurPos = 0;
            for (int i = 0; i < iloops; i++) {
                int BytesNeed = 0;
                if (i == iloops - 1) {
                    if(PageLeft > 0)
                        BytesNeed = PageLeft;
                    else
                        BytesNeed = 37;
                } else BytesNeed = 37;
                // Each chunk is staged in TempBuf and written with a byte count of 4 per page, so
                // 37 pages send 148 bytes.
                System.arraycopy(pBuffer,CurPos,TempBuf,0,4*BytesNeed);
                retval = NTAG21x_Write(Ant, i * 37 + Pageaddr, BytesNeed, TempBuf,4*BytesNeed);
                // Chunks already written stay on the tag when a later chunk fails.
                if (retval != 0) return retval;
                CurPos += 4*BytesNeed;
            }
            return 0;
        }
        catch (Exception e){
            e.printStackTrace();
            return -1;
        }

    }
    /**
     * 对已连接的NTAG21x标签进行密码认证
     * @param Ant 天线编号
     * @param Pwd 密码
     * @return 返回0表示成功，负数表示失败
     */
    public int NTAG21x_Authenticate(int Ant, int Pwd) {
        CmdActor actor = this.cmdActors.get(47625);
        final int _ant = Ant;
        final int _pwd = Pwd;

        actor.setRequestor(new CmdActor.Requestor() {
            public int request() {
                byte[] frame = null;
                ByteArrayList bytearrylist = new ByteArrayList();
                // Uses the UID stored by NTAG21x_Connect.
                bytearrylist.addIntToByte(myUID.length);
                bytearrylist.addBytes(myUID);
                // The password is sent as 4 bytes, low byte first, so 0x12345678 becomes 0x78,
                // 0x56, 0x34, 0x12.
                bytearrylist.addIntToByte(_pwd & 255);
                bytearrylist.addIntToByte((_pwd >> 8) & 255);
                bytearrylist.addIntToByte((_pwd >> 16) & 255);
                bytearrylist.addIntToByte((_pwd >> 24) & 255);
                frame = Protocol.makeFrame(47625, (byte) 0, _ant, bytearrylist.toByteArray());
                return Device.this.writeRequest(47625, frame, 0, frame.length);
            }
        });
        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            public int validate(CacheNode task) {
                if (task.getBuffer()[2] != (byte) 0) {
                    Device.this.lastError = task.getBuffer()[2] & 255;
                    return -17;
                }

                return 0;
            }

        });
        return this.doRequest(47625);
    }

}
