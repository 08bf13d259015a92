package com.melrotro.nsmartbookcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;

import com.melrotro.nsmartbookcase.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void manifestApplicationStartsAndResourcesResolve() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        Resources res = app.getResources();
        assertEquals("AppTheme", res.getResourceEntryName(R.style.AppTheme));
        assertNotNull(res.newTheme());
        assertEquals("1.2.2", BuildConfig.VERSION_NAME);
    }
}
