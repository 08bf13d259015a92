/*
 * Holds one ISO14443A tag's protocol id, type id, antenna and UID, and converts between it and the
 * tag objects of the two reader libraries. The AD and ZY implementations use the first two static
 * helpers when parsing reports. Type ids 1, 2, 3 and 5 match the same TagAll type strings in both
 * directions, and every other id maps to the unknown-tag string.
 */
package com.milerio.api;

import com.evvivik.readlib.tag.TagAll;
import com.evvivik.readlib.util.Utils;

import java.util.Arrays;

public class ISO14443ATag {

    /**
     * Always 2 for a tag converted from TagAll. An AD tag carries the library's value.
     */
    public long aip_id;
    public long tag_id;
    public long ant_id;
    /**
     * After an AD conversion this is the same array object as the library tag's uid.
     */
    public byte[] uid;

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

    public byte[] getUid() {
        return uid;
    }

    public void setUid(byte[] uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ISO14443ATag{" +
                "aip_id=" + aip_id +
                ", tag_id=" + tag_id +
                ", ant_id=" + ant_id +
                ", uid=" + Arrays.toString(uid) +
                '}';
    }

    /**
     * No checks: a null tag or source throws, and the fields are overwritten unconditionally.
     */
    public static void TagAllGetIso14443AAD(ISO14443ATag tag , com.milerio.anapi.ISO14443ATag iso14443ATag){
        tag.aip_id = iso14443ATag.aip_id;
        tag.ant_id = iso14443ATag.ant_id;
        tag.tag_id = iso14443ATag.tag_id ;
        tag.uid = iso14443ATag.uid;
    }

    public static int TagAllGetIso14443AZY(ISO14443ATag tag , TagAll tagAll){
        tag.aip_id = 2;
        // Exact string match. An unknown string returns -4 with aip_id already set to 2 but
        // tag_id, ant_id and uid unchanged.
        switch (tagAll.getTagType()){
            case "14434A Unknown Tag":{
                tag.tag_id = 0;
                break;
            }
            case "Mifare Ultralight":{
                tag.tag_id = 1;
                break;
            }
            case "Mifare S50":{
                tag.tag_id = 2;
                break;
            }
            case "Mifare S70":{
                tag.tag_id = 3;
                break;
            }
            case "Ntag21x":{
                tag.tag_id = 5;
                break;
            }
            default:
                return -4;
        }
        tag.ant_id = tagAll.getTagAnt();
        // The UID arrives from TagAll as a string and is stored as a byte array.
        tag.uid = Utils.hexStrToBytes(tagAll.getTagUid());
        return 0;
    }

    public static void Iso14443AToTagAll(ISO14443ATag iso14443ATag , TagAll tagAll){
        tagAll.setTagUid(Utils.bytesToHexString(iso14443ATag.uid));
        // ant_id is narrowed to int for TagAll.
        tagAll.setTagAnt((int)iso14443ATag.ant_id);
        // Reverses TagAllGetIso14443AZY: ids 1, 2, 3 and 5 map back to the same strings, and 0 or
        // any other id gives the unknown-tag string. A round trip therefore keeps tag_id only for
        // 0, 1, 2, 3 and 5.
        switch ((int)iso14443ATag.tag_id){
            case 1:
                tagAll.setTagType("Mifare Ultralight");
                break;
            case 2:
                tagAll.setTagType("Mifare S50");
                break;
            case 3:
                tagAll.setTagType("Mifare S70");
                break;
            case 5:
                tagAll.setTagType("Ntag21x");
                break;
            default:
                tagAll.setTagType("14434A Unknown Tag");
                break;
        }
    }
}
