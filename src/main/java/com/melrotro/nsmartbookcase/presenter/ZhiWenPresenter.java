/*
 * Presenter for the ZhiWen contract; it holds no model, and connect has an empty body. getTemp
 * builds an RxJava Observable whose subscribe body emits no ZhiWenBean and never completes. It
 * routes that Observable through the base presenter's setThread() and subscribes an observer whose
 * callbacks are all empty, so a call leaves the view untouched.
 */
package com.melrotro.nsmartbookcase.presenter;

import com.melrotro.nsmartbookcase.base.BasePresenter;
import com.melrotro.nsmartbookcase.bean.ZhiWenBean;
import com.melrotro.nsmartbookcase.contract.ZhiWenContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ZhiWenPresenter extends BasePresenter<ZhiWenContract.view> implements ZhiWenContract.Presenter {


    @Override
    public void connect() {
    }
    @Override
    public void getTemp(final long time) {
        Observable.create(new ObservableOnSubscribe<ZhiWenBean>() {
            @Override
            public void subscribe(ObservableEmitter<ZhiWenBean> emitter) throws Exception {
            }
        }).compose(setThread()).subscribe(new Observer<ZhiWenBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ZhiWenBean zhiWenBean) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
