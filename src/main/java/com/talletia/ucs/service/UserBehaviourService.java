/*
 * Reports the current user's stored behaviour events on a timer for as long as the service lives.
 * The Timer calls report on its own background thread. report reads the events, joins them, keeps
 * them in behaviourRecords and sends them with an ActionStatisticCallback that receives this
 * service. onDestroy cancels the timer, so no report starts after that.
 */
package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.UserEvent;
import com.talletia.ucs.sdk.request.action.ActionStatisticRequest;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs while a user is logged in and reports the user's recorded actions
 * (CommonUtil.recordUserBehaviour) to the platform's statistics; ActionStatisticCallback deletes
 * the reported records once the platform accepts them.
 */
public class UserBehaviourService extends Service {
    static final String TAG = UserBehaviourService.class.getSimpleName();

    /** The records sent with the last report. */
    List behaviourRecords = new ArrayList();

    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        // The first report 30 s after login, then one every 5 minutes, like the crash upload.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                report();
            }
        }, 30000L, 5 * 60 * 1000L);
    }

    /**
     * Sends the stored actions of the current user, joined by commas, in one request.
     */
    final void report() {
        // With no logged-in user, or no stored events, the tick ends without a request.
        if (SessionManager.currentUser == null) {
            return;
        }
        String userId = SessionManager.currentUser.getUserId();
        List records = UCSApplication.getInstance().getSdkManager().listUserBehaviours(userId);
        if (records == null || records.isEmpty()) {
            return;
        }
        StringBuilder content = new StringBuilder();
        // For example, the events "open", "call" and "chat" give the content "open,call,chat".
        for (Iterator iterator = records.iterator(); iterator.hasNext();) {
            if (content.length() > 0) {
                content.append(',');
            }
            content.append(((UserEvent) iterator.next()).getEvent());
        }
        // Stored before the request is sent, so the callback finds the records of this report;
        // each report replaces the previous list.
        behaviourRecords = records;
        UcsLog.debug(TAG, "report behaviours: " + content);
        new ActionStatisticRequest(new ActionStatisticCallback(this)).setUserLogin(userId)
                .setStaContent(content.toString()).executePostWithoutSession();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            // Cancelling stops further ticks; setting the field to null keeps a repeated onDestroy
            // from cancelling it again.
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
