package com.melrotro.nsmartbookcase.face.callback;

import android.hardware.Camera;

/**
 * Receives each preview frame (NV21) of CameraPreviewManager.
 */
public interface CameraDataCallback {
    void onGetCameraData(byte[] data, Camera camera, int width, int height);
}
