/*
 * Fetches, one at a time on a pool thread, the avatar videos of stored users that have a link and
 * a path but no file yet, then stops the service. Each video is written to a temporary file beside
 * its path and renamed once complete. An existing file at the path therefore means a finished
 * download, and the next start retries whatever failed.
 */
package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Downloads the welcome videos of the public accounts: every video whose link is known but whose
 * file is missing goes to "<path>.download" first and is renamed to its path when complete.
 */
public class PublicVideoDownloadService extends Service {
    private static final String TAG = PublicVideoDownloadService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work leaves the main thread, and stopSelf runs only after every download has ended,
        // whether it succeeded or not.
        UCSApplication.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                downloadVideos();
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    final void downloadVideos() {
        Iterator iterator = UCSApplication.getInstance().getDataStore().getSessionStore().getUsers().values()
                .iterator();
        while (iterator.hasNext()) {
            VideoInfo video = ((UserInfo) iterator.next()).getAvatar();
            // A video whose file already exists is skipped, so repeated starts fetch only what is
            // missing.
            if (video == null || TextUtils.isEmpty(video.getVideoLink()) || TextUtils.isEmpty(video.getVideoPath())
                    || new File(video.getVideoPath()).exists()) {
                continue;
            }
            download(video.getVideoLink(), video.getVideoPath());
        }
    }

    private static void download(String link, String path) {
        File temp = new File(path + ".download");
        HttpURLConnection conn = null;
        try {
            // Creates the target folder first, since FileOutputStream fails when the parent folder
            // is missing.
            temp.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(link).openConnection();
            // Allows 30 s to connect and 30 s per read, so a stalled server ends this download
            // with an exception instead of holding up the rest.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            temp.renameTo(new File(path));
        } catch (Exception e) {
            UcsLog.error(TAG, "download " + link + " failed: " + e.getMessage());
            // Any failure removes the partial temporary file; the error is logged and the next
            // video is tried.
            temp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
