/*
 * Loads the reader-unit list for the registration screen. readerUnitList shows a loading indicator
 * and observes the model's LiveData with lifecycleOwner. On success it pushes the list into a
 * lazily created LiveData that the view observes; a failure only shows a toast.
 */
package com.melrotro.nsmartbookcase.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.melrotro.nsmartbookcase.api.base.ApiResponse;
import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BaseViewModel;
import com.melrotro.nsmartbookcase.bean.ReaderUnitBean;
import com.melrotro.nsmartbookcase.model.RegisterModel;

import java.util.List;

/**
 * 注册
 */
public class RegisterViewModel extends BaseViewModel {
    private RegisterModel registerModel = new RegisterModel();
    private MutableLiveData<List<ReaderUnitBean>> readerUnitBeansLiveData;

    //联网查询单位档案
    public void readerUnitList() {
        showLoading();
        registerModel.readerUnitList()
                .observe(lifecycleOwner, new BaseObserver<List<ReaderUnitBean>>() {
                    @Override
                    public void onChanged(ApiResponse<List<ReaderUnitBean>> response) {
                        // Hides the loading indicator on every response, success or failure,
                        // before BaseObserver's own onChanged runs.
                        dismissLoading();
                        super.onChanged(response);
                    }

                    @Override
                    public void onSuccess(List<ReaderUnitBean> data) {
                        getReaderUnitBeansLiveData().setValue(data);
                    }

                    @Override
                    public void onFail(String message) {
                        showToast(message);
                    }
                });
    }

    public MutableLiveData<List<ReaderUnitBean>> getReaderUnitBeansLiveData() {
        // Created on first use, so the view and onSuccess share one instance whichever calls
        // first.
        if (readerUnitBeansLiveData == null) readerUnitBeansLiveData = new MutableLiveData<>();
        return readerUnitBeansLiveData;
    }
}
