/*
 * Drives the HfRfid singleton against the Python reader script rfidsim.py, which each test starts
 * with the tags file. The script's first output line names its pseudo-terminal, and that path goes
 * into comPath for open to use. Later lines report commands the script received, such as an AFI
 * write. As the tests call them, inventory comes before connectTag, and connectTag before readData
 * or writeAFI. After each test the singleton is cleared and the script is destroyed and waited
 * for.
 */
package com.melrotro.nsmartbookcase.rfid;

import com.melrotro.nsmartbookcase.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HfRfid as the borrow, return and search screens use it, against the M201 reader simulator
 * (stubs/rfidsim) on a pseudo-terminal that the comPath setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class HfRfidTest {

    private final HfRfid hfRfid = HfRfid.getInstance();
    private Process simulator;
    private BufferedReader simulatorEvents;

    @Before
    public void startSimulator() throws Exception {
        simulator = new ProcessBuilder("python3", "stubs/rfidsim/rfidsim.py", "--tags", "stubs/rfidsim/tags.json")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        simulatorEvents = new BufferedReader(new InputStreamReader(simulator.getInputStream()));
        // readLine blocks until the script has printed its terminal path, so open never runs
        // before the port exists.
        SpUtils.putString("comPath", simulatorEvents.readLine().substring("PTY ".length()));
    }

    @After
    public void stopSimulator() throws Exception {
        hfRfid.clear();
        simulator.destroy();
        simulator.waitFor();
    }

    @Test
    public void inventoryAndReadGiveTheBarcodesOfTheBooksOnTheReader() {
        assertTrue(hfRfid.open());
        Set<String> uids = hfRfid.TagInventory();
        assertEquals(new HashSet<>(Arrays.asList("E004010012345678", "E004011012345678", "E004010812345678")), uids);
        Set<String> barcodes = new HashSet<>();
        for (String uid : uids) {
            assertTrue(hfRfid.connectTag(uid));
            // tagDecode turns each tag's raw data into its barcode; the three tags give three
            // distinct barcodes.
            barcodes.add(hfRfid.tagDecode(hfRfid.readData()));
        }
        assertEquals(new HashSet<>(Arrays.asList("C0012345", "A123456", "0012345678")), barcodes);
    }

    @Test
    public void writeAfiReachesTheTag() throws Exception {
        assertTrue(hfRfid.open());
        hfRfid.TagInventory();
        assertTrue(hfRfid.connectTag("E004011012345678"));
        assertEquals(0, hfRfid.writeAFI("C2"));
        // The script reports the write as a line holding the uid and the AFI value, which confirms
        // the value reached that tag.
        assertEquals("AFI E004011012345678 C2", simulatorEvents.readLine());
    }

    @Test
    public void opensAgainAfterAClose() {
        assertTrue(hfRfid.open());
        hfRfid.close();
        // A second open after close must succeed on the same port.
        assertTrue(hfRfid.open());
    }

    @Test
    public void openFailsWhenTheSerialPortIsGone() throws Exception {
        // Ending the script removes its terminal, so open finds no port and returns false;
        // stopSimulator later destroys the already ended process again.
        simulator.destroy();
        simulator.waitFor();
        assertFalse(hfRfid.open());
    }
}
