/*
 * Shows a face-capture dialog that feeds camera preview frames through face tracking, checks and
 * scoring, and saves one cropped face photo. Each frame goes to FaceTrackManager; its result is
 * checked on the UI thread in this order: face size, position inside the circular frame, optional
 * RGB liveness, and feature extraction. A successful 128-length feature leads to a landmark crop,
 * a JPEG file and a listener call, then the dialog dismisses itself. mCollectSuccess is shared by
 * the camera callback, the UI-thread checks and the feature callbacks. Once it is set, later
 * frames are dropped, and each rejected frame's crop image instance is released.
 */
package com.melrotro.nsmartbookcase.utils.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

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

/**
 * 拍照
 */
public class FaceDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "FaceDialog";

    /**
     * Preferred preview size is read from the shared config once, when the class loads, so config
     * changes made later do not reach this dialog.
     */
    private static final int PREFER_WIDTH = SingleBaseConfig.getBaseConfig().getRgbAndNirWidth();
    private static final int PREFER_HEIGHT = SingleBaseConfig.getBaseConfig().getRgbAndNirHeight();
    private AutoTexturePreviewView mAutoTexturePreviewView;
    private FaceRoundProView mFaceRoundProView;
    // 是否采集成功
    private boolean mCollectSuccess = false;
    /**
     * Holds centerX, centerY, width and height of the detected face, overwritten in place with
     * preview-view pixel values before the bounds checks.
     */
    private float[] mPointXY = new float[4];
    /**
     * Holds the captured face until SavePhoto writes it; dismiss and onDestroy recycle it.
     */
    private Bitmap mCropBitmap;
    private OnSavePhotoListener onSavePhotoListener;
    private ImageView iv_cancel;
    /**
     * Every capture is written under this one fixed name in the batch-import-success directory.
     */
    private String imageName = "face.jpg";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_face, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        iv_cancel = view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        mAutoTexturePreviewView = view.findViewById(R.id.auto_camera_preview_view);
        // Puts the preview view into its register mode before any frame arrives, because
        // checkFaceBound reads the circle that this view exposes.
        mAutoTexturePreviewView.setIsRegister(true);
        mFaceRoundProView = view.findViewById(R.id.round_view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Forces a fixed 800 by 1163 pixel window, centered, whatever the screen size; the window
        // exists only once the dialog is started.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        //设置宽度
        layoutParams.width = 800;
        //设置高度
        layoutParams.height = 1163;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onStart();
    }

    @Override
    public void onResume() {
        // 开启摄像头
        super.onResume();
        // The preview restarts on every resume, so the camera callback may fire again after the
        // dialog returns to the foreground.
        startCameraPreview();
        Log.e(TAG, "start camera");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the tracker's shared frame counter and the capture flag so that a later showing
        // of the dialog can capture again.
        FaceTrackManager.getInstance().mProcessCount = 0;
        mCollectSuccess = false;
        CameraPreviewManager.getInstance().stopPreview();
        // The bitmap is recycled only after SavePhoto has written it, because SavePhoto calls
        // dismiss as its last step.
        if (mCropBitmap != null) {
            if (!mCropBitmap.isRecycled())
                mCropBitmap.recycle();
            mCropBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the preview again here as well, since the fragment can be destroyed without
        // dismiss being called.
        CameraPreviewManager.getInstance().stopPreview();
        if (mCropBitmap != null) {
            if (!mCropBitmap.isRecycled())
                mCropBitmap.recycle();
            mCropBitmap = null;
        }
    }

    /**
     * 开启摄像头预览
     */
    private void startCameraPreview() {
        // Selects camera facing value 1 before startPreview opens the camera.
        CameraPreviewManager.getInstance().setCameraFacing(1);
        CameraPreviewManager.getInstance().startPreview(getActivity(), mAutoTexturePreviewView,
                PREFER_WIDTH, PREFER_HEIGHT, new CameraDataCallback() {
                    @Override
                    public void onGetCameraData(byte[] data, Camera camera, int width, int height) {
                        // Frames that arrive after a successful capture are ignored and never
                        // reach face tracking.
                        if (mCollectSuccess) {
                            return;
                        }
                        faceDetect(data, width, height);
                    }
                });
    }

    /**
     * 人脸检测
     *
     * @param data
     * @param width
     * @param height
     */
    private void faceDetect(byte[] data, int width, int height) {
        // Checked again because frames already handed to faceDetect can still be running when the
        // flag is set.
        if (mCollectSuccess) {
            return;
        }
        // Config type 1 turns liveness off in the tracker and 2 turns it on; any other value
        // leaves the tracker's previous setting in place.
        int type = SingleBaseConfig.getBaseConfig().getType();
        if (type == 1) {
            FaceTrackManager.getInstance().setAliving(false);
        } else if (type == 2) {
            FaceTrackManager.getInstance().setAliving(true);
        }
        FaceTrackManager.getInstance().faceTrack(data, width, height, new FaceDetectCallBack() {
            @Override
            public void onFaceDetectCallback(LivenessModel livenessModel) {
                checkFaceBound(livenessModel); // 检测人脸质量
            }

            @Override
            public void onTip(int code, final String msg) {
                // Tips may come from a worker thread, so the view update is posted to the UI
                // thread and skipped if the view is gone.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFaceRoundProView == null) return;
                        mFaceRoundProView.setTipText("\u4fdd\u6301\u9762\u90e8\u5728\u53d6\u666f\u6846\u5185");
                        mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                    }
                });
            }

            @Override
            public void onFaceDetectDarwCallback(LivenessModel livenessModel) {
                mFaceRoundProView.setTipText("");
            }
        });

    }


    /**
     * 检测人脸各项状态是否符合要求
     *
     * @param livenessModel
     */
    private void checkFaceBound(final LivenessModel livenessModel) {

        // A null activity means the fragment is detached; the crop instance is still released so
        // frames dropped here do not hold SDK images.
        final Activity activity = getActivity();
        if (activity == null) {
            if (livenessModel != null) {
                destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is checked again on the UI thread because several frames can be queued
                // before one capture sets the flag, or run after the dialog was detached.
                if (mCollectSuccess || getActivity() == null) {
                    if (livenessModel != null) {
                        destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                    }
                    return;
                }
                // A model with no face info counts as no face and only shows the red tip.
                if (livenessModel != null && livenessModel.getFaceInfo() != null) {
                    mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_grey);
                    mPointXY[0] = livenessModel.getFaceInfo().centerX;
                    mPointXY[1] = livenessModel.getFaceInfo().centerY;
                    mPointXY[2] = livenessModel.getFaceInfo().width;
                    mPointXY[3] = livenessModel.getFaceInfo().height;

                    // 将人脸坐标转换成在预览View中的像素位置。
                    FaceOnDrawTexturViewUtil.converttPointXY(mPointXY, mAutoTexturePreviewView,
                            livenessModel.getBdFaceImageInstance(), livenessModel.getFaceInfo().width);

                    // 从view 边框获取取景框坐标
                    float left = AutoTexturePreviewView.circleX - AutoTexturePreviewView.circleRadius;
                    float right = AutoTexturePreviewView.circleX + AutoTexturePreviewView.circleRadius;
                    float top = AutoTexturePreviewView.circleY - AutoTexturePreviewView.circleRadius;
                    float bottom = AutoTexturePreviewView.circleY + AutoTexturePreviewView.circleRadius;
                    // Offset is the circle's diameter and is the largest face width or height
                    // allowed.
                    float offset = AutoTexturePreviewView.circleRadius * 2;

                    // 脸部宽高过小
                    if ((mPointXY[2] < 50) || (mPointXY[3] < 50)) {
                        mFaceRoundProView.setTipText("\u8bf7\u5411\u524d\u9760\u8fd1\u955c\u5934");
                        mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                        destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                        return;
                    }
                    // 脸部宽高大于取景框
                    if ((mPointXY[2] > offset) || (mPointXY[3] > offset)) {
                        mFaceRoundProView.setTipText("\u8bf7\u5411\u540e\u8fdc\u79bb\u955c\u5934");
                        mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                        destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                        return;
                    }
                    // 脸部超出取景框
                    if (((mPointXY[0] - mPointXY[2] / 2) < left)
                            || ((mPointXY[0] + mPointXY[2] / 2) > right)
                            || ((mPointXY[1] - mPointXY[3] / 2) < top)
                            || ((mPointXY[1] + mPointXY[3] / 2) > bottom)) {
                        mFaceRoundProView.setTipText("\u4fdd\u6301\u9762\u90e8\u5728\u53d6\u666f\u6846\u5185");
                        mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                        destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                        return;
                    }

                    mFaceRoundProView.setTipText("\u8bf7\u4fdd\u6301\u9762\u90e8\u5728\u53d6\u666f\u6846\u5185");
                    mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_blue);
                    // 进行活体判断并抽取特征值
                    checkLiveScore(livenessModel);


                } else {
                    // 无人脸
                    mFaceRoundProView.setTipText("\u4fdd\u6301\u9762\u90e8\u5728\u53d6\u666f\u6846\u5185");
                    mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                }
            }
        });
    }


    /**
     * 各项判断成功之后，进行活体判断
     *
     * @param livenessModel
     */
    private void checkLiveScore(LivenessModel livenessModel) {
        if (livenessModel == null || livenessModel.getFaceInfo() == null) {
            mFaceRoundProView.setTipText("\u4fdd\u6301\u9762\u90e8\u5728\u53d6\u666f\u6846\u5185");
            return;
        }
        int type = SingleBaseConfig.getBaseConfig().getType();
        // Type 1 skips liveness; type 2 rejects a frame whose RGB liveness score is below the
        // configured threshold; any other type releases the instance and stops.
        if (type == 1) {
            // 不做活体判断
            getFeatures(livenessModel);
        } else if (type == 2) {
            // RGB活体
            if (livenessModel.getRgbLivenessScore() < SingleBaseConfig.getBaseConfig().getRgbLiveScore()) {
                mFaceRoundProView.setTipText("\u6d3b\u4f53\u68c0\u6d4b\u672a\u901a\u8fc7");
                mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                return;
            }
            // 获取特征值
            getFeatures(livenessModel);
        } else {
            destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
        }

    }

    /**
     * 获得特征值
     *
     * @param livenessModel
     */
    private void getFeatures(final LivenessModel livenessModel) {
        if (livenessModel != null) {
            // Active model 1 extracts live-photo features and 2 extracts ID-photo features; any
            // other value releases the crop instance and extracts nothing.
            int type = SingleBaseConfig.getBaseConfig().getActiveModel();
            if (type == 1) {
                // 生活照特征
                FaceSDKManager.getInstance().onFeatureCheck(livenessModel.getBdFaceImageInstance(),
                        livenessModel.getLandmarks(),
                        BDFaceSDKCommon.FeatureType.BDFACE_FEATURE_TYPE_LIVE_PHOTO, new FaceFeatureCallBack() {
                            @Override
                            public void onFaceFeatureCallBack(float i, byte[] featureBytes, long cropTime) {

                                // The result is moved to the UI thread, and the flag is re-checked
                                // there because several frames' feature callbacks can be queued
                                // behind the one that captured.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (mCollectSuccess) {
                                            destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                                            return;
                                        }
                                        displayCompareResult(i, featureBytes, livenessModel);
                                        Log.e(TAG, String.valueOf(featureBytes.length));
                                    }
                                });
                            }
                        });
            } else if (type == 2) {
                // 证件照特征
                FaceSDKManager.getInstance().onFeatureCheck(livenessModel.getBdFaceImageInstance(),
                        livenessModel.getLandmarks(),
                        BDFaceSDKCommon.FeatureType.BDFACE_FEATURE_TYPE_ID_PHOTO, new FaceFeatureCallBack() {
                            @Override
                            public void onFaceFeatureCallBack(float i, byte[] featureBytes, long cropTime) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCollectSuccess) {
                                            destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                                            return;
                                        }
                                        displayCompareResult(i, featureBytes, livenessModel);
                                    }
                                });
                            }
                        });
            } else {
                destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
            }
        }
    }

    /**
     * 显示比对结果
     *
     * @param i
     * @param featureBytes
     */
    private void displayCompareResult(float i, byte[] featureBytes, LivenessModel livenessModel) {
        if (livenessModel == null) {
            mFaceRoundProView.setTipText("\u4fdd\u6301\u9762\u90e8\u5728\u53d6\u666f\u6846\u5185");
            mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
        } else {
            // 特征值长度为128时视为提取成功
            if (i == 128) {
                // 图片抠图
                BDFaceImageInstance cropImage = livenessModel.getBdFaceImageInstanceCrop();
                AtomicInteger status = new AtomicInteger();
                // The crop is taken from the crop instance using the frame's landmarks; the status
                // out-value is filled by the SDK but not read here.
                BDFaceImageInstance finalImage = FaceSDKManager.getInstance().getFaceCrop().cropFaceByLandmark(cropImage,
                        livenessModel.getLandmarks(), 2.0f, false, status);
                if (finalImage == null) {
                    mFaceRoundProView.setTipText("\u62a0\u56fe\u5931\u8d25");
                    mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                    destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                    return;
                }
                // The flag is set only when a bitmap was produced, and it is set before the
                // instances are released, so later queued callbacks bail out.
                mCropBitmap = BitmapUtils.getInstaceBmp(finalImage);
                if (mCropBitmap != null) {
                    mCollectSuccess = true;
                }
                // Both SDK instances are released here; from this point SavePhoto uses only
                // mCropBitmap.
                finalImage.destory();
                destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                if (mCropBitmap == null) {
                    mFaceRoundProView.setTipText("\u62a0\u56fe\u5931\u8d25");
                    mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
                    return;
                }
                mFaceRoundProView.setTipText("");
                SavePhoto();
            } else {
                destroyImageInstance(livenessModel.getBdFaceImageInstanceCrop());
                mFaceRoundProView.setTipText("\u7279\u5f81\u63d0\u53d6\u5931\u8d25");
                mFaceRoundProView.setBitmapSource(R.mipmap.ic_loading_red);
            }
        }
    }

    /**
     * The order matters: the file is written before dismiss recycles mCropBitmap, and the preview
     * stops before the listener gets the saved path.
     */
    protected void SavePhoto() {
        File path = FileUtils.getBatchImportSuccessDirectory();
        File file = new File(path, imageName);
        FileUtils.saveBitmap(file, mCropBitmap);
        CameraPreviewManager.getInstance().stopPreview();
        if (onSavePhotoListener != null) {
            onSavePhotoListener.OnSavePhoto(file.getPath());
        }
        dismiss();
    }

    /**
     * Null-safe release used on every exit path for the frame's crop instance.
     */
    private void destroyImageInstance(BDFaceImageInstance instance) {
        if (instance != null) {
            instance.destory();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Receives the absolute path of the saved face image once a capture succeeds.
     */
    public interface OnSavePhotoListener {
        void OnSavePhoto(String photoPath);
    }

    public void setOnSavePhotoListener(OnSavePhotoListener onSavePhotoListener) {
        this.onSavePhotoListener = onSavePhotoListener;
    }
}
