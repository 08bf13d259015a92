#!/usr/bin/env python3
"""RFID reader simulator: a stand-in for the HF readers (devices) that the app drives over a serial port.

Opens a pseudo-terminal, prints "PTY <slave path>" and answers the reader protocol chosen by --protocol
(m201.py: com.milerio's M201; zy.py: com.evvivik's ZY) for the ISO15693 tags of the --tags file, keeping
writes in memory and printing each one. Serves until killed or until stdin ends.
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


def log(line):
    print(line, flush=True)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--tags", required=True)
    parser.add_argument("--protocol", default="m201", choices=["m201", "zy"])
    args = parser.parse_args()
    with open(args.tags) as f:
        tags = [Tag(t) for t in json.load(f)["tags"]]
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    protocol = importlib.import_module(args.protocol).Protocol(tags, log)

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
