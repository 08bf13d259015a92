/*
 * An AdMain registered under a loopback address opens a NET connection to a ServerSocket on a free
 * port, which the OS accepts into its backlog without any accept call. Deleting the instance by
 * that address must leave readerIsOpen false.
 */
package com.evvivik.readlib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.net.ServerSocket;

public class AdMainTest {

    @Test
    public void deletingAnInstanceClosesItsReader() throws Exception {
        try (ServerSocket readerPort = new ServerSocket(0)) {
            String address = "127.0.0.1:" + readerPort.getLocalPort();
            AdMain.addAdMain(address);
            AdMain adMain = AdMain.getAdMain(address);
            assertEquals(0, adMain.Open("NET;127.0.0.1;" + readerPort.getLocalPort()));
            AdMain.deleteAdMain(address);
            assertFalse(adMain.readerIsOpen);
        }
    }
}
