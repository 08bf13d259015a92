/*
 * Mutable holder for one decoded tag: type name, UID string, UID byte count, antenna, signal and
 * DSFID. The fields are package-private so the subclasses' toString methods read them directly;
 * they start as empty strings, zeros, and 0xFF for RSSI.
 */
package com.evvivik.readlib.tag;

public class TagAll {

    String tagType ="";
    String tagUid ="";
    int tagUidSize=0;
    int tagAnt=0;
    /**
     * 0xFF stays as the signal when no parser sets it; parseUnRW7601 sets it, but parseRW7601 does
     * not.
     */
    int RSSI=0xFF;
    public TagAll(){

    }

    public int getRSSI() {
        return RSSI;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public int getDSFID() {
        return DSFID;
    }

    public void setDSFID(int DSFID) {
        this.DSFID = DSFID;
    }

    /**
     * Stays 0 for 14443 tags, since parseRW7601 sets DSFID only on 15693 records.
     */
    int DSFID=0;

    public String getTagType() {
        return tagType;
    }

    public int getTagAnt() {
        return tagAnt;
    }

    public void setTagAnt(int tagAnt) {
        this.tagAnt = tagAnt;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getTagUid() {
        return tagUid;
    }

    public void setTagUid(String tagUid) {
        this.tagUid = tagUid;
    }

    public int getTagUidSize() {
        return tagUidSize;
    }

    public void setTagUidSize(int tagUidSize) {
        this.tagUidSize = tagUidSize;
    }

    @Override
    public String toString() {
        return "TagAll{" +
                "tagType='" + tagType + '\'' +
                ", tagUid='" + tagUid + '\'' +
                ", tagUidSize=" + tagUidSize +
                ", tagAnt=" + tagAnt +
                ", RSSI=" + RSSI +
                ", DSFID=" + DSFID +
                '}';
    }
}
