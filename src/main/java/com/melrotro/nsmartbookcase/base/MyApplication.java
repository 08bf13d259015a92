/*
 * Application subclass that, once at process start, stores itself in a static field for global
 * access and runs startup steps in a fixed order: multidex setup, a debug flag, crash and network
 * hooks, hiding the system bar through a root shell, and RFID decode data. A static method
 * restarts the system UI service through the same kind of root shell.
 */
package com.melrotro.nsmartbookcase.base;

import android.app.Application;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.melrotro.nsmartbookcase.rfid.DecodeForm;
import com.melrotro.nsmartbookcase.utils.CrashHandler;
import com.melrotro.nsmartbookcase.utils.L;
import com.melrotro.nsmartbookcase.utils.network.NetworkListener;

import java.util.ArrayList;
import java.util.Map;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the other steps so that classes in secondary dex files can load on platforms
        // without native multidex support.
        MultiDex.install(this);
        // Set only here, so getInstance returns null for any caller that runs before onCreate.
        instance = this;
        L.isDebug = true;
        CrashHandler.getInstance().initCrashHandler(this);
        NetworkListener.getInstance().init(this);
        hideStatusbar();
        DecodeForm.initData();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Hides the system UI bar through a root shell command.
     */
    public void hideStatusbar() {
        try {
            //hid status bar
            new Build.VERSION_CODES();
            new Build.VERSION();
            String command;
            Process proc;
            command = "service call activity 42 s16 com.android.systemui";
            // waitFor blocks the main thread until the su process exits. Any exception, such as su
            // being absent, is printed and then ignored, so startup continues.
            proc = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
            proc.waitFor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restarts the system UI service through a root shell command, passing on the current environment.
     */
    public static void showBar() {
        try {
            ArrayList<String> envlist = new ArrayList<>();
            Map<String, String> env = System.getenv();

            for (String envName : env.keySet()) {
                envlist.add(envName + "=" + env.get(envName));
            }

            // exec replaces the child's environment with this array. The copy built above gives
            // the child the same variables, each in name=value form; for example, HOME with value
            // /data becomes HOME=/data.
            String[] envp = envlist.toArray(new String[0]);
            Process proc = Runtime.getRuntime().exec(new String[]{"su", "-c", "LD_LIBRARY_PATH=/vendor/lib:/system/lib am startservice -n com.android.systemui/.SystemUIService"}, envp);
            proc.waitFor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
