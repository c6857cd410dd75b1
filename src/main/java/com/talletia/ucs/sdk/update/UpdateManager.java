/*
 * Coordinates the in-app update download. startDownload creates a Downloader that writes to
 * OCClient.apk under the session storage path, wires it to a listener built with DownloadHandler,
 * and posts an ongoing notification showing the starting percentage. resumeDownload restarts a
 * paused transfer from sizes saved in the application config, and DownloadHandler calls it again
 * through RetryTask after failures. Both static entry points work through the static instance,
 * which must be assigned before either is called; downloading, retryCount and downloader are
 * static and shared.
 */
package com.talletia.ucs.sdk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.seeyou.mobile.R;
import com.talletia.lib.download.core.Downloader;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.update.progress.UpdateDownloadListener;
import com.talletia.ucs.sdk.update.progress.DownloadStatus;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新管理程序
 * 
 * @ClassName: UpdateManager
 */
public class UpdateManager {

    static final String TAG = UpdateManager.class.getSimpleName();
    
    /** 下载器 */
    public static Downloader downloader = null;
    
    /** 下载进度回调监听器 */
    public UpdateDownloadListener listener;
    
    /** 更新管理实例 */
    public static UpdateManager instance;
    
    /** 用于发送通知栏消息 */
    NotificationManager notificationManager = null;
    
    /** 主要用于修改Notification的参数 */
    NotificationCompat.Builder notificationBuilder = null;
    
    /** 通知栏Intent */
    PendingIntent contentIntent = null;
    
    /** 错误重试定时器 */
    Timer retryTimer = new Timer();
    
    /** 错误重试任务 */
    TimerTask retryTask = null;
    
    /** 是否正在下载更新 */
    public static boolean downloading = false;
    
    /**
     * Number of automatic retries left; DownloadHandler decrements it on each failure and gives up
     * once it reaches 0.
     */
    public static int retryCount = 3;
    
    private Handler handler;

    Context context;

    // 下载状态对象，保存程序的下载状态
    public DownloadStatus status;

    public UpdateManager() {
        // The Handler is created without a Looper argument, so it binds to the constructing
        // thread's looper, and download messages are handled on that thread.
        handler = new DownloadHandler(this);
        context = UCSApplication.getInstance();
        status = new DownloadStatus();
    }
    
    /**
     * 下载暂停后，调用该方法继续下载
     */
    public static void resumeDownload() {
        String requestUrl = UCSApplication.getInstance().getConfig("DOWNLOAD_URL", "");
        // An empty DOWNLOAD_URL or a REMOTE_SIZE of "0" means there is nothing to resume, and the
        // method returns without effect.
        if(requestUrl.length() != 0) {
            String remoteSizeStr = UCSApplication.getInstance().getConfig("REMOTE_SIZE", "0");
            String downloadedSizeStr = UCSApplication.getInstance().getConfig("DOWNLOADED_SIZE", "0");

            if(!remoteSizeStr.equals("0")) {
                long totalSize, downloadedSize;
                try {
                    totalSize = Long.valueOf(remoteSizeStr);
                    downloadedSize = Long.valueOf(downloadedSizeStr);
                } catch (NumberFormatException e) {
                    UcsLog.error(TAG, e.toString());
                    return;
                }
                instance.status.getUrl();
                startDownload(requestUrl, totalSize, downloadedSize);
            }
        }
    }

    /**
     * 开始更新下载
     * 
     * @param requestUrl
     * @param totalSize
     * @param downloadedSize
     */
    public static void startDownload(String requestUrl, long totalSize, long downloadedSize) {
        instance.listener = new UpdateDownloadListener(instance.handler, downloadedSize);
        downloader = new Downloader();
        downloader.prepare(requestUrl, String.valueOf(SessionManager.storagePath) + "/OCClient.apk");
        downloader.setCallback(instance.listener);
        // With no bytes saved, the downloader starts at the beginning of the file; otherwise it
        // continues at the saved byte offset.
        if (downloadedSize > 0) {
            downloader.setOffset(downloadedSize);
        }
        downloader.start();

        int percent;
        if (totalSize != 0) {
            // The product is computed in long before the cast, so large sizes do not overflow:
            // 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25. A total of 0
            // yields 0% instead of dividing by zero.
            percent = (int) (downloadedSize * 100 / totalSize);
        } else {
            percent = 0;
        }
        instance.notificationManager = (NotificationManager) instance.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        instance.notificationBuilder = new NotificationCompat.Builder(instance.context);
        instance.notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                instance.context.getResources(), R.drawable.icon));

        // 设置Notification的小图标
        instance.notificationBuilder.setSmallIcon(R.drawable.newmessage);
        instance.notificationBuilder.setContentTitle(instance.context
                .getString(R.string.app_name));
        instance.notificationBuilder.setContentText(percent + "%");
        
        // A nonzero starting percentage selects the continue-download ticker text; 0% selects the
        // begin-download text.
        if (percent > 0) {
            instance.notificationBuilder.setTicker(instance.context
                    .getString(R.string.update_continue_download));
        } else {
            instance.notificationBuilder.setTicker(instance.context
                    .getString(R.string.update_begin_download));
        }
        // The empty Intent is a placeholder until DownloadHandler swaps in an install intent on
        // success.
        instance.contentIntent = PendingIntent.getActivity(instance.context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        instance.notificationBuilder.setContentIntent(instance.contentIntent);

        // 获取notification对象，并设置flags属性为FLAG_NO_CLEAR，即点击Notification时该Notification不会被清除.
        Notification notification = instance.notificationBuilder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        instance.notificationManager.notify(0, notification);
    }

    /**
     * 取消显示通知栏消息.
     */
    public final void cancelNotification() {
        // Removes notification id 0 and clears the builder, which makes DownloadHandler ignore any
        // later progress messages.
        notificationManager.cancel(0);
        notificationBuilder = null;
    }
}
