/*
 * Tag record that parseRW7601 and parseUnRW7601 build for 15693 and unrecognised types; it differs
 * from TagAll only in the label its toString prints.
 */
package com.evvivik.readlib.tag;

public class Tag15693 extends TagAll {

    public  Tag15693(){

        super();


    }
    @Override
    public String toString() {
        return "Tag15693{" +
                "tagType='" + tagType + '\'' +
                ", tagUid='" + tagUid + '\'' +
                ", tagUidSize=" + tagUidSize +
                ", tagAnt=" + tagAnt +
                ", RSSI=" + RSSI +
                ", DSFID=" + DSFID +
                '}';
    }
}
