/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.main.facesdk), which can't be had here: feature
 * extraction. The engine isn't here and needs the licence that FaceAuth always refuses: no feature.
 */
package com.baidu.idl.main.facesdk;

import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;

public class FaceFeature {

    /**
     * Writes the feature of the face at these landmarks into feature.
     *
     * @return the feature size (128 on success), or -1
     */
    public float feature(BDFaceSDKCommon.FeatureType type, BDFaceImageInstance image, float[] landmarks,
                         byte[] feature) {
        return -1;
    }
}
