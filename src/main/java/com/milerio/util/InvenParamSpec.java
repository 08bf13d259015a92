/*
 * Plain holder for the parameters of the Inventory_G2 command: protocol name, antenna, an AFI
 * enable flag with its AFI byte, and a slot type, each with a matching getter and setter.
 */
package com.milerio.util;

/*
 命令参数数据域 Inventory_G2
 */
public class InvenParamSpec
{
    public String AgreementNanme;        //协议名字
    public byte   AntennaID;             //天线
    public Boolean en_afi;
    public byte   afi;
    public byte   slot_type;




    /**
     * Defaults are a null protocol name, antenna 0, AFI disabled with value 0, and slot type 0.
     */
    public InvenParamSpec()
    {
        AgreementNanme=null;
        AntennaID=0;
        en_afi=false;
        afi=0;
        slot_type=0;
    }
    public String getAgreementNanme() {
        return AgreementNanme;
    }

    public void setAgreementNanme(String agreementNanme) {
        AgreementNanme = agreementNanme;
    }

    public byte getAntennaID() {
        return AntennaID;
    }

    public void setAntennaID(byte antennaID) {
        AntennaID = antennaID;
    }

    public Boolean getEn_afi() {
        return en_afi;
    }

    public void setEn_afi(Boolean en_afi) {
        this.en_afi = en_afi;
    }

    public byte getAfi() {
        return afi;
    }

    public void setAfi(byte afi) {
        this.afi = afi;
    }

    public byte getSlot_type() {
        return slot_type;
    }

    public void setSlot_type(byte slot_type) {
        this.slot_type = slot_type;
    }
}
