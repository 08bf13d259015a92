/*
 * Registers a new reader from form fields, either with a face image file or with a card number
 * taken from a scanner. Both paths check the required fields, build a multipart form and hand its
 * parts to the model. On success they store the user token and publish the user on
 * userInfoBeanLiveData. initScanning must run before the public scanKeyManager is used. Its
 * listener captures the first scan into cardNum and cardNumLiveData, then blocks further scans
 * until a registration fails.
 */
package com.melrotro.nsmartbookcase.viewmodel;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BaseViewModel;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.model.RegisterInfoCollectionModel;
import com.melrotro.nsmartbookcase.utils.L;
import com.melrotro.nsmartbookcase.utils.ScanKeyManager;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegisterInfoCollectionViewModel extends BaseViewModel {
    private MutableLiveData<UserInfoBean> userInfoBeanLiveData;
    private RegisterInfoCollectionModel registerInfoCollectionModel = new RegisterInfoCollectionModel();
    private MutableLiveData<String> cardNumLiveData;
    /**
     * Null until initScanning is called.
     */
    public ScanKeyManager scanKeyManager;
    /**
     * Last accepted scan. The card registration sends it as card_no and clears it on failure.
     */
    public String cardNum;
    /**
     * Starts true. The first accepted scan sets it false, and only a failed registration on either
     * path sets it back.
     */
    private boolean canScan = true;


    public void readerRegister(String name, String gender, String readerUnitId, String mobile, String email, String loginType, String filePath) {
        // Name, gender, unit and mobile must be non-empty and are checked in that order, stopping
        // at the first missing one. Email and loginType are sent without a check.
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            showToast("性别不能为空");
            return;
        }
        if (TextUtils.isEmpty(readerUnitId)) {
            showToast("单位不能为空");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空");
            return;
        }
        // Checked only after the text fields, so a missing field is reported before a missing
        // image.
        File file = new File(filePath);
        if (!file.exists()) {
            showToast("人脸识别失败，请重新识别");
            return;
        }
        showLoading();

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("gender", gender)
                .addFormDataPart("reader_unit_id", readerUnitId)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("email", email)
                .addFormDataPart("type",loginType);
        // The image part carries the file's own name and a multipart/form-data media type.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("image", file.getName(), fileBody);
        // The form is built only to collect its parts, and the model receives that list rather
        // than the body.
        List<MultipartBody.Part> parts = builder.build().parts();

        registerInfoCollectionModel.readerRegister(parts).observe(lifecycleOwner, new BaseObserver<UserInfoBean>() {
            @Override
            public void onChanged(@Nullable ApiResponse<UserInfoBean> userInfoBeanApiResponse) {
                dismissLoading();
                super.onChanged(userInfoBeanApiResponse);
            }

            @Override
            public void onSuccess(UserInfoBean data) {
                SpUtils.putString("user_token", data.getUser_token());

                getUserInfoBeanLiveData().setValue(data);
            }

            @Override
            public void onFail(String error) {
                showToast(error);
                // Reopens scanning after a failure. On this path the cardNum from an earlier scan
                // is kept.
                canScan = true;
            }
        });
    }

    public void readerRegisterForCard(String name, String gender, String readerUnitId, String mobile, String email, String loginType) {
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            showToast("性别不能为空");
            return;
        }
        if (TextUtils.isEmpty(readerUnitId)) {
            showToast("单位不能为空");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            showToast("手机号不能为空");
            return;
        }

        // The card number comes from the scanner listener, not from a parameter.
        if (TextUtils.isEmpty(cardNum)) {
            showToast("卡号不能为空");
            return;
        }
        showLoading();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("gender", gender)
                .addFormDataPart("reader_unit_id", readerUnitId)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("email", email)
                .addFormDataPart("type",loginType)
                .addFormDataPart("card_no", cardNum);
        List<MultipartBody.Part> parts = builder.build().parts();
        registerInfoCollectionModel.readerRegister(parts).observe(lifecycleOwner, new BaseObserver<UserInfoBean>() {
            @Override
            public void onChanged(@Nullable ApiResponse<UserInfoBean> userInfoBeanApiResponse) {
                dismissLoading();
                super.onChanged(userInfoBeanApiResponse);
            }

            @Override
            public void onSuccess(UserInfoBean data) {
                SpUtils.putString("user_token", data.getUser_token());
                getUserInfoBeanLiveData().setValue(data);
            }

            @Override
            public void onFail(String error) {
                showToast(error);
                canScan = true;
                // Cleared along with reopening scanning, so the next attempt needs a fresh card
                // scan.
                cardNum = "";
            }
        });
    }

    public void initScanning() {
        if (scanKeyManager == null) {
            scanKeyManager = new ScanKeyManager(new ScanKeyManager.OnScanValueListener() {
                @Override
                public void onScanValue(String value) {
                    L.e("===scanResult:" + value);
                    if (canScan) {
                        canScan = false;
                        cardNum = value;
                        // postValue hands the value to the main thread, so the listener may be
                        // called from any thread.
                        getCardNumLiveData().postValue(cardNum);
                    }
                }
            });
        }
    }


    public MutableLiveData<UserInfoBean> getUserInfoBeanLiveData() {
        if (userInfoBeanLiveData == null) {
            userInfoBeanLiveData = new MutableLiveData<>();
        }
        return userInfoBeanLiveData;
    }

    public MutableLiveData<String> getCardNumLiveData() {
        if (cardNumLiveData == null) {
            cardNumLiveData = new MutableLiveData<>();
        }
        return cardNumLiveData;
    }
}
