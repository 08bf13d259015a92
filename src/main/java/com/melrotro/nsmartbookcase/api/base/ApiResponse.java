package com.melrotro.nsmartbookcase.api.base;

/**
 * The server's answer envelope {"code": int, "msg": String, "data": T}. Code 200 is success,
 * 9001 means the machine token is unknown or expired.
 */
public class ApiResponse<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public ApiResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getcode() {
        return code;
    }

    public String getmsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
