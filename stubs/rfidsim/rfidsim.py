#!/usr/bin/env python3
"""RFID reader simulator: a stand-in for the HF readers (devices) that the app drives over a serial port.

Opens a pseudo-terminal, prints "PTY <slave path>" and answers the reader protocol chosen by --protocol
(m201.py: com.milerio's M201; zy.py: com.evvivik's ZY) for the ISO15693 tags of the --tags file (the ZY
protocol also for its ISO14443 cards), keeping writes in memory and printing each one. Serves until killed or
until stdin ends.
Usage: python3 stubs/rfidsim/rfidsim.py --tags stubs/rfidsim/tags.json [--protocol m201|zy]
"""
import argparse
import importlib
import json
import os
import select
import sys
import tty


class Tag:
    """An ISO15693 tag: uid in MSB-first order (E0 ...), afi, dsfid, 28 blocks of 4 bytes and its EAS bit."""

    def __init__(self, entry):
        self.uid = bytes.fromhex(entry["uid"])
        self.afi = int(entry.get("afi", "00"), 16)
        self.dsfid = int(entry.get("dsfid", "00"), 16)
        data = bytes.fromhex(entry.get("blocks", "")).ljust(112, b"\0")
        self.blocks = [bytearray(data[i:i + 4]) for i in range(0, 112, 4)]
        self.eas = False


class Card:
    """An ISO14443 card: uid as the reader reports it, type (the reader's code: 02 MIFARE Classic 1K, 04 NTAG21x,
    21 ISO14443B) and memory: 64 blocks of 16 bytes, each sector trailer holding keyA, access bits FF078069 and
    keyB (Classic), or the 45 pages of 4 bytes of an NTAG213 with its password, pack, version, signature and
    counter; memory gives the first bytes, the rest is zero."""

    def __init__(self, entry):
        self.uid = bytes.fromhex(entry["uid"])
        self.type = int(entry["type"], 16)
        count, size = {0x02: (64, 16), 0x04: (45, 4)}.get(self.type, (0, 16))
        data = bytes.fromhex(entry.get("memory", "")).ljust(count * size, b"\0")
        self.blocks = [bytearray(data[i:i + size]) for i in range(0, count * size, size)]
        for trailer in self.blocks[3::4] if "keyA" in entry else []:
            trailer[:] = bytes.fromhex(entry["keyA"] + "FF078069" + entry["keyB"])
        self.password = bytes.fromhex(entry.get("password", ""))
        self.pack = bytes.fromhex(entry.get("pack", ""))
        self.version = bytes.fromhex(entry.get("version", ""))
        self.signature = bytes.fromhex(entry.get("signature", ""))
        self.counter = int(entry.get("counter", "0"), 16)


def log(line):
    print(line, flush=True)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--tags", required=True)
    parser.add_argument("--protocol", default="m201", choices=["m201", "zy"])
    args = parser.parse_args()
    with open(args.tags) as f:
        entries = json.load(f)
    tags = [Tag(t) for t in entries["tags"]]
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    module = importlib.import_module(args.protocol)
    if args.protocol == "zy":
        protocol = module.Protocol(tags, log, [Card(c) for c in entries.get("cards", [])])
    else:
        protocol = module.Protocol(tags, log)

    master, slave = os.openpty()
    tty.setraw(slave)  # no echo, no ICRNL/ONLCR, no IXON; the slave fd stays open so a client's close is no hang-up
    log("PTY " + os.ttyname(slave))
    stdin = sys.stdin.fileno()
    while True:
        ready, _, _ = select.select([master, stdin], [], [])
        if stdin in ready and not os.read(stdin, 1024):
            return
        if master in ready:
            reply = protocol.feed(os.read(master, 4096))
            if reply:
                os.write(master, reply)


if __name__ == "__main__":
    main()
