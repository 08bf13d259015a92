package com.melrotro.nsmartbookcase.face.callback;

import com.melrotro.nsmartbookcase.face.model.LivenessModel;

/**
 * Result of FaceTrackManager.faceTrack for one frame. The model's face info is null when no face
 * was found; onTip reports a frame that could not be checked.
 */
public interface FaceDetectCallBack {
    void onFaceDetectCallback(LivenessModel livenessModel);

    void onTip(int code, String msg);

    void onFaceDetectDarwCallback(LivenessModel livenessModel);
}
