/*
 * Builds ISO14443 A and B inventory reports by hand and checks which fields each front end copies
 * into a tag and which codes it returns for reports it refuses. The last test starts a Python
 * simulator that prints a pseudo-terminal path and opens the reader on that path. It then
 * inventories a card and runs a MIFARE Classic connect, authenticate, write and read, checking the
 * simulator's own log of the write.
 */
package com.milerio.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvivik.readlib.util.Utils;
import com.milerio.spec.ISO14443ATagDataReport;
import com.milerio.spec.ISO14443BTagDataReport;
import com.milerio.spec.ISO15693TagDataReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Inventory reports of the AD stack become api tags through the AD front ends; on a ZY reader (the
 * reader simulator, ZY protocol, that RDR_Open falls back to) the ISO14443A front finds and uses a card.
 */
@RunWith(RobolectricTestRunner.class)
public class ISO14443ParseTest {

    @Test
    public void iso14443aReportBecomesTagWithItsUidLength() {
        ISO14443ATagDataReport rpt = ISO14443ATagDataReport.create_2();
        rpt.m_AIPType = 2;
        rpt.m_PICCType = 2;
        rpt.m_AntID = 3;
        // With m_uidlen 4, only the first four bytes of m_uid are expected in tag.uid, and the
        // assertion below checks its length too.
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
        // An A report that carries AIP type 1 gives -4, and a report of another class (ISO15693)
        // gives -3.
        assertEquals(-4, front.ISO14443A_ParseTagDataReport(rpt, tag));
        assertEquals(-3, front.ISO14443A_ParseTagDataReport(ISO15693TagDataReport.create_2(), tag));
        // uid stays null after both refusals, so neither call writes it before refusing.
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
        // The same B report, with its AIP type changed to 2, is refused with -4, as the A front
        // refuses above.
        assertEquals(-4, new ISO14443BInterfaceAD().ISO14443B_ParseTagDataReport(rpt, new ISO14443BTag()));
    }

    @Test
    public void mifareCardOnZyReaderIsFoundAuthenticatedWrittenAndReadBack() throws Exception {
        Process simulator = new ProcessBuilder("python3", "stubs/rfidsim/rfidsim.py", "--tags",
                "stubs/rfidsim/tags.json", "--protocol", "zy").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader simulatorEvents = new BufferedReader(new InputStreamReader(simulator.getInputStream()));
        // The first stdout line is "PTY " followed by the device path. readLine blocks until the
        // simulator prints it, so the reader never opens before the pty exists.
        String ptyPath = simulatorEvents.readLine().substring("PTY ".length());
        ADReaderInterface reader = new ADReaderInterface();
        try {
            assertEquals(0, reader.RDR_Open("RDType=M201;CommType=COM;ComPath=" + ptyPath
                    + ";Baund=38400;Frame=8E1;Addr=255"));
            ISO14443AInterface front = new ISO14443AInterface();
            Object invenParam = front.ISO14443A_CreateInvenParam(reader, reader.RDR_CreateInvenParamSpecList(),
                    (byte) 0);
            assertEquals(0, reader.RDR_TagInventory((byte) 0, null, 0, invenParam));
            ISO14443ATag card = new ISO14443ATag();
            assertEquals(0, front.ISO14443A_ParseTagDataReport(reader.RDR_GetTagDataReport((byte) 1), card));
            assertEquals("MIFARE_S50", front.GetTagNameById(card.tag_id));
            // The expected UID is the one the simulator's card has in tags.json.
            assertArrayEquals(Utils.hexStrToBytes("5A3C7E91"), card.uid);

            assertEquals(0, front.ULTRALIGHT_Connect(reader, card.uid));

            byte[] data = Utils.hexStrToBytes("00112233445566778899AABBCCDDEEFF");
            assertEquals(0, front.MFCL_Connect(reader, (byte) 0, card.uid));
            // Authenticate, write and read take no reader, so they rely on the session that
            // MFCL_Connect opened just before.
            assertEquals(0, front.MFCL_Authenticate((byte) 5, (byte) 0, Utils.hexStrToBytes("A0A1A2A3A4A5")));
            assertEquals(0, front.MFCL_WriteBlock((byte) 5, data));
            // The simulator logs each write as WRITE, UID, block and data. Reading that line
            // checks that the card itself took the data, not just that the call returned 0.
            assertEquals("WRITE 5A3C7E91 5 00112233445566778899AABBCCDDEEFF", simulatorEvents.readLine());
            byte[] read = new byte[16];
            assertEquals(0, front.MFCL_ReadBlock((byte) 5, read));
            assertArrayEquals(data, read);
        } finally {
            // Closing the reader, then destroying and awaiting the simulator, keeps the process
            // from outliving a failed test.
            reader.RDR_Close();
            simulator.destroy();
            simulator.waitFor();
        }
    }
}
