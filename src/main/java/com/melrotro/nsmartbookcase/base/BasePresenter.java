package com.melrotro.nsmartbookcase.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * Presenter of the MVP screens: a BaseViewModel that also holds its view.
 */
public class BasePresenter<V extends BaseView> extends BaseViewModel {
    protected V mView;

    public void bind(LifecycleOwner owner, V view) {
        setLifecycleOwner(owner);
        mView = view;
    }

    public void unBind() {
        removeLifecycleOwner();
        mView = null;
    }
}
