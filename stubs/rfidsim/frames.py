"""Framing that both simulated protocols share (m201.py, zy.py): a head byte, a length byte (the frame's
size less one), the body, and a CRC-16 (poly 0x8408, init 0xFFFF) over length..body, low byte first."""


def crc16(data):
    crc = 0xFFFF
    for b in data:
        crc ^= b
        for _ in range(8):
            crc = (crc >> 1) ^ 0x8408 if crc & 1 else crc >> 1
    return crc


def with_crc(head, body):
    crc = crc16(body)
    return bytes([head]) + body + bytes([crc & 0xFF, crc >> 8])


def take_frames(buf, head, min_size):
    """Takes each complete frame with a good CRC out of buf (a bytearray). Bytes before a head are
    dropped, and so is a frame with a wrong CRC (it gets no answer)."""
    while True:
        start = buf.find(head)
        if start < 0:
            buf.clear()
            return
        del buf[:start]
        if len(buf) < 2:
            return
        size = buf[1] + 1
        if size < min_size:
            del buf[:1]
            continue
        if len(buf) < size:
            return
        frame = bytes(buf[:size])
        if crc16(frame[1:-2]) != frame[-2] | frame[-1] << 8:
            del buf[:1]
            continue
        del buf[:size]
        yield frame
