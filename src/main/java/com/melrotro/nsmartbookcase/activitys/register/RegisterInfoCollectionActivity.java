/*
 * Collects a new reader's name, gender, mobile and email for the unit passed from
 * RegisterActivity, and submits them by the route chosen with the radio buttons. The card route
 * and the face route call the view model with login types "3" and "1". The finger vein route gives
 * only the name to ZhiWenFragment. A UserInfoBean from live data opens RegisterResultActivity and
 * closes the form. The card number the view model reports is shown as it arrives.
 */
package com.melrotro.nsmartbookcase.activitys.register;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.base.BaseMvvmActivity;
import com.melrotro.nsmartbookcase.fragments.ZhiWenFragment;
import com.melrotro.nsmartbookcase.utils.dialog.NFaceDialog;
import com.melrotro.nsmartbookcase.viewmodel.RegisterInfoCollectionViewModel;

/**
 * The registration form for the unit picked on RegisterActivity. By card, the number comes from the
 * card reader (keyboard wedge); by face, from a photo taken in NFaceDialog. By finger vein, the
 * registrant's finger is enrolled on the vein reader in ZhiWenFragment.
 */
public class RegisterInfoCollectionActivity extends BaseMvvmActivity<RegisterInfoCollectionViewModel> {

    @BindView(R.id.iv_back)
    TextView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.rg_gender)
    RadioGroup rgGender;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.rb_face)
    RadioButton rbFace;
    @BindView(R.id.rb_zhiwen)
    RadioButton rbZhiwen;
    @BindView(R.id.tv_card_num)
    TextView tvCardNum;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Set from the intent in initView and sent with each registration; null when the extra is
     * missing.
     */
    private String readerUnitId;

    @Override
    public int initLayout() {
        return R.layout.activity_register_info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.startCountTimer();
    }

    @Override
    public void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        tvTitle.setText("办证");
        // Both extras come from the list click in RegisterActivity.
        readerUnitId = getIntent().getStringExtra("reader_unit_id");
        tvUnit.setText(getIntent().getStringExtra("reader_unit_name"));

        // dispatchKeyEvent checks viewModel.scanKeyManager for null, so keys go through normal
        // handling until it is set.
        viewModel.initScanning();
        viewModel.getCardNumLiveData().observe(this, cardNum -> tvCardNum.setText(cardNum));
        viewModel.getUserInfoBeanLiveData().observe(this, userInfoBean -> {
            // The bean goes on as an extra and this form finishes, so Back from the result screen
            // does not return here.
            startActivity(new Intent(this, RegisterResultActivity.class).putExtra("userInfoBean", userInfoBean));
            finish();
        });
        viewModel.getCountDownLiveData().observe(this, timer -> {
            if ("onFinish".equals(timer)) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                tvTime.setText(timer);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_submit})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
            return;
        }
        // All fields are read once, at click time; later edits do not change what the dialog's
        // dismiss callback sends.
        String name = etName.getText().toString().trim();
        // With no gender checked the id is -1, findViewById returns null, and an empty string is
        // sent.
        RadioButton gender = findViewById(rgGender.getCheckedRadioButtonId());
        String genderText = gender == null ? "" : gender.getText().toString();
        String mobile = etMobile.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        if (rbFace.isChecked()) {
            // The login type sent is the one LoginActivity uses: "1" face, "3" IC card.
            NFaceDialog faceDialog = new NFaceDialog(this, this);
            // A one-element array lets the lambda below set the path, because captured locals must
            // be effectively final; it stays empty unless a photo is saved.
            String[] photo = {""};
            faceDialog.setOnSavePhotoListener(photoPath -> {
                photo[0] = photoPath;
                faceDialog.dismiss();
            });
            // Closed without a photo (the face licence refused, or cancelled), readerRegister
            // says so.
            faceDialog.setOnDismissListener(dialog ->
                    viewModel.readerRegister(name, genderText, readerUnitId, mobile, email, "1", photo[0]));
            faceDialog.show();
        } else if (rbZhiwen.isChecked()) {
            // replace puts the fragment in fl_zhiwen and drops any earlier one, so a second submit
            // starts again with the current name.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_zhiwen, ZhiWenFragment.newInstance(name)).commit();
        } else {
            // Neither radio button checked means the card route; the card number shown on screen
            // is not among the arguments.
            viewModel.readerRegisterForCard(name, genderText, readerUnitId, mobile, email, "3");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The card reader types the card number as keys; the form's fields are filled on the
        // touch screen.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && viewModel.scanKeyManager != null) {
            viewModel.scanKeyManager.analysisKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
