/*
 * Checks that MainActivity, when first set up with the face licence refused, starts
 * ActivitionActivity, and then drives that screen. Pressing activate with the key field empty, and
 * then again with a well-formed key, each leaves a refusal message in tv_message, and the screen
 * stays open. Both clicks go to one activity, so the second message replaces the first.
 */
package com.melrotro.nsmartbookcase.activitys.face;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melrotro.nsmartbookcase.MainActivity;
import com.melrotro.nsmartbookcase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitionActivityTest {

    @Test
    public void theRefusedLicenceOpensActivationWhereEmptyKeysAndAttemptsAreRefused() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitionActivity.class.getName(), next.getComponent().getClassName());

        ActivitionActivity activity = Robolectric.buildActivity(ActivitionActivity.class, next).setup().get();
        TextView message = activity.findViewById(R.id.tv_message);

        // The key field starts empty, so this first click reaches the empty-key check.
        activity.findViewById(R.id.btn_activate).performClick();
        assertEquals("激活码不能为空!", message.getText().toString());

        ((EditText) activity.findViewById(R.id.et_key)).setText("ABCD-EFGH-1234-5678");
        activity.findViewById(R.id.btn_activate).performClick();
        assertEquals("激活失败：授权服务器拒绝激活（-1）", message.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
