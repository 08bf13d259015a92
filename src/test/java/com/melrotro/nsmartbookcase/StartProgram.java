/*
 * Copies the -Dsetting.* system properties into SpUtils, then launches MainActivity with a
 * launcher intent and runs 1.5 s of main-looper time. It then lays out and draws the window at
 * 1080x1920 into a PNG, and prints every visible non-empty text. The last output is the next
 * activity started, if any.
 */
package com.melrotro.nsmartbookcase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric creates MyApplication and the manifest's launcher activity,
 * with the settings given as -Dsetting.KEY=VALUE (e.g. -Dsetting.baseUrl=http://127.0.0.1:8080), saves
 * the screen as target/screen-main.png and prints the texts on screen. Not a test: surefire runs it
 * only when named with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Values "true" and "false" become booleans, distinguishType becomes an int, and anything
        // else a string; for example, -Dsetting.distinguishType=1 stores 1, and a non-number there
        // throws NumberFormatException.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("setting.")) {
                String value = System.getProperty(key);
                String name = key.substring("setting.".length());
                if ("true".equals(value) || "false".equals(value)) {
                    SpUtils.put(name, Boolean.parseBoolean(value));
                } else if ("distinguishType".equals(name)) {
                    SpUtils.putInt(name, Integer.parseInt(value));
                } else {
                    SpUtils.putString(name, value);
                }
            }
        }
        // An ACTION_MAIN / CATEGORY_LAUNCHER intent for this app's package, the same kind the
        // launcher would send.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Moves the looper clock 1500 ms, so tasks posted with delays up to then run before the
        // capture.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 1080x1920, so the view tree matches the size of the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw produce real pixels in the bitmap.
        root.draw(new Canvas(bitmap));
        // Written to the build.dir property's directory, or target when it is not set.
        File png = new File(System.getProperty("build.dir", "target"), "screen-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
        printTexts(root);
        // Shows whether the main screen went on to another screen during startup.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Next screen started: " + next.getComponent().getClassName());
        }
    }

    private static void printTexts(View view) {
        // Views that are INVISIBLE or GONE are skipped with all their children; the rest are
        // visited depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
