/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.main.facesdk), which can't be had here: an image
 * handed to or returned by the engine.
 */
package com.baidu.idl.main.facesdk.model;

public class BDFaceImageInstance {
    public byte[] data;
    public final int width;
    public final int height;
    public final BDFaceSDKCommon.BDFaceImageType imageType;

    public BDFaceImageInstance(byte[] data, int width, int height, BDFaceSDKCommon.BDFaceImageType imageType) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.imageType = imageType;
    }

    /**
     * Frees the image.
     */
    public void destory() {
        data = null;
    }
}
