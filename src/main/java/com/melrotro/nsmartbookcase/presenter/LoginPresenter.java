/*
 * Presenter for the login screen that holds a LoginModel; readerLogin and readerLoginForCard have
 * empty bodies, so a call neither reaches the model nor updates the view.
 */
package com.melrotro.nsmartbookcase.presenter;

import com.melrotro.nsmartbookcase.base.BasePresenter;
import com.melrotro.nsmartbookcase.contract.LoginContract;
import com.melrotro.nsmartbookcase.model.LoginModel;

public class LoginPresenter extends BasePresenter<LoginContract.view> implements LoginContract.Presenter {

    private LoginModel loginModel = new LoginModel();
    @Override
    public void readerLogin(String readerNo, String passwd) {
    }

    public void readerLoginForCard(String cardNo, String userToken) {
    }
}
