package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.MacLoginBean;
import com.melrotro.nsmartbookcase.contract.SettingsContract;

/**
 * Device login: deviceType, userName and password are passed unchanged to the macLogin endpoint.
 */
public class SettingsModel implements SettingsContract.model {
    @Override
    public LiveData<ApiResponse<MacLoginBean>> macLogin(String deviceType, String userName, String password) {
        return RetrofitManager.getInstance().API().macLogin(deviceType, userName, password);
    }
}
