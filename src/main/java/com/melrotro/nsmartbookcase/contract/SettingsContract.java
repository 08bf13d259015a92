/*
 * Declares the roles for a school-code login. Presenter and model both take a school code, mac and
 * password. The model returns LiveData of an ApiResponse holding a MacLoginBean. The view's
 * success callback carries no data.
 */
package com.melrotro.nsmartbookcase.contract;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.base.BaseView;
import com.melrotro.nsmartbookcase.bean.MacLoginBean;

public interface SettingsContract {
    interface Presenter {
        void macLogin(String schoolCode,String mac,String passwd);

    }

    interface view extends BaseView {
        void OnSuccess();

        void OnFail(String err);

    }

    interface model {
        LiveData<ApiResponse<MacLoginBean>> macLogin(String schoolCode,String mac,String passwd);
    }
}
