package com.talletia.ucs.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

/**
 * Logging to logcat and, when the SD card is mounted, to the log cache.
 */
public class UcsLog
{
    public static final String TAG = UcsLog.class.getSimpleName();

    /**
     * The path is resolved once, when the class loads.
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/UCS/log/";

    /**
     * private constructor
     */
    private UcsLog()
    {
    }

    /**
     * Write the log to cache and sd cards.
     *
     * @param priority
     *            The priority/type of this log message
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @return The number of bytes written.
     */
    private static int printLog(int priority, String tag, String msg)
    {
        int len = 0;

        // An empty message or tag writes nothing to logcat or to the cache, and returns 0.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(tag))
        {
            return len;
        }

        // A priority below CacheUtils.logLevel is dropped before it reaches logcat as well.
        if (isLoggable(priority) == false)
        {
            return len;
        }
        // The logcat byte count is what callers receive. The cache write below does not change it.
        len = Log.println(priority, tag, msg);

        String logState = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED. In any other state, every log call
        // adds a warning to logcat.
        if (!logState.equals("mounted"))
        {
            Log.w(TAG, "SD Card is unavailable.");
        }
        else
        {
            // The cache is initialised lazily, on the first log call made while the card is
            // mounted.
            if (!CacheUtils.getInstance().isReady())
            {
                initStorage();
            }
            if (CacheUtils.getInstance().isReady() && isLoggable(priority))
            {
                String strType = "Deb";
                long lTid = Thread.currentThread().getId();
                String strMethod = "";
                // Name of the method that called the public logging method
                strMethod = Thread.currentThread().getStackTrace()[4].getMethodName();
                CacheUtils cacheUtils = CacheUtils.getInstance();
                // Priorities outside VERBOSE to ERROR, such as ASSERT, are labelled "Deb".
                switch (priority)
                {
                    case Log.VERBOSE:
                        strType = "Ver";
                        break;
                    case Log.DEBUG:
                        strType = "Deb";
                        break;
                    case Log.INFO:
                        strType = "Inf";
                        break;
                    case Log.WARN:
                        strType = "War";
                        break;
                    case Log.ERROR:
                        strType = "Err";
                        break;
                    default:
                        strType = "Deb";
                        break;
                }
                cacheUtils.write(strType, tag, msg, lTid, strMethod);
            }
        }
        return len;
    }

    /**
     * Debugging information
     *
     * @param tag
     *            Tag log information of source label
     * @param msg
     *            Content of information
     * @return The number of bytes written.
     */
    public static int debug(String tag, String msg)
    {
        int len = printLog(Log.DEBUG, tag, msg);
        return len;
    }

    /**
     * Debugging information. Used to record error information, will capture
     * stack.
     *
     * @param tag
     *            Tag log information of source label
     * @param msg
     *            Content of information
     * @param throwable
     *            An exception that needs to record.
     * @return The number of bytes written.
     */
    public static int debugWithThrowable(String tag, String msg,
            Throwable throwable)
    {
        StringBuffer bf = new StringBuffer();
        // The message and the stack trace are joined by a tab into one entry. It is logged at
        // DEBUG, so the level threshold can suppress it.
        bf.append(msg).append('\t').append(Log.getStackTraceString(throwable));
        int len = printLog(Log.DEBUG, tag, bf.toString());
        return len;
    }

    /**
     * Init mem cache and sd storage.
     */
    private synchronized static void initStorage()
    {
        CacheUtils.getInstance().init();
    }

    /**
     * Judge this log type is loggable against the configured log level.
     */
    private static boolean isLoggable(int priority)
    {
        // The Log constants rise from VERBOSE (2) to ERROR (6), so raising logLevel suppresses
        // every lower priority.
        return (priority >= CacheUtils.logLevel);
    }

    /**
     * Information
     *
     * @param tag
     *            Tag log information of source label
     * @param msg
     *            Content of information
     * @return The number of bytes written.
     */
    public static int info(String tag, String msg)
    {

        int len = printLog(Log.INFO, tag, msg);
        return len;
    }

    /**
     * Error information. Used to record error information, will capture stack.
     *
     * @param tag
     *            Tag log information of source label
     * @param msg
     *            Content of information
     * @param throwable
     *            An exception that needs to record.
     * @return The number of bytes written.
     */
    public static int errorWithThrowable(String tag, String msg,
            Throwable throwable)
    {
        StringBuffer bf = new StringBuffer();
        // The message and the stack trace are joined by a tab and logged as a single ERROR entry.
        bf.append(msg).append('\t').append(Log.getStackTraceString(throwable));
        int len = printLog(Log.ERROR, tag, bf.toString());
        return len;
    }

    /**
     * Alert the information
     *
     * @param tag
     *            Tag log information of source label
     * @param msg
     *            Content of information
     * @return The number of bytes written.
     */
    public static int warn(String tag, String msg)
    {
        int len = printLog(Log.WARN, tag, msg);
        return len;
    }

    /**
     * Error information
     *
     * @param tag
     *            Tag log information of source label
     * @param msg
     *            Content of information
     * @return The number of bytes written.
     */
    public static int error(String tag, String msg)
    {
        int len = printLog(Log.ERROR, tag, msg);
        return len;
    }
}
