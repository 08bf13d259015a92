/*
 * Robolectric tests of the main screen's title, clock and tiles, and of the operator login dialog
 * that leads to Settings. Also covered are Settings saving its fields on back, and Settings
 * connecting to LibraryServer. Settings live in SpUtils, and the screens read them on resume. So a
 * test that changes a setting pauses and resumes the activity to see the effect.
 */
package com.melrotro.nsmartbookcase;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.activitys.SettingsActivity;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.utils.dialog.SettingLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, the operator login to Settings, and Settings with its machine connect.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the text of the TextView with this id as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTitleClockAndTilesWithRegisterFollowingCertificate() throws Exception {
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("智能办证借还一体机", text(main, R.id.tv_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_borrow_book).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_return_book).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search).getVisibility());
        // The register tile stays hidden until the Certificate setting is true.
        assertEquals(View.GONE, main.findViewById(R.id.ll_register).getVisibility());
        // The clock is filled in later, so the wait keeps running the main looper until it shows
        // HH:MM:SS.
        AppTestSupport.waitFor(() -> text(main, R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(text(main, R.id.tv_date).matches("\\d\\d月\\d\\d日 .+"));

        SpUtils.put("Certificate", true);
        // Pausing and resuming makes the screen re-read the Certificate setting, which now shows
        // the register tile.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_register).getVisibility());
    }

    @Test
    public void settingsLoginRefusesAWrongPasswordAndOpensSettingsOnTheRightOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.iv_setting).performClick();
        // Running the looper lets the dialog that the gear click posted become the latest dialog.
        ShadowLooper.idleMainLooper();
        SettingLoginDialog dialog = (SettingLoginDialog) ShadowDialog.getLatestDialog();
        // getNextStartedActivity removes each intent it returns, so the empty loop drains the
        // queue; the assertNull below then sees only what the login itself starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the activation screen that the refused face licence opened
        }

        ((EditText) dialog.findViewById(R.id.et_user)).setText("admin");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("654321");
        // A wrong password shows the error tip, keeps the dialog open and starts no activity.
        dialog.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名或密码错误!", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.et_password)).setText("123456");
        // The right password starts SettingsActivity and dismisses the dialog.
        dialog.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsSavesWhatWasTypedOnItsBack() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        CompoundButton icCard = settings.findViewById(R.id.sc_ic_card);
        // Turning IC card off while it is the only login method is refused: the switch comes back
        // on and a toast explains why.
        icCard.setChecked(true);
        icCard.setChecked(false);
        assertTrue("the last login method stays on", icCard.isChecked());
        assertEquals("至少保留一种认证方式", ShadowToast.getTextOfLatestToast());
        ((CompoundButton) settings.findViewById(R.id.sc_handle)).setChecked(true);
        ((Spinner) settings.findViewById(R.id.sp_type)).setSelection(1);
        ((EditText) settings.findViewById(R.id.et_printer)).setText("欢迎借阅");
        ((EditText) settings.findViewById(R.id.et_server)).setText(" http://127.0.0.1:8080 ");
        ((EditText) settings.findViewById(R.id.et_school_cool)).setText("10001");
        ((EditText) settings.findViewById(R.id.et_pwd)).setText("123456");
        ((EditText) settings.findViewById(R.id.et_serial)).setText("/dev/ttyS1");
        // Runs the work the edits posted before the back press, which saves the settings.
        ShadowLooper.idleMainLooper();

        // Back saves every field to SpUtils and finishes the screen.
        settings.findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        assertTrue(SpUtils.getBoolean("ic"));
        assertTrue(SpUtils.getBoolean("Certificate"));
        assertEquals(1, SpUtils.getIntValue("distinguishType"));
        assertEquals("欢迎借阅", SpUtils.getValue("printMessage"));
        assertEquals("http://127.0.0.1:8080", SpUtils.getValue("baseUrl"));
        assertEquals("10001", SpUtils.getValue("schoolCode"));
        assertEquals("123456", SpUtils.getValue("schoolPwd"));
        assertEquals("/dev/ttyS1", SpUtils.getValue("comPath"));
    }

    @Test
    public void connectStoresTheMachineTokenAndPutsTheSchoolNameOnTheMainTitle() throws Exception {
        // The server is stopped in finally, so its port is freed even when an assertion fails.
        LibraryServer server = AppTestSupport.startServer();
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Main is paused now, so that resuming it later re-reads the title after the connect.
            main.pause();
            SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
            Button connect = settings.findViewById(R.id.btn_connection);

            ((EditText) settings.findViewById(R.id.et_pwd)).setText("000000");
            connect.performClick();
            AppTestSupport.waitFor(() -> "连接失败".contentEquals(connect.getText()));
            assertEquals("学校编号或密码错误", ShadowToast.getTextOfLatestToast());
            assertEquals("", SpUtils.getValue("mac_token"));

            ((EditText) settings.findViewById(R.id.et_pwd)).setText("123456");
            ShadowLooper.idleMainLooper();
            connect.performClick();
            // The second click, with the password startServer stored, must end with the success
            // text and a non-empty mac_token.
            AppTestSupport.waitFor(() -> "连接成功".contentEquals(connect.getText()));
            assertFalse(SpUtils.getValue("mac_token").isEmpty());

            // On resume the title becomes the school name from the server, a newline, then the
            // fixed title.
            main.resume();
            assertEquals("实验中学图书馆\n智能办证借还一体机", text(main.get(), R.id.tv_title));
        } finally {
            server.stop();
        }
    }
}
