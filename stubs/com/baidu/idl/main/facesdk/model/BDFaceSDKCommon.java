/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.main.facesdk), which can't be had here: its
 * constants.
 */
package com.baidu.idl.main.facesdk.model;

public class BDFaceSDKCommon {

    public enum FeatureType {
        BDFACE_FEATURE_TYPE_LIVE_PHOTO,
        BDFACE_FEATURE_TYPE_ID_PHOTO
    }

    public enum BDFaceImageType {
        BDFACE_IMAGE_TYPE_RGBA,
        BDFACE_IMAGE_TYPE_YUV_NV21
    }
}
