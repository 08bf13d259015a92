/*
 * Drives an ISO 15693 high-frequency RFID reader through one shared instance. open() connects over
 * a serial port, TagInventory() collects tag UIDs as hex strings, and connectTag() selects one UID
 * before readData(), writeData() or writeAFI() act on it. open() creates the reader handle and
 * TagInventory() creates the tag handle, so both must run before the tag methods. readData() and
 * writeAFI() disconnect the tag themselves, but writeData() leaves it connected. tagDecode() turns
 * read hex content into text through DecodeForm, and clear() drops both handles.
 */
package com.melrotro.nsmartbookcase.rfid;

import android.text.TextUtils;

import com.evvivik.readlib.util.Equipment;
import com.evvivik.readlib.util.Utils;
import com.milerio.api.ADReaderInterface;
import com.milerio.api.GFunction;
import com.milerio.api.ISO15693Interface;
import com.milerio.api.ISO15693Tag;
import com.melrotro.nsmartbookcase.utils.L;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.utils.UnZipCodeUtil;

import java.util.HashSet;
import java.util.Locale;

/**
 * describe : 高频 RFID 读写器操作
 */
public class HfRfid {

    /**
     * The private constructor makes getInstance the only way to obtain this instance.
     */
    private static HfRfid hfRfid;

    private HfRfid() {

    }

    /**
     * Null is checked once without the lock and again inside it, so threads racing on the first
     * call still share one instance.
     */
    public static HfRfid getInstance() {
        if (hfRfid == null) {
            synchronized (HfRfid.class) {
                if (hfRfid == null) {
                    hfRfid = new HfRfid();
                }
            }
        }
        return hfRfid;
    }

    /**
     * Reader handle, created by open() and set to null by clear(). isOpen, close and TagInventory
     * use it without a null check.
     */
    private ADReaderInterface adReaderInterface;
    /**
     * Tag handle, created by the first TagInventory(). connectTag and the read/write methods need
     * it.
     */
    private ISO15693Interface mTag15693;

    private byte snIcodesliAnt = 1;
    /**
     * Connection mode, chosen by connectTag from the UID's status byte.
     */
    Long tag_ip = (long) 0; // 15693 tag_ip
    int Module = 1;

    /**
     * Reads and writes cover blockNum blocks starting at blockAddr. With 0 and 3 that is blocks 0
     * to 2: 12 bytes, or 24 hex characters.
     */
    private byte blockAddr = (byte) 0;
    private byte blockNum = (byte) 3;


    /**
     * 是否已经链接
     */
    public boolean isOpen(){
        // A result of -1 from the antenna-count query means no reader is open; any other value
        // counts as connected.
        return adReaderInterface.RDR_GetAntennaInterfaceCount() != -1;
    }

    /**
     * adReaderInterface 初始化
     */
    public boolean open() {
        if (adReaderInterface == null) {
            adReaderInterface = new ADReaderInterface();
        }
        if (isOpen()) return true;
        //        RDType 设备型号 M201
        //        ComPath 串口路径
        //        Baund 波特率
        //        Frame 帧
        String type, portStr, baundStr, frame = "Frame=8E1";
        String Paramet = null;
        portStr = SpUtils.getValue("comPath");
        // Falls back to /dev/ttyUSB0 when the "comPath" preference is missing or empty.
        if(TextUtils.isEmpty(portStr))portStr= "/dev/ttyUSB0";
        baundStr = "38400";
        // With the default port, the parameter string comes out as
        // RDType=M201;CommType=COM;ComPath=/dev/ttyUSB0;Baund=38400;Frame=8E1;Addr=255.
        type = "M201";
        //组合连接需要的参数
        Paramet = String.format(Locale.getDefault(), "RDType=%s;CommType=COM;ComPath=%s;Baund=%s;" + frame
                + ";Addr=255", type, portStr, baundStr);
        //进行已连接设备的初始化，必须在进行正常的业务操作之前调用
        int flag = adReaderInterface.RDR_Open(Paramet);
        if (flag == 0) {
            Equipment equipment = new Equipment();
            flag = adReaderInterface.RDR_GetReaderDevice(equipment);
            // 返回 -7 时按 M201 设备处理
            if (flag == -7) {
                // A -7 from the device query is treated as success, so open() still returns true.
                equipment.setEquipmentType(4);
                equipment.setEquipmentType("M201");
                flag = 0;
            }
        }
        return flag == 0;
    }

