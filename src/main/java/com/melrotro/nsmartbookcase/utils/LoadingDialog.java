package com.melrotro.nsmartbookcase.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.melrotro.nsmartbookcase.R;

/**
 * Modal "loading" dialog shown while a request or a tag scan runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
