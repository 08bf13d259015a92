package com.melrotro.nsmartbookcase.face.utils;

import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.melrotro.nsmartbookcase.face.camera.AutoTexturePreviewView;

public class FaceOnDrawTexturViewUtil {

    /**
     * Converts a face box (centre x, centre y, width, height in pixels of the camera image) in place
     * into pixels of the preview view, which shows the image stretched to its size and mirrored, as
     * it shows the front camera.
     */
    public static void converttPointXY(float[] pointXY, AutoTexturePreviewView previewView,
                                       BDFaceImageInstance image, float faceWidth) {
        float scaleX = (float) previewView.getWidth() / image.width;
        float scaleY = (float) previewView.getHeight() / image.height;
        pointXY[0] = previewView.getWidth() - pointXY[0] * scaleX;
        pointXY[1] = pointXY[1] * scaleY;
        pointXY[2] = faceWidth * scaleX;
        pointXY[3] = pointXY[3] * scaleY;
    }
}
