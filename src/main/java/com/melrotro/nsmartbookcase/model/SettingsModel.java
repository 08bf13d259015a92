package com.melrotro.nsmartbookcase.model;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.RetrofitManager;
import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.bean.MacLoginBean;
import com.melrotro.nsmartbookcase.contract.SettingsContract;

/**
 * Device login: schoolCode, mac and passwd are passed unchanged to the macLogin endpoint.
 */
public class SettingsModel implements SettingsContract.model {
    @Override
    public LiveData<ApiResponse<MacLoginBean>> macLogin(String schoolCode, String mac, String passwd) {
        return RetrofitManager.getInstance().API().macLogin(schoolCode, mac, passwd);
    }
}
