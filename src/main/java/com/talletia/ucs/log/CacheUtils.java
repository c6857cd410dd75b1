/*
 * Logs lines to rotating files through one shared LogWriter that only the instance method init()
 * creates. The static init(Context) just builds the singleton and opens no file. Until init() has
 * run, write() drops every line. All instance methods lock the singleton, so the writer and the
 * shared date format are only used by one thread at a time.
 */
package com.talletia.ucs.log;

import android.content.Context;
import android.util.Log;

import com.talletia.xcap.log.LogWriter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes UcsLog lines to rotating files under UcsLog.LOG_DIR. The storage is opened by init() on
 * the first log call made while the SD card is mounted.
 */
public final class CacheUtils
{
    /** Lowest priority that UcsLog passes on, a android.util.Log constant. */
    public static int logLevel = Log.DEBUG;

    private static final int FILE_AMOUNT = 5;

    /**
     * Size limit handed to LogWriter with FILE_AMOUNT: 1024 * 1024 = 1,048,576 bytes per file.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024;

    private static CacheUtils instance;

    /**
     * SimpleDateFormat is not thread-safe, so it is only used inside the synchronized write().
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private LogWriter writer;

    private CacheUtils()
    {
    }

    public static synchronized CacheUtils getInstance()
    {
        if (instance == null)
        {
            instance = new CacheUtils();
        }
        return instance;
    }

    /**
     * Called once by the application; creates the cache so later log calls only check it.
     */
    public static void init(Context context)
    {
        getInstance();
    }

    public synchronized boolean isReady()
    {
        return writer != null;
    }

    public synchronized void init()
    {
        // A repeated call keeps the existing writer, so init() can be called on every log attempt.
        if (writer == null)
        {
            writer = new LogWriter(new File(UcsLog.LOG_DIR), FILE_AMOUNT, MAX_FILE_SIZE);
        }
    }

    public synchronized void write(String type, String tag, String msg, long tid, String method)
    {
        // Before init() has created the writer, the line is dropped without any error.
        if (writer == null)
        {
            return;
        }
        // The writer is rotated before printing, so the line never goes to a file that is no
        // longer available.
        if (!writer.isCurrentAvailable())
        {
            writer.rotate();
        }
        // The line holds the time, type, thread id in brackets, tag, method, a colon and the
        // message, in that order.
        writer.println(timeFormat.format(new Date()) + " " + type + " [" + tid + "] " + tag + " " + method + ": " + msg);
    }
}
