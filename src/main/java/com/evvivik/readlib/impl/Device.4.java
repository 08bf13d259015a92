package com.evvivik.readlib.impl;

import com.evvivik.readlib.tag.LabReportDataParseUtil;
import com.evvivik.readlib.tag.TagInformation;
import com.evvivik.readlib.util.CacheNode;
import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;

public class Device {
    private byte[] myUID = null;
    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<>();
    private volatile int lastError = -1;

    private static boolean fitsFrame(byte[] value, int uidFrameLen, int frameLen) {
        if (value == null || value.length < 2) return false;
        byte mode = value[1];
        if (mode == ((byte) 0xa1)) return value.length >= uidFrameLen - 6;
        if (mode == ((byte) 0xa2) || mode == ((byte) 0xa3)) return value.length >= frameLen - 6;
        return false;
    }

    private static void copyAnswer(CacheNode answer, byte[] value) {
        byte[] buffer = answer.getBuffer();
        int len = Math.min(answer.getBufferSize() - 7, Math.min(value.length, buffer.length - 5));
        value[0] = (byte) len;
        if (len > 1) System.arraycopy(buffer, 6, value, 1, len - 1);
    }

    public int WriteData_15693(final int ant, final int model, final int startAddr, final int dataNum, final byte[] data) {
        CmdActor actor = cmdActors.get(45345);
        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                boolean result = true;
                if (model != 0xa2
                        && model != 0xa3)
                    result = false;
                if (startAddr + dataNum > 29
                        || dataNum <= 0
                        || startAddr < 0)
                    result = false;
                if (data == null
                        || data.length != dataNum * 4)
                    result = false;

                return result;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                int iBufLen = 10 + dataNum * 4;
                byte[] cmd = new byte[iBufLen];

                byte[] header = {};

                System.arraycopy(header, 0, cmd, 0, 6);
                cmd[6] = (byte) ant;
                cmd[7] = (byte) model;
                cmd[8] = (byte) startAddr;
                cmd[9] = (byte) dataNum;
                System.arraycopy(data, 0, cmd, 10, data.length);
                byte[] frame = Utils.cal_crc16(cmd, iBufLen);
                return writeRequest(45345, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);

        return doRequest(45345);
    }

    public int WriteData_15693New(int ant, int model, int startAddr, int dataNum, byte[] data) {
        if (startAddr + dataNum > 29) {
            return WriteData_15693BigDataNum(ant, model, startAddr, dataNum, data);
        } else {
            if (model == 0xa2 || model == 0xa3) {
                return WriteData_15693(ant, model, startAddr, dataNum, data);
            } else if (model == 0xa1) {
                if (this.myUID == null) return -5;
                return WriteData_15693(ant, model, this.myUID, startAddr, dataNum, data);
            }
        }
        return -5;
    }

    // Writes the data in chunks of at most 28 blocks (4 bytes each).
    public int WriteData_15693BigDataNum(int ant, final int model, final int startAddr, final int dataNum, final byte[] data) {

        int nums = dataNum / 28;
        int li = dataNum % 28;
        byte[] newdata;
        if (data.length < dataNum * 4) return -5;
        int ret = 0;

        if ((model == 0xa2) || (model == 0xa3)) {
            for (int i = 0; i < nums; ++i) {

                newdata = new byte[28 * 4];
                System.arraycopy(data, i * 28 * 4, newdata, 0, 28 * 4);
                ret = WriteData_15693(ant, model, startAddr + i * 28, 28, newdata);
                if (ret != 0) return ret;
            }
            if (li > 0) {

                newdata = new byte[li * 4];
                System.arraycopy(data, nums * 28 * 4, newdata, 0, li * 4);
                ret = WriteData_15693(ant, model, startAddr + nums * 28, li, newdata);
                if (ret != 0) return ret;
            }
        }
        if (model == 0xa1) {
            if (this.myUID == null) return -5;
            for (int i = 0; i < nums; ++i) {

                newdata = new byte[28 * 4];
                System.arraycopy(data, i * 28 * 4, newdata, 0, 28 * 4);
                ret = WriteData_15693(ant, model, this.myUID, startAddr + i * 28, 28, newdata);
                if (ret != 0) return ret;
            }
            if (li > 0) {

                newdata = new byte[li * 4];
                System.arraycopy(data, nums * 28 * 4, newdata, 0, li * 4);
                ret = WriteData_15693(ant, model, this.myUID, startAddr + nums * 28, li, newdata);
                if (ret != 0) return ret;
            }
        }

        return ret;
    }

