/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.main.facesdk), which can't be had here: one face
 * found in an image, in image pixels.
 */
package com.baidu.idl.main.facesdk.model;

public class FaceInfo {
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    public float[] landmarks;
}
