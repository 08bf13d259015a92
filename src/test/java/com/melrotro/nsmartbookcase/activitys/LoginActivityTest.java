/*
 * Tests reader login end to end under Robolectric. Each test starts the LibraryServer from
 * AppTestSupport, switches the IC card and finger vein options on in SpUtils, and builds
 * MainActivity before any tile is clicked. openLogin clicks a main-screen tile, checks that the
 * started intent targets LoginActivity and builds that activity from it. typeCard then opens one
 * login option's dialog and sends it digit and Enter key events, the way a keyboard-style card
 * reader types. The tests check which screen a known card leads to, the toast for an unknown card,
 * which options the settings hide, and the timeout back to the main screen.
 */
package com.melrotro.nsmartbookcase.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.AppTestSupport;
import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.activitys.borrowbook.BorrowBooksActivity;
import com.melrotro.nsmartbookcase.activitys.returnbook.ReturnBookActivity;
import com.melrotro.nsmartbookcase.activitys.search.SearchActivity;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.LibraryServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reader login from the main screen's tiles, against the back-end stand-in, with the card reader
 * typing as a keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LibraryServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The login screen reads these switches when it is built, as
        // theSettingsHideTheOptionsTheySwitchOff shows by overwriting them before calling
        // openLogin.
        SpUtils.put("ic", true);
        SpUtils.put("zhiwen", true);
        main = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks a main-screen tile and builds the login screen from the intent it sends. */
    private LoginActivity openLogin(int tile) {
        main.findViewById(tile).performClick();
        // Idling the main looper lets work the click posted run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Drops the activation screen that the refused face licence opened at the start.
        shadowOf(main).clearNextStartedActivities();
        // The login screen is built from the intent the tile click produced rather than a bare
        // one; that intent is what lets the same LoginActivity lead to a different screen for each
        // tile.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Clicks a login option and types the card value into the dialog it opens. */
    private Dialog typeCard(LoginActivity login, int option, String card) {
        login.findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
        // The option click has just opened this dialog, so the key events go to it rather than to
        // the login activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A newline is appended so every card ends with Enter, which is what submits the typed
        // number.
        for (char c : (card + "\n").toCharArray()) {
            // Digit key codes are consecutive from KEYCODE_0, so '7' gives KEYCODE_0 + 7 =
            // KEYCODE_7; the card string must therefore hold digits only.
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + c - '0';
            // Each key is sent as a down event followed by an up event, as a physical key press
            // arrives.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        return dialog;
    }

    @Test
    public void aKnownCardOpensTheScreenOfEachTile() throws Exception {
        // Each row pairs a main-screen tile with a login option (borrow by IC card, return by ID
        // card, search by finger vein); prompts and screens line up with it by index.
        int[][] ways = {{R.id.ll_borrow_book, R.id.ll_login_ic}, {R.id.ll_return_book, R.id.ll_login_sfz},
                {R.id.ll_search, R.id.ll_login_zhiwen}};
        String[] prompts = {"IC卡识别", "身份证识别", "指静脉识别"};
        Class<?>[] screens = {BorrowBooksActivity.class, ReturnBookActivity.class, SearchActivity.class};
        for (int i = 0; i < 3; i++) {
            LoginActivity login = openLogin(ways[i][0]);
            Dialog dialog = typeCard(login, ways[i][1], "12345678");
            assertEquals(prompts[i], ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            // The server answers asynchronously, so the test polls until the login screen finishes
            // instead of checking at once.
            AppTestSupport.waitFor(login::isFinishing);
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            UserInfoBean reader = next.getParcelableExtra("userInfoBean");
            assertEquals("张三", reader.getName());
            // The reader's token must also have been saved under user_token in SpUtils.
            assertEquals(reader.getUser_token(), SpUtils.getValue("user_token"));
        }
    }

    @Test
    public void anUnknownCardIsRefusedAndStays() throws Exception {
        LoginActivity login = openLogin(R.id.ll_borrow_book);
        typeCard(login, R.id.ll_login_ic, "99999999");
        // The wait only ends on a toast that carries the typed number, so an earlier toast cannot
        // satisfy it.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("99999999"));
        assertEquals("卡号未注册：99999999", ShadowToast.getTextOfLatestToast());
        // A refused card leaves the login screen open and starts no other screen.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theSettingsHideTheOptionsTheySwitchOff() {
        // These values override the ic and zhiwen switches that setUp turned on; the ID card
        // option is expected to be hidden too, although no setting for it is touched here.
        SpUtils.put("ic", false);
        SpUtils.put("zhiwen", false);
        SpUtils.put("face", true);
        LoginActivity login = openLogin(R.id.ll_search);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_face).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_zhiwen).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_ic).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_sfz).getVisibility());
    }

    @Test
    public void theCountdownsEndReturnsToTheMainScreen() {
        LoginActivity login = openLogin(R.id.ll_return_book);
        // Advancing the main looper clock by 51 seconds runs the login screen's countdown out, so
        // it must end within that time and open MainActivity.
        ShadowLooper.idleMainLooper(51, TimeUnit.SECONDS);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
