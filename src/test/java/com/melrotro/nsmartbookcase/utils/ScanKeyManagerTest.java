/*
 * Checks that key events fed to the login view model's scan key manager build a card number, which
 * the scan code live data holds once Enter is typed. It also checks that after an empty login the
 * next scan starts fresh.
 */
package com.melrotro.nsmartbookcase.utils;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.melrotro.nsmartbookcase.viewmodel.LoginViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanKeyManagerTest {

    /**
     * Sends a press and then a release for each key code in order, as a keyboard-style scanner
     * would.
     */
    private static void type(ScanKeyManager manager, int... keyCodes) {
        for (int keyCode : keyCodes) {
            manager.analysisKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            manager.analysisKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    @Test
    public void scannedKeysBecomeTheLoginCardNumber() {
        LoginViewModel viewModel = new LoginViewModel();
        ScanKeyManager manager = viewModel.getScanKeyManager();
        // Shift goes down here and is released only after X, so only X is expected in upper case
        // and the later b stays lower case.
        manager.analysisKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        type(manager, KeyEvent.KEYCODE_X);
        manager.analysisKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        type(manager, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_ENTER);
        assertEquals("X10b", viewModel.getScanCodeLiveData().getValue());

        // An empty number is refused without a request and the next scan is taken: it starts empty.
        viewModel.readerLoginForCard("");
        type(manager, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_ENTER);
        // Expecting just "7" shows that no character of the earlier "X10b" scan is carried into
        // this one.
        assertEquals("7", viewModel.getScanCodeLiveData().getValue());
    }
}
