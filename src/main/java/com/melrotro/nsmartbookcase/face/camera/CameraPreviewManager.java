package com.melrotro.nsmartbookcase.face.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;

import com.melrotro.nsmartbookcase.face.callback.CameraDataCallback;

/**
 * Shows the camera preview in an AutoTexturePreviewView and hands each frame on.
 */
public class CameraPreviewManager implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraPreviewManager";
    private static CameraPreviewManager instance;

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera mCamera;
    private int previewWidth;
    private int previewHeight;
    private CameraDataCallback mCameraDataCallback;

    public static synchronized CameraPreviewManager getInstance() {
        if (instance == null) {
            instance = new CameraPreviewManager();
        }
        return instance;
    }

    /**
     * Camera.CameraInfo.CAMERA_FACING_*. Without a camera facing that way the first camera is used.
     */
    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    /**
     * Opens the camera once the view's surface is there, at width x height when the camera has that
     * size, and hands each NV21 frame with its size to the callback.
     */
    public void startPreview(Context context, AutoTexturePreviewView textureView, int width, int height,
                             CameraDataCallback cameraDataCallback) {
        previewWidth = width;
        previewHeight = height;
        mCameraDataCallback = cameraDataCallback;
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            openCamera(textureView.getSurfaceTexture());
        }
    }

    private void openCamera(SurfaceTexture surfaceTexture) {
        if (mCamera != null) {
            return;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                cameraId = i;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (size.width == previewWidth && size.height == previewHeight) {
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    mCamera.setParameters(parameters);
                }
            }
            final Camera.Size size = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.setPreviewCallback((data, camera) ->
                    mCameraDataCallback.onGetCameraData(data, camera, size.width, size.height));
            mCamera.startPreview();
        } catch (Exception e) {
            // No camera, or it is in use.
            Log.e(TAG, "openCamera: " + e);
            stopPreview();
        }
    }

    /**
     * Stops the preview and frees the camera; does nothing when it is not open.
     */
    public void stopPreview() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopPreview();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
