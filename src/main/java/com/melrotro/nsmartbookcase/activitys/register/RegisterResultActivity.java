/*
 * Shows the registration result: initView puts the title, and the reader's unit and name from the
 * "userInfoBean" extra, on screen and observes the view model's countdown. Each resume starts the
 * countdown. Its "onFinish" value or the complete button leads back to MainActivity. Stopping the
 * screen clears the stored reader token.
 */
package com.melrotro.nsmartbookcase.activitys.register;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.base.BaseMvvmActivity;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.viewmodel.RegisterResultViewModel;

/**
 * Shows the newly registered reader; "完成" or the countdown returns to the main screen.
 */
public class RegisterResultActivity extends BaseMvvmActivity<RegisterResultViewModel> {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.btn_complete)
    Button btnComplete;

    @Override
    public int initLayout() {
        return R.layout.activity_register_result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started here rather than in initView, so the countdown starts again each time the screen
        // returns to the front.
        viewModel.startCountTimer();
    }

    @Override
    public void initView() {
        tvTime.setVisibility(View.VISIBLE);
        tvTitle.setText("办证成功");
        // When the extra is missing, the name view keeps its layout text.
        UserInfoBean userInfoBean = getIntent().getParcelableExtra("userInfoBean");
        if (userInfoBean != null) {
            // Unit name and reader name are joined with no separator between them.
            tvName.setText(userInfoBean.getReader_unit_name() + userInfoBean.getName());
        }
        viewModel.getCountDownLiveData().observe(this, timer -> {
            // The LiveData carries either the text to show or the marker "onFinish" when time is
            // up.
            if ("onFinish".equals(timer)) {
                // Time running out takes the same path as pressing the button.
                onViewClicked(btnComplete);
            } else {
                tvTime.setText(timer);
            }
        });
    }

    @OnClick(R.id.btn_complete)
    public void onViewClicked(View view) {
        // With CLEAR_TOP, activities above an existing MainActivity in the task are closed, so
        // screens do not pile up over the main one.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // As on the other reader screens, the reader's token does not outlive the screen.
        SpUtils.putString("user_token", "");
    }
}
