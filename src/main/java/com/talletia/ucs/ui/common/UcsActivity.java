/*
 * Base activity that tracks whether the app has left the front. onStop, when no activity of the
 * app is in front, starts BackgroundService and posts BackgroundTimeoutRunnable for 300000 ms
 * (five minutes). onResume after that stops the service, broadcasts a message, clears
 * notifications, and either cancels the still-pending timeout or, if it already ran, renews the
 * subscriptions. onDestroy while in the background cancels the timeout and stops the service.
 */
package com.talletia.ucs.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.service.BackgroundService;

public class UcsActivity extends Activity
{
    private static final String TAG = UcsActivity.class.getSimpleName();

    /**
     * Created along with the activity on its thread, so the timeout runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Non-null only while a timeout is pending; BackgroundTimeoutRunnable sets it back to null
     * when it runs.
     */
    Runnable backgroundTask = null;

    /** 当前应用是否在前台，默认是在前台 */
    private boolean isForeground = true;

    @Override
    protected void onDestroy()
    {

        if (! isForeground)
        {
            if (backgroundTask != null)
            {
                handler.removeCallbacks(backgroundTask);
                backgroundTask = null;
            }
            Intent intent = new Intent(this, BackgroundService.class);
            this.stopService(intent);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        SessionManager sessionManger;

        if (! isForeground)
        {

            UcsLog.error(TAG, "--- app on Foreground.");

            isForeground = true;

            Intent intent = new Intent(this, BackgroundService.class);
            this.stopService(intent);

            // 发送应用回到前台的通知
            Message message = Message.obtain();
            message.what = 8;
            CommonUtil.broadcastMessage(message);

            sessionManger = UCSApplication.getInstance().getDataStore();
            sessionManger.getNotificationHelper().cancelNotification("invite_uesr");
            sessionManger.getNotificationHelper().cancelNotification("invite_group");
            sessionManger.getNotificationHelper().clearNotifications();

            // A pending task means the subscriptions were never dropped, so cancelling it is
            // enough.
            if (backgroundTask != null)
            {
                handler.removeCallbacks(backgroundTask);
                backgroundTask = null;
            }
            else
            {
                // 从后台返回需要重新订阅
                ImsRequests.subscribeRls(SessionManager.deviceId);
                if (SessionManager.accessToken != null
                        && UCSApplication.getInstance().getDataStore().getGroupRegistry().contains(SessionManager.accessToken))
                {
                    ImsRequests.subscribeOneList(SessionManager.accessToken);
                }
            }
        }
    }

    @Override
    protected void onStop()
    {
        // Checking the whole app keeps moves between this app's own activities from counting as
        // going to the background.
        if (! CommonUtil.isAppInForeground())
        {
            // 这里说明没有activity在前台显示了
            UcsLog.error(TAG, "--- app on Background.");
            isForeground = false;
            Intent on = new Intent(UcsActivity.this, BackgroundService.class);
            startService(on);

            // 在后台停留一段时间后停止订阅
            backgroundTask = new BackgroundTimeoutRunnable(this);

            handler.postDelayed(backgroundTask, 300000L);
        }
        super.onStop();
    }
}
