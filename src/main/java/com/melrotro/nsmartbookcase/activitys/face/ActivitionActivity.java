/*
 * Sends the typed key to the face SDK manager, with this activity as the callback for both steps.
 * The licence step leads into the model step: a licence success starts model loading, and a model
 * success closes the screen. Every failure keeps the screen open and shows the message with its
 * error code.
 */
package com.melrotro.nsmartbookcase.activitys.face;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.base.BaseActivity;
import com.melrotro.nsmartbookcase.face.listener.SdkInitListener;
import com.melrotro.nsmartbookcase.face.manager.FaceSDKManager;

/**
 * Face SDK licence activation, opened by MainActivity when the licence check fails. The key goes
 * through the same licence call; once it passes, the models are loaded and the screen closes.
 */
public class ActivitionActivity extends BaseActivity implements SdkInitListener {

    private EditText etKey;
    private TextView tvMessage;

    @Override
    public int initLayout() {
        return R.layout.activity_activition;
    }

    @Override
    public void initView() {
        etKey = findViewById(R.id.et_key);
        tvMessage = findViewById(R.id.tv_message);
        findViewById(R.id.btn_activate).setOnClickListener(v -> activate());
    }

    private void activate() {
        String key = etKey.getText().toString().trim();
        // The check comes after trim, so a key made only of spaces is refused without calling the
        // SDK.
        if (TextUtils.isEmpty(key)) {
            tvMessage.setText("激活码不能为空!");
            return;
        }
        FaceSDKManager.getInstance().initLicense(this, key, this);
    }

    @Override
    public void initStart() {
        // View updates from the callbacks are posted with runOnUiThread, so they work whatever
        // thread the manager calls from.
        runOnUiThread(() -> tvMessage.setText("正在激活..."));
    }

    @Override
    public void initLicenseSuccess() {
        // Not posted to the UI thread: it touches no view and only starts the next step.
        FaceSDKManager.getInstance().initModel(this, this);
    }

    @Override
    public void initLicenseFail(int errorCode, String msg) {
        runOnUiThread(() -> tvMessage.setText("激活失败：" + msg + "（" + errorCode + "）"));
    }

    @Override
    public void initModelSuccess() {
        // finish is posted to the UI thread as well.
        runOnUiThread(this::finish);
    }

    @Override
    public void initModelFail(int errorCode, String msg) {
        runOnUiThread(() -> tvMessage.setText("模型加载失败：" + msg + "（" + errorCode + "）"));
    }
}
