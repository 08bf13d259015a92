package com.melrotro.nsmartbookcase.face.manager;

import android.content.Context;

import com.baidu.idl.main.facesdk.FaceAuth;
import com.baidu.idl.main.facesdk.FaceCrop;
import com.baidu.idl.main.facesdk.FaceDetect;
import com.baidu.idl.main.facesdk.FaceFeature;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;
import com.melrotro.nsmartbookcase.face.callback.FaceFeatureCallBack;
import com.melrotro.nsmartbookcase.face.listener.SdkInitListener;

/**
 * Entry to the Baidu face SDK: licence check, model loading, feature extraction and cropping.
 */
public class FaceSDKManager {

    public static final int SDK_MODEL_LOAD_SUCCESS = 0;
    /**
     * SDK_MODEL_LOAD_SUCCESS once initModel has loaded the models; until then faces are not tracked.
     */
    public static volatile int initStatus = -1;

    private static FaceSDKManager instance;

    private final FaceAuth faceAuth = new FaceAuth();
    private final FaceDetect faceDetect = new FaceDetect();
    private final FaceFeature faceFeature = new FaceFeature();
    private final FaceCrop faceCrop = new FaceCrop();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    /**
     * Checks the licence this device holds.
     */
    public void init(Context context, SdkInitListener listener) {
        initLicense(context, null, listener);
    }

    /**
     * Checks the licence, activating licenseKey online when one is given.
     */
    public void initLicense(Context context, String licenseKey, final SdkInitListener listener) {
        listener.initStart();
        faceAuth.initLicense(context, licenseKey, (code, response) -> {
            if (code == 0) {
                listener.initLicenseSuccess();
            } else {
                listener.initLicenseFail(code, response);
            }
        });
    }

    /**
     * Loads the detection, liveness and feature models, which need a valid licence.
     */
    public void initModel(Context context, final SdkInitListener listener) {
        listener.initStart();
        faceDetect.initModel(context, (code, response) -> {
            if (code == 0) {
                initStatus = SDK_MODEL_LOAD_SUCCESS;
                listener.initModelSuccess();
            } else {
                listener.initModelFail(code, response);
            }
        });
    }

    /**
     * Extracts the feature of the face at these landmarks and reports its size (128 on success),
     * the feature and the time taken in ms.
     */
    public void onFeatureCheck(BDFaceImageInstance image, float[] landmarks,
                               BDFaceSDKCommon.FeatureType featureType, FaceFeatureCallBack callBack) {
        long startTime = System.currentTimeMillis();
        byte[] feature = new byte[512];
        float featureSize = faceFeature.feature(featureType, image, landmarks, feature);
        callBack.onFaceFeatureCallBack(featureSize, feature, System.currentTimeMillis() - startTime);
    }

    public FaceDetect getFaceDetect() {
        return faceDetect;
    }

    public FaceCrop getFaceCrop() {
        return faceCrop;
    }
}
