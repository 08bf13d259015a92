/*
 * Activity base for view-model screens. It creates the subclass's view model before the layout and
 * initView run, then observes the model's loading flag to show or hide a LoadingDialog and its
 * toast text to show short toasts. On destroy it cancels the model's countdown and clears the
 * model's reference to this activity.
 */
package com.melrotro.nsmartbookcase.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.melrotro.nsmartbookcase.utils.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvvmActivity<VM extends BaseViewModel> extends BaseActivity {

    /**
     * A private dialog separate from BaseActivity's loadingDialog; only showLoading and
     * hideLoading here use it, and it is created once and then reused.
     */
    private LoadingDialog loadingDialog;
    public VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViewModel();
        super.onCreate(savedInstanceState);
        // 是否显示Loading
        viewModel.getLoadingStateLiveData().observe(this, isShowLoading -> {
            if (isShowLoading) {
                showLoading();
            } else {
                hideLoading();
            }
        });
        // 是否显示吐司
        viewModel.getToastMsgLiveData().observe(this, this::shortToast);
    }

    protected void initViewModel() {
        try {
            // 根据类的泛型参数，初始化mViewModel
            Type type = getClass().getGenericSuperclass();
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            Class<VM> vmClass = (Class<VM>) types[0];
            viewModel = new ViewModelProvider(this).get(vmClass);
            viewModel.setLifecycleOwner(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        viewModel.cancelCountTimer();
        viewModel.removeLifecycleOwner();
        super.onDestroy();
    }
}
