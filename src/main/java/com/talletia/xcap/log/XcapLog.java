package com.talletia.xcap.log;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

/**
 * Static logging facade. Every message goes to logcat, and when external storage is mounted it
 * also goes to the LogCache file writer.
 */
public class XcapLog {

  /**
   * Priority constant for the {@link #println} method;use Log.d.
   */
  public static final int DEBUG = 3;

  /**
   * Priority constant for the {@link #println} method; use Log.e.
   */
  public static final int ERROR = 6;
  public static final int FILE_AMOUNT = 5;
  /**
   * Priority constant for the {@link #println} method; use Log.i.
   */
  public static final int INFO = 4;

  /**
   * Priority constant for the {@link #println} method; use Log.v.
   */
  public static final int VERBOSE = 2;
  /**
   * Priority constant for the {@link #println} method;use Log.w.
   */
  public static final int WARN = 5;
  /** the default tag name for log */
  public static final String TAG = XcapLog.class.getSimpleName();
  /**
   * 1024 * 1024 = 1,048,576 bytes for each log file.
   */
  public static final long MAXSIZE_PERFILE = 1024 * 1024;// xCAP:the max file size is 1M
  /**
   * This is resolved once, when the class loads. A later change to the external storage path is
   * not picked up.
   */
  public static final String LOG_DIR = Environment.getExternalStorageDirectory()
      .getPath() + "/UCS/";

  private XcapLog() {
  }

/**
   * Send a {@link #DEBUG} log message.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   */
  public static int d(String tag, String msg) {

    return println(DEBUG, tag, msg);
  }

  /**
   * Send a {@link #DEBUG} log message and log the exception.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   * @param tr
   *          - An exception to log.
   */
  public static int d(String tag, String msg, Throwable tr) {

    return println(DEBUG, tag, msg + '\t' + getStackTraceString(tr));
  }

  /**
   * Send an {@link #ERROR} log message.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   */
  public static int e(String tag, String msg) {
    return println(ERROR, tag, msg);
  }

  /**
   * Send a {@link #ERROR} log message and log the exception.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   * @param tr
   *          - An exception to log
   */
  public static int e(String tag, String msg, Throwable tr) {

    return println(ERROR, tag, msg + '\t' + getStackTraceString(tr));
  }

  /**
   * Handy function to get a loggable stack trace from a Throwable
   * 
   * @param tr
   *          - An exception to log
   */
  public static String getStackTraceString(Throwable tr) {
    return Log.getStackTraceString(tr);
  }

  /**
   * Send an {@link #INFO} log message.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   */
  public static int i(String tag, String msg) {
    return println(INFO, tag, msg);
  }

  /**
   * Send a {@link #INFO} log message and log the exception.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   * @param tr
   *          - An exception to log
   */
  public static int i(String tag, String msg, Throwable tr) {
    return println(INFO, tag, msg + '\t' + getStackTraceString(tr));
  }

  /**
   * Passes levels at or above LogCache.currentLevel. For example, a current level of 4 (INFO) lets
   * INFO, WARN and ERROR through and drops VERBOSE and DEBUG.
   */
  public static boolean isLoggable(int level) {
	if(level >= LogCache.currentLevel) {
		return true;
	}
    return false;
  }

  /**
   * Three-letter level label written to the file. Any priority outside VERBOSE..ERROR is labelled
   * "Deb".
   */
  private static String levelString(int level) {
    switch (level) {
      case VERBOSE:
        return "Ver";
      case DEBUG:
        return "Deb";
      case INFO:
        return "Inf";
      case WARN:
        return "War";
      case ERROR:
        return "Err";
      default:
        return "Deb";
    }
  }

  /**
   * Returns 0 without logging anything when tag or msg is null or empty, or when the priority is
   * below the current level. Otherwise it returns the value from Log.println.
   */
  public static int println(int priority, String tag, String msg) {
    if (TextUtils.isEmpty(msg) || 
    		TextUtils.isEmpty(tag)){
    	return 0;
    }else if (!isLoggable(priority))
          return 0;
    
    // Logcat is written before the storage check, so messages still reach logcat while the SD card
    // is unavailable.
    int ret = Log.println(priority, tag, msg);
    // check the state of external storage
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      // if the external storage is not ready, ingore
      Log.w(TAG, "SD Card is unavailable.");
      return ret;
    }

    // The file writer is started lazily, by the first loggable message seen while storage is
    // mounted.
    if (!LogCache.getInstance().isStarted()) {
      startService();
    }

    if (isLoggable(priority)) {
      long threadId = Thread.currentThread().getId();
      // Index 4 assumes the call came through one of the d/e/i/v/w wrappers. Calling println
      // directly removes a frame, so the name recorded is one level further up the stack.
      String methodName = Thread.currentThread().getStackTrace()[4].getMethodName();
      LogCache.getInstance().write(levelString(priority), tag, msg, threadId, methodName);
    }

    return ret;
  }

  /**
   * start log service
   */
  public static synchronized void startService() {
    // Synchronized on XcapLog.class, so start and stop calls are serialized against each other.
    LogCache.getInstance().start();
  }

  /**
   * stop log service
   */
  public static synchronized void stopService() {
    LogCache.getInstance().stop();
  }

  /**
   * Send a {@link #VERBOSE} log message.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   */
  public static int v(String tag, String msg) {
    return println(VERBOSE, tag, msg);
  }

  /**
   * Send a {@link #VERBOSE} log message and log the exception.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   * @param tr
   *          - An exception to log
   */
  public static int v(String tag, String msg, Throwable tr) {

    return println(VERBOSE, tag, msg + '\t' + getStackTraceString(tr));
  }

  /**
   * Send an {@link #WARN} log message.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   */
  public static int w(String tag, String msg) {
    return println(WARN, tag, msg);
  }

  /**
   * Send a {@link #WARN} log message and log the exception.
   * 
   * @param tag
   *          - Used to identify the source of a log message. It usually identifies the class or
   *          activity where the log call occurs.
   * @param msg
   *          - The message you would like logged.
   * @param tr
   *          - An exception to log
   */
  public static int w(String tag, String msg, Throwable tr) {

    return println(WARN, tag, msg + '\t' + getStackTraceString(tr));
  }

  /**
   * Send a {@link #WARN} log message containing only the exception.
   * 
   * @param tag
   *          - Used to identify the source of a log message.
   * @param tr
   *          - An exception to log
   */
  public static int w(String tag, Throwable tr) {
    // Logs only the stack trace, with no message text before it.
    return println(WARN, tag, getStackTraceString(tr));
  }
}
