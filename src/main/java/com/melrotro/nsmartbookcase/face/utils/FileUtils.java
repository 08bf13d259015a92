/*
 * Both static helpers keep no state: one returns a folder under the app's private files directory,
 * the other writes a JPEG to a file the caller picks, such as one in that folder.
 */
package com.melrotro.nsmartbookcase.face.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.melrotro.nsmartbookcase.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The folder where captured faces are saved, made when missing.
     */
    public static File getBatchImportSuccessDirectory() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "Success-Import");
        // mkdirs also returns false when the folder already exists, so the folder is returned
        // whatever it gives.
        dir.mkdirs();
        return dir;
    }

    /**
     * Saves the bitmap as JPEG, replacing the file.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e);
            return false;
        }
    }
}
