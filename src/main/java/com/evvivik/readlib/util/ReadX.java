/*
 * Holds one network device's type, code, IP address, subnet mask and gateway as strings. Each
 * field starts as an empty string rather than null, so the getters and toString give no null
 * unless a setter is passed null.
 */
package com.evvivik.readlib.util;

/**
 * 网络设备信息（UDP/UBC 搜索结果，修改 IP 的参数）
 */
public class ReadX {

    private String equipmentType = "";     //设备类型
    /**
     * Kept as text; nothing here checks that it is valid hexadecimal.
     */
    private String equipmentCode = "";     //设备编码（十六进制）
    private String ipAddress = "";         //IP 地址
    private String subnetMask = "";        //子网掩码
    private String gateWay = "";           //网关

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGateWay() {
        return gateWay;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    @Override
    public String toString() {
        // Puts each value in single quotes; a fresh object prints ReadX{equipmentType='',
        // equipmentCode='', ipAddress='', subnetMask='', gateWay=''}.
        return "ReadX{" +
                "equipmentType='" + equipmentType + '\'' +
                ", equipmentCode='" + equipmentCode + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", subnetMask='" + subnetMask + '\'' +
                ", gateWay='" + gateWay + '\'' +
                '}';
    }
}
