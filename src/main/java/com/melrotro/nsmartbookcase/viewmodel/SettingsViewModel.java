/*
 * Validates the settings form and connects the device. macLogin checks the server address, school
 * code and password in that order. It stores a changed base URL and clears RetrofitManager, then
 * identifies the device by MAC address or, failing that, by serial number before calling the login
 * model. The outcome is published as a status string on a lazily created LiveData.
 */
package com.melrotro.nsmartbookcase.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BaseViewModel;
import com.melrotro.nsmartbookcase.bean.MacLoginBean;
import com.melrotro.nsmartbookcase.model.SettingsModel;
import com.melrotro.nsmartbookcase.utils.EquipmentUtil;
import com.melrotro.nsmartbookcase.utils.SpUtils;

/**
 * 设置页
 */
public class SettingsViewModel extends BaseViewModel {
    private MutableLiveData<String> loginResult;
    private SettingsModel settingsModel = new SettingsModel();

    //mac_login登录
    public void macLogin(String loginUrl, String school_code, String passwd) {
        // Only the first empty field is reported, and no loading indicator is shown for invalid
        // input.
        if (TextUtils.isEmpty(loginUrl)) {
            showToast("请输入服务器地址");
            return;
        }
        if (TextUtils.isEmpty(school_code)) {
            showToast("请输入学校代码");
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            showToast("请输入密码");
            return;
        }
        showLoading();
        String oldUrl = SpUtils.getValue("baseUrl");
        // The new address is stored and RetrofitManager cleared before settingsModel.macLogin is
        // called; an unchanged address skips both steps.
        if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(loginUrl)) {
            SpUtils.putString("baseUrl", loginUrl);
            //清空缓存
            RetrofitManager.clear();
        }
        String mac = EquipmentUtil.getLocalMac();
        // An empty MAC falls back to the serial number as the device id sent with the login.
        if (TextUtils.isEmpty(mac)){
            mac = EquipmentUtil.getSerialNum();
        }
        settingsModel.macLogin(school_code, mac, passwd)
                .observe(lifecycleOwner, new BaseObserver<MacLoginBean>() {
                    @Override
                    public void onChanged(ApiResponse<MacLoginBean> response) {
                        dismissLoading();
                        super.onChanged(response);
                    }

                    @Override
                    public void onSuccess(MacLoginBean data) {
                        // The token, school name, code and password are stored only when data is
                        // present, yet success is reported either way.
                        if (data != null) {
                            SpUtils.put("mac_token", data.getMac_token());
                            SpUtils.put("school_name", data.getSchool_name());
                            SpUtils.put("schoolCode", school_code);
                            SpUtils.put("schoolPwd", passwd);
                        }
                        getLoginResult().setValue("连接成功");
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                        // A failure both shows the message as a toast and posts a status string,
                        // so the view can show the failed state.
                        getLoginResult().setValue("连接失败");
                    }
                });
    }


    public MutableLiveData<String> getLoginResult() {
        if (loginResult == null) loginResult = new MutableLiveData<>();
        return loginResult;
    }
}
