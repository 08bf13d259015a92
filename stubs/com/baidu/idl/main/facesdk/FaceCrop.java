/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.main.facesdk), which can't be had here: face
 * cropping. The engine isn't here and needs the licence that FaceAuth always refuses: no crop.
 */
package com.baidu.idl.main.facesdk;

import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;

import java.util.concurrent.atomic.AtomicInteger;

public class FaceCrop {

    /**
     * @return the face cut out around the landmarks, enlarged by enlargeRatio, or null
     */
    public BDFaceImageInstance cropFaceByLandmark(BDFaceImageInstance image, float[] landmarks,
                                                  float enlargeRatio, boolean correction,
                                                  AtomicInteger isOutofBoundary) {
        return null;
    }
}
