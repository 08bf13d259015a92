/*
 * Each test starts the library server and logs in card 12345678 first; afterwards it clears the
 * HfRfid singleton and stops the server. With distinguishType 1 the tests type barcodes as key
 * events; with 0 the screens read the tags on a simulated reader. That reader is a Python process
 * on a pseudo-terminal fed by a temporary tags file. Results are compared as the list of shown
 * rows, "barcode status", followed by the text of the tip dialog.
 */
package com.melrotro.nsmartbookcase.activitys;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotro.nsmartbookcase.AppTestSupport;
import com.melrotro.nsmartbookcase.R;
import com.melrotro.nsmartbookcase.activitys.borrowbook.BorrowBooksActivity;
import com.melrotro.nsmartbookcase.activitys.returnbook.ReturnBookActivity;
import com.melrotro.nsmartbookcase.bean.BorrowAndReturnBookResultBean;
import com.melrotro.nsmartbookcase.bean.UserInfoBean;
import com.melrotro.nsmartbookcase.rfid.HfRfid;
import com.melrotro.nsmartbookcase.utils.SpUtils;
import com.melrotro.nsmartbookcase.utils.dialog.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.LibraryServer;

/**
 * The borrow and return screens against the back-end stand-in, by barcode scanner and by the
 * simulated RFID reader, with reader 张三 logged in by card as LoginActivity does it.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowReturnTest {

    /**
     * Fresh for each test; startServer also points baseUrl at it.
     */
    private LibraryServer server;
    /**
     * The logged-in reader, passed to each screen as the userInfoBean extra.
     */
    private UserInfoBean reader;

    @Before
    public void logIn() throws Exception {
        server = AppTestSupport.startServer();
        reader = AppTestSupport.logIn("12345678");
    }

    @After
    public void stop() {
        // HfRfid.getInstance() returns one object that outlives each test, so it is cleared before
        // the next test.
        HfRfid.getInstance().clear();
        server.stop();
    }

    /** Opens the screen as LoginActivity does, types each barcode on the wedge scanner, then submits. */
    private List<String> submit(Class<? extends Activity> screen, String... barcodes) throws Exception {
        Activity activity = open(screen);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (String barcode : barcodes) {
            // Each barcode must add exactly one row; if a scan adds none, the wait fails after 10
            // s.
            int shown = list.getAdapter().getItemCount();
            // The virtual keyboard map turns the characters and the closing newline into key
            // events, sent as a wedge scanner would.
            for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents((barcode + "\n").toCharArray())) {
                activity.dispatchKeyEvent(event);
            }
            AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == shown + 1);
        }
        return submitShown(activity);
    }

    private Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("userInfoBean", reader)).setup().get();
    }

    /** Presses the borrow / return button; returns each result row as "barcode status", then the tip's text. */
    private static List<String> submitShown(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Clears older dialogs, so the wait below only succeeds on the tip from this submit.
        ShadowDialog.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        List<String> shown = new ArrayList<>();
        // Reads the list's attached child views, so only rows laid out on screen are collected.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.tv_ct_code)).getText() + " " + ((TextView) row.findViewById(R.id.tv_status)).getText());
        }
        // The tip's text is always the last entry.
        shown.add(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        return shown;
    }

    /** RFID mode: the screen reads the books on the reader at once; they are submitted when both are shown. */
    private List<String> submitOnReader(Class<? extends Activity> screen) throws Exception {
        Activity activity = open(screen);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Both tags on the simulated reader must be shown before submitting.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        return submitShown(activity);
    }

    @Test
    public void twoBooksScannedAreLentAndThenTakenBack() throws Exception {
        SpUtils.putInt("distinguishType", 1);
        // Borrowing C0012345 and A123456 marks both rows with the new-loan status and shows the
        // borrow success tip; returning them marks both returned.
        assertEquals(List.of("C0012345 新借", "A123456 新借", "借书成功"), submit(BorrowBooksActivity.class, "C0012345", "A123456"));
        assertEquals(List.of("C0012345 已还", "A123456 已还", "还书成功"), submit(ReturnBookActivity.class, "C0012345", "A123456"));
    }

    @Test
    public void aBookLentToAnotherReaderOrNotForLoanIsReportedAsFailed() throws Exception {
        SpUtils.putInt("distinguishType", 1);
        // When both loans are refused, both rows keep the not-lent status, and the tip lists each
        // title followed by \r\n.
        assertEquals(List.of("T0098765 未借", "B0000001 未借", "《红楼梦》借阅失败\r\n《现代汉语词典》借阅失败\r\n"),
                submit(BorrowBooksActivity.class, "T0098765", "B0000001"));
    }

    @Test
    public void aFailureInARowBelowTheScreenIsReportedToo() throws Exception {
        SpUtils.putInt("distinguishType", 1);
        // Forty results are posted straight to the view model; only the 40th has status 0, and the
        // tip names it alone even though its row would be below the screen.
        BorrowBooksActivity activity = (BorrowBooksActivity) open(BorrowBooksActivity.class);
        ArrayList<BorrowAndReturnBookResultBean> results = new ArrayList<>();
        for (int i = 1; i <= 40; i++) {
            BorrowAndReturnBookResultBean result = new BorrowAndReturnBookResultBean();
            result.setBook_name("第" + i + "册");
            result.setStatus(i == 40 ? 0 : 1);
            results.add(result);
        }
        ShadowDialog.reset();
        activity.viewModel.getBorrowAndReturnLiveData().setValue(results);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("《第40册》借阅失败\r\n", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void twoTagsOnTheReaderAreLentAndReturnedWithTheirAfi() throws Exception {
        // Two tags with their block data; the file is deleted when the JVM exits.
        File tags = File.createTempFile("tags", ".json");
        tags.deleteOnExit();
        Files.writeString(tags.toPath(), "{\"tags\": [{\"uid\": \"E004010012345678\", \"blocks\": \"11030DB6DC75E7E0\"},"
                + " {\"uid\": \"E004011012345678\", \"blocks\": \"110305C75E7E0EC0\"}]}");
        // The simulator's first stdout line gives the pty path, which becomes comPath, and later
        // lines are AFI events.
        Process simulator = new ProcessBuilder("python3", "stubs/rfidsim/rfidsim.py", "--tags", tags.getPath()).start();
        try {
            BufferedReader events = new BufferedReader(new InputStreamReader(simulator.getInputStream()));
            SpUtils.putString("comPath", events.readLine().substring("PTY ".length()));
            SpUtils.putInt("distinguishType", 0);
            assertEquals(List.of("C0012345 新借", "A123456 新借", "借书成功"), submitOnReader(BorrowBooksActivity.class));
            // Events are compared as sets because the order of the two tags may vary; borrowing
            // writes AFI C2 to each tag and returning writes 07.
            assertEquals(Set.of("AFI E004010012345678 C2", "AFI E004011012345678 C2"), Set.of(events.readLine(), events.readLine()));
            assertEquals(List.of("C0012345 已还", "A123456 已还", "还书成功"), submitOnReader(ReturnBookActivity.class));
            assertEquals(Set.of("AFI E004010012345678 07", "AFI E004011012345678 07"), Set.of(events.readLine(), events.readLine()));
        } finally {
            // Stops the simulator even when an assertion fails.
            simulator.destroy();
        }
    }
}
