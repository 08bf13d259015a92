package com.melrotro.nsmartbookcase.utils;

import static org.junit.Assert.assertEquals;

import com.melrotro.nsmartbookcase.rfid.DecodeForm;

import org.junit.Test;

public class RfidDecodeUtilTest {

    @Test
    public void tagDataBecomesTheBookBarcode() {
        DecodeForm.initData();
        // kind 1, 3 units of 16 bits: the 6-bit codes of "A123456", ended by 000000
        assertEquals("A123456", RfidDecodeUtil.getCode("110305C75E7E0EC000000000"));
        // kind B is not a book
        assertEquals("", RfidDecodeUtil.getCode("1B0305C75E7E0EC000000000"));
    }
}
