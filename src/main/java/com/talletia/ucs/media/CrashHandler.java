/*
 * Saves each uncaught exception to a crash file, then passes it to the handler that was the
 * default when this instance was first created. That handler is captured in the constructor. The
 * instance must therefore be created before it is set as the default, or it would capture itself
 * and call itself again. Installing the instance as the default is left to the caller.
 */
package com.talletia.ucs.media;

import android.os.Build;

import com.talletia.ucs.AppConstants;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception to a file in the crash folder that CrashLogUploadService
 * uploads, then hands it on to the handler that was installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    private static CrashHandler instance;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written first because the handler called next may end the process.
        saveCrashLog(thread, ex);
        // With no earlier handler, nothing runs after the file is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        // dirName is joined to "crash" with no separator added here. A null storagePath becomes
        // the text "null".
        File dir = new File(String.valueOf(SessionManager.storagePath) + "/seeyou/" + AppConstants.dirName + "crash"
                + File.separator);
        // The name has one-second resolution. A second crash in the same second reuses the name,
        // and FileWriter truncates the earlier file.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        PrintWriter writer = null;
        try {
            dir.mkdirs();
            writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")));
            writer.println("time: " + time);
            writer.println("version: " + SessionManager.versionName + " (" + SessionManager.versionCode + ")");
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            UcsLog.error(TAG, "save crash log failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
