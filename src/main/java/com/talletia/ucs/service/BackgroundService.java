package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talletia.ucs.log.UcsLog;

/**
 * 应用在后台时运行，使进程保持运行以继续接收消息和来电；回到前台时停止
 */
public class BackgroundService extends Service {
    private static final String TAG = BackgroundService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UcsLog.debug(TAG, "--- app in background ---");
        return START_STICKY;
    }
}
