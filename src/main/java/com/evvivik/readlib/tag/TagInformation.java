/*
 * Plain holder for the fields parseTagInformation decodes from one tag-information reply: antenna,
 * flag, UID string, DSFID and AFI as uppercase strings from Utils.byteToString, block count and
 * block size as ints, and the IC reference as a string.
 */
package com.evvivik.readlib.tag;

public class TagInformation {
    /**
     * Every field starts at its Java default, 0 or null, until the parser fills it; toString
     * prints null for any string left unset.
     */
    private int ant;
    private int flg;
    private String uid;
    private String DSFID;
    private String AFI;
    /**
     * blakUnm and blakSizeOfOne are set from signed bytes, so raw values of 0x80 and above arrive
     * negative; e.g. 0x80 becomes -128.
     */
    private int blakUnm;
    private int blakSizeOfOne;
    private String ICref;

    public int getAnt() {
        return ant;
    }

    public void setAnt(int ant) {
        this.ant = ant;
    }

    public int getFlg() {
        return flg;
    }

    public void setFlg(int flg) {
        this.flg = flg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDSFID() {
        return DSFID;
    }

    public void setDSFID(String DSFID) {
        this.DSFID = DSFID;
    }

    public String getAFI() {
        return AFI;
    }

    public void setAFI(String AFI) {
        this.AFI = AFI;
    }

    public int getBlakUnm() {
        return blakUnm;
    }

    public void setBlakUnm(int blakUnm) {
        this.blakUnm = blakUnm;
    }

    public int getBlakSizeOfOne() {
        return blakSizeOfOne;
    }

    public void setBlakSizeOfOne(int blakSizeOfOne) {
        this.blakSizeOfOne = blakSizeOfOne;
    }

    public String getICref() {
        return ICref;
    }

    public void setICref(String ICref) {
        this.ICref = ICref;
    }

    @Override
    public String toString() {
        return "TagInformation{" +
                "ant=" + ant +
                ", flg=" + flg +
                ", uid='" + uid + '\'' +
                ", DSFID='" + DSFID + '\'' +
                ", AFI='" + AFI + '\'' +
                ", blakUnm=" + blakUnm +
                ", blakSizeOfOne=" + blakSizeOfOne +
                ", ICref='" + ICref + '\'' +
                '}';
    }
}
