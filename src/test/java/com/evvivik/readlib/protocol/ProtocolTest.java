package com.evvivik.readlib.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProtocolTest {

    @Test
    public void aFrameWithAWrongCrcIsRefused() {
        byte[] frame = Protocol.makeFrame(0xB127, (byte) 0, 0, new byte[]{(byte) 0xA3, 0x55});
        Protocol good = new Protocol();
        good.addFrameData(frame);
        assertArrayEquals(frame, good.getFrame());

        frame[frame.length - 1] ^= 0x01;
        Protocol bad = new Protocol();
        bad.addFrameData(frame);
        assertNull(bad.getFrame());
    }

    @Test
    public void aFrameLongerThan127BytesIsTakenWhole() {
        byte[] frame = Protocol.makeFrame(0xB127, (byte) 0, 0, new byte[120]);
        Protocol protocol = new Protocol();
        protocol.addFrameData(frame);
        assertArrayEquals(frame, protocol.getFrame());
        assertEquals(120, protocol.getData().length);
    }
}
