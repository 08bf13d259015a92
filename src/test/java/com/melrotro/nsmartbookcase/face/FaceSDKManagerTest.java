package com.melrotro.nsmartbookcase.face;

import com.melrotro.nsmartbookcase.face.listener.SdkInitListener;
import com.melrotro.nsmartbookcase.face.manager.FaceSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The licence check that MainActivity.initFace runs at start.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceSDKManagerTest {

    @Test
    public void initReportsTheRefusedLicence() {
        List<String> calls = new ArrayList<>();
        FaceSDKManager.getInstance().init(RuntimeEnvironment.getApplication(), new SdkInitListener() {
            @Override
            public void initStart() {
                calls.add("start");
            }

            @Override
            public void initLicenseSuccess() {
                calls.add("licence");
            }

            @Override
            public void initLicenseFail(int errorCode, String msg) {
                calls.add("refused");
            }

            @Override
            public void initModelSuccess() {
                calls.add("model");
            }

            @Override
            public void initModelFail(int errorCode, String msg) {
                calls.add("no model");
            }
        });
        assertEquals(Arrays.asList("start", "refused"), calls);
        assertNotEquals(FaceSDKManager.SDK_MODEL_LOAD_SUCCESS, FaceSDKManager.initStatus);
    }
}
