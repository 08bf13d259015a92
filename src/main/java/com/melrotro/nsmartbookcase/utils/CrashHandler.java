/*
 * Records uncaught exceptions once initCrashHandler installs this as the default handler. Each
 * uncaught throwable's stack trace is logged, written to a timestamped text file under the app's
 * external crashLog folder, then handed to the default handler installed before this one. The file
 * write runs on a new background thread.
 */
package com.melrotro.nsmartbookcase.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.melrotro.nsmartbookcase.base.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 *  crash
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created lazily by getInstance without locking.
     */
    public static CrashHandler mAppCrashHandler;  // 单例模式
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private MyApplication mAppContext;

    /**
     * Built when the instance is created, so MyApplication.getInstance() must already return the
     * application. Resolves to <external storage>/Android/data/<package name>/crashLog.
     */
    private String logFilePath = Environment.getExternalStorageDirectory()
            + File.separator + "Android"
            + File.separator + "data"
            + File.separator + MyApplication.getInstance().getPackageName()
            + File.separator + "crashLog";

    // 初始化
    public void initCrashHandler(MyApplication mAppContext) {
        this.mAppContext = mAppContext;
        // The previous default is saved before being replaced, so it can still run after logging.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 系统默认的UncaughtException处理类
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    public static CrashHandler getInstance() {
        if (mAppCrashHandler == null) {
            mAppCrashHandler = new CrashHandler();
        }
        return mAppCrashHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        //接管了程序的异常信息后的处理：记录错误日志
        String stackTraceInfo = getStackTraceInfo(e);
        L.e("stackTraceInfo", stackTraceInfo);
        saveThrowableMessage(stackTraceInfo);
        // The != this check stops self-recursion when initCrashHandler has run twice and saved
        // this handler as the previous default. With no previous handler, the exception goes no
        // further than the log and the file.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, e);
        }
    }

    /**
     * 判断是否需要处理该异常
     *
     * @param ex
     * @return true:异常不为空;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        return true;
    }

    /**
     * 获取程序崩溃的堆栈信息
     * @param e 异常信息
     * @return String
     */
    private String getStackTraceInfo(Throwable e) {
        PrintWriter pw = null;
        StringWriter sWriter = new StringWriter();
        try {
            pw = new PrintWriter(sWriter);
            e.printStackTrace(pw);
        } catch (Exception ex) {
            // An empty trace makes saveThrowableMessage write nothing.
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }

        return sWriter.toString();
    }

    /**
     * 保存错误信息到文件中
     *
     * @param msg
     */
    private void saveThrowableMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        File file = new File(logFilePath);
        if (file.exists()) {
            writeStringToFile(msg, file);
        } else {
            // If the folder can't be created, the trace is only logged, not saved.
            boolean tag = file.mkdirs();
            if (tag) {
                writeStringToFile(msg, file);
            }
        }
    }

    /**
     * 将字符串通过文件流写入到文件中
     *
     * @param file
     */
    private void writeStringToFile(final String errorMessage, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    // getBytes uses the platform default charset, and the bytes are copied in
                    // 1024-byte chunks.
                    ByteArrayInputStream bais = new ByteArrayInputStream(errorMessage.getBytes());
                    // Each crash gets its own file, named by the current time in milliseconds.
                    File childFile = new File(file, System.currentTimeMillis() + ".txt");
                    fos = new FileOutputStream(childFile);
                    byte[] buff = new byte[1024];
                    int len;
                    while ((len = bais.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                    }
                    fos.flush();
                    // The logged path is the folder, not the new file.
                    L.e("程序出异常了", "写入本地文件成功：" + file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
}
