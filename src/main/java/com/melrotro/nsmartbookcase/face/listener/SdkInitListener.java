package com.melrotro.nsmartbookcase.face.listener;

/**
 * Reports the face SDK's licence check (FaceSDKManager.init) and model loading
 * (FaceSDKManager.initModel). Calls may come from a worker thread.
 */
public interface SdkInitListener {

    void initStart();

    void initLicenseSuccess();

    void initLicenseFail(int errorCode, String msg);

    void initModelSuccess();

    void initModelFail(int errorCode, String msg);
}