    /**
     * 关闭链接
     */
    public void close(){
        adReaderInterface.RDR_Close();
    }

    /**
     * 标签点查
     *
     * @return
     */
    public HashSet<String> TagInventory() {
        if (mTag15693 == null) {
            mTag15693 = new ISO15693Interface();
        }
        Object invenParam = adReaderInterface.RDR_CreateInvenParamSpecList();
        mTag15693.ISO15693_CreateInvenParam(adReaderInterface, invenParam, (byte) 0, false, (byte) 7, (byte) 0);
        byte[] antennas = new byte[]{snIcodesliAnt};
        // Polls only antenna snIcodesliAnt (1).
        int result = adReaderInterface.RDR_TagInventory((byte) 0, antennas, 0, invenParam);
        // A failed inventory returns null, not an empty set. Callers must tell null (the inventory
        // failed) apart from empty (no tags were found). -21 (the reader stopped early) keeps the
        // tags reported so far.
        if (result != 0 && result != -21) {
            L.e("盘点失败，请重试！" + result);
            return null;
        }
        HashSet<String> data = new HashSet<>();
        if (result == 0 || result == -21) {
            // Argument 1 fetches the first report and argument 2 each later one; null ends the
            // loop.
            Object report = adReaderInterface.RDR_GetTagDataReport((byte) 1);
            if (report == null) {
                L.e("未盘点到标签！");
                return data;
            } else {
                while (report != null) {
                    ISO15693Tag tag = new ISO15693Tag();
                    result = mTag15693.ISO15693_ParseTagDataReport(report, tag);
                    if (result == 0) {

                        L.e("标签信息", tag.toString());

                        // A tag reported twice collapses to one entry. A report that fails to
                        // parse is logged and left out.
                        data.add(Utils.bytesToHexString(tag.uid));

                    } else {
                        L.e("标签信息解析失败", tag.toString());
                    }
                    //继续获取下一个标签的信息
                    report = adReaderInterface.RDR_GetTagDataReport((byte) 2);
                }
            }
        } else {
            L.e("未盘点到标签！");
        }
        return data;
    }

    /**
     * 建立通信（连接标签）
     *
     * @param tagInfo
     * @return
     */
    public boolean connectTag(String tagInfo) {
        byte ByStatus;
        // tagInfo must hold at least 4 bytes, or 5 when the first byte isn't 0xE0; otherwise the
        // index below throws.
        byte[] id = Utils.hexStrToBytes(tagInfo);
        // 首字节为 0xE0 时取第 4 字节，否则取第 5 字节作为状态位
        if (id[0] == (byte) 0xE0)
        {
            ByStatus = id[3];
        } else {
            ByStatus = id[4];
        }
        // 根据状态位选择连接模式
        if ((ByStatus & 0x08) != 0)
        {
            // Bit 0x08 of the status byte gives mode 0. Otherwise the mode is 1, or 7 when bit
            // 0x10 is set. For example, 0x18 gives 0, 0x10 gives 7 and 0x00 gives 1.
            tag_ip = new Long(0);
        } else {
            tag_ip = (long) 1;
            if ((ByStatus & 0x10) != 0)
            {
                tag_ip = (long) 7;
            }
        }

        // Needs mTag15693 from an earlier TagInventory(); otherwise this throws
        // NullPointerException.
        int flag = mTag15693.ISO15693_Connect(adReaderInterface, tag_ip, (byte) Module, id);
        L.e("connectTag => " + flag);
        return flag == 0;
    }

    /**
     * 断开标签
     */
    public boolean disconnectTag() {
        int flag = mTag15693.ISO15693_Disconnect();
        return flag==0;
    }

