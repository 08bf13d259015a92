/*
 * Validates school login input, calls SettingsModel.macLogin, and on success stores the returned
 * session details locally through SpUtils before telling the view.
 */
package com.melrotro.nsmartbookcase.presenter;

import android.text.TextUtils;

import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BasePresenter;
import com.melrotro.nsmartbookcase.bean.MacLoginBean;
import com.melrotro.nsmartbookcase.contract.SettingsContract;
import com.melrotro.nsmartbookcase.model.SettingsModel;
import com.melrotro.nsmartbookcase.utils.SpUtils;

public class SettingsPresenter extends BasePresenter<SettingsContract.view> implements SettingsContract.Presenter {

    private SettingsModel settingsModel = new SettingsModel();

    /**
     * School code and password are required. mac is passed on unchecked.
     */
    @Override
    public void macLogin(final String school_code, String mac, final String passwd) {
        if (TextUtils.isEmpty(school_code)) {
            mView.OnFail("请输入学校代码");
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            mView.OnFail("请输入密码");
            return;
        }
        // Loading is shown only after both checks pass, so rejected input never shows the
        // indicator.
        mView.showLoading("");
        settingsModel.macLogin(school_code,mac,passwd).observe(lifecycleOwner, new BaseObserver<MacLoginBean>() {
            @Override
            public void onSuccess(MacLoginBean bean) {
                mView.hideLoading();
                // Values are stored only when the bean is non-null, but OnSuccess fires either
                // way. The stored school code and password are the ones typed in, captured through
                // the final parameters, not values taken from the response.
                if (bean != null) {
                    SpUtils.put("mac_token",bean.getMac_token());
                    SpUtils.put("school_name",bean.getSchool_name());
                    SpUtils.put("schoolCode",school_code);
                    SpUtils.put("schoolPwd",passwd);
                }
                mView.OnSuccess();
            }

            @Override
            public void onFail(String message) {
                mView.hideLoading();
                mView.OnFail(message);
            }
        });
    }
}
