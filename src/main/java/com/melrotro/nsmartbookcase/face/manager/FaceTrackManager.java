package com.melrotro.nsmartbookcase.face.manager;

import android.os.Handler;
import android.os.Looper;

import com.baidu.idl.main.facesdk.FaceDetect;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;
import com.baidu.idl.main.facesdk.model.FaceInfo;
import com.melrotro.nsmartbookcase.face.callback.FaceDetectCallBack;
import com.melrotro.nsmartbookcase.face.model.LivenessModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks for a face in camera frames.
 */
public class FaceTrackManager {

    private static FaceTrackManager instance;

    /**
     * Frames being checked. A frame that comes while one is checked is dropped.
     */
    public volatile int mProcessCount = 0;
    private boolean isAliving;
    private final ExecutorService es = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FaceTrackManager getInstance() {
        if (instance == null) {
            instance = new FaceTrackManager();
        }
        return instance;
    }

    /**
     * Turns the RGB liveness score on or off.
     */
    public void setAliving(boolean isAliving) {
        this.isAliving = isAliving;
    }

    /**
     * Looks for a face in an NV21 frame on a worker thread. The draw callback is posted to the main
     * thread, then the detect callback gets the face (null face info when none), its landmarks, a
     * copy of the frame to crop from and, when liveness is on, its RGB liveness score. Without the
     * models (no licence) the frame is not checked and onTip says so.
     */
    public void faceTrack(final byte[] rgbData, final int width, final int height,
                          final FaceDetectCallBack faceDetectCallBack) {
        if (FaceSDKManager.initStatus != FaceSDKManager.SDK_MODEL_LOAD_SUCCESS) {
            faceDetectCallBack.onTip(-1, "人脸识别未授权");
            return;
        }
        if (mProcessCount > 0) {
            return;
        }
        mProcessCount++;
        es.execute(() -> {
            try {
                FaceDetect faceDetect = FaceSDKManager.getInstance().getFaceDetect();
                BDFaceImageInstance image = new BDFaceImageInstance(rgbData, width, height,
                        BDFaceSDKCommon.BDFaceImageType.BDFACE_IMAGE_TYPE_YUV_NV21);
                FaceInfo[] faceInfos = faceDetect.track(image);
                FaceInfo faceInfo = faceInfos == null || faceInfos.length == 0 ? null : faceInfos[0];
                LivenessModel livenessModel = new LivenessModel(image, faceInfo == null ? null
                        : new BDFaceImageInstance(rgbData.clone(), width, height, image.imageType), faceInfo,
                        faceInfo != null && isAliving ? faceDetect.silentLive(image, faceInfo.landmarks) : 0);
                mainHandler.post(() -> faceDetectCallBack.onFaceDetectDarwCallback(livenessModel));
                faceDetectCallBack.onFaceDetectCallback(livenessModel);
            } finally {
                mProcessCount = 0;
            }
        });
    }
}
