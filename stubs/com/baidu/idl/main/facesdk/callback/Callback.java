/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.main.facesdk), which can't be had here: the result
 * callback of its licence and model calls.
 */
package com.baidu.idl.main.facesdk.callback;

public interface Callback {
    /**
     * @param code 0 on success, else an error code
     */
    void onResponse(int code, String response);
}
