/*
 * Stand-in for the download library com.talletia.lib.download.core, which no registry serves:
 * only the members the app calls. It fetches the file over HTTP on its own thread and resumes
 * with a Range request from the given offset.
 */
package com.talletia.lib.download.core;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Downloader {
    private String url;
    private String path;
    private DownloadCallback callback;
    private long offset;
    private volatile boolean stopped;

    public void prepare(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Bytes already in the file; the download continues after them.
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void start() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    /**
     * Ends the download; the callback then gets READY with result -1.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * This downloader posts no notification of its own, so there is none to cancel.
     */
    public void cancelNotification() {
    }

    private void download() {
        long downloaded = offset;
        long total = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A server that ignores the range sends the whole file again.
            if (code == HttpURLConnection.HTTP_OK) {
                downloaded = 0;
            }
            total = downloaded + connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(path, downloaded > 0);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while (!stopped && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downloaded += len;
                    notify("DOWNLOADING", total, downloaded, 0);
                }
            } finally {
                out.close();
                in.close();
            }
            if (stopped) {
                notify("READY", total, downloaded, -1);
            } else {
                notify("COMPLETED", total, downloaded, 1);
            }
        } catch (IOException e) {
            notify("READY", total, downloaded, -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notify(String state, long total, long downloaded, int result) {
        if (callback != null) {
            callback.onStatusChanged(new TaskStatus(state, total, downloaded, result));
        }
    }
}
