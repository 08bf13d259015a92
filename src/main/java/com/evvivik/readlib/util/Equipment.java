/*
 * Holds one device's description: a type label, creation time, serial number, hardware and
 * firmware version strings, and antenna and configuration counts. The int overload of
 * setEquipmentType fills these from a numeric device code. It stores the code and overwrites the
 * label, antenna count and configuration count together, so values set earlier through setAntCount
 * or setConfigCount are replaced. The String overload sets only the label and leaves the code and
 * counts as they were. toString leaves out the counts and the code.
 */
package com.evvivik.readlib.util;

/**
 * 设备信息
 */
public class Equipment {

    private String equipmentType;           //设备类型
    private String createTime;              //创建时间
    private long serialNumber;              //设备序列号
    private String HardwareVersion;         //硬件版本号
    private String FirmwareVersion;         //固件版本号
    /**
     * Defaults 1 and 3 are the same values the int setter falls back to for codes without counts
     * of their own.
     */
    private int antCount = 1;           //天线数量
    private int configCount = 3;        //配置数量
    /**
     * Stays 0 until a code is set. 0 has no case in the int setter and maps to the default label
     * there.
     */
    private int equipmentCode = 0;


    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    /**
     * Example: code 0x05 gives the label 二合一, 4 antennas and 5 configurations. Code 0x02 sets only
     * a label, so the counts become 1 and 3. An unlisted code such as 0x30 gets the default label
     * with 1 and 3.
     */
    public void setEquipmentType(int code) {
        this.equipmentCode = code;
        String et;
        int antc;
        int cc;
        // Counts start at 1 and 3 on every call, so codes that set only a label still reset counts
        // left by an earlier code.
        antc = 1;
        cc= 3;
        switch (code) {
            case  0x01:
                et ="安全门";
                antc =3;
                cc= 15;
                break;
            case 0x02:

                et = "管理工作站";
                break;


            case 0x03:
                et = "读写板（大）";
                break;

            case 0x04:
                et = "读写板（小）";
                break;

            case 0x05:
                et = "二合一";
                antc =4;
                cc= 5;
                break;

            case 0x06:
                et = "中功率四通道";
                antc =4;
                cc= 6;
                break;
            case 0x07:
                et = "大功率12通道";
                antc =12;
                cc= 6;
                break;
            case 0x08:
                et = "大功率18通";
                antc =18;
                cc= 6;
                break;
            case 0x09:
                et = "大功率24通道";
                antc =24;
                cc= 6;
                break;
            case 0x0A:
                et = "大功率4通道";
                antc =4;
                cc= 6;
                break;

            case 0x0B:
                et = "大功率8通道";
                antc =8;
                cc= 6;
                break;

            case 0x10:
                et = "门禁写卡器";
                antc =4;
                cc= 5;
                break;

            case 0x11:
                et = "门禁读卡器";
                antc =4;
                cc= 5;
                break;

            case 0x12:
                et = "壁挂式读卡器";
                antc =4;
                cc= 5;
                break;

            case 0x13:
                et = "内置式发卡器";
                antc =4;
                cc= 6;
                break;


            case 0x14:
                et = "多通道安全门";
                antc =3;
                cc= 15;
                break;

            case 0x15:
                et = "单通道安全门";
                antc =3;
                cc= 15;
                break;

            case 0xA1:
                et = "幼儿园画册借阅柜";
                break;



            case 0xA8:
                et = "微图天线";
                break;


            case 0x24:
                et = "大功率36通道";
                antc =36;
                cc= 6;
                break;

            // Any code without a case lands here, including 0 and 0x0C to 0x0F.
            default:
                et = "恒远设备";
                break;
        }
        // All three fields are written after the switch, so they always come from the same code.
        this.equipmentType = et;
        antCount = antc;
        configCount=cc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getHardwareVersion() {
        return HardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        HardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return FirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        FirmwareVersion = firmwareVersion;
    }

    public int getAntCount() {
        return antCount;
    }

    public void setAntCount(int antCount) {
        this.antCount = antCount;
    }

    public int getConfigCount() {
        return configCount;
    }

    public void setConfigCount(int configCount) {
        this.configCount = configCount;
    }

    public int getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(int equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    @Override
    public String toString() {
        return "Equipment{" +
                "equipmentType='" + equipmentType + '\'' +
                ", createTime='" + createTime + '\'' +
                ", serialNumber=" + serialNumber +
                ", HardwareVersion='" + HardwareVersion + '\'' +
                ", FirmwareVersion='" + FirmwareVersion + '\'' +
                '}';
    }
}
