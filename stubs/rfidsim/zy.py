"""ZY HF reader protocol for rfidsim.py (a device stand-in), as com.evvivik's Device speaks it.

Frame both ways: D1 LEN STATUS CMD_H CMD_L FF P0 data CRC16 (LEN = frame length - 1; CRC-16 poly 0x8408,
init 0xFFFF, over LEN..data, low byte first). STATUS is 0 in requests and for done replies. A frame with a
wrong CRC gets no answer. Tag commands carry P0 = antenna and a mode byte: A1 = the 8-byte UID follows
(LSB-first, as on the air), A2 = the first tag in the field, A3 = the connected tag. The inventory answers
one report frame per tag (RSSI in place of FF) and an end frame with LEN 7.
"""
from frames import take_frames, with_crc


EQUIPMENT = bytes([0x04, 0x20, 0x24, 0x05, 0x01, 0x00, 0x07, 0x12, 0x01, 0x05])  # board (small), 2024/5/1, no. 7, hw 1.2, fw 1.5
RSSI = 0x40
NO_TAG = 0x10
BAD_PARAM = 0x11
UNKNOWN_COMMAND = 0x01


def frame(status, cmd, data, ff=0xFF):
    return with_crc(0xD1, bytes([len(data) + 7, status, cmd >> 8, cmd & 0xFF, ff]) + bytes(data))


class Protocol:
    def __init__(self, tags, log):
        self.tags = tags
        self.log = log
        self.selected = None
        self.config = {}
        self.buf = bytearray()

    def feed(self, data):
        self.buf += data
        out = bytearray()
        for req in take_frames(self.buf, 0xD1, 8):
            out += self.answer((req[3] << 8) | req[4], req[6:-2])
        return bytes(out)

    def tag(self, p):
        """The tag a tag command names, and the rest of its parameters."""
        mode = p[1]
        if mode == 0xA1:
            uid = bytes(reversed(p[2:10]))
            return next((t for t in self.tags if t.uid == uid), None), p[10:]
        if mode == 0xA2:
            return (self.tags[0] if self.tags else None), p[2:]
        return self.selected, p[2:]

    def answer(self, cmd, p):
        ant = p[:1] or b"\0"
        if cmd == 0xA101:
            return frame(0, cmd, bytes(5) + EQUIPMENT)
        if cmd == 0xA200:
            return frame(0, cmd, ant + self.config.get(p[0], bytes(8)))
        if cmd == 0xA201:
            self.config[p[0]] = bytes(p[1:9])
            return frame(0, cmd, ant)
        if cmd in (0xA202, 0xA203):
            return frame(0, cmd, b"\0")
        if cmd == 0xB101:
            out = b"".join(frame(0, cmd, ant + bytes([t.dsfid]) + bytes(reversed(t.uid)), RSSI) for t in self.tags)
            return out + frame(0, cmd, b"")
        if cmd == 0xB201:
            uid = bytes(reversed(p[1:9]))
            self.selected = next((t for t in self.tags if t.uid == uid), None)
            return frame(0 if self.selected else NO_TAG, cmd, ant)
        if cmd == 0xB202:
            self.selected = None
            return frame(0, cmd, ant)
        if cmd in (0xB123, 0xB121, 0xB127):
            tag, rest = self.tag(p)
            if tag is None:
                return frame(NO_TAG, cmd, ant)
            if cmd == 0xB127:
                tag.afi = rest[0]
                self.log("AFI %s %02X" % (tag.uid.hex().upper(), tag.afi))
                return frame(0, cmd, ant)
            begin, count = rest[0], rest[1]
            if count == 0 or begin + count > len(tag.blocks):
                return frame(BAD_PARAM, cmd, ant)
            if cmd == 0xB123:
                return frame(0, cmd, ant + b"".join(b"\0" + tag.blocks[begin + i] for i in range(count)))
            data = rest[2:2 + 4 * count]
            for i in range(count):
                tag.blocks[begin + i][:] = data[4 * i:4 * i + 4]
                self.log("WRITE %s %d %s" % (tag.uid.hex().upper(), begin + i, data[4 * i:4 * i + 4].hex().upper()))
            return frame(0, cmd, ant)
        return frame(UNKNOWN_COMMAND, cmd, ant)
