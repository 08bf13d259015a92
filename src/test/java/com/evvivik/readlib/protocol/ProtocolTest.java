/*
 * Checks that Protocol rebuilds frames made by Protocol.makeFrame and refuses corrupted ones. Also
 * checks that LabReportDataParseUtil takes the RSSI of each tag record from that record.
 */
package com.evvivik.readlib.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvivik.readlib.tag.LabReportDataParseUtil;
import com.evvivik.readlib.util.CacheNode;

import org.junit.Test;

public class ProtocolTest {

    @Test
    public void aFrameWithAWrongCrcIsRefused() {
        byte[] frame = Protocol.makeFrame(0xB127, (byte) 0, 0, new byte[]{(byte) 0xA3, 0x55});
        Protocol good = new Protocol();
        good.addFrameData(frame);
        assertArrayEquals(frame, good.getFrame());

        // Flipping one bit of the last byte is enough to make getFrame return null.
        frame[frame.length - 1] ^= 0x01;
        Protocol bad = new Protocol();
        bad.addFrameData(frame);
        assertNull(bad.getFrame());
    }

    @Test
    public void aFrameLongerThan127BytesIsTakenWhole() {
        // 120 payload bytes plus the frame's own bytes exceed 127, yet the same frame and all 120
        // data bytes must come back.
        byte[] frame = Protocol.makeFrame(0xB127, (byte) 0, 0, new byte[120]);
        Protocol protocol = new Protocol();
        protocol.addFrameData(frame);
        assertArrayEquals(frame, protocol.getFrame());
        assertEquals(120, protocol.getData().length);
    }

    @Test
    public void each10HTagRecordKeepsItsOwnRssi() {
        // Two records start at offsets 0 and 11, with type bytes 0x11 and 0x12 and RSSI bytes 40
        // and 55 right after them; the expected result {40, 55} shows each value is read from its
        // own record.
        byte[] records = new byte[23];
        records[0] = 0x11;
        records[1] = 40;
        records[11] = 0x12;
        records[12] = 55;
        String[] types = new String[2];
        String[] uids = new String[2];
        int[] rssi = new int[2];
        LabReportDataParseUtil.parseTwoToOne(2, new CacheNode(records), types, uids, rssi);
        assertArrayEquals(new int[]{40, 55}, rssi);
    }
}
