/*
 * Declares the reader-login roles. The presenter takes an account and password. The model takes a
 * list of multipart parts and returns LiveData of an ApiResponse holding a UserInfoBean. The view
 * gets that bean or an error string.
 */
package com.melrotro.nsmartbookcase.contract;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.base.BaseView;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Part;

public interface LoginContract {

    interface Presenter {
        void readerLogin(String account, String password);
    }

    interface view extends BaseView {
        void OnSuccess(UserInfoBean res);

        void OnFail(String err);
    }

    interface model {
        LiveData<ApiResponse<UserInfoBean>> readerLogin(@Part List<MultipartBody.Part> requestBody);
    }
}
