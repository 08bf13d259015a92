/*
 * Tests ConfigUtils against faceConfig.txt in the application's files directory. With no file,
 * both the existence check and loading fail; modifyJson writes a default file, which then loads. A
 * file holding only some fields loads, with the missing ones taken from defaults. Broken JSON
 * fails to load and leaves the values already in SingleBaseConfig unchanged, and that object is
 * what the assertions read.
 */
package com.melrotro.nsmartbookcase.face;

import com.melrotro.nsmartbookcase.face.model.SingleBaseConfig;
import com.melrotro.nsmartbookcase.face.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The face config file that MainActivity.initFace checks, and rewrites when missing or broken.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilsTest {

    private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "faceConfig.txt");

    private void write(String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void aMissingOrBrokenFileFailsAndIsRewrittenWithDefaults() throws IOException {
        assertFalse(ConfigUtils.isConfigExist());
        assertFalse(ConfigUtils.initConfig());
        assertTrue(ConfigUtils.modifyJson());
        assertTrue(ConfigUtils.isConfigExist() && ConfigUtils.initConfig());

        // Only type is given, yet rgbAndNirWidth still reads 640, so fields missing from the file
        // keep their defaults.
        write("{\"type\": 1}");
        assertTrue(ConfigUtils.initConfig());
        assertEquals(1, SingleBaseConfig.getBaseConfig().getType());
        assertEquals(640, SingleBaseConfig.getBaseConfig().getRgbAndNirWidth());

        // Truncated JSON makes initConfig return false, and type stays 1 from the previous load.
        write("{\"type\": ");
        assertFalse(ConfigUtils.initConfig());
        assertEquals(1, SingleBaseConfig.getBaseConfig().getType());
    }
}
