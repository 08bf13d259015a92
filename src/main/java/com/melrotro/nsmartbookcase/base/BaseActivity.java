/*
 * Base for the app's activities: onCreate sets the subclass layout, binds views with ButterKnife
 * and then calls initView, and onDestroy unbinds the views and dismisses any loading dialog. It
 * also offers toast helpers backed by one Toast shared by all activities. Further helpers show and
 * hide the soft keyboard, and a full-screen helper picks the API for the running Android version.
 */
package com.melrotro.nsmartbookcase.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Static and built from the application context, so every activity reuses one Toast and a new
     * message replaces the one on screen. Its duration is fixed by whichever helper created it, so
     * longToast after an earlier shortToast still shows briefly.
     */
    private static Toast  toast;

    public boolean isShowTitle = false;
    private boolean isShowStatusBar = false;
    private boolean isAllowScreenRoate = false;
    private Unbinder unbinder;
    /**
     * Subclasses assign this; onDestroy dismisses it and clears the reference.
     */
    protected Dialog loadingDialog;


    // 初始化root View
    public abstract int initLayout();
    // 初始化 views
    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before binding, because ButterKnife looks up the annotated views
        // in it. initView runs last so that it can use the bound views.
        setContentView(initLayout());

        unbinder = ButterKnife.bind(this);
        initView();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }



    public void longToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public void shortToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT);
        } else{
            toast.setText(message);
        }
        toast.show();
    }

    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Looks up both methods by reflection and ignores any exception, so a name the platform lacks
     * is silently skipped. Calling both keeps the keyboard from opening on focus whichever name
     * exists.
     */
    public void hideSoftInput(EditText editText) {
        Class<EditText> cls = EditText.class;
        try {
            Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
        }
        // 4.0
        try {
            Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(editText, false);
        } catch (Exception e) {
        }
    }

    public void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        }
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        isShowStatusBar = showStatusBar;
    }

    public void setAllowScreenRoate(boolean allowScreenRoate) {
        isAllowScreenRoate = allowScreenRoate;
    }

    /**
     * 隐藏系统 状态栏
     * 使用fullscreen模式
     */
    protected void hideStatusBar() {
        // Android 11 and later hide both the status and navigation bars through the insets
        // controller. Earlier versions only set the full-screen flag, which hides the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
                controller.hide(WindowInsets.Type.navigationBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
