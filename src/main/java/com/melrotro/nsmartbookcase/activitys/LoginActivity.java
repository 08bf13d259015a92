/*
 * Shows the reader login screen for one of three services, chosen by the int extra "type" (1, 2 or
 * 3), which sets the title and later picks the activity to open. Stored flags decide which login
 * entries stay visible. Tapping an entry records a login type in the view model and opens either
 * the face dialog or the shared card dialog. A face photo path or a scanned card code starts a
 * login, and the user info the view model publishes opens the chosen screen. A countdown restarts
 * on each resume and updates the time label.
 */
package com.melrotro.nsmartbookcase.activitys;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.activitys.borrowbook.BorrowBooksActivity;
import com.melrotro.nsmartbookcase.activitys.returnbook.ReturnBookActivity;
import com.melrotro.nsmartbookcase.activitys.search.SearchActivity;
import com.melrotro.nsmartbookcase.base.BaseMvvmActivity;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.utils.dialog.FaceDialog;
import com.melrotro.nsmartbookcase.utils.dialog.IcCardDialog;
import com.melrotro.nsmartbookcase.viewmodel.LoginViewModel;

public class LoginActivity extends BaseMvvmActivity<LoginViewModel> {

    @BindView(R.id.iv_back)
    TextView ivBack;
    @BindView(R.id.ll_login_face)
    LinearLayout llLoginFace;
    @BindView(R.id.ll_login_zhiwen)
    LinearLayout llLoginZhiwen;
    @BindView(R.id.ll_login_ic)
    LinearLayout llLoginIc;
    /**
     * 身份证
     */
    @BindView(R.id.ll_login_sfz)
    LinearLayout llLoginSfz;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_state)
    TextView tvTitleState;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Service chosen by the caller; it is 1 when the extra is absent, and only 1, 2 and 3 set a
     * title and a destination.
     */
    private int type;

    private IcCardDialog icCardDialog;
    private FaceDialog faceDialog;
    private FaceDialog.OnSavePhotoListener onSavePhotoListener;


    @Override
    public void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tvTitle.setText("借书");
        } else if (type == 2) {
            tvTitle.setText("还书");
        } else if (type == 3) {
            tvTitle.setText("查询");
        }
        // Each entry is hidden when its stored flag is false; the "ic" flag hides both the IC card
        // and the identity card entries, both of which open the card dialog.
        if (!SpUtils.getBoolean("face")) {
            llLoginFace.setVisibility(View.GONE);
        }
        if (!SpUtils.getBoolean("zhiwen")) {
            llLoginZhiwen.setVisibility(View.GONE);
        }
        if (!SpUtils.getBoolean("ic")) {
            llLoginIc.setVisibility(View.GONE);
            llLoginSfz.setVisibility(View.GONE);
        }
        // Runs once the view model posts user info after a face or card login; finish() runs even
        // when type matches none of the three cases, so this screen closes without opening
        // another.
        viewModel.getUserInfoBeanMutableLiveData().observe(this, userInfoBean -> {
            if (type == 1) {
                startActivity(new Intent(LoginActivity.this, BorrowBooksActivity.class).putExtra("userInfoBean", userInfoBean));
            } else if (type == 2) {
                startActivity(new Intent(LoginActivity.this, ReturnBookActivity.class).putExtra("userInfoBean", userInfoBean));
            } else if (type == 3) {
                startActivity(new Intent(LoginActivity.this, SearchActivity.class).putExtra("userInfoBean", userInfoBean));
            }
            finish();
        });

        // Scanned codes come from key events fed in through the card dialog's key listener, so
        // this runs after that dialog has been shown; the dialog is closed before the card login
        // request.
        viewModel.getScanCodeLiveData().observe(this, code -> {
            icCardDialog.dismiss();
            viewModel.readerLoginForCard(code);
        });
        // The countdown posts either text for the time label or the marker "onFinish", on which
        // the main screen is opened.
        viewModel.getCountDownLiveData().observe(this, time -> {
            if ("onFinish".equals(time)) {
                //超时且未输入业务办理返回主界面
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            } else {
                tvTime.setText(time);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the timer here rather than in initView makes the countdown begin again each
        // time the screen returns to the foreground.
        viewModel.startCountTimer();
    }

    @Override
    public int initLayout() {
        return R.layout.activity_lgoin;
    }

    @OnClick({R.id.iv_back, R.id.ll_login_face, R.id.ll_login_ic, R.id.ll_login_sfz, R.id.ll_login_zhiwen})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_login_face:
                //人脸登陆
                viewModel.setLoginType("1");
                // The dialog is built once and reused on later taps; the listener is attached only
                // when first created and forwards the saved photo path to the face login.
                if (faceDialog == null) {
                    faceDialog = new FaceDialog();
                    faceDialog.setStyle(FaceDialog.STYLE_NO_TITLE, R.style.dialogFullScreen);
                }
                if (onSavePhotoListener == null) {
                    onSavePhotoListener = path -> viewModel.readerLoginForFace(path);
                    faceDialog.setOnSavePhotoListener(onSavePhotoListener);
                }
                faceDialog.show(getSupportFragmentManager(), "face");
                break;
            case R.id.ll_login_zhiwen:
                //指纹登陆
                viewModel.setLoginType("1");
                // Sets the same login type as the face entry but then uses the card dialog, not
                // the face dialog.
                showCardDialog();
                break;
            case R.id.ll_login_ic:
                //IC卡登陆
                viewModel.setLoginType("3");
                showCardDialog();
                break;
            case R.id.ll_login_sfz:
                //身份证登陆
                viewModel.setLoginType("2");
                showCardDialog();
                break;
            default:
                break;
        }

    }


    /**
     * ic卡 dialog
     */
    protected void showCardDialog() {
        // One dialog instance serves the fingerprint, IC card and identity card entries; setData
        // runs on every show so the dialog reflects the login type just set.
        if (icCardDialog == null) {
            icCardDialog = new IcCardDialog(this);
            // Non-back keys are consumed and fed to the scan key manager, which assembles the
            // scanned code; the back key returns false so the dialog's normal back handling still
            // applies.
            icCardDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                    viewModel.getScanKeyManager().analysisKeyEvent(event);
                    return true;
                } else {
                    return false;
                }
            });
        }
        icCardDialog.setData(viewModel.getLoginType());
        icCardDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener reference held here and dismisses any dialog still showing before the
        // activity goes away.
        onSavePhotoListener = null;
        if (faceDialog != null) {
            faceDialog.dismiss();
        }
        if (icCardDialog != null) {
            icCardDialog.dismiss();
        }
        faceDialog = null;
    }


}
