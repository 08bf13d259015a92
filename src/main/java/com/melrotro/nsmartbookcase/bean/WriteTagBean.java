package com.melrotro.nsmartbookcase.bean;

/**
 * Result of writing the tags' AFI: code 0 done, -1 failed, with a message.
 */
public class WriteTagBean {

    private int code;
    private String msg;

    public WriteTagBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
