/*
 * Guards entry to SettingsActivity with a non-cancelable login form. login first checks, after
 * trimming, that each field is non-empty, showing a tip for the first empty one. It then compares
 * both fields with the user and password fields. A match opens the settings screen and closes the
 * dialog, and anything else shows an error tip.
 */
package com.melrotro.nsmartbookcase.utils.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.activitys.SettingsActivity;

public class SettingLoginDialog extends AlertDialog {

    private View contentView;
    private ImageButton ivCancel;
    private EditText etUser;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvTip;

    private String user= "admin";
    private String password ="123456";
    public SettingLoginDialog(Context context) {
        super(context);
        contentView = getLayoutInflater().inflate(R.layout.dialog_setting_login,null);
        setView(contentView);
        setCancelable(false);
        ivCancel = contentView.findViewById(R.id.iv_cancel);
        etUser = contentView.findViewById(R.id.et_user);
        etPassword = contentView.findViewById(R.id.et_password);
        btnLogin = contentView.findViewById(R.id.btn_login);
        tvTip = contentView.findViewById(R.id.tv_tip);
        getWindow().setGravity(Gravity.CENTER);
        ivCancel.setOnClickListener(v->{
            dismiss();
        });

        btnLogin.setOnClickListener(v->{
            login();
        });
    }

    protected void login() {

        if (TextUtils.isEmpty(etUser.getText().toString().trim())){
            tvTip.setText("用户名不能为空!");
            return;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString().trim())){
            tvTip.setText("密码不能为空!");
            return;
        }

        // Both values are trimmed before comparison, so leading or trailing spaces typed around
        // correct values still match.
        if (user.equals(etUser.getText().toString().trim())&&
        password.equals(etPassword.getText().toString().trim())){
            getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
            dismiss();
        }else {
            tvTip.setText("用户名或密码错误!");
        }
    }

    @Override
    public void dismiss() {
        // Clearing the inputs and tip on every dismiss means the next show starts with an empty
        // form, whether it was closed by cancel or by a successful login.
        etPassword.setText("");
        etUser.setText("");
        tvTip.setText("");
        super.dismiss();
    }
}
