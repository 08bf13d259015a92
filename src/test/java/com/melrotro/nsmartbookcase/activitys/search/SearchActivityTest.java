/*
 * Tests the search screen opened with the reader that AppTestSupport.logIn returns for card
 * 12345678, while the LibraryServer from AppTestSupport runs. open builds SearchActivity with that
 * reader in the userInfoBean extra. column waits until a RecyclerView both reports and lays out
 * the expected number of rows, then reads one text view from each row. The tests cover the
 * reader's own loans, a barcode typed as key events, and, with distinguishType 0, a refresh that
 * reads books through the RFID reader script. After each test the shared HfRfid object is cleared
 * and the server stopped.
 */
package com.melrotro.nsmartbookcase.activitys.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotro.nsmartbookcase.AppTestSupport;
import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.bean.BookInfoBean;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.model.BorrowOrReturnBooksModel;
import com.melrotro.nsmartbookcase.rfid.HfRfid;
import com.melrotro.nsmartbookcase.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.LibraryServer;

/**
 * The search screen as a card login opens it (reader 张三), against the back-end stand-in and,
 * in RFID mode, the reader simulator with its three book tags.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private LibraryServer server;
    private UserInfoBean reader;

    @Before
    public void logIn() throws Exception {
        server = AppTestSupport.startServer();
        reader = AppTestSupport.logIn("12345678");
    }

    @After
    public void stop() {
        // HfRfid is reached through getInstance, so anything this test left in it is cleared
        // before the next test.
        HfRfid.getInstance().clear();
        server.stop();
    }

    private ActivityController<SearchActivity> open() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("userInfoBean", reader)).setup();
    }

    /** Waits for the list to show the given number of rows; returns the text of one view in each row. */
    private static List<String> column(RecyclerView list, int rows, int id) throws Exception {
        // Both counts must match: the adapter can report rows before the RecyclerView has laid
        // them out as children, and getChildAt would then return null.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aBookBorrowedAtTheServerIsListedUnderMyLoans() throws Exception {
        List<Object> borrowed = new ArrayList<>();
        // The loan is made through BorrowOrReturnBooksModel before the screen opens, so it already
        // exists when the screen loads the reader's list; observeForever needs no lifecycle owner.
        new BorrowOrReturnBooksModel().borrowBook("C0012345").observeForever(borrowed::add);
        AppTestSupport.waitFor(() -> !borrowed.isEmpty());

        ActivityController<SearchActivity> controller = open();
        SearchActivity activity = controller.get();
        assertEquals("初一(1)班张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView mine = activity.findViewById(R.id.recyclerView_self);
        assertEquals(List.of("三体"), column(mine, 1, R.id.tv_name));
        assertEquals(List.of("在借"), column(mine, 1, R.id.tv_status));

        // Tapping the location icon of the first loan shows a toast with the book's name and shelf
        // position.
        mine.getChildAt(0).findViewById(R.id.iv_location).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("三体位置：二楼 A区 3架 2层", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper(); // lets ButterKnife take clicks again
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // By the time the activity is paused and stopped, the saved user token is expected to be
        // cleared.
        controller.pause().stop();
        assertEquals("", SpUtils.getValue("user_token"));
    }

    @Test
    public void aScannedBarcodeIsLookedUpAndListedWithItsStatus() throws Exception {
        // Mode 1 makes the screen take key input as a barcode scan; the RFID test below uses 0.
        SpUtils.putInt("distinguishType", 1);
        SearchActivity activity = open().get();
        // A bare Enter first: the empty scan is refused and must not block the next one.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("\nT0098765\n".toCharArray())) {
            activity.dispatchKeyEvent(event);
        }
        RecyclerView found = activity.findViewById(R.id.recyclerView);
        assertEquals(List.of("红楼梦"), column(found, 1, R.id.tv_name));
        assertEquals(List.of("外借"), column(found, 1, R.id.tv_status));
    }

    @Test
    public void refreshInRfidModeListsTheBooksOnTheReader() throws Exception {
        // The script's first output line has the form "PTY <path>"; that path becomes comPath, the
        // port HfRfid opens.
        Process simulator = new ProcessBuilder("python3", "stubs/rfidsim/rfidsim.py", "--tags", "stubs/rfidsim/tags.json").start();
        try {
            BufferedReader events = new BufferedReader(new InputStreamReader(simulator.getInputStream()));
            SpUtils.putString("comPath", events.readLine().substring("PTY ".length()));
            SpUtils.putInt("distinguishType", 0);
            SearchActivity activity = open().get();
            activity.findViewById(R.id.btn_refresh).performClick();
            RecyclerView found = activity.findViewById(R.id.recyclerView);
            // The three book names are read from the view model rather than from the rows, so row
            // order does not matter.
            AppTestSupport.waitFor(() -> found.getAdapter().getItemCount() == 3);
            Set<String> names = new HashSet<>();
            for (BookInfoBean book : activity.viewModel.getBookInfoBeans()) {
                names.add(book.getBook_name());
            }
            assertEquals(Set.of("三体", "平凡的世界", "活着"), names);
        } finally {
            // The script is destroyed in finally so it stops even when an assertion fails.
            simulator.destroy();
        }
    }
}
