package com.evvivik.readlib.impl;
import android.content.Context;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public class Device {

    private Context logContext;
    private Equipment myEquipment = new Equipment();
    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<>();

    // 单包通信超时
    private volatile int ApiOuttime = 3000;

    // 存储最后一次错误码
    private volatile int lastError = -1;

    /**
     * 获取进出门人员流向信息
     * @param inNum1 进门计数1
     * @param outNum1 出门计数1
     * @param inNum2 进门计数2
     * @param outNum2 出门计数2
     * @return 0为成功, 其他为失败
     */
    public int getVisitorsFlowrateTwo(AtomicLong inNum1, AtomicLong outNum1, AtomicLong inNum2, AtomicLong outNum2) {
        CmdActor cmdActor = cmdActors.get(0xAA02);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);
                return writeRequest(0xAA02, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[1] == 24) {//18 09
                    System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 16);
                    inNum1.set((cacheNode.getBuffer()[0] & 0xff)         + ((cacheNode.getBuffer()[1] & 0xff)  << 8) +
                            ((cacheNode.getBuffer()[2] & 0xff)  << 16) + ((cacheNode.getBuffer()[3] & 0xff) << 24));
                    outNum1.set((cacheNode.getBuffer()[4] & 0xff)        + ((cacheNode.getBuffer()[5] & 0xff)  << 8) +
                            ((cacheNode.getBuffer()[6] & 0xff)  << 16) + ((cacheNode.getBuffer()[7] & 0xff) << 24));
                    inNum2.set((cacheNode.getBuffer()[8] & 0xff)         + ((cacheNode.getBuffer()[9] & 0xff)  << 8) +
                            ((cacheNode.getBuffer()[10] & 0xff) << 16) + ((cacheNode.getBuffer()[11] & 0xff) << 24));
                    outNum2.set((cacheNode.getBuffer()[12] & 0xff)       + ((cacheNode.getBuffer()[13] & 0xff) << 8) +
                            ((cacheNode.getBuffer()[14] & 0xff) << 16) + ((cacheNode.getBuffer()[15] & 0xff) << 24));
                }
                else {//08 09
                    System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 8);
                    inNum1.set((cacheNode.getBuffer()[0] & 0xff) + ((cacheNode.getBuffer()[1] & 0xff) << 8) +
                            ((cacheNode.getBuffer()[2] & 0xff) << 16) + ((cacheNode.getBuffer()[3] & 0xff) << 24));
                    outNum1.set((cacheNode.getBuffer()[4] & 0xff) + ((cacheNode.getBuffer()[5] & 0xff) << 8) +
                            ((cacheNode.getBuffer()[6] & 0xff) << 16) + ((cacheNode.getBuffer()[7] & 0xff) << 24));
                    inNum2.set(0);
                    outNum2.set(0);
                }
            }
        });
        return doRequest(0xAA02);
    }


    /**
     * 设置进出门人员流向信息
     * @param inNum1 进门计数1
     * @param outNum1 出门计数1
     * @param inNum2 进门计数2
     * @param outNum2 出门计数2
     * @return 0为成功, 其他为失败
     */
    public int setVisitorsFlowrateTwo(long inNum1, long outNum1, long inNum2, long outNum2) {
        CmdActor cmdActor = cmdActors.get(0xAA10);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = new byte[]{};
                packet[7] = (byte) ( inNum1 & 0xFF);
                packet[8] = (byte) ((inNum1  >> 8)  & 0xFF);
                packet[9] = (byte) ((inNum1  >> 16) & 0xFF);
                packet[10] = (byte)((inNum1  >> 24) & 0xFF);
                packet[11] = (byte)( outNum1 & 0xFF);
                packet[12] = (byte)((outNum1 >> 8)  & 0xFF);
                packet[13] = (byte)((outNum1 >> 16) & 0xFF);
                packet[14] = (byte)((outNum1 >> 24) & 0xFF);
                packet[15] = (byte)( inNum2 & 0xFF);
                packet[16] = (byte)((inNum2  >> 8)  & 0xFF);
                packet[17] = (byte)((inNum2  >> 16) & 0xFF);
                packet[18] = (byte)((inNum2  >> 24) & 0xFF);
                packet[19] = (byte)( outNum2 & 0xFF);
                packet[20] = (byte)((outNum2 >> 8)  & 0xFF);
                packet[21] = (byte)((outNum2 >> 16) & 0xFF);
                packet[22] = (byte)((outNum2 >> 24) & 0xFF);
                packet = Utils.cal_crc16(packet, 0x0017);

                return writeRequest(0xAA10, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(0xAA10);
    }


    /**
     * 清空内存中的进出门人员流向信息
     * @return 0为成功, 其他为失败
     */
    public int cleanVisitorsFlowrate() {
        CmdActor cmdActor = cmdActors.get(0xAA03);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);
                return writeRequest(0xAA03, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(0xAA03);
    }

    /**
     * 反转进出门记录，只针对人员流向
     * @param value 进出反转 返回的值长度
     * @return 0为成功, 其他为失败
     */
    public int reverseInAndOut(byte []value) {
        CmdActor cmdActor = cmdActors.get(0XAA04);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);

                return writeRequest(0XAA04, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                value[0] = (byte)(cacheNode.getBufferSize() - 7);
                System.arraycopy(cacheNode.getBuffer(), 6, value, 1, (value[0] & 0xff) - 1);
            }
        });

        return doRequest(0XAA04);
    }

    /**
     * 反转进出门记录，只针对人员流向
     * @return 0为成功, 其他为失败
     */
    public int reverseInAndOut() {
        CmdActor cmdActor = cmdActors.get(0XAA04);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);

                return writeRequest(0XAA04, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    return cacheNode.getBuffer()[2] & 0xff;
                }
                return 0;
            }
        });

        return doRequest(0XAA04);
    }


    /**
     * 读取系统时间
     * @param time 时间数值
     * @return 0为成功, 其他为失败
     */
    public int getSystemTime(byte []time) {
        CmdActor cmdActor = cmdActors.get(0XAA05);
        Objects.requireNonNull(cmdActor).setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return time != null && time.length == 6;
            }
        });
        cmdActor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);
                return writeRequest(0XAA05, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                System.arraycopy(cacheNode.getBuffer(), 7, time, 0, 6);
            }
        });

        return doRequest(0XAA05);
    }

    /**
     * 写系统时间
     * @param time 时间数值
     * @return 0为成功, 其他为失败
     */
    public int setSystemTime(byte []time) {
        CmdActor cmdActor = cmdActors.get(0XAA06);
        Objects.requireNonNull(cmdActor).setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return time != null && time.length == 6;
            }
        });
        cmdActor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = new byte[]{};
                System.arraycopy(time, 0, packet, 7, 6);
                packet = Utils.cal_crc16(packet, 0x000D);
                return writeRequest(0XAA06, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(0XAA06);
    }

    /**
     * 获取报警流水号
     * @return 0为成功, 其他为失败
     */
    public int getAlarmUid(byte []alarmUid) {
        CmdActor cmdActor = cmdActors.get(0XAA07);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);

                return writeRequest(0XAA07, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                if(cacheNode.getBufferSize() == 9) {
                    return 6;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                alarmUid[0] = (byte)(cacheNode.getBufferSize() - 7);
                System.arraycopy(cacheNode.getBuffer(), 6, alarmUid, 1, (alarmUid[0] & 0xff) - 1);
            }
        });

        return doRequest(0XAA07);
    }

    /**
     * 获取报警流水号
     * @param alarmUid 流水号
     * @param time 时间
     * @return 0为成功, 其他为失败
     */
    public int getAlarmUid(StringBuffer alarmUid, StringBuffer time) {
        CmdActor cmdActor = cmdActors.get(0XAA07);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);

                return writeRequest(0XAA07, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                if(cacheNode.getBufferSize() == 9) {
                    return 6;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 15);
                Utils.parseAlarmUid(cacheNode, alarmUid, time);
            }
        });

        return doRequest(0XAA07);
    }

    /**
     * 获取报警流水号
     * @param data 流水号, 至少17字节
     * @return 0为成功, 其他为失败
     */
    public int getAlarmUidAd(byte []data) {
        if(data == null || data.length < 17) {
            return -5;
        }
        CmdActor cmdActor = cmdActors.get(0XAA07);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);

                return writeRequest(0XAA07, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                if(cacheNode.getBufferSize() == 9) {
                    return 6;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                System.arraycopy(cacheNode.getBuffer(), 7, cacheNode.getBuffer(), 0, 15);

                data[0] = 0x00;
                data[1] = 0x00;
                // 十进制数值按十六进制解析
                data[2] = Byte.valueOf("" + cacheNode.getBuffer()[9], 16);
                data[3] = Byte.valueOf("" + cacheNode.getBuffer()[10], 16);
                data[4] = Byte.valueOf("" + cacheNode.getBuffer()[11], 16);
                data[5] = Byte.valueOf("" + cacheNode.getBuffer()[12], 16);
                data[6] = Byte.valueOf("" + cacheNode.getBuffer()[13], 16);
                data[7] = Byte.valueOf("" + cacheNode.getBuffer()[14], 16);
                data[8] = (byte)8;

                System.arraycopy(cacheNode.getBuffer(), 0, data, 9, 8);
            }
        });

        return doRequest(0XAA07);
    }


    /**
     * 改变读写协议
     * @param agreement 0或1
     * @return 0为成功, 其他为失败
     */
    public int changeAgreement(byte agreement) {
        CmdActor cmdActor = cmdActors.get(0XDA01);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = new byte[]{};
                packet[6] = agreement;

                packet = Utils.cal_crc16(packet, 0x0007);
                return writeRequest(0XDA01, packet, 0, packet.length);
            }
        });
        cmdActor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return agreement == 0 || agreement == 1;
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(0XDA01);
    }

    /**
     * 获取输入IO状态
     * @return 0为成功, 其他为失败
     */
    public int getInPortState(StringBuffer state) {
        CmdActor cmdActor = cmdActors.get(0XE100);
        Objects.requireNonNull(cmdActor).setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);
                return writeRequest(0XE100, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    return cacheNode.getBuffer()[2] & 0xff;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                switch (cacheNode.getBuffer()[7]) {
                    case 0:
                        state.append("");
                        break;
                    case 1:
                        state.append("");
                        break;
                    default:
                        state.append("");
                        break;
                }
            }
        });

        return doRequest(0XE100);
    }


    /**
     * 设置输出IO状态
     * status 状态：0到2
     * @return 0为成功, 其他为失败
     */
    public int setOutPortState(int s) {
        byte status = (byte)s;
        CmdActor cmdActor = cmdActors.get(0XE101);
        Objects.requireNonNull(cmdActor).setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if(status < 0 || status > 2) return false;
                return true;
            }
        });
        cmdActor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = new byte[]{};
                packet[7] = status;
                packet = Utils.cal_crc16(packet, 0x0008);
                return writeRequest(0XE101, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });


        return doRequest(0XE101);
    }

    /**
     * 噪声采集
     * @param ant 选择天线, 不大于天线个数
     * @param data 返回数据, 长度100或200
     * @return 0为成功, 其他为失败
     */
    public int NoiseTest(byte ant, byte []data) {
        CmdActor cmdActor = cmdActors.get(0XB203);
        Objects.requireNonNull(cmdActor).setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if(ant > myEquipment.getAntCount())
                    return false;
                if(data.length != 100 && data.length != 200)
                    return false;
                return true;
            }
        });
        cmdActor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte []packet = Utils.cal_crc16(new byte[]{}, 0x0007);
                return writeRequest(0XB203, packet, 0, packet.length);
            }
        });
        cmdActor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode cacheNode) {
                if(cacheNode.getBuffer()[2] != 0) {
                    lastError = cacheNode.getBuffer()[2] & 0xff;
                    return -17;
                }
                return 0;
            }
        });
        cmdActor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode cacheNode) {
                System.arraycopy(cacheNode.getBuffer(), 7, data, 0, data.length);
            }
        });

        return doRequest(0XB203);
    }

    public int EndaleLog(Context context) {
        logContext = context;
        if(logContext == null)
            return -1;
        return 0;
    }

    //================单包通信超时时间设置=============================
    public int SetCommuImmeTimeout() {
        ApiOuttime = 0;
        return 0;
    }


    public int SetCommuImmeTimeout(int ms) {
        ApiOuttime = ms;
        return 0;
    }


    public int ResetCommuImmeTimeout() {
        ApiOuttime = 3000;
        return 0;
    }

    public int GetReaderLastReturnError() {
        return lastError;
    }


}
