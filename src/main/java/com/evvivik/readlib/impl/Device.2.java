package com.evvivik.readlib.impl;

import android.util.Log;
import com.evvivik.readlib.tag.LabReportDataParseUtil;
import com.evvivik.readlib.tag.Tag15693;
import com.evvivik.readlib.tag.TagList;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.CachePool;
import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class Device {
    private static final String TAG;
    private Equipment myEquipment = new Equipment();       // 设备信息
    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<Integer, CmdActor>();
    private volatile int lastError = -1;

    private LinkedBlockingDeque<CacheNode> reportEpcList = new LinkedBlockingDeque<CacheNode>();  // 标签数据上报信息
    private CachePool cachePool = new CachePool();       // 数据缓冲池

    // 读取设备配置信息
    public int ReadConfig(final int index, final byte[] value)
    {
        CmdActor actor = cmdActors.get(41472);
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return ((null != value) || (value.length != 8));
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {7, 0, (byte)41472, (byte)(41472 >>8), 0, 0, (byte)index};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41472, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });


        actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                if (!hasFrame(node, 7 + value.length)) {
                    return;
                }
                System.arraycopy(node.getBuffer(), 7, value, 0, value.length);
            }
        });

        return doRequest(41472);
    }


    // 保存设置信息
    public int SaveConfig()
    {
        CmdActor actor = cmdActors.get(41474);
        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {7, 0, (byte)41474, (byte)(41474 >>8), 0, 0, 0};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41474, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(41474);
    }


    //写设备配置信息
    public int WriteConfig(final int index, final byte[] value)
    {
        CmdActor actor = cmdActors.get(41473);
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return ((null != value) && (value.length == 8));
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {15, 0, (byte)41473, (byte)(41473 >>8), 0, 0, (byte)index, 0, 0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(value,0,buf,7,8);
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41473, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(41473);
    }


    // 写设备配置信息
    public int WriteConfig(final byte[] value)
    {
        CmdActor actor = cmdActors.get(41473);
        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return ((null != value) && (value.length == 9));
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {15, 0, (byte)41473, (byte)(41473 >>8), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                System.arraycopy(value,0,buf,6,9);
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41473, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        return doRequest(41473);
    }


    // 读设备信息
    public int ReaderInfor(Equipment equipment)
    {
        if (myEquipment == null) {
            return -5;
        } else {
            equipment.setSerialNumber(myEquipment.getSerialNumber());
            equipment.setEquipmentType(myEquipment.getEquipmentCode());
            equipment.setCreateTime(myEquipment.getCreateTime());
            equipment.setFirmwareVersion(myEquipment.getFirmwareVersion());
            equipment.setHardwareVersion(myEquipment.getHardwareVersion());
        }
        return 0;
    }

    // 上电搜索
    public int PowerOnSearch()
    {
        CmdActor actor = cmdActors.get(41217);

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {7, 0, (byte)41217, (byte)(41217 >>8), 0, 0, 0};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(41217, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                if (!hasFrame(node, 21)) {
                    return;
                }
                System.arraycopy(node.getBuffer(), 11, node.getBuffer(), 0, 10);
                myEquipment.setEquipmentType(node.getBuffer()[0]);

                String c;
                String year;
                String mon;
                String day;

                c = Integer.toHexString(node.getBuffer()[1] & 0xff);
                year = Integer.toHexString(node.getBuffer()[2] & 0xff);
                mon = Integer.toHexString(node.getBuffer()[3] & 0xff);
                day = Integer.toHexString(node.getBuffer()[4] & 0xff);

                myEquipment.setCreateTime(c + year + "/" + mon + "/" + day);
                myEquipment.setSerialNumber((node.getBuffer()[5] & 0xff) * 100 + (node.getBuffer()[6] & 0xff));

                String hardVersion = ((node.getBuffer()[7] >> 4) & 0x0f) + "." + (node.getBuffer()[7] & 0x0f);
                myEquipment.setHardwareVersion(hardVersion);

                String firmwareVersion = Integer.toHexString(node.getBuffer()[8] & 0xff) + "."
                                + Integer.toHexString(node.getBuffer()[9] & 0xff);

                myEquipment.setFirmwareVersion(firmwareVersion);
            }
        });

        return doRequest(41217);
    }


    // 控制RF域开关
    public int ControlRFField(final byte[] value)
    {
        CmdActor actor = cmdActors.get(45572);
        // 该校验器未设置到actor上
        new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return ((null != value) || (value.length != 2));
            }
        };

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {8, 0, (byte)45572, (byte)(45572 >>8), 0, 0, value[0], value[1]};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(45572, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });
        return doRequest(45572);
    }


    // 获取发射功率
    public int GetTransmittingPower(AtomicInteger transmitPower)
    {
        if(5 == myEquipment.getEquipmentCode())
        {
            return 225;
        }

        byte[] buf = new byte[9];
        //先读系统参数
        int ret = ReadConfig(buf);
        if (0 != ret) {
            return ret;
        }
        transmitPower.set(buf[3]);

        return ret;
    }


    // 设置发射功率
    public int SetTransmittingPower(AtomicInteger transmitPower)
    {
        if(5 == myEquipment.getEquipmentCode())
        {
            return 225;
        }

        byte[] buf = new byte[9];
        //先读系统参数
        int ret = ReadConfig(buf);
        if (0 != ret) {
            return ret;
        }

        buf[3] = (byte)transmitPower.get();
        //再写系统参数
        ret = WriteConfig(buf);
        if (0 != ret) {
            return ret;
        }

        ret = SaveConfig();

        return ret;
    }


    // 获取Slot参数
    public int GetSlot(AtomicInteger slot)
    {
        byte[] buf = new byte[9];
        if((5 != myEquipment.getEquipmentCode())
            &&(4 != myEquipment.getEquipmentCode())
                &&(3 != myEquipment.getEquipmentCode())
                    &&(2 != myEquipment.getEquipmentCode()))
        {
            if((6 >= myEquipment.getEquipmentCode())||(12 <= myEquipment.getEquipmentCode()))
            {
                return 225;
            }
            buf[0] = 0;
            int ret = ReadConfig(buf);
            slot.set(buf[2]);
            return ret;
        }

        buf[0] = 2;
        int ret = ReadConfig(buf);
        slot.set((22 == buf[3])?0:1);
        return ret;
    }


    // 设置Slot参数
    public int SetSlot(AtomicInteger slot)
    {
        byte[] buf = new byte[9];
        if((5 != myEquipment.getEquipmentCode())
                &&(4 != myEquipment.getEquipmentCode())
                    &&(3 != myEquipment.getEquipmentCode())
                        &&(2 != myEquipment.getEquipmentCode()))
        {
            if((6 >= myEquipment.getEquipmentCode())||(12 <= myEquipment.getEquipmentCode()))
            {
                return 225;
            }

            buf[0] = 0;
            int ret = ReadConfig(buf);
            if(0 != ret)
            {
                return ret;
            }
            buf[2] = (byte)slot.get();
            ret = WriteConfig(buf);
            if(0 != ret)
            {
                return ret;
            }
            return SaveConfig();
        }

        buf[0] = 2;
        int ret = ReadConfig(buf);

        if(0 != ret)
        {
            return ret;
        }
        buf[3] = (byte)((0 == slot.get())?22:1);
        ret = WriteConfig(buf);

        if(0 != ret)
        {
            return ret;
        }

        return SaveConfig();
    }


    // 获取读取天线端口
    public int GetAcessAntenna(AtomicLong ant)
    {
        byte[] buf = new byte[9];

        if(myEquipment.getAntCount() > 3){
            buf[0] = 3;
            int ret = ReadConfig(buf);
            if(0 != ret)
            {
                return ret;
            }
            ant.set(((buf[3] & 0xff)<<16) +((buf[2]&0xff)<<8) + (buf[1]&0xff));
        }

        if(myEquipment.getAntCount() == 3){
            buf[0] = 0;

            int ret = ReadConfig(buf);

            if(0 != ret)
            {
                return ret;
            }

            ant.set(buf[5] & 0xff);
        }

        return 0;
    }


    // 设置读取天线端口
    public int SetAcessAntenna(long ant, boolean bSave)
    {
        byte[] buf = new byte[9];

        if(myEquipment.getAntCount() > 3){
            buf[0] = 3;
            buf[1] = (byte)(ant & 0xff);
            buf[2] = (byte)((ant >> 8)&0xff);
            buf[3] = (byte)((ant >> 16)&0xff);
            int ret = WriteConfig(buf);
            return (ret == 0 && bSave) ? SaveConfig() : ret;
        }

        if(myEquipment.getAntCount() == 3) {

            int ret = ReadConfig(buf);

            if(0 == ret)
            {
                buf[0] = 0;

                int j = 0;
                for(int i = 0; i < 3; i++)
                {
                    if((1<<i & ant) != 0)
                    {
                        j++;
                    }
                }
                buf[5] = (byte)j;

                ret = WriteConfig(buf);
                return (ret == 0 && bSave) ? SaveConfig() : ret;
            }
        }
        return 0;
    }



    // RW7601盘点15693标签
    public int Inventory_RW7601_15693(final int ant, final TagList tagList)
    {
        CmdActor actor = cmdActors.get(45313);

        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return true;
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf ={7, 0, (byte)45313, (byte)(45313 >>8), 0, 0, (byte)ant};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(45313, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node)
            {
                if ( 0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17;
                }
                return 0;
            }
        });

        actor.setResponseUtilizer(new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                if (!hasFrame(node, 7)) {
                    return;
                }
                System.arraycopy(node.getBuffer(), 6, node.getBuffer(), 0, node.getBufferSize() - 7);
                node.setBufferSize(node.getBufferSize() - 7);

                if(node.getBufferSize() > 0)
                {
                    LabReportDataParseUtil.parseRW7601(node,tagList);
                }
            }
        });

        actor.setReportUtilizer(new CmdActor.ReportUtilizer()
        {
            @Override
            public void utilize(CacheNode node) {
                if (reportEpcList.size() >= 1024) {
                    CacheNode tmp = reportEpcList.poll();
                    cachePool.release(tmp);
                }
                reportEpcList.add(node);
            }
        });

        actor.setNeedNotifyRequestor(true);

        return doRequest(45313);
    }


    // 盘点15693标签
    public int Inventory_UNRW7601_15693(final int ant)
    {
        CmdActor actor = cmdActors.get(45313);

        actor.setRequestValidator(new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return true;
            }
        });

        actor.setRequestor(new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] buf = {7, 0, (byte)45313, (byte)(45313 >> 8), 0, 0, (byte)ant};
                buf = Utils.cal_crc16(buf, buf.length);
                return writeRequest(45313, buf, 0, buf.length);
            }
        });

        actor.setResponseValidator(new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode node) {
                if (0 != node.getBuffer()[2]) {
                    lastError = node.getBuffer()[2] & 0xFF;
                    return -17 ;
                }
                return 0;
            }
        });

        actor.setReportUtilizer(new CmdActor.ReportUtilizer() {
            @Override
            public void utilize(CacheNode node) {
                if (reportEpcList.size() >= 1024) {
                    CacheNode tmp = reportEpcList.poll();
                    cachePool.release(tmp);
                    Log.d(TAG,"");

                }
                reportEpcList.add(node);
            }
        });

        actor.setNeedNotifyRequestor(false);

        return doRequest(45313);
    }


    // 读取盘点单个标签
    public int GetTagDataReport(byte[] epc)
    {
        if ((null == epc) || (epc.length != 10)) {
            return 5;
        }


        CacheNode node = null;

        try {
            node = reportEpcList.poll(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return 8;
        }

        if (null == node) {
            return 6;
        }

        if ((node.getBuffer()[1] & 0xff) == 0x07) {
            return 6;
        }

        if (!hasFrame(node, 6 + epc.length)) {
            cachePool.release(node);
            return 6;
        }

        System.arraycopy(node.getBuffer(), 6, epc, 0, epc.length);
        cachePool.release(node);

        return 0;
    }


    // 读取盘点标签
    public int GetTagDataReportList(TagList tagList)
    {
        Log.d(TAG,"开始获取标签数据");
        int readtag_zerofreTimes = 0;
        int tag15693totalnum = 0;
        while(true)
        {
            try
            {
                CacheNode node = reportEpcList.poll(2000L , TimeUnit.MILLISECONDS) ;
                if (null == node)
                {
                    Log.d(TAG,"等待超时，没有收到回复指令， 继续接收...");
                    readtag_zerofreTimes++;
                    if(readtag_zerofreTimes >= 2)
                    {
                        Log.d(TAG,"接收超时，退出接收等待...");
                        return -5;
                    }
                    continue;
                }

                int cmdType = (node.getBuffer()[1] & 0xFF);
                int status = ((node.getBuffer()[3] & 0xFF)<<8)
                        + (node.getBuffer()[4] & 0xFF);
                if(status == 41407)
                {
                    Log.d(TAG,"");
                    cachePool.release(node);
                    continue;
                }
                if((cmdType == 0x07) && (status == 45313))
                {
                    Log.d(TAG,"");
                    break;
                }

                if (!hasFrame(node, 6))
                {
                    cachePool.release(node);
                    continue;
                }

                System.arraycopy(node.getBuffer(), 5, node.getBuffer(), 0, node.getBufferSize() - 6);
                node.setBufferSize(node.getBufferSize() - 6);

                Tag15693 tag15693 = new Tag15693();
                LabReportDataParseUtil.parseUnRW7601(node,tag15693);
                tagList.getTagArrayList().add(tag15693);
                tag15693totalnum++;
                tagList.setTagNum(tag15693totalnum);

                cachePool.release(node);
            }
            catch(Exception e)
            {
                Log.d(TAG,"盘点标签异常结束，没有收到结束指令");
                return 8;
            }
        }
        return 0;
    }


    // 盘点标签
    public int Inventory15693(int ant, TagList tagList)
    {
        if (5 == myEquipment.getEquipmentCode()) {
            return Inventory_RW7601_15693(ant, tagList);
        } else {
            int ret = Inventory_UNRW7601_15693(ant);
            if (0 != ret) {
                return ret;
            }
            return GetTagDataReportList(tagList);
        }

    }


    // 盘点标签
    public synchronized int Inventory(int workMode, int ant, TagList tagList)
    {
        int ret = 0;
        if(5 == myEquipment.getEquipmentCode())
        {
            if (workMode == 1)
                ret = Inventory_RW7601_15693(ant, tagList);
            else if (workMode == 2)
                ret = Inventory_RW7601_1443A(ant, tagList);
            else if (workMode == 4)
                ret = Inventory_RW7601_1443B(ant, tagList);
            else
                ret = Inventory_RW7601_all(ant, tagList);
        }
        else
        {
            ret = Inventory_UNRW7601_15693(ant);
            if(0 != ret)
            {
                return ret;
            }

            ret = GetTagDataReportList(tagList);
        }
        return ret;
    }

    // 检查应答帧长度是否足够且不超出缓冲区
    private static boolean hasFrame(CacheNode node, int minSize)
    {
        int size = node.getBufferSize();
        return size >= minSize && size <= node.getBuffer().length;
    }

}
