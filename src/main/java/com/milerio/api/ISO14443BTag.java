/*
 * Holds one ISO 14443B tag report and converts it to and from the two backends' formats. The AD
 * copy takes every field from the anapi tag. The ZY copy fills fixed ids from a TagAll, and
 * Iso14443BToTagAll goes back to a TagAll.
 */
package com.milerio.api;

import com.evvivik.readlib.tag.TagAll;
import com.evvivik.readlib.util.Utils;

import java.util.Arrays;

public class ISO14443BTag {

    public long aip_id;
    public long tag_id;
    public long ant_id;
    public long metaFlags;
    public byte[] tagData;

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

    public long getMetaFlags() {
        return metaFlags;
    }

    public void setMetaFlags(long metaFlags) {
        this.metaFlags = metaFlags;
    }

    public byte[] getTagData() {
        return tagData;
    }

    public void setTagData(byte[] tagData) {
        this.tagData = tagData;
    }

    /**
     * Copies field by field. tagData is assigned rather than copied, so both tags share one array
     * and a change through either shows in the other.
     */
    public static void TagAllGetIso14443BAD(ISO14443BTag iso14443bTag, com.milerio.anapi.ISO14443BTag adIso14443BTag) {
        iso14443bTag.aip_id = adIso14443BTag.aip_id;
        iso14443bTag.ant_id = adIso14443BTag.ant_id;
        iso14443bTag.metaFlags = adIso14443BTag.metaFlags;
        iso14443bTag.tagData = adIso14443BTag.tagData;
        iso14443bTag.tag_id = adIso14443BTag.tag_id;
    }

    /**
     * The TagAll source carries no protocol or tag id, so fixed values are written and metaFlags
     * is cleared.
     */
    public static void TagAllGetIso14443BZY(ISO14443BTag iso14443bTag, TagAll tagAll) {
        iso14443bTag.aip_id = 3;// ISO14443B air interface protocol id
        iso14443bTag.ant_id = tagAll.getTagAnt();
        iso14443bTag.tag_id = 5;// ISO14443B card tag id
        // The UID arrives as hex text and is stored as bytes.
        iso14443bTag.tagData = Utils.hexStrToBytes(tagAll.getTagUid());
        iso14443bTag.metaFlags = 0;// no meta flags
    }

    /**
     * Sets only uid, type and antenna; aip_id, tag_id and metaFlags are not carried over. The
     * (int) cast keeps only the low 32 bits of ant_id.
     */
    public static void Iso14443BToTagAll(ISO14443BTag EPC_TagED, TagAll curr) {
        curr.setTagUid(Utils.bytesToHexString(EPC_TagED.tagData));
        curr.setTagType("14443B");
        curr.setTagAnt((int) EPC_TagED.ant_id);
    }

    @Override
    public String toString() {
        // Arrays.toString prints tagData as signed decimal bytes, or null when it is unset.
        return "ISO14443BTag{" +
                "aip_id=" + aip_id +
                ", tag_id=" + tag_id +
                ", ant_id=" + ant_id +
                ", metaFlags=" + metaFlags +
                ", tagData=" + Arrays.toString(tagData) +
                '}';
    }
}
