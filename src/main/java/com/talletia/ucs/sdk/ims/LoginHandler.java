/*
 * Reacts to native login, logout and link callbacks, using SessionManager.codecType as the shared
 * connection state. A pending result in state 0 or 3 ends in 1 on success. State 0 moves to -1 on
 * failure or timeout, and link loss or a kick-out moves to 2. Three Timers guard the flow: a 60 s
 * login timeout, a 35 s relogin retry with three tries, and a 10 s logout timeout. Each one is
 * cancelled and recreated whenever it is rescheduled. Outcomes reach the app as broadcast
 * Messages, and ConnectionHelper supplies the logon, logout and heartbeat actions.
 */
package com.talletia.ucs.sdk.ims;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.SystemClock;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.update.progress.DownloadStatus;
import com.talletia.ucs.ui.login.LoginActivity;

import java.io.File;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The login related callbacks, implementing {@link VersionCheckCallback}.
 */
public class LoginHandler implements VersionCheckCallback{
    static final String TAG = LoginHandler.class.getSimpleName();
    
    /**
     * Each java.util.Timer owns one thread. A cancelled Timer can't schedule again, so each one is
     * replaced rather than reused.
     */
    private Timer mLoginTimer = null;
    private Timer mLogoutTimer = null;
    private Timer mReloginTimer = null;

    private TimerTask mLoginTimerTask = null;
    private TimerTask mReloginTimerTask = null;
    private TimerTask mLogoutTimerTask = null;
    
    /**
     * Relogin attempts left. It is package-private because ReloginTask decrements it, and it is
     * reset to 3 when the relogin timer restarts or a login succeeds.
     */
    int mReloginRetries = 3;

    /**
     * Clean login timeout timer
     */
    private void cancelLoginTimer() {
        UcsLog.debug(TAG, "LogginTimerClean");
        // Called before each new login timeout and whenever a status arrives, so at most one
        // timeout is pending.
        if (null != mLoginTimer) {
            mLoginTimer.cancel();
            mLoginTimer = null;
        }
        if (null != mLoginTimerTask) {
            mLoginTimerTask.cancel();
            mLoginTimerTask = null;
        }
    }

    /**
     * Compares dotted version strings part by part, numerically where both parts are numbers.
     */
    private static int compareVersions(String a, String b) {
        // Missing parts count as 0, so 1.2 equals 1.2.0. A part that isn't a number on either side
        // is compared as a string, so 1.a sorts before 1.b, and 3 compared with x uses string
        // order too.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public final void onCheckStart() {
        UcsLog.debug(TAG, "--- logoutServer Success ---");
        // Runs after a logout succeeds. In state 2, a relogin is tried at once and the 35 s retry
        // timer is started through the callback. Otherwise -100 is broadcast, the same message
        // LogoutTimeoutTask sends.
        if(SessionManager.codecType == 2) {
            ConnectionHelper.relogin();
            ConnectionHelper.getCallback().onDownloadFinished();
        } else {
            Message msg = Message.obtain();
            msg.what = -100;
            CommonUtil.broadcastMessage(msg);
        }
    }

    @Override
    public final void onCheckProgress(int progress) {
        // Any status from the native layer ends the 60 s login timeout before the result is
        // reported.
        cancelLoginTimer();
        ConnectionHelper.notifyLoginStatus(progress);
    }

    @Override
    public final void onVersionCompared(FireVersionCompareResult ret) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = -1;

