package com.melrotro.nsmartbookcase.face.model;

import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.FaceInfo;

/**
 * What FaceTrackManager found in one camera frame. faceInfo is null when there is no face.
 */
public class LivenessModel {
    private BDFaceImageInstance bdFaceImageInstance;
    /**
     * A copy of the frame to cut the face from; whoever takes it destroys it.
     */
    private BDFaceImageInstance bdFaceImageInstanceCrop;
    private FaceInfo faceInfo;
    private float rgbLivenessScore;

    public LivenessModel(BDFaceImageInstance image, BDFaceImageInstance imageCrop, FaceInfo faceInfo,
                         float rgbLivenessScore) {
        this.bdFaceImageInstance = image;
        this.bdFaceImageInstanceCrop = imageCrop;
        this.faceInfo = faceInfo;
        this.rgbLivenessScore = rgbLivenessScore;
    }

    public BDFaceImageInstance getBdFaceImageInstance() {
        return bdFaceImageInstance;
    }

    public BDFaceImageInstance getBdFaceImageInstanceCrop() {
        return bdFaceImageInstanceCrop;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public float[] getLandmarks() {
        return faceInfo == null ? null : faceInfo.landmarks;
    }

    public float getRgbLivenessScore() {
        return rgbLivenessScore;
    }
}
