/*
 * Adapts the static com.milerio.anapi ISO 14443B calls to this package's types, converting each
 * parsed tag into the api ISO14443BTag.
 */
package com.milerio.api;

/**
 * Backend for ReaderInterfaceAD readers. Each call goes to the static methods of
 * com.milerio.anapi.ISO14443BInterface.
 */
public class ISO14443BInterfaceAD extends ISO14443BInterface {
    @Override
    public int ISO14443B_ParseTagDataReport(Object data, ISO14443BTag iso14443bTag) {
        int ret;
        com.milerio.anapi.ISO14443BTag adIso14443BTag = new com.milerio.anapi.ISO14443BTag();
        // Parses into a fresh anapi tag and copies into the caller's tag only when the status is
        // 0. On failure the caller's tag stays unchanged and the status is returned as is.
        ret = com.milerio.anapi.ISO14443BInterface.ISO14443B_ParseTagDataReport(data, adIso14443BTag);
        if (ret != 0) return ret;

        ISO14443BTag.TagAllGetIso14443BAD(iso14443bTag, adIso14443BTag);
        return 0;
    }

    @Override
    public Object ISO14443B_CreateInvenParam(Object invenParamSpecList, byte antennaID, byte afi, byte slot_type) {
       // Arguments pass through unchanged, so the result is whatever the anapi call builds.
       return   com.milerio.anapi.ISO14443BInterface.ISO14443B_CreateInvenParam(invenParamSpecList,antennaID,afi, slot_type);
    }

    @Override
    public String GetTagNameById(long tagId) {
        return com.milerio.anapi.ISO14443BInterface.GetTagNameById(tagId);
    }
}
