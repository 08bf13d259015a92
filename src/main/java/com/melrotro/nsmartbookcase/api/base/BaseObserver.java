/*
 * Turns each delivered ApiResponse into one callback: onSuccess with the data on success,
 * otherwise onFail with the server message, or a fixed maintenance message when the response is
 * null.
 */
package com.melrotro.nsmartbookcase.api.base;

import androidx.lifecycle.Observer;

/**
 * Observer返回数据
 */
public abstract class BaseObserver<T> implements Observer<ApiResponse<T>> {
    @Override
    public void onChanged(ApiResponse<T> apiResponse) {
        if (apiResponse == null){
            onFail("系统维护！");
            return;
        }
        if (apiResponse.isSuccess()) {
            onSuccess(apiResponse.getData());
        } else {
            onFail(apiResponse.getmsg());
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onFail(String error);
}
