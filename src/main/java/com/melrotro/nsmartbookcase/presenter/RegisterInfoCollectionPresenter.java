/*
 * Validates reader registration input and sends it as multipart form parts to
 * RegisterInfoCollectionModel, in two variants: one carries a face image file and the other a card
 * number. Each variant checks fields in a fixed order and reports only the first missing one to
 * the view. It then shows loading and posts the parts. On success it stores the returned user
 * token under "user_token" before handing the bean to the view. Both variants call the same model
 * method, readerRegister.
 */
package com.melrotro.nsmartbookcase.presenter;

import android.text.TextUtils;

import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BasePresenter;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.contract.RegisterInfoCollectionContract;
import com.melrotro.nsmartbookcase.model.RegisterInfoCollectionModel;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RegisterInfoCollectionPresenter extends BasePresenter<RegisterInfoCollectionContract.view> implements RegisterInfoCollectionContract.Presenter {

    private RegisterInfoCollectionModel registerInfoCollectionModel = new RegisterInfoCollectionModel();

    /**
     * Required fields are checked in the order name, gender, unit, mobile, and the first empty one
     * ends the call. Email and type go into the form unchecked, so an empty email is still sent.
     */
    @Override
    public void readerRegister(String name, String gender, String readerUnitId, String mobile, String email, String type,String imagePath) {
        if (TextUtils.isEmpty(name)) {
            mView.OnFail("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            mView.OnFail("性别不能为空");
            return;
        }
        if (TextUtils.isEmpty(readerUnitId)) {
            mView.OnFail("单位不能为空");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            mView.OnFail("手机号不能为空");
            return;
        }
        // The image path must name an existing file. A null path makes the File constructor throw
        // NullPointerException, so the failure message is never reached.
        File file = new File(imagePath);
        if (!file.exists()) {
            mView.OnFail("人脸识别失败，请重新识别");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("gender", gender)
                .addFormDataPart("reader_unit_id", readerUnitId)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("email", email)
                .addFormDataPart("type", type);
        // The file becomes the "image" part under its own file name; for example, a path ending in
        // face.jpg is sent with filename face.jpg.
        RequestBody body =RequestBody.create(MediaType.parse("multipart/form-data"),file);
        builder.addFormDataPart("image", file.getName(), body);
        // Only the list of parts goes to the model; the built MultipartBody itself is not passed
        // on.
        List<MultipartBody.Part> parts = builder.build().parts();
        mView.showLoading("");
        registerInfoCollectionModel.readerRegister(parts).observe(lifecycleOwner, new BaseObserver<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                mView.hideLoading();
                // The token is saved before OnSuccess, so it is already in SpUtils when the view
                // is notified.
                SpUtils.putString("user_token", bean.getUser_token());
                mView.OnSuccess(bean);
            }

            @Override
            public void onFail(String message) {
                mView.hideLoading();
                mView.OnFail(message);
            }
        });
    }

    /**
     * Same flow as readerRegister, except that a non-empty card number replaces the image-file
     * check. The card number is sent as the "card_no" part, and no file part is added.
     */
    @Override
    public void readerRegisterForCard(String name, String gender, String readerUnitId, String mobile, String email, String type,String cardNo) {
        if (TextUtils.isEmpty(name)) {
            mView.OnFail("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            mView.OnFail("性别不能为空");
            return;
        }
        if (TextUtils.isEmpty(readerUnitId)) {
            mView.OnFail("单位不能为空");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            mView.OnFail("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            mView.OnFail("卡号不能为空");
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("gender", gender)
                .addFormDataPart("reader_unit_id", readerUnitId)
                .addFormDataPart("mobile", mobile)
                .addFormDataPart("email", email)
                .addFormDataPart("type", type)
                .addFormDataPart("card_no", cardNo);
        List<MultipartBody.Part> parts = builder.build().parts();
        mView.showLoading("");
        registerInfoCollectionModel.readerRegister(parts).observe(lifecycleOwner, new BaseObserver<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                mView.hideLoading();
                SpUtils.putString("user_token", bean.getUser_token());
                mView.OnSuccess(bean);
            }

            @Override
            public void onFail(String message) {
                mView.hideLoading();
                mView.OnFail(message);
            }
        });
    }
}
