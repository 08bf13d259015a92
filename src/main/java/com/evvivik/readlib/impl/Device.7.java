package com.evvivik.readlib.impl;

import com.evvivik.readlib.tag.LabReportDataParseUtil;
import com.evvivik.readlib.tag.TagList;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;
import java.util.Objects;

public class Device {

    public int Inventory1443A(final byte[] value) {
        CmdActor inventory1443aActor = cmdActors.get(0xBA01);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value && 200 <= value.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = new byte[]{};
                cmd = Utils.cal_crc16(cmd, 7);
                return writeRequest(0xBA01, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    return 6;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                // value[0] holds the payload length, the payload follows it
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(inventory1443aActor).setRequestValidator(requestValidator);
        inventory1443aActor.setRequestor(requestor);
        inventory1443aActor.setResponseValidator(responseValidator);
        inventory1443aActor.setResponseUtilizer(responseUtilizer);
        return doRequest(0xBA01);
    }

    public int Inventory_RW7601_1443A(int ant, final TagList tagList) {
        CmdActor inventory1443aActor = cmdActors.get(0xBA01);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return true;
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = new byte[]{};
                cmd = Utils.cal_crc16(cmd, 7);
                return writeRequest(0xBA01, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    return 6;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {

                // strip the frame header and trailer, leaving only the payload in the buffer
                System.arraycopy(response.getBuffer(), 6, response.getBuffer(), 0, response.getBufferSize() - 7);
                response.setBufferSize(response.getBufferSize() - 7);
                if (response.getBufferSize() > 0)
                    LabReportDataParseUtil.parseRW7601(response, tagList);

            }
        };

        Objects.requireNonNull(inventory1443aActor).setRequestValidator(requestValidator);
        inventory1443aActor.setRequestor(requestor);
        inventory1443aActor.setResponseValidator(responseValidator);
        inventory1443aActor.setResponseUtilizer(responseUtilizer);
        return doRequest(0xBA01);
    }

    private byte[] myUID = null;

    public int Connect_1443A(final byte[] value) {
        CmdActor connect1443aActor = cmdActors.get(0xBB01);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value && 9 <= value.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (value[1] == 4) {
                    cmd = new byte[]{};
                    System.arraycopy(value, 0, cmd, 6, 6);
                } else if (value[1] == 7) {
                    cmd = new byte[]{};
                    System.arraycopy(value, 0, cmd, 6, 9);
                } else {
                    return 5;
                }
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB01, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(connect1443aActor).setRequestValidator(requestValidator);
        connect1443aActor.setRequestor(requestor);
        connect1443aActor.setResponseValidator(responseValidator);
        connect1443aActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBB01);
    }

    public int Connect_1443A(final int ant, final byte[] uid) {
        CmdActor connect1443aActor = cmdActors.get(0xBB01);
        myUID = uid;

        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (4 == uid.length || 7 == uid.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == uid.length) {
                    cmd = new byte[]{};
                } else if (7 == uid.length) {
                    cmd = new byte[]{};
                } else {
                    cmd = null;
                }

                cmd[6] = (byte) ant;
                cmd[7] = 4;
                System.arraycopy(uid, 0, cmd, 8, uid.length);
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB01, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        Objects.requireNonNull(connect1443aActor).setRequestValidator(requestValidator);
        connect1443aActor.setRequestor(requestor);
        connect1443aActor.setResponseValidator(responseValidator);

        return doRequest(0xBB01);
    }

