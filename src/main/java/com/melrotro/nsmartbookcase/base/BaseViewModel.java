/*
 * Shared view-model base that exposes three lazily created LiveData channels: the loading flag,
 * toast text and countdown text. BaseMvvmActivity observes the first two. A single CountDownTimer
 * posts the whole seconds left once a second and then "onFinish", and it is kept until
 * cancelCountTimer clears it. Paired setValue and postValue helpers serve callers on and off the
 * main thread, and setThread supplies an RxJava transformer for io-to-main scheduling.
 */
package com.melrotro.nsmartbookcase.base;

import android.os.CountDownTimer;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BaseViewModel  extends ViewModel {
    protected LifecycleOwner lifecycleOwner;
    private CountDownTimer countDownTimer;
    private MutableLiveData<Boolean> loadingStateLiveData;//加载数据状态
    private MutableLiveData<String> toastMsgLiveData;//弹出吐司
    private MutableLiveData<String> countDownLiveData;//倒计时计数

    /**
     * 开启倒计时，计时器不会重复创建
     */
    public void startCountTimer() {
        if (countDownTimer == null) {
            // Each tick posts whole seconds by integer division, e.g. 49998 ms left becomes "49s",
            // and the end of the countdown posts "onFinish".
            countDownTimer = new CountDownTimer(50 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCountDownLiveData().postValue(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    getCountDownLiveData().postValue("onFinish");
                }
            };
        }
        countDownTimer.start();
    }

    public void startCountTimer(long millisInFuture) {
        // An existing timer is reused, so a different millisInFuture has no effect until
        // cancelCountTimer clears the timer.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCountDownLiveData().postValue(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    getCountDownLiveData().postValue("onFinish");
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * 重置事件，事件重置，再次调用startCountTimer()调用就是要重新开始的
     */
    public void cancelCountTimer(){
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * View层 加载对话框状态
     *
     * @return
     */
    public MutableLiveData<Boolean> getLoadingStateLiveData() {
        // Created on first access, and the same instance is returned every time, so activity
        // observers and model updates share it.
        if (loadingStateLiveData == null) {
            loadingStateLiveData = new MutableLiveData<>();
        }
        return loadingStateLiveData;
    }

    /**
     * View层 吐司消息
     *
     * @return
     */
    public MutableLiveData<String> getToastMsgLiveData() {
        if (toastMsgLiveData == null) {
            toastMsgLiveData = new MutableLiveData<>();
        }
        return toastMsgLiveData;
    }

    /**
     * 倒计时数值
     *
     * @return
     */
    public MutableLiveData<String> getCountDownLiveData() {
        if (countDownLiveData == null) {
            countDownLiveData = new MutableLiveData<>();
        }
        return countDownLiveData;
    }


    /**
     * 设置Rx线程调度器，统一调起处理线程切换
     *
     * @param <T>
     * @return
     */
    public <T> ObservableTransformer<T, T> setThread() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Upstream work runs on the io scheduler and results arrive on the Android main
                // thread; apply it with compose(setThread()).
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * ui线程调用
     */
    public void showLoading() {
        // setValue delivers at once to active observers. The post variants below queue delivery to
        // the main thread, where several quick posts can collapse into the last value.
        getLoadingStateLiveData().setValue(true);
    }

    public void dismissLoading() {
        getLoadingStateLiveData().setValue(false);
    }

    public void showToast(String msg) {
        getToastMsgLiveData().setValue(msg);
    }

    /**
     *  非ui线程调用
     */

    public void showPostLoading() {
        getLoadingStateLiveData().postValue(true);
    }

    public void dismissPostLoading() {
        getLoadingStateLiveData().postValue(false);
    }

    public void showPostToast(String msg) {
        getToastMsgLiveData().postValue(msg);
    }

    /**
     * BaseMvvmActivity calls this from onDestroy so that the model, which can outlive the
     * activity, no longer holds it.
     */
    public void removeLifecycleOwner() {
        this.lifecycleOwner = null;
    }
}
