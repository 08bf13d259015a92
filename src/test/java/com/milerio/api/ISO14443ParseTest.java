package com.milerio.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.milerio.spec.ISO14443ATagDataReport;
import com.milerio.spec.ISO14443BTagDataReport;
import com.milerio.spec.ISO15693TagDataReport;

import org.junit.Test;

/**
 * Inventory reports of the AD stack become api tags through the AD front ends.
 */
public class ISO14443ParseTest {

    @Test
    public void iso14443aReportBecomesTagWithItsUidLength() {
        ISO14443ATagDataReport rpt = ISO14443ATagDataReport.create_2();
        rpt.m_AIPType = 2;
        rpt.m_PICCType = 2;
        rpt.m_AntID = 3;
        rpt.m_uidlen = 4;
        System.arraycopy(new byte[] {0x11, 0x22, 0x33, 0x44}, 0, rpt.m_uid, 0, 4);

        ISO14443AInterfaceAD front = new ISO14443AInterfaceAD();
        ISO14443ATag tag = new ISO14443ATag();
        assertEquals(0, front.ISO14443A_ParseTagDataReport(rpt, tag));
        assertEquals(2, tag.aip_id);
        assertEquals(2, tag.tag_id);
        assertEquals(3, tag.ant_id);
        assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x44}, tag.uid);
        assertEquals("MIFARE_S50", front.GetTagNameById(tag.tag_id));
    }

    @Test
    public void iso14443aRefusesOtherReportsAndLeavesTheTag() {
        ISO14443AInterfaceAD front = new ISO14443AInterfaceAD();
        ISO14443ATag tag = new ISO14443ATag();
        ISO14443ATagDataReport rpt = ISO14443ATagDataReport.create_2();
        rpt.m_AIPType = 1;
        assertEquals(-4, front.ISO14443A_ParseTagDataReport(rpt, tag));
        assertEquals(-3, front.ISO14443A_ParseTagDataReport(ISO15693TagDataReport.create_2(), tag));
        assertNull(tag.uid);
    }

    @Test
    public void iso14443bReportBecomesTagWithItsData() {
        ISO14443BTagDataReport rpt = ISO14443BTagDataReport.create_2();
        rpt.m_AIPType = 3;
        rpt.m_PICCType = 5;
        rpt.m_AntID = 1;
        rpt.m_metaFlags = 0x80;
        rpt.m_tagData.WriteData(new byte[] {0x50, 0x12, 0x34}, 0, 3);

        ISO14443BTag tag = new ISO14443BTag();
        assertEquals(0, new ISO14443BInterfaceAD().ISO14443B_ParseTagDataReport(rpt, tag));
        assertEquals(3, tag.aip_id);
        assertEquals(5, tag.tag_id);
        assertEquals(1, tag.ant_id);
        assertEquals(0x80, tag.metaFlags);
        assertArrayEquals(new byte[] {0x50, 0x12, 0x34}, tag.tagData);

        rpt.m_AIPType = 2;
        assertEquals(-4, new ISO14443BInterfaceAD().ISO14443B_ParseTagDataReport(rpt, new ISO14443BTag()));
    }
}