        // Only return codes 200 and 202 count as a result. Anything else, or a null result, is
        // broadcast with arg1 -1.
        if (null != ret
                && (200 == ret.iReturnCode || 202 == ret.iReturnCode)) {
            
            DownloadStatus status = UpdateManager.instance.status;
            status.setCode(ret.iAction);
            status.setUrl(ret.cCurrent);
            status.setChecksum(ret.cDownLoadUrl);
            status.setFilePath(String.valueOf(ret.iUpdateFileSize));
            status.setFileName(ret.cVersionDescribe);

            // In state 0, the server timestamp in seconds is stored as milliseconds, together with
            // the local elapsed time read now. For example, ctimestamp 1000 gives 1000000, and an
            // unparsable value gives 0.
            if (SessionManager.codecType == 0) {
                // server time.
                long timestamp = 0;
                try {
                    timestamp = Long.parseLong(ret.ctimestamp);
                } catch (Exception e) {
                }
                SessionManager.lastLoginTime = timestamp * 1000;
                SessionManager.lastHeartbeat = SystemClock.elapsedRealtime(); 
                UcsLog.debug(TAG, "ctimestamp=" + ret.ctimestamp 
                        + ", serverTime=" + SessionManager.lastLoginTime 
                        + ", eclipseTime=" + SessionManager.lastHeartbeat);
            }
            // Versions are compared part by part, numerically where possible. For example, "10.0"
            // sorts after "2.0".
            msg.arg1 = compareVersions(ret.cCurrent, SessionManager.versionName) > 0? 1 : 0;
        }

