/*
 * Tag record that parseRW7601 builds for 14443A and 14443B types; it holds TagAll's fields and
 * only changes the class label toString prints.
 */
package com.evvivik.readlib.tag;

public class Tag1443x extends TagAll {

    public Tag1443x(){

    }
    @Override
    public String toString() {
        return "Tag1443x{" +
                "tagType='" + tagType + '\'' +
                ", tagUid='" + tagUid + '\'' +
                ", tagUidSize=" + tagUidSize +
                ", tagAnt=" + tagAnt +
                ", RSSI=" + RSSI +
                ", DSFID=" + DSFID +
                '}';
    }

}
