/*
 * Base for fragments paired with a presenter: onCreateView inflates the layout, binds views and
 * creates the presenter, then calls initView and initData. onDestroyView unbinds the views and
 * onDestroy unbinds the presenter. The presenter class comes from the fragment's type argument and
 * is obtained as a ViewModel scoped to this fragment.
 */
package com.melrotro.nsmartbookcase.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {
    protected T mPresenter;
    private Toast toast;
    private Unbinder unbinder;
    protected ViewModelProvider providers;
    public Context context;
    private Dialog loadingDialog;

    protected abstract int initLayout();

    protected abstract void initView(View view);

    protected abstract void initData(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(initLayout(), container, false);
        unbinder = ButterKnife.bind(this, contentView);
        initPresenter();
        initView(contentView);
        // The context field is assigned only after initView, so on first creation initView must
        // use the view or getContext() instead of this field.
        context = getContext();
        initData(context);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onErrorThrowable(Throwable throwable) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


    public void shortToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Init model.
     * 初始化 mPresenter
     */
    protected void initPresenter() {
        try {
            // Reads T from the direct superclass, so the concrete fragment must extend
            // BaseFragment with a real class argument. Otherwise the cast or lookup throws, the
            // error is only printed, and mPresenter stays null.
            Type type = getClass().getGenericSuperclass();
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            Class<T> className = (Class<T>) types[0];
            providers = new ViewModelProvider(this);
            mPresenter = providers.get(className);
            mPresenter.bind(this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The null check covers an initPresenter call that failed.
        if (mPresenter != null)
            mPresenter.unBind();
        super.onDestroy();
    }
}
