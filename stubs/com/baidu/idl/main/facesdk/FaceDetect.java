/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.main.facesdk), which can't be had here: face
 * detection, tracking and RGB liveness. The engine isn't here and its models need the licence that
 * FaceAuth always refuses: no model loads, no face is found, no liveness is scored.
 */
package com.baidu.idl.main.facesdk;

import android.content.Context;

import com.baidu.idl.main.facesdk.callback.Callback;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.FaceInfo;

public class FaceDetect {

    /**
     * Loads the detection, liveness and feature models.
     */
    public void initModel(Context context, Callback callback) {
        callback.onResponse(-1, "未授权，模型不可用");
    }

    /**
     * @return the faces found in the image, or null
     */
    public FaceInfo[] track(BDFaceImageInstance image) {
        return null;
    }

    /**
     * @return the RGB liveness score (0 to 1) of the face at these landmarks
     */
    public float silentLive(BDFaceImageInstance image, float[] landmarks) {
        return 0;
    }
}
