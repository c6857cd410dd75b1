/*
 * Logging for the whole process through one LogCache. start opens a LogWriter with XcapLog's
 * directory, file count and size limit. write formats one line, rotating first when the current
 * file is full, and stop closes the writer. Every member is synchronized on the single instance,
 * so lines from different threads never interleave, and writes before start or after stop are
 * dropped.
 */
package com.talletia.xcap.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes XcapLog lines to rotating files under XcapLog.LOG_DIR once started.
 */
public class LogCache {

  /** Lowest priority written; XcapLog drops anything below it. */
  public static int currentLevel = XcapLog.DEBUG;

  private static LogCache instance = null;

  /**
   * SimpleDateFormat is not thread-safe; it is used only inside the synchronized write.
   */
  private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

  private LogWriter writer = null;

  private LogCache() {
  }

  public static synchronized LogCache getInstance() {
    if (instance == null) {
      instance = new LogCache();
    }
    return instance;
  }

  public synchronized boolean isStarted() {
    return writer != null;
  }

  public synchronized void start() {
    if (writer == null) {
      writer = new LogWriter(new File(XcapLog.LOG_DIR), XcapLog.FILE_AMOUNT, XcapLog.MAXSIZE_PERFILE);
    }
  }

  public synchronized void stop() {
    if (writer != null) {
      writer.close();
      writer = null;
    }
  }

  /**
   * One line per message: time, level, thread, tag, method and text. A full file is rotated first.
   */
  public synchronized void write(String level, String tag, String msg, long threadId, String method) {
    if (writer == null) {
      return;
    }
    if (!writer.isCurrentAvailable()) {
      writer.rotate();
    }
    writer.println(timeFormat.format(new Date()) + " " + level + " [" + threadId + "] " + tag + " "
        + method + ": " + msg);
  }
}
