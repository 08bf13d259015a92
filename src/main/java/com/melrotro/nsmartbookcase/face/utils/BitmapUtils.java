package com.melrotro.nsmartbookcase.face.utils;

import android.graphics.Bitmap;

import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;

import java.nio.ByteBuffer;

public class BitmapUtils {

    /**
     * Turns an RGBA image of the face SDK (a crop) into a Bitmap; null for a freed image or another
     * type.
     */
    public static Bitmap getInstaceBmp(BDFaceImageInstance image) {
        if (image.data == null || image.imageType != BDFaceSDKCommon.BDFaceImageType.BDFACE_IMAGE_TYPE_RGBA) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(image.data));
        return bitmap;
    }
}
