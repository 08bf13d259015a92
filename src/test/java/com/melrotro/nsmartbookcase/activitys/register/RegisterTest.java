/*
 * Tests reader registration under Robolectric against the LibraryServer from AppTestSupport, with
 * the Certificate setting switched on before MainActivity is built. units clicks the register
 * tile, builds RegisterActivity and waits for its unit list to get an adapter. form then picks the
 * first unit, builds RegisterInfoCollectionActivity from the intent that click started and fills
 * in name, gender and mobile. Each screen is built by hand from the intent the previous one
 * started, found with next. The card test ends by logging in through LoginViewModel with the new
 * card, which checks that the server kept the registration.
 */
package com.melrotro.nsmartbookcase.activitys.register;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.AppTestSupport;
import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.fragments.ZhiWenFragment;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.viewmodel.LoginViewModel;
import com.xgzx.veinmanager.VeinApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reader registration from the main screen's register tile, against the back-end stand-in: the
 * unit picker, the form by card (typed by the wedge reader) and by finger vein.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private LibraryServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        SpUtils.put("Certificate", true);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pops started intents from the given activity until one targets the wanted screen, skipping
     * others such as the activation screen MainActivity opens at start. If none matches,
     * getNextStartedActivity returns null and the loop ends in a NullPointerException instead of
     * returning.
     */
    private static Intent next(android.app.Activity from, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Opens the unit picker from the main screen and waits for the units. */
    private ListView units() throws Exception {
        main.findViewById(R.id.ll_register).performClick();
        ShadowLooper.idleMainLooper();
        RegisterActivity picker = Robolectric.buildActivity(RegisterActivity.class,
                next(main, RegisterActivity.class)).setup().get();
        ListView list = picker.findViewById(R.id.lv_unit);
        // The units come from the server asynchronously, so the list has no adapter until they
        // arrive.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Picks the first unit and fills the form with the given name. */
    private RegisterInfoCollectionActivity form(String name) throws Exception {
        ListView list = units();
        // Position 0 is the first unit the server lists; the form is then built from the intent
        // the picker started, and the picker is the list's context.
        list.performItemClick(list.getChildAt(0), 0, 0);
        RegisterInfoCollectionActivity form = Robolectric.buildActivity(RegisterInfoCollectionActivity.class,
                next((android.app.Activity) list.getContext(), RegisterInfoCollectionActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        form.findViewById(R.id.rb_male).performClick();
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13800000000");
        return form;
    }

    @Test
    public void theUnitPickerShowsTheServersUnits() throws Exception {
        ListView list = units();
        assertEquals(3, list.getCount());
        assertEquals("初一(1)班", list.getItemAtPosition(0));
        assertEquals("教师", list.getItemAtPosition(2));
    }

    @Test
    public void aReaderRegisteredByCardThenLogsInWithThatCard() throws Exception {
        RegisterInfoCollectionActivity form = form("赵六");
        // The digits 5, 5, 6 and Enter go to the form activity itself, as a keyboard-style reader
        // would type them; the card number field is then expected to read 556.
        for (int code : new int[]{KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_ENTER}) {
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        ShadowLooper.idleMainLooper();
        assertEquals("556", ((TextView) form.findViewById(R.id.tv_card_num)).getText().toString());
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting posts the form to the server, so the test waits for the form to finish before
        // looking for the result screen it started.
        AppTestSupport.waitFor(form::isFinishing);
        RegisterResultActivity result = Robolectric.buildActivity(RegisterResultActivity.class,
                next(form, RegisterResultActivity.class)).setup().get();
        // The result screen shows the unit name directly followed by the reader's name.
        assertEquals("初一(1)班赵六", ((TextView) result.findViewById(R.id.tv_name)).getText().toString());
        result.findViewById(R.id.btn_complete).performClick();
        ShadowLooper.idleMainLooper();
        // Completing must start MainActivity again; next fails if it was not started.
        next(result, MainActivity.class);

        // A separate LoginViewModel tied to the main activity's lifecycle logs in with the card
        // number just registered; its user info LiveData is filled when the server answers.
        LoginViewModel login = new LoginViewModel();
        login.setLifecycleOwner(main);
        login.setLoginType("3");
        login.readerLoginForCard("556");
        AppTestSupport.waitFor(() -> login.getUserInfoBeanMutableLiveData().getValue() != null);
        UserInfoBean reader = login.getUserInfoBeanMutableLiveData().getValue();
        assertEquals("赵六", reader.getName());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        RegisterInfoCollectionActivity form = form("");
        form.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVeinRegistrantIsEnrolledOnTheReader() throws Exception {
        RegisterInfoCollectionActivity form = form("王五");
        // Choosing the finger vein option before submitting makes registration capture a vein
        // template, and the test waits for tv_message to report success.
        form.findViewById(R.id.rb_zhiwen).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        TextView message = form.findViewById(R.id.tv_message);
        AppTestSupport.waitFor(() -> message.getText().toString().startsWith("模板采集成功"));
        // A fresh vein feature taken from the reader handle held by ZhiWenFragment is verified
        // against the template store sTemp; a match returns a record that begins with the
        // registered name.
        String finger = VeinApi.GetVeinChara(ZhiWenFragment.DevHandle, 6000);
        assertTrue(VeinApi.FVVerifyUser(ZhiWenFragment.sTemp, finger, 78).startsWith("NAME:王五,"));
    }
}
