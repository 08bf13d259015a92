/*
 * Fetches a list of articles through MainModel and drives the view. It shows a loading indicator,
 * then observes the model's result with the base presenter's lifecycleOwner. Whichever callback
 * fires hides the indicator first, then passes either the article list or the error message to the
 * view.
 */
package com.melrotro.nsmartbookcase.presenter;

import com.melrotro.nsmartbookcase.api.base.BaseObserver;
import com.melrotro.nsmartbookcase.base.BasePresenter;
import com.melrotro.nsmartbookcase.bean.ArticleModelBean;
import com.melrotro.nsmartbookcase.contract.MainContract;
import com.melrotro.nsmartbookcase.model.MainModel;

import java.util.List;

public class MainPresenter extends BasePresenter<MainContract.view> implements MainContract.Presenter {

    private MainModel mainModel = new MainModel();

    @Override
    public void getWxArticleList() {
        mView.showLoading("");

        mainModel.getWxArticleList().observe(lifecycleOwner, new BaseObserver<List<ArticleModelBean>>() {
            @Override
            public void onSuccess(List<ArticleModelBean> obj) {
                mView.hideLoading();
                mView.OnSuccess(obj);
            }

            @Override
            public void onFail(String message) {
                mView.hideLoading();
                mView.OnFail(message);
            }
        });
    }
}
