/*
 * Declares the reader-registration roles. Both presenter methods take a name, ID card, phone,
 * unit, password, card number and photo path. The model accepts a list of multipart parts and
 * returns LiveData of an ApiResponse holding a UserInfoBean for the view.
 */
package com.melrotro.nsmartbookcase.contract;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.base.BaseView;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;

import java.util.List;

import okhttp3.MultipartBody;

public interface RegisterInfoCollectionContract {
    interface Presenter{
        void readerRegister(String name, String idCard, String phone, String unit, String password, String cardNo, String photoPath);
        /**
         * Takes the same seven parameters as readerRegister, while the model declares only one
         * registration call.
         */
        void readerRegisterForCard(String name, String idCard, String phone, String unit, String password, String cardNo, String photoPath);
    }

    interface view extends BaseView {
        void OnSuccess(UserInfoBean userInfoBean);

        void OnFail(String err);

    }

    interface model {
        LiveData<ApiResponse<UserInfoBean>> readerRegister(List<MultipartBody.Part>  requestBody);
    }
}