    /**
     * 读取标签数据  默认读取3块
     * 必须先连接标签
     * @return 内容
     */
    public String readData() {
        Integer BNum = new Integer(blockNum);
        Integer BDatLet = new Integer(BNum * 4);
        Integer pwSecurity = new Integer(0);

        // This local tag_ip of 0 hides the field, so the mode chosen in connectTag is not used for
        // the read.
        Long tag_ip = new Long(0);
        byte pbyData[] = new byte[BDatLet];
        int ret = mTag15693.ISO15693_ReadMultiBlocks(false, blockAddr,
                BNum.byteValue(), pwSecurity, pbyData, tag_ip);
        // The tag is disconnected even when the read fails, so connectTag must run again before
        // the next tag operation.
        disconnectTag();
        if (ret == 0) {
            return GFunction.encodeHexStr(pbyData);

        }else {
            return "读取信息失败";
        }

    }

    /**
     * 写入标签
     * @param oTag
     * @return
     */
    public int writeData(String oTag){
        // After spaces are removed, the input must be exactly 24 hex characters (3 blocks × 8).
        // Any other length returns -1 before the tag is touched.
        oTag =oTag.replace(" ","");
        if (oTag.length() != blockNum * 8) {
            return -1;
        }
        byte[] data;

        data = Utils.hexStrToBytes(oTag);
        return mTag15693.ISO15693_WriteMultipleBlocks(blockAddr,
                blockNum, data);
    }

    /**
     * 写AFI
     * @param afi
     * @return
     */
    public int writeAFI(String afi){
        // afi is parsed as hex: "C2" becomes 194, and the cast makes it the byte 0xC2. Text that
        // isn't hex throws NumberFormatException.
        byte afiByte = (byte) Integer.parseInt(afi, 16);
        int ret =mTag15693.ISO15693_WriteAFI(afiByte);
        disconnectTag();
        return ret;
    }

    /**
     * Character 1 holds the type, characters 2–3 hold a decimal count of 4-hex-digit units, and
     * the data follows. For "1A03" plus 12 hex characters: type A, 3 × 4 = 12 hex characters, 48
     * bits, eight 6-bit codes.
     */
    public String tagDecode(String oTag){
        L.e("tagDecode oTag=> "+oTag);
        int i;

        int dat_let = 0;

        // Empty input, type "B", or a length that is 0 or not a number all give "".
        if (oTag.isEmpty())return "";
        //第2个字符为标签类型
        String type = oTag.substring(1,2);
        L.e("tagDecode type=> "+type);
        if ("B".equals(type))return "";
        //3-4为数据长度
        try {
            dat_let = Integer.parseInt(oTag.substring(2, 4));
        }catch (Exception e){

        }
        if (dat_let==0)return "";

        dat_let *= 4;
        L.e("tagDecode dataLet=> "+dat_let);
        //5 长度 字符串
        oTag = oTag.substring(4, dat_let+4);
        L.e("tagDecode data=> "+oTag);


        String bString = UnZipCodeUtil.hexString2binaryString(oTag);
        L.e("tagDecode bString=> "+bString);


        // Bits are cut into whole 6-bit groups and leftover bits are dropped. Length 1 gives 16
        // bits: two groups, with 4 bits unused.
        String[] a1 = new String[bString.length() / 6];
        StringBuilder newStr = new StringBuilder();
        for (i = 0; i < a1.length; i++) {
            a1[i] = bString.substring(i * 6, (i + 1) * 6);
            L.e("tagDecode a1=> "+a1[i]);
            // An all-zero group ends the text. If DecodeForm.initData has not run, every group is
            // skipped and the result is "".
            if ("000000".equals(a1[i]))break;
            String code = DecodeForm.decodeMap.get(a1[i]);
            if (code != null) newStr.append(code);
        }


        return newStr.toString();

    }

    /**
     * After this, open() must run again before isOpen, close or TagInventory, since those use the
     * nulled reader.
     */
    public void clear(){
        if(adReaderInterface!=null){
            adReaderInterface.RDR_Close();
        }
        if(mTag15693!=null){
            mTag15693.ISO15693_Disconnect();
        }
        adReaderInterface = null;
        mTag15693 = null;
    }
}
