"""ZY HF reader protocol for rfidsim.py (a device stand-in), as com.evvivik's Device speaks it.

Frame both ways: D1 LEN STATUS CMD_H CMD_L FF P0 data CRC16 (LEN = frame length - 1; CRC-16 poly 0x8408,
init 0xFFFF, over LEN..data, low byte first). STATUS is 0 in requests and for done replies. A frame with a
wrong CRC gets no answer. The reader is a two-in-one (equipment code 5), so Device inventories it with one
reply: P0 = antenna, a count, then per tag TYPE LEN [DSFID] UID (ISO15693: DSFID and the UID LSB-first, only
tags that pass the AFI filter that config block 2 holds in bytes 3 (on) and 4 (AFI)). ISO15693 tag commands
carry P0 = antenna and a mode byte: A1 = the 8-byte UID follows (LSB-first, as on the air), A2 = the first tag
in the field, A3 = the connected tag. ISO14443 card commands carry P0 = antenna, the UID length and the UID of
the connected card; MIFARE Classic blocks need the sector's key A (mode 30) or B (31) first, and value blocks
hold value, ~value, value (4 bytes each, low byte first) and addr, ~addr, addr, ~addr.
"""
from frames import take_frames, with_crc


EQUIPMENT = bytes([0x05, 0x20, 0x24, 0x05, 0x01, 0x00, 0x07, 0x12, 0x01, 0x05])  # two-in-one, 2024/5/1, no 7, hw 1.2, fw 1.5
IC_REF = 0x01
NTAG, TYPE_B = 0x04, 0x21
NO_TAG = 0x10
BAD_PARAM = 0x11
DENIED = 0x12
UNKNOWN_COMMAND = 0x01


def frame(status, cmd, data, ff=0xFF):
    return with_crc(0xD1, bytes([len(data) + 7, status, cmd >> 8, cmd & 0xFF, ff]) + bytes(data))


def tag_type(uid):
    """The reader's type code of an ISO15693 tag, from its UID: 11 SLI, 12 SLIX, 14 SLIX2 (NXP), 13 TI, 15 other."""
    if uid[1] == 0x04:
        return {0x00: 0x11, 0x10: 0x12, 0x08: 0x14}.get(uid[3] & 0x18, 0x15)
    return 0x13 if uid[1] in (0x02, 0x07) else 0x15


def value_of(block):
    """The value a MIFARE value block holds, or None for a block in no value format."""
    v = block[:4]
    if v == block[8:12] and bytes(b ^ 0xFF for b in v) == block[4:8] and \
            block[12] == block[14] == block[13] ^ 0xFF == block[15] ^ 0xFF:
        return int.from_bytes(v, "little", signed=True)
    return None


def value_block(value, addr):
    v = (value & 0xFFFFFFFF).to_bytes(4, "little")
    return v + bytes(b ^ 0xFF for b in v) + v + bytes([addr, addr ^ 0xFF, addr, addr ^ 0xFF])


