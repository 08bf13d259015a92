/*
 * Activity base that builds its presenter from the subclass's type argument as an activity-scoped
 * ViewModel, binds it with this activity as the view, and unbinds it in onDestroy. The BaseView
 * loading methods act on BaseActivity's dialog field.
 */
package com.melrotro.nsmartbookcase.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {
    public T mPresenter;
    protected ViewModelProvider providers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /** init model */
        initPresenter();

        // super.onCreate runs after initPresenter because BaseActivity.onCreate calls initView,
        // which may already use mPresenter.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // The field is cleared even when it is already null, leaving onDestroy nothing to dismiss.
        loadingDialog = null;
    }

    @Override
    public void onErrorThrowable(Throwable throwable) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


    /**
     * Init model.
     * 初始化 mPresenter
     */
    protected void initPresenter() {
        try {
            Type type = getClass().getGenericSuperclass();
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            Class<T> className = (Class<T>) types[0];
            providers = new ViewModelProvider(this);
            mPresenter = providers.get(className);
            mPresenter.bind(this,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null)
            mPresenter.unBind();

        super.onDestroy();
    }
}
