/*
 * Logs a reader in either by card number or by a face image file, passing the current login type
 * to LoginModel. A successful login stores the user token in preferences and publishes the user on
 * userInfoBeanMutableLiveData. Scanner input is forwarded through scanCodeLiveData. The isScan
 * flag lets only the first scan through until readerLoginForCard is called.
 */
package com.melrotro.nsmartbookcase.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BaseViewModel;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.model.LoginModel;
import com.melrotro.nsmartbookcase.utils.L;
import com.melrotro.nsmartbookcase.utils.ScanKeyManager;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import java.io.File;

public class LoginViewModel extends BaseViewModel {

    private MutableLiveData<UserInfoBean> userInfoBeanMutableLiveData;
    private LoginModel loginModel = new LoginModel();
    private ScanKeyManager scanKeyManager;
    /**
     * True from an accepted scan until the next card login attempt resets it.
     */
    private boolean isScan;
    /**
     * Null until setLoginType is called. Both login methods send whatever it holds.
     */
    private String loginType;
    private MutableLiveData<String> scanCodeLiveData;

    public void readerLoginForCard(String cardNum) {
        // Reset before validation, so a rejected or failed card login still lets the next scan
        // through.
        isScan = false;
        if (TextUtils.isEmpty(cardNum)) {
            showToast("卡号不能为空");
            return;
        }
        showLoading();
        loginModel.readerLogin(cardNum, loginType)
                .observe(lifecycleOwner, new BaseObserver<UserInfoBean>() {
                    @Override
                    public void onChanged(ApiResponse<UserInfoBean> apiResponse) {
                        // Hides the loading state before the base observer passes the response on
                        // to onSuccess or onFail.
                        dismissLoading();
                        super.onChanged(apiResponse);
                    }

                    @Override
                    public void onSuccess(UserInfoBean data) {
                        // The token is saved before observers see the user, so screens reacting to
                        // the login can already read it.
                        SpUtils.putString("user_token", data.getUser_token());

                        getUserInfoBeanMutableLiveData().setValue(data);
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                    }
                });
    }

    public void readerLoginForFace(String filePath) {
        File file = new File(filePath);
        // A missing file ends the attempt with a toast and no request, and isScan is left as it
        // is.
        if (!file.exists()) {
            showToast("人脸识别失败，请重新识别");
            return;
        }
        showLoading();
        loginModel.readerLoginForFace(file, loginType)
                .observe(lifecycleOwner, new BaseObserver<UserInfoBean>() {
                    @Override
                    public void onChanged(ApiResponse<UserInfoBean> apiResponse) {
                        dismissLoading();
                        super.onChanged(apiResponse);
                    }

                    @Override
                    public void onSuccess(UserInfoBean data) {
                        SpUtils.putString("user_token", data.getUser_token());
                        getUserInfoBeanMutableLiveData().setValue(data);
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                    }
                });
    }


    public MutableLiveData<UserInfoBean> getUserInfoBeanMutableLiveData() {
        if (userInfoBeanMutableLiveData == null) {
            userInfoBeanMutableLiveData = new MutableLiveData<>();
        }
        return userInfoBeanMutableLiveData;
    }

    public ScanKeyManager getScanKeyManager() {
        if (scanKeyManager == null) {
            scanKeyManager = new ScanKeyManager(new ScanKeyManager.OnScanValueListener() {
                @Override
                public void onScanValue(String value) {
                    // Every scan is logged, including ones dropped by the isScan check.
                    L.e("scan => " + value);
                    if (!isScan) {
                        isScan = true;
                        // setValue is LiveData's main-thread update, so this relies on the
                        // listener being called on the main thread.
                        getScanCodeLiveData().setValue(value);
                    }
                }
            });
        }
        return scanKeyManager;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public MutableLiveData<String> getScanCodeLiveData() {
        if (scanCodeLiveData==null){
            scanCodeLiveData=new MutableLiveData<>();
        }
        return scanCodeLiveData;
    }
}
