package com.evvivik.readlib.impl;

import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;
import java.util.Objects;

public class Device {
    private byte[] myUID = null;
    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<Integer, CmdActor>();
    private volatile int lastError = -1;

    public int writeData_1443A(final int ant, final byte[] uid, final int blakAddr, final byte[] data) {
        CmdActor actor = cmdActors.get(0xBA04);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((uid.length != 4) && (uid.length != 7))
                    return false;

                if (data.length != 16)
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] writeCmd;
                byte[] header = new byte[] {};
                if (uid.length == 4)
                    writeCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 16];
                else if (uid.length == 7)
                    writeCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 16];
                else
                    return 5;
                System.arraycopy(header, 0, writeCmd, 0, header.length);
                writeCmd[6] = (byte) ant;
                writeCmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, writeCmd, 8, uid.length);
                writeCmd[8 + uid.length] = (byte) blakAddr;
                writeCmd[9 + uid.length] = 0x10;
                System.arraycopy(data, 0, writeCmd, 10 + uid.length,
                        data.length);
                byte[] crc = Utils.cal_crc16(writeCmd, writeCmd.length);
                return writeRequest(0xBA04, crc, 0, crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA04);
    }

    public int writeData_1443A(final int ant, final int blakAddr, final byte[] data) {
        CmdActor actor = cmdActors.get(0xBA04);
        if (null == myUID)
            return -5;
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((myUID.length != 4) && (myUID.length != 7))
                    return false;

                if (data.length != 16)
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] writeCmd;
                byte[] header = new byte[] {};
                if (myUID.length == 4)
                    writeCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 16];
                else if (myUID.length == 7)
                    writeCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 16];
                else
                    return 5;
                System.arraycopy(header, 0, writeCmd, 0, header.length);
                writeCmd[6] = (byte) ant;
                writeCmd[7] = (byte) myUID.length;
                System.arraycopy(myUID, 0, writeCmd, 8, myUID.length);
                writeCmd[8 + myUID.length] = (byte) blakAddr;
                writeCmd[9 + myUID.length] = 0x10;
                System.arraycopy(data, 0, writeCmd, 10 + myUID.length,
                        data.length);
                byte[] crc = Utils.cal_crc16(writeCmd, writeCmd.length);
                return writeRequest(0xBA04, crc, 0, crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA04);
    }

    public int authentication_1443A(final byte[] value) {
        CmdActor actor = cmdActors.get(0xBA02);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (value == null || 13 > value.length)
                    return false;
                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] authenticateCmd = null;
                byte[] header = new byte[] {};
                if (value[1] == 0x04) {
                    authenticateCmd = new byte[6 + 14];
                    System.arraycopy(header, 0, authenticateCmd, 0,
                            header.length);
                    System.arraycopy(value, 0, authenticateCmd, 6, 14);
                } else if (value[1] == 0x07) {
                    authenticateCmd = new byte[6 + 17];
                    System.arraycopy(header, 0, authenticateCmd, 0,
                            header.length);
                    System.arraycopy(value, 0, authenticateCmd, 6, 17);
                } else
                    return 5;
                byte[] crc = Utils.cal_crc16(authenticateCmd, authenticateCmd.length);
                return writeRequest(0xBA02, crc, 0,
                        crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }
        };
        CmdActor.ResponseUtilizer respUtilizer = new CmdActor.ResponseUtilizer() {

            @Override
            public void utilize(CacheNode node) {
                value[0] = (byte) (node.getBufferSize() - 7);
                System.arraycopy(node.getBuffer(), 6, value, 1, (value[0] & 0xFF) - 1);
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        actor.setResponseUtilizer(respUtilizer);
        return doRequest(0xBA02);
    }

    public int authentication_1443A(final int ant, final byte[] uid,
            final int blakAddr, final int keyType, final byte[] keyData) {
        CmdActor actor = cmdActors.get(0xBA02);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((uid.length != 4) && (uid.length != 7))
                    return false;

                if (keyData.length != 6)
                    return false;
                if ((keyType != 0x30) && (keyType != 0x31))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] authenticateCmd;
                byte[] header = new byte[] {};
                if (uid.length == 4)
                    authenticateCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 6];
                else if (uid.length == 7)
                    authenticateCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 6];
                else
                    return 5;
                System.arraycopy(header, 0, authenticateCmd, 0, header.length);
                authenticateCmd[6] = (byte) ant;
                authenticateCmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, authenticateCmd, 8, uid.length);
                authenticateCmd[8 + uid.length] = (byte) blakAddr;
                authenticateCmd[9 + uid.length] = (byte) keyType;
                System.arraycopy(keyData, 0, authenticateCmd, 10 + uid.length,
                        keyData.length);
                byte[] crc = Utils.cal_crc16(authenticateCmd, authenticateCmd.length);
                return writeRequest(0xBA02, crc, 0,
                        crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA02);
    }

    public int authentication_1443A(final int ant, final int blakAddr,
            final int keyType, final byte[] keyData) {
        CmdActor actor = cmdActors.get(0xBA02);
        if (null == myUID)
            return -5;
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((myUID.length != 4) && (myUID.length != 7))
                    return false;

                if (keyData.length != 6)
                    return false;
                if ((keyType != 0x30) && (keyType != 0x31))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] authenticateCmd;
                byte[] header = new byte[] {};
                if (myUID.length == 4)
                    authenticateCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 6];
                else if (myUID.length == 7)
                    authenticateCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 6];
                else
                    return 5;
                System.arraycopy(header, 0, authenticateCmd, 0, header.length);
                authenticateCmd[6] = (byte) ant;
                authenticateCmd[7] = (byte) myUID.length;
                System.arraycopy(myUID, 0, authenticateCmd, 8, myUID.length);
                authenticateCmd[8 + myUID.length] = (byte) blakAddr;
                authenticateCmd[9 + myUID.length] = (byte) keyType;
                System.arraycopy(keyData, 0, authenticateCmd, 10 + myUID.length,
                        keyData.length);
                byte[] crc = Utils.cal_crc16(authenticateCmd, authenticateCmd.length);
                return writeRequest(0xBA02, crc, 0,
                        crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA02);
    }

    public int formatData_1443A(final int ant, final byte[] uid,
            final int blakAddr, final long num) {
        CmdActor actor = cmdActors.get(0xBA05);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((num > Long.parseLong("FFFFFFFF", 16)) || (num < 0))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] formatCmd;
                int index = 0;
                byte[] header = new byte[] {};
                // the index is already advanced when the right-hand side reads formatCmd[index - n]
                if (uid.length == 4) {
                    formatCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 16];
                    System.arraycopy(header, 0, formatCmd, 0, header.length);
                    index = 6;
                    formatCmd[index++] = (byte) ant;
                    formatCmd[index++] = (byte) uid.length;
                    System.arraycopy(uid, 0, formatCmd, index, uid.length);
                    index += uid.length;
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = 0x10;
                    // value block: value, inverted value, value, then address, inverted address, address, inverted address
                    formatCmd[index++] = (byte) (num & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 8) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 16) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 24) & 0xFF);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = (byte) ~formatCmd[index - 2];
                    formatCmd[index++] = formatCmd[index - 3];
                    formatCmd[index++] = formatCmd[index - 3];

                } else if (uid.length == 7) {
                    formatCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 16];
                    System.arraycopy(header, 0, formatCmd, 0, header.length);
                    index = 6;
                    formatCmd[index++] = (byte) ant;
                    formatCmd[index++] = (byte) uid.length;
                    System.arraycopy(uid, 0, formatCmd, index, uid.length);
                    index += uid.length;
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = 0x10;
                    formatCmd[index++] = (byte) (num & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 8) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 16) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 24) & 0xFF);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = (byte) ~formatCmd[index - 2];
                    formatCmd[index++] = formatCmd[index - 3];
                    formatCmd[index++] = formatCmd[index - 3];

                } else
                    return 5;
                byte[] crc = Utils.cal_crc16(formatCmd, formatCmd.length);
                return writeRequest(0xBA05, crc, 0, crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    return (node.getBuffer()[2] & 0xFF);
                }
                return 0;
            }

        };

        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA05);
    }

    public int formatData_1443A(final int ant, final int blakAddr,
            final long num) {
        CmdActor actor = cmdActors.get(0xBA05);
        if (null == myUID)
            return -5;
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((num > Long.parseLong("FFFFFFFF", 16)) || (num < 0))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] formatCmd;
                int index = 0;
                byte[] header = new byte[] {};
                // the index is already advanced when the right-hand side reads formatCmd[index - n]
                if (myUID.length == 4) {
                    formatCmd = new byte[6 + 1 + 1 + 4 + 1 + 1 + 16];
                    System.arraycopy(header, 0, formatCmd, 0, header.length);
                    index = 6;
                    formatCmd[index++] = (byte) ant;
                    formatCmd[index++] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, formatCmd, index, myUID.length);
                    index += myUID.length;
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = 0x10;
                    // value block: value, inverted value, value, then address, inverted address, address, inverted address
                    formatCmd[index++] = (byte) (num & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 8) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 16) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 24) & 0xFF);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = (byte) ~formatCmd[index - 2];
                    formatCmd[index++] = formatCmd[index - 3];
                    formatCmd[index++] = formatCmd[index - 3];

                } else if (myUID.length == 7) {
                    formatCmd = new byte[6 + 1 + 1 + 7 + 1 + 1 + 16];
                    System.arraycopy(header, 0, formatCmd, 0, header.length);
                    index = 6;
                    formatCmd[index++] = (byte) ant;
                    formatCmd[index++] = (byte) myUID.length;
                    System.arraycopy(myUID, 0, formatCmd, index, myUID.length);
                    index += myUID.length;
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = 0x10;
                    formatCmd[index++] = (byte) (num & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 8) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 16) & 0xFF);
                    formatCmd[index++] = (byte) ((num >> 24) & 0xFF);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = (byte) (~formatCmd[index - 5]);
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = formatCmd[index - 9];
                    formatCmd[index++] = (byte) blakAddr;
                    formatCmd[index++] = (byte) ~formatCmd[index - 2];
                    formatCmd[index++] = formatCmd[index - 3];
                    formatCmd[index++] = formatCmd[index - 3];

                } else
                    return 5;
                byte[] crc = Utils.cal_crc16(formatCmd, formatCmd.length);
                return writeRequest(0xBA05, crc, 0, crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };

        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA05);
    }

    public int recharge_1443A(final int ant, final byte[] uid,
            final int blakAddr, final long num) {
        CmdActor actor = cmdActors.get(0xBA06);
        CmdActor.RequestValidator Validator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((num > Long.parseLong("FFFFFFFF", 16)) || (num < 0))
                    return false;

                return true;
            }
        };
        CmdActor.Requestor requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] rechargeCmd;
                byte[] header = new byte[] {};
                if (uid.length == 4) {
                    rechargeCmd = new byte[6 + 1 + 1 + 4 + 1 + 4];
                    System.arraycopy(header, 0, rechargeCmd, 0, header.length);
                    rechargeCmd[6] = (byte) ant;
                    rechargeCmd[7] = (byte) uid.length;
                    System.arraycopy(uid, 0, rechargeCmd, 8, uid.length);
                    rechargeCmd[8 + uid.length] = (byte) blakAddr;
                    rechargeCmd[9 + uid.length] = (byte) (num & 0xFF);
                    rechargeCmd[10 + uid.length] = (byte) ((num >> 8) & 0xFF);
                    rechargeCmd[11 + uid.length] = (byte) ((num >> 16) & 0xFF);
                    rechargeCmd[12 + uid.length] = (byte) ((num >> 24) & 0xFF);

                } else if (uid.length == 7) {
                    rechargeCmd = new byte[6 + 1 + 1 + 7 + 1 + 4];
                    System.arraycopy(header, 0, rechargeCmd, 0, header.length);
                    rechargeCmd[6] = (byte) ant;
                    rechargeCmd[7] = (byte) uid.length;
                    System.arraycopy(uid, 0, rechargeCmd, 8, uid.length);
                    rechargeCmd[8 + uid.length] = (byte) blakAddr;
                    rechargeCmd[9 + uid.length] = (byte) (num & 0xFF);
                    rechargeCmd[10 + uid.length] = (byte) ((num >> 8) & 0xFF);
                    rechargeCmd[11 + uid.length] = (byte) ((num >> 16) & 0xFF);
                    rechargeCmd[12 + uid.length] = (byte) ((num >> 24) & 0xFF);

                } else
                    return 5;
                byte[] crc = Utils.cal_crc16(rechargeCmd, rechargeCmd.length);
                return writeRequest(0xBA06, crc, 0,
                        crc.length);
            }
        };
        CmdActor.ResponseValidator respValidator = new CmdActor.ResponseValidator() {

            @Override
            public int validate(CacheNode node) {
                if (node.getBuffer()[2] != (byte) 0x00) {
                    lastError = (node.getBuffer()[2] & 0xFF);
                    return -17;
                }
                return 0;
            }

        };
        Objects.requireNonNull(actor).setRequestValidator(Validator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(respValidator);
        return doRequest(0xBA06);
    }
}
