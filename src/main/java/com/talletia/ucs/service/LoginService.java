/*
 * Runs one background login from the account and password in the start intent. onStartCommand
 * stores both and starts the version check, and LoginServiceHandler moves the login on as its
 * broadcasts arrive: after the check it continues the login or opens the update screen, on the SIP
 * account it calls logon, and on success it calls saveLogin before stopping. The account, password
 * and checkingUpdate fields are shared with that handler, which was created in onCreate and so
 * runs on the main thread.
 */
package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.sdk.session.LoginManager;
import com.talletia.xcap.data.Global;

/**
 * Logs in in the background with the "account" and "pwd" it is started with: it checks for an
 * update first, then logs on, and once the login succeeds stores the account as the last login.
 * The outcome reaches the screens through the broadcast messages of the login.
 */
public class LoginService extends Service {
    static final String TAG = LoginService.class.getSimpleName();

    String account;

    String password;

    LoginManager loginManager;

    /** True from the start until the version check has answered. */
    boolean checkingUpdate;

    private Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before the LoginManager, which is given it; this one pair serves every start of
        // the service.
        handler = new LoginServiceHandler(this);
        loginManager = new LoginManager(TAG, handler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without both extras, including a restart with a null intent, stops the service
        // at once; START_NOT_STICKY keeps the system from restarting it after it is killed.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("account"))
                || TextUtils.isEmpty(intent.getStringExtra("pwd"))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A new start replaces the stored credentials and sets checkingUpdate again, so the next
        // version-check answer is taken as part of this login.
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("pwd");
        UcsLog.debug(TAG, "login start: " + account);
        // codecType 0 marks the version check as part of the login, so its server time is kept
        // and the main screen leaves its answer to this service.
        SessionManager.codecType = 0;
        checkingUpdate = true;
        loginManager.checkUpdate();
        return START_NOT_STICKY;
    }

    /**
     * Logs on with the SIP account the server gave for the entered login.
     */
    final void logon(final String sipAccount) {
        // As for a SIP account entered directly, the account's stored data is loaded meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FriendInviteManager.syncSession(sipAccount);
            }
        }).start();
        // The account is set on the session and on the HTTP auth before ConnectionHelper.logon, so
        // both already hold it when the logon runs.
        SessionManager.accountNumber = sipAccount;
        Global.getInstance().getHttpAuth().setAccount(sipAccount);
        UCSLogonPara loginPara = new UCSLogonPara();
        loginPara.chSoftPhone = CommonUtil.addSipPrefix(sipAccount);
        loginPara.chPassword = password;
        loginPara.chVersion = SessionManager.versionName;
        ConnectionHelper.logon(loginPara);
    }

    /**
     * Stores the entered account and password as the last login.
     */
    final void saveLogin() {
        LoginInfo info = new LoginInfo();
        info.setAccount(account);
        info.setPassword(password);
        // Reached only from broadcast 1, so a failed login is never stored.
        loginManager.login(info);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps login broadcasts from reaching a handler
        // whose service is gone.
        loginManager.unregisterHandler();
        super.onDestroy();
    }
}
