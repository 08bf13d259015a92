/*
 * Loads the list of reader units from RegisterModel and takes no input. A loading indicator is
 * shown before the request. Whichever callback fires hides the indicator, then passes either the
 * unit list or the error message to the view.
 */
package com.melrotro.nsmartbookcase.presenter;

import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BasePresenter;
import com.melrotro.nsmartbookcase.bean.ReaderUnitBean;
import com.melrotro.nsmartbookcase.contract.RegisterContract;
import com.melrotro.nsmartbookcase.model.RegisterModel;

import java.util.List;

public class RegisterPresenter extends BasePresenter<RegisterContract.view> implements RegisterContract.Presenter {

    private RegisterModel registerModel = new RegisterModel();

    @Override
    public void readerUnitList() {
        mView.showLoading("");
        registerModel.readerUnitList().observe(lifecycleOwner, new BaseObserver<List<ReaderUnitBean>>() {
            @Override
            public void onSuccess(List<ReaderUnitBean> readerUnitBeans) {
                mView.hideLoading();
                mView.OnSuccess(readerUnitBeans);
            }

            @Override
            public void onFail(String message) {
                mView.hideLoading();
                mView.OnFail(message);
            }
        });
    }
}