    public int LockData_15693(final byte[] value) {
        CmdActor actor = cmdActors.get(45346);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return fitsFrame(value, 18, 10);
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] header = {};
                byte ant = value[1];
                byte[] frame = null;
                if (ant == ((byte) 0xa1)) {
                    byte[] cmd = new byte[18];
                    frame = cmd;
                }
                if (ant == ((byte) 0xa2) || ant == ((byte) 0xa3)) {
                    byte[] cmd = new byte[10];
                    frame = cmd;
                }
                System.arraycopy(header, 0, frame, 0, 6);
                System.arraycopy(value, 0, frame, 6, frame.length - 6);
                byte[] cmd = Utils.cal_crc16(frame, frame.length);

                return writeRequest(45346, cmd, 0, cmd.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                copyAnswer(answer, value);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);

        return doRequest(45346);
    }

    public int LockData_15693(final int ant, final int model, final byte[] uid, final int startAddr, final int dataNum) {
        CmdActor actor = cmdActors.get(45346);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                boolean result = true;
                if (model != 0xa1)
                    result = false;
                if (uid == null || uid.length != 8)
                    result = false;
                if (startAddr + dataNum > 29
                        || dataNum <= 0
                        || startAddr < 0)
                    result = false;
                return result;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[18];
                byte[] header = {};
                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                System.arraycopy(uid, 0, body, 8, 8);
                body[16] = (byte) startAddr;
                body[17] = (byte) dataNum;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45346, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        return doRequest(45346);
    }

    public int LockData_15693(final int ant, final int model, final int startAddr, final int dataNum) {
        CmdActor actor = cmdActors.get(45346);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                boolean result = true;
                if ((model != 0xa2) && (model != 0xa3))
                    result = false;
                if (startAddr + dataNum > 29
                        || dataNum <= 0
                        || startAddr < 0)
                    result = false;
                return result;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[10];
                byte[] header = {};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                body[8] = (byte) startAddr;
                body[9] = (byte) dataNum;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45346, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        return doRequest(45346);
    }

    public int LockData_15693New(int ant, int model, int startAddr, int dataNum) {
        if (model == 0xa2 || model == 0xa3) {
            return LockData_15693(ant, model, startAddr, dataNum);
        } else if (model == 0xa1) {
            if (this.myUID == null) return -5;
            return LockData_15693(ant, model, this.myUID, startAddr, dataNum);
        }

        return -5;
    }

    public int LabelInformation_15693(final byte[] value) {
        CmdActor actor = cmdActors.get(45355);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return fitsFrame(value, 16, 8);
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] header = {};
                byte ant = value[1];
                byte[] frame = null;
                if (ant == ((byte) 0xa1)) {
                    byte[] cmd = new byte[16];
                    frame = cmd;
                }
                if (ant == ((byte) 0xa2) || ant == ((byte) 0xa3)) {
                    byte[] cmd = new byte[8];
                    frame = cmd;
                }
                System.arraycopy(header, 0, frame, 0, 6);
                System.arraycopy(value, 0, frame, 6, frame.length - 6);
                byte[] cmd = Utils.cal_crc16(frame, frame.length);

                return writeRequest(45355, cmd, 0, cmd.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                copyAnswer(answer, value);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);

        return doRequest(45355);
    }

    public int LabelInformation_15693(final int ant, final int model, final byte[] uid, final TagInformation tagInformation) {
        CmdActor actor = cmdActors.get(45355);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (model != 0xa1)
                    return false;
                if (uid == null || uid.length != 8)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[16];
                byte[] header = {};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                System.arraycopy(uid, 0, body, 8, 8);
                byte[] frame = Utils.cal_crc16(body, body.length);

                return writeRequest(45355, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                System.arraycopy(answer.getBuffer(), 6, answer.getBuffer(), 0, 15);
                LabReportDataParseUtil.parseTagInformation(answer, tagInformation);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);
        return doRequest(45355);
    }

    public int LabelInformation_15693(final int ant, final int model, final TagInformation tagInformation) {
        CmdActor actor = cmdActors.get(45355);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((model != 0xa2) && (model != 0xa3))
                    return false;
                return true;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[8];
                byte[] header = {};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45355, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                System.arraycopy(answer.getBuffer(), 6, answer.getBuffer(), 0, 15);
                LabReportDataParseUtil.parseTagInformation(answer, tagInformation);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);
        return doRequest(45355);
    }

    public int LabelInformation_15693New(int ant, int model, TagInformation tagInformation) {
        if (model == 0xa2 || model == 0xa3) {
            return LabelInformation_15693(ant, model, tagInformation);
        } else if (model == 0xa1) {
            if (this.myUID == null) return -5;
            return LabelInformation_15693(ant, model, this.myUID, tagInformation);
        }

        return -5;
    }

    public int WriteDSFID_15693(final byte[] value) {
        CmdActor actor = cmdActors.get(45353);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                return fitsFrame(value, 17, 9);
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] header = {};
                byte ant = value[1];
                byte[] frame = null;
                if (ant == ((byte) 0xa1)) {
                    byte[] cmd = new byte[17];
                    frame = cmd;
                }
                if (ant == ((byte) 0xa2) || ant == ((byte) 0xa3)) {
                    byte[] cmd = new byte[9];
                    frame = cmd;
                }
                System.arraycopy(header, 0, frame, 0, 6);
                System.arraycopy(value, 0, frame, 6, frame.length - 6);
                byte[] cmd = Utils.cal_crc16(frame, frame.length);

                return writeRequest(45353, cmd, 0, cmd.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        CmdActor.ResponseUtilizer responseUtilizer = new CmdActor.ResponseUtilizer() {
            @Override
            public void utilize(CacheNode answer) {
                copyAnswer(answer, value);
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        actor.setResponseUtilizer(responseUtilizer);

        return doRequest(45353);
    }

    public int WriteDSFID_15693(final int ant, final int model, final byte[] uid, final int DSFID) {
        CmdActor actor = cmdActors.get(45353);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if (model != 0xa1)
                    return false;
                if (uid == null || uid.length != 8)
                    return false;
                if (DSFID > 0xff || DSFID < 0)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[17];
                byte[] header = {};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                System.arraycopy(uid, 0, body, 8, 8);
                body[16] = (byte) DSFID;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45353, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        return doRequest(45353);
    }

    public int WriteDSFID_15693(final int ant, final int model, final int DSFID) {
        CmdActor actor = cmdActors.get(45353);

        CmdActor.RequestValidator requestValidator = new CmdActor.RequestValidator() {
            @Override
            public boolean validate() {
                if ((model != 0xa2) && (model != 0xa3))
                    return false;
                if (DSFID > 0xff || DSFID < 0)
                    return false;
                return true;
            }
        };

        CmdActor.Requestor requestor = new CmdActor.Requestor() {
            @Override
            public int request() {
                byte[] body = new byte[9];
                byte[] header = {};

                System.arraycopy(header, 0, body, 0, 6);
                body[6] = (byte) ant;
                body[7] = (byte) model;
                body[8] = (byte) DSFID;
                byte[] frame = Utils.cal_crc16(body, body.length);
                return writeRequest(45353, frame, 0, frame.length);
            }
        };

        CmdActor.ResponseValidator responseValidator = new CmdActor.ResponseValidator() {
            @Override
            public int validate(CacheNode answer) {
                if (answer.getBuffer()[2] != 0) {
                    lastError = answer.getBuffer()[2] & 0xff;

                    return -17;
                }

                return 0;
            }
        };

        actor.setRequestValidator(requestValidator);
        actor.setRequestor(requestor);
        actor.setResponseValidator(responseValidator);
        return doRequest(45353);
    }

    public int WriteDSFID_15693New(int ant, int model, int DSFID) {
        if (model == 0xa2 || model == 0xa3) {
            return WriteDSFID_15693(ant, model, DSFID);
        } else if (model == 0xa1) {
            if (this.myUID == null) return -5;
            return WriteDSFID_15693(ant, model, this.myUID, DSFID);
        }

        return -5;
    }
}
