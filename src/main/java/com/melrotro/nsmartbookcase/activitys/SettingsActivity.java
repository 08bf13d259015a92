/*
 * Edits stored settings: which login methods are enabled, the recognition mode, printing, the
 * server address, school code and password, and a serial path. initView wires the switch and
 * spinner listeners and the connection result, then initData fills each widget from SpUtils. The
 * values are written back by saveData only when the back view is tapped. The connection button
 * sends the current server, school code and password to the view model without storing them.
 */
package com.melrotro.nsmartbookcase.activitys;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.base.BaseMvvmActivity;
import com.melrotro.nsmartbookcase.utils.L;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.viewmodel.SettingsViewModel;

public class SettingsActivity extends BaseMvvmActivity<SettingsViewModel> implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.iv_back)
    TextView ivBack;
    @BindView(R.id.tv_title_state)
    TextView tvTitleState;
    @BindView(R.id.sc_ic_card)
    SwitchCompat scIcCard;
    @BindView(R.id.sc_face)
    SwitchCompat scFace;
    @BindView(R.id.sc_zhiwen)
    SwitchCompat scZhiwen;
    @BindView(R.id.sp_type)
    AppCompatSpinner spType;
    @BindView(R.id.sc_printer)
    SwitchCompat scPrinter;
    @BindView(R.id.et_printer)
    EditText etPrinter;
    @BindView(R.id.sc_handle)
    SwitchCompat scHandle;
    @BindView(R.id.et_server)
    EditText etServer;
    @BindView(R.id.et_school_cool)
    EditText etSchoolCool;
    @BindView(R.id.et_user)
    EditText etUser;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_connection)
    Button btnConnection;
    /**
     * spinner 初始化
     */
    final String[] spinnerItems = {"RFID识别", "条形码扫描"};
    /**
     * Index of the selected spinner item, stored under "distinguishType"; 0 is the first entry of
     * spinnerItems and 1 the second, so reordering the array changes what stored values mean.
     */
    private int distinguishType;

    @BindView(R.id.et_serial)
    EditText etSerial;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        ivBack.setVisibility(View.VISIBLE);
        // These listeners are in place before initData runs, so restoring a stored state that
        // differs from the layout's also passes through onCheckedChanged.
        scIcCard.setOnCheckedChangeListener(this);
        scZhiwen.setOnCheckedChangeListener(this);
        scFace.setOnCheckedChangeListener(this);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the field changes here; the choice is stored when saveData runs.
                distinguishType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        viewModel.getLoginResult().observe(this, result -> {
            // The button shows the result, "连接成功" or "连接失败".
            btnConnection.setText(result);
        });
        initData();
    }

    protected void initData() {
        scIcCard.setChecked(SpUtils.getBoolean("ic"));
        scFace.setChecked(SpUtils.getBoolean("face"));
        scZhiwen.setChecked(SpUtils.getBoolean("zhiwen"));
        distinguishType = SpUtils.getIntValue("distinguishType");
        L.e("distinguishType:" + distinguishType);

        // The adapter is set first because setSelection picks by position among its items.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        spType.setAdapter(adapter);
        spType.setSelection(distinguishType, true);
        scPrinter.setChecked(SpUtils.getBoolean("Printing"));
        etPrinter.setText(SpUtils.getValue("printMessage"));
        scHandle.setChecked(SpUtils.getBoolean("Certificate"));
        etServer.setText(SpUtils.getValue("baseUrl"));
        etSerial.setText(SpUtils.getValue("comPath"));
        etSchoolCool.setText(SpUtils.getValue("schoolCode"));
        etPwd.setText(SpUtils.getValue("schoolPwd"));
    }

    /**
     * Text fields are trimmed before storing, so leading or trailing spaces typed by the user are
     * not kept.
     */
    protected void saveData() {
        SpUtils.put("ic", scIcCard.isChecked());
        SpUtils.put("face", scFace.isChecked());
        SpUtils.put("zhiwen", scZhiwen.isChecked());
        SpUtils.putInt("distinguishType", distinguishType);
        SpUtils.put("Printing", scPrinter.isChecked());
        SpUtils.putString("printMessage", etPrinter.getText().toString().trim());
        SpUtils.put("Certificate", scHandle.isChecked());
        SpUtils.putString("baseUrl", etServer.getText().toString().trim());
        SpUtils.putString("schoolCode", etSchoolCool.getText().toString().trim());
        SpUtils.putString("schoolPwd", etPwd.getText().toString().trim());
        SpUtils.putString("comPath", etSerial.getText().toString().trim());
    }

    @Override
    public int initLayout() {
        return R.layout.settings_activity;
    }

    @OnClick({R.id.iv_back, R.id.btn_connection})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Saving happens only on this path, so leaving the screen any other way keeps the
                // previously stored values.
                saveData();
                finish();
                break;
            case R.id.btn_connection:
                // Sends the fields as typed, untrimmed and not yet stored; the outcome comes back
                // through getLoginResult into the button text.
                viewModel.macLogin(etServer.getText().toString(), etSchoolCool.getText().toString(), etPwd.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Keeps at least one login method on. Example: only face is on and the user turns it off,
        // so all three are off. A toast shows and face is rechecked, which calls this method again
        // with one switch on, so it stops there.
        if (!scFace.isChecked() && !scZhiwen.isChecked() && !scIcCard.isChecked()) {
            shortToast("至少保留一种认证方式");
            compoundButton.setChecked(true);
        }

    }
}