class Protocol:
    def __init__(self, tags, log, cards):
        self.tags = tags
        self.cards = cards
        self.log = log
        self.selected = None
        self.card = None
        self.sector = None
        self.counted = False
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

    def in_field(self):
        """The ISO15693 tags an inventory finds: with the AFI filter on, those of a matching AFI (ISO15693:
        a 0 nibble matches any)."""
        on, afi = self.config.get(2, bytes(8))[3:5]
        return [t for t in self.tags if not on or afi >> 4 in (0, t.afi >> 4) and afi & 0x0F in (0, t.afi & 0x0F)]

    def write(self, uid, blocks, index, data):
        blocks[index][:] = data
        self.log("WRITE %s %d %s" % (uid.hex().upper(), index, bytes(data).hex().upper()))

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
        if cmd in (0xB101, 0xBA01, 0xBC01, 0xBD01):
            found = [bytes([tag_type(t.uid), 8, t.dsfid]) + bytes(reversed(t.uid)) for t in self.in_field()
                     if cmd in (0xB101, 0xBD01)]
            found += [bytes([c.type, len(c.uid)]) + c.uid for c in self.cards
                      if cmd in (0xBD01, 0xBC01 if c.type == TYPE_B else 0xBA01)]
            return frame(0, cmd, ant + bytes([len(found)]) + b"".join(found))
        if cmd == 0xB201:
            uid = bytes(reversed(p[1:9]))
            self.selected = next((t for t in self.tags if t.uid == uid), None)
            return frame(0 if self.selected else NO_TAG, cmd, ant)
        if cmd == 0xB202:
            self.selected = None
            return frame(0, cmd, ant)
        if cmd in (0xB123, 0xB121, 0xB127, 0xB129, 0xB12B, 0xB1A2, 0xB1A3, 0xB1A5):
            tag, rest = self.tag(p)
            if tag is None:
                return frame(NO_TAG, cmd, ant)
            if cmd == 0xB127:
                tag.afi = rest[0]
                self.log("AFI %s %02X" % (tag.uid.hex().upper(), tag.afi))
                return frame(0, cmd, ant)
            if cmd == 0xB129:
                tag.dsfid = rest[0]
                self.log("DSFID %s %02X" % (tag.uid.hex().upper(), tag.dsfid))
                return frame(0, cmd, ant)
            if cmd == 0xB12B:  # system info: flags 0F, UID, DSFID, AFI, blocks - 1, block size - 1, IC reference
                info = bytes([tag.dsfid, tag.afi, len(tag.blocks) - 1, 3, IC_REF])
                return frame(0, cmd, ant + b"\x0F" + bytes(reversed(tag.uid)) + info)
            if cmd in (0xB1A2, 0xB1A3):  # EAS set, reset
                tag.eas = cmd == 0xB1A2
                self.log("EAS %s %d" % (tag.uid.hex().upper(), tag.eas))
                return frame(0, cmd, ant)
            if cmd == 0xB1A5:  # EAS check
                return frame(0, cmd, ant + bytes([tag.eas]))
            begin, count = rest[0], rest[1]
            if count == 0 or begin + count > len(tag.blocks):
                return frame(BAD_PARAM, cmd, ant)
            if cmd == 0xB123:
                return frame(0, cmd, ant + b"".join(b"\0" + tag.blocks[begin + i] for i in range(count)))
            data = rest[2:2 + 4 * count]
            for i in range(count):
                self.write(tag.uid, tag.blocks, begin + i, data[4 * i:4 * i + 4])
            return frame(0, cmd, ant)
        if cmd in (0xBB01, 0xBB02):  # connect, disconnect
            card = next((c for c in self.cards if c.uid == p[2:2 + p[1]] and c.type != TYPE_B), None)
            self.card, self.sector, self.counted = card if cmd == 0xBB01 else None, None, False
            return frame(0 if card else NO_TAG, cmd, ant)
        if 0xBA02 <= cmd <= 0xBA0F:
            card = self.card
            if card is None or card.uid != p[2:2 + p[1]]:
                return frame(NO_TAG, cmd, ant)
            if (cmd >= 0xBA09) != (card.type == NTAG):
                return frame(BAD_PARAM, cmd, ant)
            return self.card_command(cmd, card, p[2 + p[1]:], ant)
        return frame(UNKNOWN_COMMAND, cmd, ant)

    def card_command(self, cmd, card, rest, ant):
        if cmd == 0xBA09:  # NTAG21x PWD_AUTH: PACK back
            return frame(0, cmd, ant + card.pack) if rest[:4] == card.password else frame(DENIED, cmd, ant)
        if cmd in (0xBA0C, 0xBA0D, 0xBA0F):  # signature, version, counter (high byte first)
            return frame(0, cmd, ant + {0xBA0C: card.signature, 0xBA0D: card.version,
                                        0xBA0F: card.counter.to_bytes(3, "big")}[cmd])
        if cmd in (0xBA0A, 0xBA0B):  # NTAG21x pages: first, count[, data]
            begin, count = rest[0], rest[1]
            if count == 0 or begin + count > len(card.blocks):
                return frame(BAD_PARAM, cmd, ant)
            if cmd == 0xBA0A:
                if not self.counted:  # the first read after a connect counts
                    card.counter, self.counted = card.counter + 1, True
                return frame(0, cmd, ant + b"".join(card.blocks[begin:begin + count]))
            for i in range(count):
                self.write(card.uid, card.blocks, begin + i, rest[2 + 4 * i:6 + 4 * i])
            return frame(0, cmd, ant)
        block = rest[0]  # MIFARE Classic
        if block >= len(card.blocks):
            return frame(BAD_PARAM, cmd, ant)
        if cmd == 0xBA02:
            trailer = card.blocks[block | 3]
            key = trailer[:6] if rest[1] == 0x30 else trailer[10:]
            self.sector = block >> 2 if rest[2:8] == key else None
            return frame(DENIED if self.sector is None else 0, cmd, ant)
        if self.sector != block >> 2:
            return frame(DENIED, cmd, ant)
        if cmd == 0xBA03:
            return frame(0, cmd, ant + b"\x10" + card.blocks[block])
        if cmd in (0xBA04, 0xBA05):  # write, format as value block: block, 10, 16 bytes
            self.write(card.uid, card.blocks, block, rest[2:18])
            return frame(0, cmd, ant)
        value = value_of(card.blocks[block])  # increment, decrement, backup (restore and transfer)
        if value is None:
            return frame(BAD_PARAM, cmd, ant)
        amount = int.from_bytes(rest[1:5], "little")
        value += {0xBA06: amount, 0xBA07: -amount, 0xBA08: 0}[cmd]
        self.write(card.uid, card.blocks, block, value_block(value, block))
        return frame(0, cmd, ant)