        // The downloading flag is cleared unless a newer version was found, which covers both the
        // failed (-1) and up-to-date (0) cases.
        if (msg.arg1 != 1) {
            UpdateManager.downloading = false;
        }
        CommonUtil.broadcastMessage(msg);
    }

    @Override
    public final boolean onJsonResult(JSONObject json) {

        // Only states 0 and 3 process the JSON; any other state returns false and changes nothing.
        if (SessionManager.codecType == 0
                || SessionManager.codecType == 3) {
            UcsLog.debug(TAG, "curNetworkIP = " + SessionManager.token);

            SessionManager dataStore = UCSApplication.getInstance().getDataStore();
            UcsDatabaseManager sdkStore = UCSApplication.getInstance()
            .getSdkManager();

            // The user's own record has owner id 0, and a new one is created if none is stored
            // yet.
            UserInfo myself = sdkStore.getUserInfo(SessionManager.accountNumber, "0");
            if (null == myself) {
                myself = new UserInfo();
                myself.setUserId(SessionManager.accountNumber);
                myself.setOwnerId("0");
            }

            String etagPersonServer;
            try {
                etagPersonServer = json.getString("etag_person");
                UcsLog.debug(TAG, "etag_person:" + etagPersonServer);
                // Profile fields are copied only when the server etag is larger. A missing JSON
                // key, or an etag that doesn't parse as a long, throws; the exception is logged
                // and the method returns false before currentUser is set.
                if (Long.parseLong(myself.getEtag()) < Long.parseLong(etagPersonServer)) {
                    UcsLog.debug(TAG, "currentUserInfo udpate");
                    myself.setUserName(json.getString("name"));
                    myself.setRealName(json.getString("username"));
                    myself.setSignature(json.getString("signature"));
                    myself.setGender(Gender.fromName(json.getString("sex")).getCode());
                    myself.setBirthday(json.getString("birthday"));
                    myself.setCity(json.getString("city"));
                    myself.setMobile(json.getString("tel"));
                    myself.setEmail(json.getString("email"));
                    myself.setPhotoIndex(json.getString("photoindex"));
                    if ("1".equals(json.getString("addfriendverify"))) {
                        myself.setIsNotify(1);
                    } else {
                        myself.setIsNotify(0);
                    }
                    myself.setEtag(etagPersonServer);
                    // All rows with owner 0 are deleted before the insert, so only one own record
                    // remains.
                    sdkStore.deleteUserInfos("0");
                    sdkStore.insertUserInfo(myself.toContentValues());
                }

                // The clone is taken before presence is set, so defaultUserInfo keeps the stored
                // profile without the Online state.
                SessionManager.defaultUserInfo = (UserInfo) myself.clone();
            } catch (Exception e) {
                UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
                return false;
            }
            myself.setPresence("Online");
            myself.setStatusText("");
            // set current user.
            SessionManager.currentUser = myself;

            SharedPreferences settings = CommonUtil.getUserPreferences();
            SharedPreferences.Editor editor = settings.edit();

            // save the friend verification setting.
            editor.putBoolean("setting_need_verify", 
                    SessionManager.defaultUserInfo.getIsNotify() == 1);
            editor.commit();


            // get public groups info.
            for (Object key : ((AbstractMap) dataStore.getGroupRegistry().getGroupMap()).keySet()) {
                ImsRequests.getPublicGroupInfo((String) key, false);
            }
            ImsRequests.getGroupOfflineMsgs();
            // mark friends online.
            for (UserInfo user : (Collection<UserInfo>) dataStore.getSessionStore().getUsers().values()) {
                if (user.getUserType() == 1) {
                    user.setPresence("Online");
                }
            }
            // A successful login restores the full relogin budget for the next link loss.
            mReloginRetries = 3;
            //publish.
            ImsRequests.publishPsMethod();

            // A relogin in state 3 finishes here: the state moves to 1, debugMode is turned off,
            // heartbeats restart and message 4 is broadcast. The photo fetch and login count below
            // are skipped.
            if (SessionManager.codecType == 3) {
                SessionManager.codecType = 1;
                SessionManager.debugMode = false;
                ConnectionHelper.registerHeartBeat();

                Message msg = Message.obtain();
                msg.what = 4;
                CommonUtil.broadcastMessage(msg);
                return true;
            }
            
            SessionManager.codecType = 1;

            // fetch own photo if it is not stored locally.
            String puid = SessionManager.currentUser.getPhotoIndex();
            // Photo indices contained in this string, such as a single digit from 0 to 8, are
            // never fetched. Any other index is fetched once, when the file under the user's
            // directory is missing.
            if (!"012345678".contains(puid)) {
                String fileName = SessionManager.ucsDirPath + SessionManager.currentUser.getUserId()
                        + File.separator + puid;
                File avatar = new File(fileName);
                if (!avatar.exists()) {
                    ImsRequests.getPersonSubInfo(SessionManager.accountNumber, puid);
                }
            }

            // count logins.
            editor.putInt("login_times_statistics",
                    settings.getInt("login_times_statistics", 0) + 1);
            editor.commit();

            // login success.
            Message msg = Message.obtain();
            // Message 1 reports a completed first login; a relogin sends 4 instead.
            msg.what = 1;
            CommonUtil.broadcastMessage(msg);

            return true;
        }
        return false;
    }

    @Override
    public final void onCheckFinished() {
        // debugMode is set by onInstallStart after a kick-out; in that case the state stays at 2
        // instead of forcing a new logon.
        if(SessionManager.debugMode) {
            SessionManager.codecType = 2;
        } else {
            ConnectionHelper.forceLogon();
        }       
    }

    @Override
    public final void onErrorCode(int errorcode) {

        UcsLog.debug(TAG, "--- ServerLinkLost type = " + errorcode + " ---");

        // States 6 and -1 ignore link errors.
        if (SessionManager.codecType == 6
                || SessionManager.codecType == -1) {

            return ;
        }

        switch (errorcode) {
        case 1:
           
            // Error 1 moves to state 4, logs out with type 1 and starts the 10 s logout timeout
            // through the callback.
            SessionManager.codecType = 4;
            ConnectionHelper.logoutServer(1);
            ConnectionHelper.getCallback().onInstallFinished();
            break;
        case 2:
        case 3:
            // Errors 2 and 3 mark every contact offline, move to state 2, log out with type 0,
            // start the logout timeout and broadcast 3001 with arg1 1. Other codes do nothing.
            SessionManager dataStore = UCSApplication.getInstance().getDataStore();
            for (UserInfo user : (Collection<UserInfo>) dataStore.getSessionStore().getUsers().values()) {
                user.setPresence("Offline");
                user.setStatusText("");
            }

            SessionManager.codecType = 2;
            ConnectionHelper.logoutServer(0);
            ConnectionHelper.getCallback().onInstallFinished();

            // notify user.
            Message msg = Message.obtain();
            msg.what = 3001;
            msg.arg1 = 1;
            CommonUtil.broadcastMessage(msg);
            break;
        default:
            break;
        }
    }
    @Override
    public final void onUpdateStart() {
        // login timeout task.
        cancelLoginTimer();
        
        // Fires after 60 s unless a status arrives first, and LoginTimeoutTask acts only if the
        // state is still 0.
        mLoginTimer = new Timer();
        mLoginTimerTask = new LoginTimeoutTask(this);
        mLoginTimer.schedule(mLoginTimerTask, 60000L);
    }

    @Override
    public final void onDownloadFinished() {
        
        UcsLog.debug(TAG, "ReLogginTimerClean");
        
        if (null != mReloginTimer) {
            mReloginTimer.cancel();
            mReloginTimer = null;
        }
        if (null != mReloginTimerTask) {
            mReloginTimerTask.cancel();
            mReloginTimerTask = null;
        }
        mReloginRetries = 3;

        // The first retry comes 35 s after this call and then every 35 s. ReloginTask stops itself
        // once the state leaves 2 and 3.
        mReloginTimer = new Timer();
        mReloginTimerTask = new ReloginTask(this);
        mReloginTimer.scheduleAtFixedRate(mReloginTimerTask, 
                35000L, 35000L);
    }

    @Override
    public final void onInstallStart() {
        // kicked out
        UcsLog.debug(TAG, "dealKickedOut");
        // A kick-out is ignored in states 6 and -1, and also when the state is already 2, so
        // repeated notices don't reopen the login screen.
        if (SessionManager.codecType == 6
                || SessionManager.codecType == -1
                ||SessionManager.codecType == 2) {
            return ;
        }

        SessionManager.codecType = 2;
        // Setting debugMode makes a later onCheckFinished keep state 2 instead of forcing a logon.
        SessionManager.debugMode = true;

        SessionManager.logout();

        //jump to login.
        Context ucsContext = UCSApplication.getInstance();
        Intent intent = new Intent();
        intent.putExtra("bForceLogout", true);
        intent.setClassName(UCSApplication.getInstance().getPackageName(),
                LoginActivity.class.getName());
        // NEW_TASK is required because the activity is started from the application context, and
        // CLEAR_TASK removes the existing activity stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ucsContext.startActivity(intent);
        // From now on a relogin trigger fires every 5 minutes until cancelKickOutRelogin runs.
        ConnectionHelper.registerKickOutRelogin();
    }

    @Override
    public final void onInstallFinished() {
        // logout server timeout timer.
        UcsLog.debug(TAG, "LogoutTimerClean"); 
        
        if (null != mLogoutTimer) {
            mLogoutTimer.cancel();
            mLogoutTimer = null;
        }
        if (null != mLogoutTimerTask) {
            mLogoutTimerTask.cancel();
            mLogoutTimerTask = null;
        }

        mLogoutTimer = new Timer();
        mLogoutTimerTask = new LogoutTimeoutTask(this);
        // After 10 s, LogoutTimeoutTask broadcasts -100, the same message onCheckStart sends after
        // a logout succeeds.
        mLogoutTimer.schedule(mLogoutTimerTask, 10 * 1000);

    }

    @Override
    public final void onCancelled() {
        // Recovery applies only in state 2: the state goes back to 1, heartbeats are rescheduled,
        // presence is published and message 9 is broadcast.
        if(SessionManager.codecType == 2) {
            UcsLog.debug(TAG, "serverLinkRecover");
            SessionManager.codecType = 1;
            ConnectionHelper.registerHeartBeat();
            //notify linked
            UserInfo user = SessionManager.currentUser;
            ImsRequests.publishPsMethod();

            Message msg = Message.obtain();
            msg.what = 9;
            CommonUtil.broadcastMessage(msg);
        }
    }
}
