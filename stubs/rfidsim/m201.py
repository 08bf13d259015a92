"""M201 HF reader protocol for rfidsim.py (a device stand-in), as com.milerio's CommTransport and DriverM201 speak it.

Frame both ways: 05 LEN ADDR payload CRC16 (LEN = payload length + 4; CRC-16 poly 0x8408, init 0xFFFF,
over LEN..payload, low byte first). Request payload: command (2 bytes, little-endian) and parameters;
reply payload: the command echo, a status byte (0 = done) and data. A tag is named on the air in
LSB-first order; address mode 0 = the first tag, 1 = the UID follows, 2 = the selected tag (the EAS
commands, xxFA, put two bytes before the mode). The reader's configuration blocks (8 bytes) stay in memory.
"""
from frames import take_frames, with_crc


FIRMWARE = bytes([0x11, 0x04])
PRODUCT = bytes([0x69, 0x02, 0x01])
PROTOCOL_VERSION = bytes([0x01, 0x00, 0x00, 0x00, 0x00])
NO_TAG = 0xE0
BAD_PARAM = 0x10
UNKNOWN_COMMAND = 0x01
TAG_COMMANDS = (0x20F0, 0x24F0, 0x25F0, 0x26F0, 0x27F0, 0x29F0, 0x2BF0, 0xA2FA, 0xA3FA, 0xA5FA)


class Protocol:
    def __init__(self, tags, log):
        self.tags = tags
        self.log = log
        self.selected = None
        # block 1 byte 0: the RF power (1..6); block 2 bytes 2-3: 04 02, as an ICODE SLIX2 connect wants them
        self.config = [bytearray(8) for _ in range(4)]
        self.config[1][0] = 4
        self.config[2][2:4] = b"\x04\x02"
        self.buf = bytearray()

    def feed(self, data):
        self.buf += data
        out = bytearray()
        for frame in take_frames(self.buf, 0x05, 7):
            for payload in self.answer(frame[3:-2]):
                out += with_crc(0x05, bytes([len(payload) + 4, frame[2]]) + payload)
        return bytes(out)

    def target(self, params):
        """The tag addressed by the mode byte, and the parameters after the address."""
        mode = params[0]
        if mode == 1:
            uid = params[8:0:-1]
            return next((t for t in self.tags if t.uid == uid), None), params[9:]
        if mode == 2:
            return self.selected, params[1:]
        return (self.tags[0] if self.tags else None), params[1:]

    def answer(self, payload):
        """The reply payloads for one request."""
        echo, params = payload[:2], payload[2:]
        cmd = payload[0] | payload[1] << 8
        if cmd == 0x0001:
            return [echo + b"\0" + FIRMWARE + PRODUCT + PROTOCOL_VERSION]
        if cmd == 0x01F0:
            afi = params[2] if params[0] & 0x02 else None
            found = [t for t in self.tags if afi in (None, 0, t.afi)]
            return [echo + b"\0" + bytes([t.dsfid]) + t.uid[::-1] + b"\x01" for t in found] + [echo + b"\0"]
        if cmd in (0x00F1, 0x01F1):
            if not params or params[0] >= len(self.config) or (cmd == 0x01F1 and len(params) < 9):
                return [echo + bytes([BAD_PARAM])]
            block = self.config[params[0]]
            if cmd == 0x00F1:
                return [echo + b"\0" + block]
            block[:] = params[1:9]
            self.log("CONFIG %d %s" % (params[0], block.hex().upper()))
            return [echo + b"\0"]
        if cmd == 0x02F1:  # save the configuration: the blocks in memory are what the reader keeps
            return [echo + b"\0"]
        if cmd not in TAG_COMMANDS:
            return [echo + bytes([UNKNOWN_COMMAND])]
        params = params[2:] if payload[0] == 0xFA else params
        tag, rest = self.target(params) if params else (None, b"")
        if tag is None:
            return [echo + bytes([NO_TAG])]
        uidhex = tag.uid.hex().upper()
        if cmd == 0x25F0:
            self.selected = tag
            return [echo + b"\0"]
        if cmd == 0x26F0:
            self.selected = None
            return [echo + b"\0"]
        if cmd == 0x2BF0:
            info = bytes([0x0F]) + tag.uid[::-1] + bytes([tag.dsfid, tag.afi, len(tag.blocks) - 1, 3, 0x01])
            return [echo + b"\0" + info]
        if cmd == 0x27F0:
            tag.afi = rest[0]
            self.log("AFI %s %02X" % (uidhex, tag.afi))
            return [echo + b"\0"]
        if cmd == 0x29F0:
            tag.dsfid = rest[0]
            self.log("DSFID %s %02X" % (uidhex, tag.dsfid))
            return [echo + b"\0"]
        if cmd in (0xA2FA, 0xA3FA):
            tag.eas = cmd == 0xA2FA
            self.log("EAS %s %d" % (uidhex, tag.eas))
            return [echo + b"\0"]
        if cmd == 0xA5FA:
            # two bytes the driver skips, the EAS flag and, when it is on, the 32-byte EAS sequence
            return [echo + b"\0\0\0" + (b"\x01" + bytes(32) if tag.eas else b"\0")]
        if cmd in (0x20F0, 0x24F0):
            first, count = rest[0], rest[1] + 1
            if first + count > len(tag.blocks) or (cmd == 0x24F0 and len(rest) < 2 + 4 * count):
                return [echo + bytes([BAD_PARAM])]
            if cmd == 0x20F0:
                records = b"".join(b"\0" + tag.blocks[first + i] for i in range(count))
                return [echo + b"\0\x03" + records]
            data = rest[2:2 + 4 * count]
            for i in range(count):
                tag.blocks[first + i][:] = data[4 * i:4 * i + 4]
                self.log("WRITE %s %d %s" % (uidhex, first + i, data[4 * i:4 * i + 4].hex().upper()))
            return [echo + b"\0"]
