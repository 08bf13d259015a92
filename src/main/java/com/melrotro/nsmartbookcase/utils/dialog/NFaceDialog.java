/*
 * Runs a face-capture dialog that streams camera frames through face tracking, position checks, an
 * optional RGB liveness check and feature extraction, then saves a cropped face image and reports
 * its path. Camera frames enter in startCameraPreview, and each result is handed back through SDK
 * callbacks. Any step that touches views is posted to the UI thread with runOnUiThread. The
 * mCollectSuccess flag is shared by every step: once one frame yields a crop bitmap, later frames
 * and late callbacks are dropped, and their image instances are destroyed. dismiss clears the
 * flag, stops the preview and recycles the bitmap, so the next show starts a new capture.
 */
package com.melrotro.nsmartbookcase.utils.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ComponentActivity;

import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.face.callback.CameraDataCallback;
import com.melrotro.nsmartbookcase.face.callback.FaceDetectCallBack;
import com.melrotro.nsmartbookcase.face.callback.FaceFeatureCallBack;
import com.melrotro.nsmartbookcase.face.camera.AutoTexturePreviewView;
import com.melrotro.nsmartbookcase.face.camera.CameraPreviewManager;
import com.melrotro.nsmartbookcase.face.manager.FaceSDKManager;
import com.melrotro.nsmartbookcase.face.manager.FaceTrackManager;
import com.melrotro.nsmartbookcase.face.model.LivenessModel;
import com.melrotro.nsmartbookcase.face.model.SingleBaseConfig;
import com.melrotro.nsmartbookcase.face.utils.BitmapUtils;
import com.melrotro.nsmartbookcase.face.utils.FaceOnDrawTexturViewUtil;
import com.melrotro.nsmartbookcase.face.utils.FileUtils;
import com.melrotro.nsmartbookcase.face.view.FaceRoundProView;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class NFaceDialog extends AlertDialog {
    /**
     * 设置预览分辨率
     */
    private final int PREFER_WIDTH = SingleBaseConfig.getBaseConfig().getRgbAndNirWidth();
    /**
     * Both preview sizes are read from the shared config once, when the dialog is built, so a
     * later config change affects only dialogs created after it.
     */
    private final int PREFER_HEIGHT = SingleBaseConfig.getBaseConfig().getRgbAndNirHeight();
    /**
     * Holds the face's centerX, centerY, width and height in slots 0 to 3. It is reused for every
     * frame and is only written on the UI thread inside checkFaceBound.
     */
    private float[] mPointXY = new float[4];

    /**
     * 是否已采集成功
     */
    private boolean mCollectSuccess = false;
    private View contentView;
    private AutoTexturePreviewView mAutoTexturePreviewView;
    private FaceRoundProView mFaceRoundProView;
    private ComponentActivity activityCompat;
    private ImageView iv_cancel;
    /**
     * Every save uses this same file name inside the import directory.
     */
    private String imageName = "face.jpg";
    /**
     * Created in displayCompareResult from the accepted crop, read by SavePhoto, and recycled and
     * cleared in dismiss.
     */
    private Bitmap mCropBitmap;
    private FaceDialog.OnSavePhotoListener onSavePhotoListener;

    public NFaceDialog(Context context, ComponentActivity activityCompat) {
        super(context);
        this.activityCompat = activityCompat;
        contentView = getLayoutInflater().inflate(R.layout.dialog_face, null);
        setView(contentView);

        // Back and outside touches do not close the dialog, so only iv_cancel or a direct dismiss
        // call ends the capture.
        setCancelable(false);
        iv_cancel = contentView.findViewById(R.id.iv_cancel);
        mAutoTexturePreviewView = contentView.findViewById(R.id.auto_camera_preview_view);
        mAutoTexturePreviewView.setIsRegister(true);

        mFaceRoundProView = contentView.findViewById(R.id.round_view);

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        /***
         * 设置窗口宽高
         */
        Window window = getWindow();
        // The window is sized after super.show(), because the window's layout is set up by show.
        // The width and height are fixed pixel values.
        window.setLayout(800, 1163);
        startCameraPreview();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting the flag lets a later show() capture again. Without it, every frame would be
        // skipped from the first callback on.
        mCollectSuccess = false;
        CameraPreviewManager.getInstance().stopPreview();
        // The bitmap is recycled only if it has not been already, and the field is nulled so a
        // later dismiss skips it.
        if (mCropBitmap != null) {
            if (!mCropBitmap.isRecycled()) {
                mCropBitmap.recycle();
            }
            mCropBitmap = null;
        }

    }

    private void  startCameraPreview(){
        CameraPreviewManager.getInstance().setCameraFacing(1);

        // Each preview frame arrives here with its own width and height. Frames are ignored once a
        // capture has succeeded.
        CameraPreviewManager.getInstance().startPreview(activityCompat, mAutoTexturePreviewView, PREFER_WIDTH, PREFER_HEIGHT, new CameraDataCallback() {
            @Override
            public void onGetCameraData(byte[] data, Camera camera, int width, int height) {
                if (mCollectSuccess) {
                    return;
                }
                faceDetect(data, width, height);
            }
        });
    }

    private void faceDetect(byte[] data, int width, int height) {
        if (mCollectSuccess) {
            return;
        }
        //人脸检测以及活体检测
            int type = SingleBaseConfig.getBaseConfig().getType();
            // Only types 1 and 2 change the tracker's liveness setting. Any other type leaves the
            // previous setting in place, and checkLiveScore later discards the frame.
            if (type == 1) {
                // 不开启活体检测
                FaceTrackManager.getInstance().setAliving(false);
            } else if (type == 2) {
                // RGB活体
                FaceTrackManager.getInstance().setAliving(true);
            }
            // The tracker reports a detection result through onFaceDetectCallback, which leads
            // into the bound check, or a problem through onTip. The drawing callback is left
            // empty.
            FaceTrackManager.getInstance().faceTrack(data, width, height, new FaceDetectCallBack() {
                @Override
                public void onFaceDetectCallback(LivenessModel livenessModel) {
                    // 判断人脸是否在有效区域内
                    checkFaceBound(livenessModel);
                }

                @Override
                public void onTip(int code, String msg) {

                    // The code and message from the tracker are ignored. The same generic
                    // keep-your-face-in-frame tip and red icon are always shown, and the update is
                    // posted to the UI thread because the callback may come from another thread.
                    activityCompat.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mFaceRoundProView == null) {
                                return;
                            }
                            mFaceRoundProView.setTipText("保持面部在取景框内");
                            mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);

                        }
                    });
                }

                @Override
                public void onFaceDetectDarwCallback(LivenessModel livenessModel) {

                }
            });

    }

    /**
     * 人脸的有效区域校验
     *
     */
    private void checkFaceBound(final LivenessModel livenessModel) {
        // All of the checks below run on the UI thread. The flag is checked again here because a
        // capture may have succeeded after this frame was queued. In that case only the crop
        // instance is destroyed.
        activityCompat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCollectSuccess) {
                    if (livenessModel != null) {
                        destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                    }
                    return;
                }
                // This stays true only when a face was found, its size is within limits and it
                // lies fully inside the circle. Only then does the frame move on to the liveness
                // check.
                boolean faceClear = true;
                // 这里做了如果人脸检测成功
                if (livenessModel != null && livenessModel.getFaceInfo() != null) {

                    mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_grey);
                    mPointXY[0] = livenessModel.getFaceInfo().centerX;
                    mPointXY[1] = livenessModel.getFaceInfo().centerY;
                    mPointXY[2] = livenessModel.getFaceInfo().width;
                    mPointXY[3] = livenessModel.getFaceInfo().height;

                    // 转换成UI坐标
                    FaceOnDrawTexturViewUtil.converttPointXY(mPointXY,
                            mAutoTexturePreviewView, livenessModel.getBdFaceImageInstance(), livenessModel.getFaceInfo()
                                    .width);

                    // These bounds are the square that encloses the preview circle. For example,
                    // with circle (400, 500) and radius 200, the square spans x 200 to 600 and y
                    // 300 to 700, and the diameter is 400. A face at (420, 480) that is 150 wide
                    // and 180 high passes: its edges are at 345 and 495 on x and 390 and 570 on y.
                    float viewX1 = AutoTexturePreviewView.circleX - AutoTexturePreviewView.circleRadius;
                    float viewX2 = AutoTexturePreviewView.circleX + AutoTexturePreviewView.circleRadius;

                    float viewY1 = AutoTexturePreviewView.circleY - AutoTexturePreviewView.circleRadius;
                    float viewY2 = AutoTexturePreviewView.circleY + AutoTexturePreviewView.circleRadius;
                    float diameter = 2 * AutoTexturePreviewView.circleRadius;
                    // A face narrower or shorter than 50 units is treated as too far away. A face
                    // wider or taller than the circle's diameter is treated as too close.
                    if (mPointXY[2] < 50 || mPointXY[3] < 50) {
                        mFaceRoundProView.setTipText("请向前靠近镜头");
                        mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                        faceClear = false;
                        // 裁剪人脸原图对象销毁
                        destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                    } else if (mPointXY[2] > diameter || mPointXY[3] > diameter) {
                        mFaceRoundProView.setTipText("请向后远离镜头");
                        mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                        faceClear = false;
                        destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                    } else if (mPointXY[0] - mPointXY[2] / 2 < viewX1
                            || mPointXY[0] + mPointXY[2] / 2 > viewX2
                            || mPointXY[1] - mPointXY[3] / 2 < viewY1
                            || mPointXY[1] + mPointXY[3] / 2 > viewY2) {
                        // 人脸不在有效区域内
                        mFaceRoundProView.setTipText("保持面部在取景框内");
                        mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                        faceClear = false;
                        destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                    } else {
                        // 人脸在有效区域内
                        mFaceRoundProView.setTipText("请保持面部在取景框内");
                        mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_blue);
                    }

                } else {
                    mFaceRoundProView.setTipText("保持面部在取景框内");
                    mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                    faceClear = false;
                }
                if (faceClear) {
                    checkLiveScore(livenessModel);
                }
            }
        });
    }

    /**
     * 校验活体分数
     * @param livenessModel
     */
    private void checkLiveScore(LivenessModel livenessModel) {
        // This guard repeats the null checks from checkFaceBound, which only calls here after a
        // face was found.
        if (livenessModel == null || livenessModel.getFaceInfo() == null) {
            mFaceRoundProView.setTipText("保持面部在取景框内");
            return;
        }
        // With type 1 the frame goes straight to feature extraction. With type 2 it must first
        // reach the configured RGB liveness score. Any other type drops the frame.
        int type = SingleBaseConfig.getBaseConfig().getType();
        if (type == 1) {
            // 不开活体
            getFeatures(livenessModel);
        } else if (type == 2) {
            // RGB活体
            if (livenessModel.getRgbLivenessScore() < SingleBaseConfig.getBaseConfig().getRgbLiveScore()) {
                mFaceRoundProView.setTipText("活体检测未通过");
                mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                return;
            }
            getFeatures(livenessModel);
        } else {
            // For an unknown type the frame is dropped without a tip, and only the crop instance
            // is freed.
            destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
        }
    }

    /**
     * 提取人脸特征
     * @param livenessModel
     */
    private void getFeatures(final LivenessModel livenessModel) {
        if (livenessModel != null) {
            // Model 1 extracts live-photo features and model 2 extracts ID-photo features. Any
            // other value frees the crop, and no result comes back for the frame.
            int activeModel = SingleBaseConfig.getBaseConfig().getActiveModel();
            if (activeModel == 1) {
                FaceSDKManager.getInstance().onFeatureCheck(livenessModel.getBdFaceImageInstance(),
                        livenessModel.getLandmarks(), BDFaceSDKCommon.FeatureType.BDFACE_FEATURE_TYPE_LIVE_PHOTO, new FaceFeatureCallBack() {
                            @Override
                            public void onFaceFeatureCallBack(float featureSize, byte[] feature, long addFaceReturnCode) {
                                activityCompat.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The feature callback arrives later on another thread.
                                        // The flag is rechecked on the UI thread so that a
                                        // callback arriving after a capture has already succeeded
                                        // cannot start a second save.
                                        if (mCollectSuccess) {
                                            destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                                            return;
                                        }
                                        displayCompareResult(featureSize, feature, livenessModel);

                                    }
                                });
                            }
                        });
            } else if (activeModel == 2) {
                FaceSDKManager.getInstance().onFeatureCheck(livenessModel.getBdFaceImageInstance(),
                        livenessModel.getLandmarks(),
                        BDFaceSDKCommon.FeatureType.BDFACE_FEATURE_TYPE_ID_PHOTO, new FaceFeatureCallBack() {
                            @Override
                            public void onFaceFeatureCallBack(float featureSize, byte[] feature, long addFaceReturnCode) {
                                activityCompat.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCollectSuccess) {
                                            destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                                            return;
                                        }
                                        displayCompareResult(featureSize, feature, livenessModel);

                                    }
                                });
                            }
                        });
            } else {
                destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
            }
        }
    }

    private void displayCompareResult(float featureSize, byte[] feature, LivenessModel livenessModel) {
        if (livenessModel == null) {
            mFaceRoundProView.setTipText("保持面部在取景框内");
            mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
            return;
        }

        // 采集到的特征抠图
        if (featureSize == 128) {
            // This is reached only when the feature size is exactly 128. The crop image is cut by
            // landmarks from the crop instance, and any other size shows the feature-extraction
            // failure tip.
            BDFaceImageInstance cropFace = livenessModel.getBdFaceImageInstanceCrop();
            AtomicInteger isCheck = new AtomicInteger();
            BDFaceImageInstance image = FaceSDKManager.getInstance().getFaceCrop().cropFaceByLandmark(cropFace,
                    livenessModel.getLandmarks(), 2.0f, false, isCheck);
            if (image == null) {
                mFaceRoundProView.setTipText("抠图失败");
                mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                return;
            }
            // The capture counts as successful only if the bitmap conversion returns a bitmap.
            // Both SDK image instances are destroyed either way, and the tip is cleared.
            mCropBitmap = BitmapUtils.getInstaceBmp(image);
            if (mCropBitmap != null) {
                mCollectSuccess = true;
            }
            image.destory();
            destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
            mFaceRoundProView.setTipText("");
            if (mCropBitmap != null) {
                // Saving runs on the UI thread, right after success is set.
                SavePhoto();
            }


        } else {
            mFaceRoundProView.setTipText("特征提取失败");
            mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
            destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());

        }
    }

    /**
     * Writes mCropBitmap to the import directory under imageName, then stops the camera. The
     * optional listener is called with the saved file's path.
     */
    protected void SavePhoto() {
        File file = FileUtils.getBatchImportSuccessDirectory();
        File photoFile = new File(file, imageName);
        FileUtils.saveBitmap(photoFile, mCropBitmap);
        CameraPreviewManager.getInstance().stopPreview();
        if (onSavePhotoListener != null) {
            onSavePhotoListener.OnSavePhoto(photoFile.getPath());
        }
    }

    /**
     * 销毁人脸图像数据
     *
     * @param cropFace
     */
    private void destroyImageInstance(BDFaceImageInstance cropFace) {
        // Null-tolerant, because the crop instance may be absent for a frame.
        if (cropFace != null) {
            cropFace.destory();
        }
    }

    /**
     * Optional. If it is not set, the photo is still saved, but no one is notified.
     */
    public void setOnSavePhotoListener(FaceDialog.OnSavePhotoListener onSavePhotoListener) {
        this.onSavePhotoListener = onSavePhotoListener;
    }

    public interface OnSavePhotoListener {
        void OnSavePhoto(String path);
    }
}
