package com.melrotro.nsmartbookcase.face.callback;

/**
 * Result of FaceSDKManager.onFeatureCheck: featureSize is 128 when a feature was extracted.
 */
public interface FaceFeatureCallBack {
    void onFaceFeatureCallBack(float featureSize, byte[] feature, long time);
}
