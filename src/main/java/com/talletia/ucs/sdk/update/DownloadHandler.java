/*
 * Turns download events, delivered as Message codes, into notification updates, an install prompt,
 * or retries. It runs on the looper of the thread that built its UpdateManager. It reads and
 * writes that manager's package-private notification fields directly, and shares the static
 * downloading flag, retry counter and downloader with UpdateManager across all instances.
 */
package com.talletia.ucs.sdk.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;

/**
 * 下载Handler，处理下载过程的消息
 * 
 * @ClassName: DownloadHandler
 */
final class DownloadHandler extends Handler {

    final UpdateManager owner;

    DownloadHandler(UpdateManager manager) {
        owner = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 5: // 下载进度
            // The null check drops progress that arrives after cancelNotification has cleared the
            // builder. arg1 carries the percentage, and notification id 0 replaces the one posted
            // by startDownload.
            if (null != owner.notificationBuilder) {
                // 设置Notification标题信息
                owner.notificationBuilder.setContentTitle(owner.context
                        .getString(R.string.update_downloading));
                owner.notificationBuilder.setContentText(message.arg1 + "%");
                owner.notificationBuilder.setContentIntent(owner.contentIntent);

                owner.notificationManager.notify(0, owner.notificationBuilder.build());
            }
            break;
        case 6: // 下载成功
        	
            UcsLog.debug(UpdateManager.TAG, "download success");
            UpdateManager.downloading = false;
            
            if (null != owner.notificationBuilder) {
                owner.notificationBuilder.setContentText(
                        owner.context.getString(R.string.update_download_success));

                // This path must match the target file passed to the downloader in startDownload,
                // or the install prompt points at a different file.
                Uri uri = Uri.fromFile(new File(SessionManager.storagePath + "/OCClient.apk"));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                
                owner.contentIntent = PendingIntent.getActivity(owner.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                owner.notificationBuilder.setContentIntent(owner.contentIntent);
                
                Notification notification = owner.notificationBuilder.build();
                // Replacing FLAG_NO_CLEAR with FLAG_AUTO_CANCEL lets the user dismiss the finished
                // notice, and tapping it opens the downloaded package with the package-archive
                // MIME type.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;
                owner.notificationManager.notify(0, notification);
            }

            break;
        case 7: // 下载失败
            
            UcsLog.debug(UpdateManager.TAG, "download fail");
            // Stops the current transfer first, so a retry begins from a stopped downloader.
            UpdateManager.downloader.stop(); // 终止下载
            
            // retryCount is static and starts at 3, so with that initial value three failures are
            // retried, each after 5000 ms, and the fourth gives up.
            if (UpdateManager.retryCount > 0) {
                UcsLog.debug(UpdateManager.TAG, "download retry");
                UpdateManager.retryCount--;
                // 5秒后重试
                owner.retryTask = new RetryTask(this);
                owner.retryTimer.schedule(owner.retryTask, 5 * 1000);
                
            } else {
                UcsLog.debug(UpdateManager.TAG, "download error, stop it");
                UpdateManager.downloading = false;
                
                CommonUtil.showToast(owner.context.getString(R.string.update_error));
                owner.cancelNotification();
            }
            break;
        default:
            break;
        }
    }
}
