/*
 * Callbacks a presenter-driven view supplies for loading and error display.
 */
package com.melrotro.nsmartbookcase.base;

public interface BaseView {
    public void showLoading(String msg);

    public void hideLoading();

    public void onErrorThrowable(Throwable throwable);
}
