package com.evvivik.readlib.impl;

import com.evvivik.readlib.util.Utils;
import java.util.Hashtable;

public class Device {
    private byte[] myUID = null;
    private Hashtable<Integer, CmdActor> cmdActors = new Hashtable<>();
    private volatile int lastError = -1;

    /******************************************************************************
     ***********************                            ***************************
     *********************** EAS_Lock & EAS_Test & Key ***************************
     ***********************                            ***************************
     *****************************************************************************/

    public int unenableEAS_15693(byte[] data)
    {
        CmdActor cmdActor = cmdActors.get(45475);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (null == data || data.length < 10) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};

            byte[] p = null;
            if(data[1] == (byte)0xA1) p = new byte[16];
            if(data[1] == (byte)0xA2 || data[1] == (byte)0xA3) p = new byte[8];

            System.arraycopy(buf, 0, p, 0, 6);
            System.arraycopy(data, 0, p, 6, p.length - 6);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45475, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        // data[0] receives the payload length, the payload follows from data[1]
        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            int n = Math.min(cache.getBufferSize(), cache.getBuffer().length) - 8;
            n = Math.max(0, Math.min(n, Math.min(data.length - 1, 254)));
            data[0] = (byte)(n + 1);
            System.arraycopy(cache.getBuffer(), 6, data, 1, n);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45475);
    }

    public int unenableEAS_15693(int handleType, int unitType, byte[] unitCode) {

        CmdActor cmdActor = cmdActors.get(45475);

        CmdActor.RequestValidator lambda_validator = () -> {
            if(unitType != 161)
                return false;

            return (unitCode == null || unitCode.length != 8) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};

            byte[] p = new byte[16];
            System.arraycopy(buf, 0, p, 0, 6);

            p[6] = (byte)handleType;
            p[7] = (byte)0xA1;

            System.arraycopy(unitCode, 0, p, 8, 8);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45475, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45475);
    }

    public int unenableEAS_15693(int hadleType, int unitType)
    {
        CmdActor cmdActor = cmdActors.get(45475);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (unitType == 162 || unitType == 163) ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[8];
            System.arraycopy(new byte[]{}, 0, buf, 0, 6);
            buf[6] = (byte) hadleType;
            buf[7] = (byte) unitType;
            byte[] p = Utils.cal_crc16(buf, buf.length);
            return writeRequest(45475, p, 0, p.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45475);
    }

    public int unenableEAS_15693New(int hadleType, int unitType){

        if (unitType == 162 || unitType == 163) {
            return unenableEAS_15693(hadleType, unitType);
        }

        if(unitType == 161) {
            if(myUID == null) return -5;
            return unenableEAS_15693(hadleType, unitType, myUID);
        }

        return -5;
    }

    public int lockEAS_15693(byte[] data)
    {
        CmdActor cmdActor = cmdActors.get(45476);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (null == data || data.length < 10) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};

            byte[] p = null;
            if(data[1] == (byte)0xA1) p = new byte[16];
            if(data[1] == (byte)0xA2 || data[1] == (byte)0xA3) p = new byte[8];

            System.arraycopy(buf, 0, p, 0, 6);
            System.arraycopy(data, 0, p, 6, p.length - 6);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45476, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            int n = Math.min(cache.getBufferSize(), cache.getBuffer().length) - 8;
            n = Math.max(0, Math.min(n, Math.min(data.length - 1, 254)));
            data[0] = (byte)(n + 1);
            System.arraycopy(cache.getBuffer(), 6, data, 1, n);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45476);
    }

    public int lockEAS_15693(int handleType, int unitType, byte[] unitCode) {

        CmdActor cmdActor = cmdActors.get(45476);

        CmdActor.RequestValidator lambda_validator = () -> {
            if(unitType != 161)
                return false;

            return (unitCode == null || unitCode.length != 8) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};

            byte[] p = new byte[16];
            System.arraycopy(buf, 0, p, 0, 6);

            p[6] = (byte)handleType;
            p[7] = (byte)0xA1;

            System.arraycopy(unitCode, 0, p, 8, 8);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45476, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45476);
    }

    public int lockEAS_15693(int hadleType, int unitType)
    {
        CmdActor cmdActor = cmdActors.get(45476);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (unitType == 162 || unitType == 163) ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[8];
            System.arraycopy(new byte[]{}, 0, buf, 0, 6);
            buf[6] = (byte) hadleType;
            buf[7] = (byte) unitType;
            byte[] p = Utils.cal_crc16(buf, buf.length);
            return writeRequest(45476, p, 0, p.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45476);
    }

    public int lockEAS_15693New(int hadleType, int unitType) {

        if (unitType == 162 || unitType == 163) {
            return lockEAS_15693(hadleType, unitType);
        }

        if(unitType == 161) {
            if(myUID == null) return -5;
            return lockEAS_15693(hadleType, unitType, myUID);
        }

        return -5;
    }

    public int testEAS_15693(byte[] data)
    {
        CmdActor cmdActor = cmdActors.get(45477);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (null == data || data.length < 10) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};

            byte[] p = null;
            if(data[1] == (byte)0xA1) p = new byte[16];
            if(data[1] == (byte)0xA2 || data[1] == (byte)0xA3) p = new byte[8];

            System.arraycopy(buf, 0, p, 0, 6);
            System.arraycopy(data, 0, p, 6, p.length - 6);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45477, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            int n = Math.min(cache.getBufferSize(), cache.getBuffer().length) - 8;
            n = Math.max(0, Math.min(n, Math.min(data.length - 1, 254)));
            data[0] = (byte)(n + 1);
            System.arraycopy(cache.getBuffer(), 6, data, 1, n);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45477);
    }

    public int testEAS_15693(int hadleType, int unitType, byte[] unitCode, StringBuffer state) {

        CmdActor cmdActor = cmdActors.get(45477);

        CmdActor.RequestValidator lambda_validator = () -> {
            if(unitType != 161)
                return false;

            return (unitCode == null || unitCode.length != 8) ? false : true;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};

            byte[] p = new byte[16];
            System.arraycopy(buf, 0, p, 0, 6);

            p[6] = (byte)hadleType;
            p[7] = (byte)0xA1;

            System.arraycopy(unitCode, 0, p, 8, 8);

            byte[] crc = Utils.cal_crc16(p, p.length);
            return writeRequest(45477, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            System.arraycopy(cache.getBuffer(), 7, cache.getBuffer(), 0, 1);

            String s = "";
            if(cache.getBuffer()[0] == 1) {
                s = "";
            }else{
                s = "";
            }

            state.append(s);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45477);
    }

    public int testEAS_15693(int hadleType, int unitType, StringBuffer state)
    {
        CmdActor cmdActor = cmdActors.get(45477);

        CmdActor.RequestValidator lambda_validator = () -> {
            return (unitType == 162 || unitType == 163) ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[8];
            System.arraycopy(new byte[]{}, 0, buf, 0, 6);
            buf[6] = (byte) hadleType;
            buf[7] = (byte) unitType;
            byte[] p = Utils.cal_crc16(buf, buf.length);
            return writeRequest(45477, p, 0, p.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        CmdActor.ResponseUtilizer lambda_utilize = (cache) -> {
            System.arraycopy(cache.getBuffer(), 7, cache.getBuffer(), 0, 1);

            String s = "";
            if(cache.getBuffer()[0] == 1) {
                s = "";
            }else{
                s = "";
            }

            state.append(s);
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);
        cmdActor.setResponseUtilizer(lambda_utilize);

        return doRequest(45477);
    }

    public int testEAS_15693New(int hadleType, int unitType, StringBuffer state) {

        if (unitType == 162 || unitType == 163) {
            return testEAS_15693(hadleType, unitType, state);
        }

        if(unitType == 161) {
            if(myUID == null) return -5;
            return testEAS_15693(hadleType, unitType, myUID, state);
        }

        return -5;
    }

    public int keyProtect_15693(int hadleType, int unitType, int type)
    {
        CmdActor cmdActor = cmdActors.get(45478);

        CmdActor.RequestValidator lambda_validator = () -> {
            return myUID != null ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};
            System.arraycopy(myUID, 0, buf, 8, 8);
            byte[] p = Utils.cal_crc16(buf, 17);
            return writeRequest(45478, p, 0, p.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45478);
    }

    public int keyAuthentication_15693(int hadleType, int unitType, int key)
    {
        CmdActor cmdActor = cmdActors.get(45491);

        CmdActor.RequestValidator lambda_validator = () -> {
            return myUID != null ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};
            System.arraycopy(myUID, 0, buf, 8, 8);

            // key is written big-endian after the UID
            buf[19] = (byte)(key & 0xFF);
            buf[18] = (byte)(key >> 8 & 0xFF);
            buf[17] = (byte)(key >> 16 & 0xFF);
            buf[16] = (byte)(key >> 24 & 0xFF);

            byte[] crc = Utils.cal_crc16(buf, 20);
            return writeRequest(45491, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45491);
    }

    public int keyReset_15693(int hadleType, int unitType, int key)
    {
        CmdActor cmdActor = cmdActors.get(45492);

        CmdActor.RequestValidator lambda_validator = () -> {
            return myUID != null ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};
            System.arraycopy(myUID, 0, buf, 8, 8);

            buf[19] = (byte)(key & 0xFF);
            buf[18] = (byte)(key >> 8 & 0xFF);
            buf[17] = (byte)(key >> 16 & 0xFF);
            buf[16] = (byte)(key >> 24 & 0xFF);

            byte[] crc = Utils.cal_crc16(buf, 20);
            return writeRequest(45492, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45492);
    }

    public int keyLock_15693(int hadleType, int unitType)
    {
        CmdActor cmdActor = cmdActors.get(45493);

        CmdActor.RequestValidator lambda_validator = () -> {
            return myUID != null ? true : false;
        };

        CmdActor.Requestor lambda_request = () -> {
            byte[] buf = new byte[]{};

            System.arraycopy(myUID, 0, buf, 8, 8);

            byte[] crc = Utils.cal_crc16(buf, 16);
            return writeRequest(45493, crc, 0, crc.length);
        };

        CmdActor.ResponseValidator lambda_valied = (cache) -> {
            if(cache.getBuffer()[2] != 0) {
                lastError = cache.getBuffer()[2] & 0xFF;
                return -17;
            } else {
                return 0;
            }
        };

        cmdActor.setRequestValidator(lambda_validator);
        cmdActor.setRequestor(lambda_request);
        cmdActor.setResponseValidator(lambda_valied);

        return doRequest(45493);
    }

}
