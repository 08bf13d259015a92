package com.melrotro.nsmartbookcase.utils;

import com.melrotro.nsmartbookcase.rfid.HfRfid;

/**
 * Tag data to book barcode: the rule of HfRfid.tagDecode.
 */
public class RfidDecodeUtil {

    public static String getCode(String tagData) {
        return HfRfid.getInstance().tagDecode(tagData);
    }
}
