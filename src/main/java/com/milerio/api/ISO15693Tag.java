/*
 * Holds one tag read and converts it to and from two other forms: a same-named class in
 * com.milerio.anapi and the library's TagAll. The static helpers fill a target passed in, so
 * callers create it first. TagAll keeps the type as a name and the UID as hex text, while this
 * class keeps a numeric type id and UID bytes. The two switches must map names and ids alike for a
 * round trip to keep the type.
 */
package com.milerio.api;

import com.evvivik.readlib.tag.TagAll;
import com.evvivik.readlib.util.Utils;

import java.util.Arrays;

public class ISO15693Tag {
    public long aip_id=0;
    public long tag_id=0;
    public long ant_id=0;
    public byte dsfid=0;
    public  byte[] uid;
    public byte rssi=0;

    public long getAip_id() {
        return aip_id;
    }

    public void setAip_id(long aip_id) {
        this.aip_id = aip_id;
    }

    public long getTag_id() {
        return tag_id;
    }

    public void setTag_id(long tag_id) {
        this.tag_id = tag_id;
    }

    public long getAnt_id() {
        return ant_id;
    }

    public void setAnt_id(long ant_id) {
        this.ant_id = ant_id;
    }

    public byte getDsfid() {
        return dsfid;
    }

    public void setDsfid(byte dsfid) {
        this.dsfid = dsfid;
    }

    public byte[] getUid() {
        return uid;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    public byte getRssi() {
        return rssi;
    }

    public void setRssi(byte rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "ISO15693Tag{" +
                "aip_id=" + aip_id +
                ", tag_id=" + tag_id +
                ", ant_id=" + ant_id +
                ", dsfid=" + dsfid +
                ", uid=" + Arrays.toString(uid) +
                ", rssi=" + rssi +
                '}';
    }

    /**
     * Copies five fields by assignment and does not set rssi. Afterwards uid refers to the same
     * array as the source, so later changes to either array show in both.
     */
    public static void TagAllGetIso15693AD(ISO15693Tag iso15693Tag, com.milerio.anapi.ISO15693Tag iso15693TagAD){
        iso15693Tag.aip_id=iso15693TagAD.aip_id;
        iso15693Tag.tag_id=iso15693TagAD.tag_id;
        iso15693Tag.ant_id=iso15693TagAD.ant_id;
        iso15693Tag.dsfid=iso15693TagAD.dsfid;
        iso15693Tag.uid=iso15693TagAD.uid;

    }
    /**
     * aip_id becomes 1 before the type is checked, so an unlisted type name returns -4 with only
     * aip_id changed. A null name throws NullPointerException from the String switch. "NXP ICODE
     * SLIX", for example, gives tag_id 7 and a return of 0.
     */
    public static int TagAllGetIso15693ZY(ISO15693Tag iso15693Tag, TagAll tagAll){
        iso15693Tag.aip_id=1;
        long TagType=0l;
        switch (tagAll.getTagType()){
            case "NXP ICODE SLI":TagType=1l;break;
            case "Ti HF-I Plus":TagType=2l;break;
            case "NXP ICODE SLIX2":TagType=10l;break;
            case "NXP ICODE SLIX":TagType=7l;break;
            case "INFINEON_SRF55V10P": TagType=30l;break;
            case "15693 Unknown Tag":TagType=0l;break;
            default:return  -4;
        }
        iso15693Tag.tag_id=TagType;
        iso15693Tag.ant_id=tagAll.getTagAnt();
        iso15693Tag.dsfid=(byte) tagAll.getDSFID();
        iso15693Tag.rssi=(byte) tagAll.getRSSI();
        iso15693Tag.uid= Utils.hexStrToBytes(tagAll.getTagUid());
        return  0;
    }
    public static void Iso15693ToTagall(ISO15693Tag iso15693Tag,TagAll tagAll){
        tagAll.setTagUid(Utils.bytesToHexString(iso15693Tag.uid));
        // The cast applies before the mask, so only the low eight bits pass: an ant_id of 257
        // becomes 1, and a dsfid byte of -1 becomes 255.
        tagAll.setTagAnt((int)iso15693Tag.ant_id&0xff);
        tagAll.setDSFID((int) iso15693Tag.dsfid&0xff);
        tagAll.setRSSI((int) iso15693Tag.rssi&0xff);
        String TagType="15693 Unknown Tag";
        // An id with no case here, such as 5, leaves the default name set above.
        switch ((int)iso15693Tag.tag_id){
            case 0:TagType="15693 Unknown Tag";break;
            case 1:TagType="NXP ICODE SLI";break;
            case 2: TagType="Ti HF-I Plus";break;
            case 7:TagType="NXP ICODE SLIX";break;
            case 10: TagType="NXP ICODE SLIX2";break;
            case 30: TagType="INFINEON_SRF55V10P";break;

        }
        tagAll.setTagType(TagType);

    }

}
