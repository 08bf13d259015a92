/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.main.facesdk), which can't be had here: its licence
 * check. The licence server isn't here, so every check is refused (an online key, the offline licence
 * file, any input); nothing passes it, and so no model of FaceDetect loads.
 */
package com.baidu.idl.main.facesdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.idl.main.facesdk.callback.Callback;

public class FaceAuth {

    /**
     * Checks the licence: with a key, activates it online; without one, checks the licence file of
     * this device. Always refuses.
     */
    public void initLicense(Context context, String licenseKey, Callback callback) {
        if (TextUtils.isEmpty(licenseKey)) {
            callback.onResponse(-1, "本机未授权");
        } else {
            callback.onResponse(-1, "授权服务器拒绝激活");
        }
    }
}
