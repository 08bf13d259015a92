package com.melrotro.nsmartbookcase.face.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melrotro.nsmartbookcase.base.MyApplication;
import com.melrotro.nsmartbookcase.face.model.SingleBaseConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps the face configuration (SingleBaseConfig) as JSON in the file faceConfig.txt of the app's
 * files folder.
 */
public class ConfigUtils {

    private static final String TAG = "ConfigUtils";

    private static File getConfigFile() {
        return new File(MyApplication.getInstance().getFilesDir(), "faceConfig.txt");
    }

    public static boolean isConfigExist() {
        return getConfigFile().isFile();
    }

    /**
     * Loads the file into SingleBaseConfig. Returns false, leaving the configuration as it was, when
     * the file is missing, empty or not valid JSON.
     */
    public static boolean initConfig() {
        try (Reader reader = new InputStreamReader(new FileInputStream(getConfigFile()), "UTF-8")) {
            SingleBaseConfig config = new Gson().fromJson(reader, SingleBaseConfig.class);
            if (config == null) {
                return false;
            }
            SingleBaseConfig.setBaseConfig(config);
            return true;
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "initConfig: " + e);
            return false;
        }
    }

    /**
     * Makes the default configuration the current one and rewrites the file with it.
     */
    public static boolean modifyJson() {
        SingleBaseConfig config = new SingleBaseConfig();
        SingleBaseConfig.setBaseConfig(config);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getConfigFile()), "UTF-8")) {
            new Gson().toJson(config, writer);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "modifyJson: " + e);
            return false;
        }
    }
}
