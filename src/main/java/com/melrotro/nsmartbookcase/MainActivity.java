/*
 * Drives the main screen: a background thread posts the current time every second into a LiveData
 * that the screen observes to refresh the clock and date. Stored settings, read on each resume,
 * set the title and decide whether registration is offered. The menu buttons open the login screen
 * with a type code, the register screen or the settings dialog. During view setup it also checks
 * the face configuration and starts the face SDK, which loads models once the license is accepted
 * and opens the activation screen when it is not.
 */
package com.melrotro.nsmartbookcase;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotro.nsmartbookcase.activitys.LoginActivity;
import com.melrotro.nsmartbookcase.activitys.face.ActivitionActivity;
import com.melrotro.nsmartbookcase.activitys.register.RegisterActivity;
import com.melrotro.nsmartbookcase.base.BaseMvvmActivity;
import com.melrotro.nsmartbookcase.base.MyApplication;
import com.melrotro.nsmartbookcase.face.listener.SdkInitListener;
import com.melrotro.nsmartbookcase.face.manager.FaceSDKManager;
import com.melrotro.nsmartbookcase.face.utils.ConfigUtils;
import com.melrotro.nsmartbookcase.face.utils.ToastUtils;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.utils.dialog.SettingLoginDialog;
import com.melrotro.nsmartbookcase.viewmodel.MainViewModel;

public class MainActivity extends BaseMvvmActivity<MainViewModel> {


    @BindView(R.id.tv_title_state)
    TextView tvTitleState;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.ll_borrow_book)
    LinearLayout llBorrowBook;
    @BindView(R.id.ll_return_book)
    LinearLayout llReturnBook;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.ll_register)
    LinearLayout llRegister;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    /**
     * Results of the config checks in initFace; both must be true for the loaded configuration to
     * be kept.
     */
    private boolean isInitConfig;
    private boolean isConfigExist;

    private SettingLoginDialog settingLoginDialog;

    /**
     * Written from the timer thread with postValue and read on the main thread by the observer set
     * up in initView.
     */
    private MutableLiveData<Long> timeLiveData = new MutableLiveData<>();

    @Override
    public void initView() {



        // The observer is bound to this activity's lifecycle, so it receives times only while the
        // activity is started and is removed on destroy.
        timeLiveData.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                tvTime.setText(DateFormat.format("HH:mm:ss", aLong));
                tvDate.setText(DateFormat.format("MM月dd日 E", aLong));

            }
        });

        // The observer must exist before the thread starts; the first tick comes one second later,
        // so the time and date views keep their layout text until then.
        startTime();
        initFace();

    }

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the stored flag and school name take effect when the user
        // returns from other screens; the register entry shows only when the Certificate flag is
        // true.
        if (SpUtils.getBoolean("Certificate")) {
            llRegister.setVisibility(View.VISIBLE);
        } else {
            llRegister.setVisibility(View.GONE);
        }
        // An empty school name leaves the plain title; otherwise the name goes on its own line
        // above it.
        if(TextUtils.isEmpty(SpUtils.getValue("school_name"))){
            tvTitle.setText("智能办证借还一体机");
        }else{
            tvTitle.setText(SpUtils.getValue("school_name") + "\n智能办证借还一体机");

        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting the thread makes the sleeping loop throw InterruptedException, which ends
        // run and stops further posts.
        if (thread != null)
            thread.interrupt();
        super.onDestroy();

    }

    private Thread thread;

    /**
     * Creates the timer thread once and starts it; the loop checks the interrupt flag each second
     * and exits through the catch when it is interrupted mid-sleep.
     */
    protected void startTime() {
        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!thread.isInterrupted()) {
                            Thread.sleep(1000);
                            timeLiveData.postValue(System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        thread.interrupt();
                    }
                }
            });
        }
        thread.start();

    }


    /**
     * Borrow, return and search all open the same login screen, told apart by the type extra 1, 2
     * and 3.
     */
    @OnClick({R.id.ll_borrow_book, R.id.ll_return_book, R.id.ll_search, R.id.ll_register, R.id.iv_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                // The settings dialog is created on first tap and reused afterwards.
                if (settingLoginDialog == null) {
                    settingLoginDialog = new SettingLoginDialog(MainActivity.this);
                }
                settingLoginDialog.show();
                break;
            case R.id.ll_register:
                startActivity(new Intent(MainActivity.this, RegisterActivity.class));
                break;
            case R.id.ll_borrow_book:
                startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("type", 1));
                break;
            case R.id.ll_return_book:
                startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("type", 2));

                break;
            case R.id.ll_search:
                startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("type", 3));
                break;
        }
    }

    protected void initFace() {
        // If the config file is missing or fails to load, the JSON is rewritten by
        // ConfigUtils.modifyJson before the SDK starts.
        isConfigExist = ConfigUtils.isConfigExist();
        isInitConfig = ConfigUtils.initConfig();
        if (isInitConfig && isConfigExist) {
            Toast.makeText(this, "初始配置加载成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "初始配置失败,将重置文件内容为默认配置", Toast.LENGTH_SHORT).show();
            ConfigUtils.modifyJson();
        }

        // 初始化SDK
        FaceSDKManager.getInstance().init(this, new SdkInitListener() {
            @Override
            public void initStart() {

            }

            // On license success the model is loaded only when FaceSDKManager.initStatus is
            // nonzero; the nested listener reports model success or failure by toast.
            @Override
            public void initLicenseSuccess() {
                if (FaceSDKManager.initStatus != 0) {
                    FaceSDKManager.getInstance().initModel(MainActivity.this, new SdkInitListener() {
                        @Override
                        public void initStart() {

                        }

                        @Override
                        public void initLicenseSuccess() {

                        }

                        @Override
                        public void initLicenseFail(int errorCode, String msg) {

                        }

                        @Override
                        public void initModelSuccess() {
                            ToastUtils.toast(MyApplication.getInstance(), "模型加载成功，欢迎使用");
                        }

                        @Override
                        public void initModelFail(int errorCode, String msg) {
                            // A failure with error code -12 is not shown; any other code shows a
                            // failure toast.
                            if (errorCode != -12) {
                                ToastUtils.toast(MyApplication.getInstance(), "模型加载失败，请尝试重启应用");
                            }
                        }
                    });
                }

            }

            @Override
            public void initLicenseFail(int errorCode, String msg) {
                // A rejected license sends the user to the activation screen instead of loading
                // models.
                startActivity(new Intent(MainActivity.this, ActivitionActivity.class));

            }

            @Override
            public void initModelSuccess() {

            }

            @Override
            public void initModelFail(int errorCode, String msg) {

            }

        });
    }
}