    public int disConnect_1443A(final byte[] value) {
        CmdActor disconnect1443aActor = cmdActors.get(0xBB02);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value && 9 <= value.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (value[1] == 4) {
                    cmd = new byte[]{};
                    System.arraycopy(value, 0, cmd, 6, 6);
                } else if (value[1] == 7) {
                    cmd = new byte[]{};
                    System.arraycopy(value, 0, cmd, 6, 9);
                } else {
                    return 5;
                }
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB02, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(disconnect1443aActor).setRequestValidator(requestValidator);
        disconnect1443aActor.setRequestor(requestor);
        disconnect1443aActor.setResponseValidator(responseValidator);
        disconnect1443aActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBB02);
    }

    public int disConnect_1443A(final int ant, final byte[] uid) {
        CmdActor disconnect1443aActor = cmdActors.get(0xBB02);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (4 == uid.length || 7 == uid.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == uid.length) {
                    cmd = new byte[]{};
                } else if (7 == uid.length) {
                    cmd = new byte[]{};
                } else {
                    return 5;
                }

                cmd[6] = (byte) ant;
                cmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, cmd, 8, uid.length);
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB02, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        Objects.requireNonNull(disconnect1443aActor).setRequestValidator(requestValidator);
        disconnect1443aActor.setRequestor(requestor);
        disconnect1443aActor.setResponseValidator(responseValidator);

        return doRequest(0xBB02);
    }

    public int disConnect_1443A(final int ant) {
        CmdActor disconnect1443aActor = cmdActors.get(0xBB02);
        if (myUID == null)
            return -5;
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (4 == myUID.length || 7 == myUID.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == myUID.length) {
                    cmd = new byte[]{};
                } else if (7 == myUID.length) {
                    cmd = new byte[]{};
                } else {
                    return 5;
                }

                cmd[6] = (byte) ant;
                cmd[7] = (byte) myUID.length;
                System.arraycopy(myUID, 0, cmd, 8, myUID.length);
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBB02, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        Objects.requireNonNull(disconnect1443aActor).setRequestValidator(requestValidator);
        disconnect1443aActor.setRequestor(requestor);
        disconnect1443aActor.setResponseValidator(responseValidator);

        return doRequest(0xBB02);
    }

    public int readData_1443A(final byte[] value) {
        CmdActor readActor = cmdActors.get(0xBA03);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value && 10 <= value.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (value[1] == 4) {
                    cmd = new byte[]{};
                    System.arraycopy(value, 0, cmd, 6, 7);
                } else if (value[1] == 7) {
                    cmd = new byte[]{};
                    System.arraycopy(value, 0, cmd, 6, 10);
                } else {
                    return 5;
                }
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBA03, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(readActor).setRequestValidator(requestValidator);
        readActor.setRequestor(requestor);
        readActor.setResponseValidator(responseValidator);
        readActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBA03);
    }

    public int readData_1443A(final int ant, final byte[] uid, final int blakAddr, final byte[] data) {
        CmdActor readActor = cmdActors.get(0xBA03);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (4 != uid.length && 7 != uid.length) return false;
                return (16 == data.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == uid.length) {
                    cmd = new byte[]{};
                } else if (7 == uid.length) {
                    cmd = new byte[]{};
                } else {
                    return 5;
                }

                cmd[6] = (byte) ant;
                cmd[7] = (byte) uid.length;
                System.arraycopy(uid, 0, cmd, 8, uid.length);
                cmd[8 + uid.length] = (byte) blakAddr;
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBA03, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {

                System.arraycopy(response.getBuffer(), 8, data, 0, data.length);
            }
        };

        Objects.requireNonNull(readActor).setRequestValidator(requestValidator);
        readActor.setRequestor(requestor);
        readActor.setResponseValidator(responseValidator);
        readActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBA03);
    }

    public int readData_1443A(final int ant, final int blakAddr, final byte[] data) {
        CmdActor readActor = cmdActors.get(0xBA03);
        if (myUID == null)
            return -5;

        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (4 != myUID.length && 7 != myUID.length) return false;
                return (16 == data.length);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                if (4 == myUID.length) {
                    cmd = new byte[]{};
                } else if (7 == myUID.length) {
                    cmd = new byte[]{};
                } else {
                    return 5;
                }

                cmd[6] = (byte) ant;
                cmd[7] = (byte) myUID.length;
                System.arraycopy(myUID, 0, cmd, 8, myUID.length);
                cmd[8 + myUID.length] = (byte) blakAddr;
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBA03, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {

                System.arraycopy(response.getBuffer(), 8, data, 0, data.length);
            }
        };

        Objects.requireNonNull(readActor).setRequestValidator(requestValidator);
        readActor.setRequestor(requestor);
        readActor.setResponseValidator(responseValidator);
        readActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBA03);
    }

    public int writeData_1443A(final byte[] value) {
        CmdActor writeActor = cmdActors.get(0xBA04);
        CmdActor.RequestValidator requestValidator;
        CmdActor.Requestor requestor;
        CmdActor.ResponseValidator responseValidator;
        CmdActor.ResponseUtilizer responseUtilizer;
        requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return (null != value);
            }
        };
        requestor = new CmdActor.Requestor() {

            @Override
            public int request() {
                byte[] cmd = null;
                byte[] data = new byte[]{};
                if (value[1] == 4) {
                    cmd = new byte[30];
                    System.arraycopy(data, 0, cmd, 0, 6);
                    System.arraycopy(value, 0, cmd, 6, 24);
                } else if (value[1] == 7) {
                    cmd = new byte[33];
                    System.arraycopy(data, 0, cmd, 0, 6);
                    System.arraycopy(value, 0, cmd, 6, 27);
                } else {
                    return 5;
                }
                cmd = Utils.cal_crc16(cmd, cmd.length);
                return writeRequest(0xBA04, cmd, 0, cmd.length);
            }
        };

        responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode response) {
                if (0 != response.getBuffer()[2]) {
                    lastError = 0xff & response.getBuffer()[2];
                    return -17;
                }
                return 0;
            }
        };

        responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode response) {
                copyPayload(response, value);
            }
        };

        Objects.requireNonNull(writeActor).setRequestValidator(requestValidator);
        writeActor.setRequestor(requestor);
        writeActor.setResponseValidator(responseValidator);
        writeActor.setResponseUtilizer(responseUtilizer);

        return doRequest(0xBA04);
    }

    private static void copyPayload(CacheNode response, byte[] value) {
        int length = Math.max(0, Math.min(response.getBufferSize() - 7, value.length));
        value[0] = (byte) length;
        int count = (0xff & value[0]) - 1;
        if (count > 0) {
            System.arraycopy(response.getBuffer(), 6, value, 1, count);
        }
    }

    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<Integer, CmdActor>();
    private volatile int lastError = -1;
}
