/*
 * Builds multipart login forms and sends both kinds to the same readerLogin endpoint; the two
 * methods differ only in the form fields they add.
 */
package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LoginModel {
    /*普通登录*/
    public LiveData<ApiResponse<UserInfoBean>> readerLogin(String cardNo,String type) {
        // Adds the form fields type and card_no. build() is called only to pull out the list of
        // parts that the API method takes.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("card_no", cardNo);
        List<MultipartBody.Part> parts = builder.build().parts();
        return RetrofitManager.getInstance().API().readerLogin(parts);
    }

    /*人脸登录，api参数不同*/
    public LiveData<ApiResponse<UserInfoBean>> readerLoginForFace(File cropFile, String faceLoginType) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", faceLoginType);
        // The crop file is attached under the name image with its own file name. OkHttp reads the
        // file when the request body is written, not at this point.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), cropFile);
        builder.addFormDataPart("image", cropFile.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        return RetrofitManager.getInstance().API().readerLogin(parts);
    }
}
