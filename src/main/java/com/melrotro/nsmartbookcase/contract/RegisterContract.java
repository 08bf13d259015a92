/*
 * Declares the roles for loading reader units. The presenter call takes no arguments. The model
 * returns LiveData of an ApiResponse holding ReaderUnitBean items, which the view receives, or
 * else an error string.
 */
package com.melrotro.nsmartbookcase.contract;

import androidx.lifecycle.LiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.base.BaseView;
import com.melrotro.nsmartbookcase.bean.ReaderUnitBean;

import java.util.List;

public interface RegisterContract {

    interface Presenter {
        void readerUnitList();
    }

    interface view extends BaseView {
        void OnSuccess(List<ReaderUnitBean> units);

        void OnFail(String err);

    }

    interface model {
        LiveData<ApiResponse<List<ReaderUnitBean>>> readerUnitList();
    }
}
