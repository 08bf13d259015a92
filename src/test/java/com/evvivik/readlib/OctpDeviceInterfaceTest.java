/*
 * Runs once per class: it starts the Python reader simulator, reads its first stdout line "PTY
 * <path>" to find the pseudo-terminal, and opens the reader there with a COM connect string. The
 * simulator's later stdout lines are events such as WRITE and AFI, which the tests read one per
 * command they send. All tests share the same reader and event stream. Each test must read exactly
 * the events it causes, or any later readLine gets a leftover line.
 */
package com.evvivik.readlib;

import com.evvivik.readlib.tag.TagAll;
import com.evvivik.readlib.tag.TagList;
import com.evvivik.readlib.util.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/**
 * The ZY reader SDK as com.milerio's ReaderInterfaceZY joins it (OctpDeviceInterface over a COM
 * connect string), against the reader simulator (stubs/rfidsim, ZY protocol) on a pseudo-terminal.
 * One reader for the class: each opened Device keeps its threads for good.
 */
@RunWith(RobolectricTestRunner.class)
public class OctpDeviceInterfaceTest {

    /**
     * The tag the connect, read and write tests address; it is one of the three UIDs that the
     * inventory test expects.
     */
    private static final byte[] UID = Utils.hexStrToBytes("E004010012345678");

    private static final OctpDeviceInterface reader = new OctpDeviceInterface();
    private static Process simulator;
    private static BufferedReader simulatorEvents;
    private static String ptyPath;

    @BeforeClass
    public static void openReaderOnSimulator() throws Exception {
        // Simulator stderr goes to the test output, while stdout stays piped for the PTY line and
        // the events.
        simulator = new ProcessBuilder("python3", "stubs/rfidsim/rfidsim.py", "--tags", "stubs/rfidsim/tags.json",
                "--protocol", "zy").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        simulatorEvents = new BufferedReader(new InputStreamReader(simulator.getInputStream()));
        // Blocks until the simulator prints its first line; the "PTY " prefix is cut off to leave
        // the device path.
        ptyPath = simulatorEvents.readLine().substring("PTY ".length());
        // Connect string fields are separated by ';': the type, the pty path, 38400 baud, and a
        // last field passed as given.
        assertEquals(0, reader.Reader_Open("COM;" + ptyPath + ";38400;2"));
    }

    @AfterClass
    public static void closeReader() throws Exception {
        reader.Reader_Close();
        simulator.destroy();
        simulator.waitFor();
    }

    @Test
    public void inventoryFindsTheTagsOnTheReader() {
        TagList tags = new TagList();
        // UIDs are gathered into a set, so the order in which the reader reports the tags does not
        // matter.
        assertEquals(0, reader.Reader_Inventory(1, 0, tags));
        Set<String> uids = new HashSet<>();
        for (Object tag : tags.getTagArrayList()) {
            uids.add(((TagAll) tag).getTagUid());
        }
        assertEquals(new HashSet<>(Arrays.asList("E004010012345678", "E004011012345678", "E004010812345678")), uids);
    }

    @Test
    public void blocksWrittenToTheConnectedTagAreReadBack() throws Exception {
        assertEquals(0, reader.Reader_Connect_15693(0, UID));
        // Eight bytes written from block 1 over 2 blocks arrive as two WRITE events of four bytes
        // each: 01020304 in block 1 and 05060708 in block 2.
        assertEquals(0, reader.Reader_WriteData_15693(0, 0xA1, 1, 2, Utils.hexStrToBytes("0102030405060708")));
        assertEquals("WRITE E004010012345678 1 01020304", simulatorEvents.readLine());
        assertEquals("WRITE E004010012345678 2 05060708", simulatorEvents.readLine());
        byte[] blocks = new byte[15];
        assertEquals(0, reader.Reader_ReadData_15693(0, 0xA1, 0, 3, blocks));
        // The whole 15-byte buffer from reading blocks 0 to 2 is compared as hex, so every byte in
        // it is checked.
        assertEquals("0011030DB600010203040005060708", Utils.bytesToHexString(blocks, 0, blocks.length));
    }

    @Test
    public void writeAfiReachesTheTag() throws Exception {
        assertEquals(0, reader.Reader_Connect_15693(0, UID));
        assertEquals(0, reader.Reader_WriteAFI_15693(0, 0xA1, 0xC2));
        // AFI 0xC2 shows in the event as the two hex digits C2.
        assertEquals("AFI E004010012345678 C2", simulatorEvents.readLine());
    }
}
