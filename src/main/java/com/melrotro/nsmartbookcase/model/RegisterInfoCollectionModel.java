/*
 * Sends a reader registration to the API. The caller builds the multipart parts, which are passed
 * on unchanged, and the result arrives on the returned LiveData as an ApiResponse holding user
 * info.
 */
package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.contract.RegisterInfoCollectionContract;

import java.util.List;

import okhttp3.MultipartBody;

public class RegisterInfoCollectionModel implements RegisterInfoCollectionContract.model {
    @Override
    public LiveData<ApiResponse<UserInfoBean>> readerRegister(List<MultipartBody.Part> parts) {
        return RetrofitManager.getInstance().API().readerRegister(parts);
    }
}
