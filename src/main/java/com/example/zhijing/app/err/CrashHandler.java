/*
 * Logs uncaught exceptions to files before the usual crash handling. getInstance().init(context)
 * must run before a crash, because saveCrashInfo reads the stored context. uncaughtException
 * writes the log first and then passes the same thread and exception to the handler captured in
 * init.
 */
package com.example.zhijing.app.err;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions: writes the stack trace with the device data into the app's
 * files/crash folder, then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    /**
     * Synchronized, so two threads calling this for the first time at once still get one instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The earlier handler is saved before this one replaces it, so a crash still reaches it
        // after being logged.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        // If the folder cannot be made, nothing is written, but uncaughtException still passes the
        // exception on.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The time has one-second precision, so two crashes in the same second share a file name
        // and the later one overwrites the earlier.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("time=" + time);
            writer.println("model=" + Build.MODEL);
            writer.println("release=" + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e(TAG, "crash log not written", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
