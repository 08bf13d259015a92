package com.melrotro.nsmartbookcase.bean;

import java.util.HashMap;

/**
 * Result of a tag scan: code 0 done, -1 failed, a message, and the map book barcode -> tag UID.
 */
public class CodeAndTagBean {

    private int code;
    private String msg;
    private HashMap<String, String> data;

    public CodeAndTagBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public CodeAndTagBean(int code, String msg, HashMap<String, String> data) {
        this(code, msg);
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
