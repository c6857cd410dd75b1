/*
 * Dispatches GuideActivity's messages by msg.what, reaching the activity through a weak reference,
 * so a message that arrives after the activity is collected does nothing. Most codes do one
 * targeted update and return. Codes 1 and 4 break out of the switch into a shared tail that
 * refreshes head info, avatar, title and list and syncs invites. Logout (-100) is deferred through
 * a Timer and LogoutTask. Several codes read SessionManager statics (codecType, currentUser,
 * storagePath) to decide what to do.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.service.ContactService;
import com.talletia.ucs.service.LoginService;
import com.talletia.ucs.service.UserBehaviourService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;

final class GuideMessageHandler extends Handler {
    private WeakReference<GuideActivity> activityRef;

    public GuideMessageHandler(GuideActivity activity) {
        activityRef = new WeakReference<GuideActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        GuideActivity activity = activityRef.get();
        if (null != activity) {
            switch (msg.what) {
                case -100:
                    // Acts only when codecType is 4: the two services stop first, then LogoutTask
                    // calls onKickedOut one second later on the Timer's thread.
                    if (SessionManager.codecType == 4) {
                        UcsLog.debug(GuideActivity.TAG6, "--- LOGOUT_SUCCESS ---");
                        activity.stopService(new Intent(activity, UserBehaviourService.class));
                        activity.stopService(new Intent(activity, ContactService.class));

                        Timer timer = new Timer();
                        timer.schedule(new LogoutTask(this, activity), 1000);
                    }
                    return;

                // Redraws only; no data is reloaded for these codes.
                case 0:
                case 9:
                case 3001:
                    activity.updateTitle();
                    activity.listAdapter.notifyDataSetChanged();
                    return;

                case 1:
                    // Starts the neighbor scan, then falls into the shared refresh after the
                    // switch.
                    GuideActivity.neighborDetector.startScan(activity);
                    break;

                case 2:
                    // Carries an update-check result in arg1 and is ignored when codecType is 0.
                    // The icon is made clickable again and its animation stopped for any arg1, but
                    // only -1, 0 and 1 produce a toast or the tip.
                    if (SessionManager.codecType != 0) {
                        UcsLog.debug(GuideActivity.TAG6, "check update return");
                        activity.updateIcon.setClickable(true);
                        activity.updateIcon.clearAnimation();
                        switch (msg.arg1) {
                            case -1:
                                CommonUtil.showToast(activity.getResources().getString(
                                        R.string.update_check_error));
                                break;

                            case 0:
                                CommonUtil.showToast(activity.getResources().getString(
                                        R.string.update_no_new_version));
                                break;

                            case 1:
                                activity.showUpdateTip();
                                break;
                        }
                    }
                    return;

                // Has no action of its own; the break routes it to the shared refresh below, the
                // only path that may start contact sync.
                case 4:
                    break;

                case 5:
                    // Finishes the activity only when the update manager's status code is 3; any
                    // other code leaves it open.
                    if (UpdateManager.instance.status.getCode() == 3) {
                        activity.finish();
                    }
                    return;

                case 6:
                    // 提示用户安装已下载的新版本应用
                    Intent intentUpdate = new Intent(Intent.ACTION_VIEW);
                    // Launches the package installer on OCClient.apk under
                    // SessionManager.storagePath, then cancels notification 0 once the installer
                    // activity is started.
                    String savePath = String.valueOf(SessionManager.storagePath);
                    Uri uri = Uri.fromFile(new File(savePath + "/OCClient.apk"));
                    intentUpdate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentUpdate.setDataAndType(uri, "application/vnd.android.package-archive");
                    activity.startActivity(intentUpdate);
                    SessionManager.notificationManager.cancel(0);
                    return;

                case 8:
                    activity.taskRunner.reloginByHand();
                    return;

                case 15:
                case 18:
                    activity.listAdapter.notifyDataSetChanged();
                    activity.checkUnread();
                    return;

                case 16:
                case 63:
                    activity.listAdapter.notifyDataSetChanged();
                    return;

                case 17:
                    activity.checkUpdate();
                    return;

                case 19:
                    activity.loadBackground();
                    return;

                case 20:
                    String dstUser = (String) msg.obj;
                    // arg2 other than 1 is a failure: a toast names the contact stored for
                    // dstUser and no invite is made. On success arg1 1 sends an SMS invite, 2
                    // processes the invite with the bundled userId.
                    if (msg.arg2 != 1) {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.invite_friend_sms_fail,
                                activity.database.getPhoneRegister(dstUser).getUserName()),
                            Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (msg.arg1 == 1) {
                        activity.taskRunner.sendSmsInvite(dstUser);
                    } else if (msg.arg1 == 2) {
                        activity.taskRunner.processInvite(dstUser, msg.getData()
                                .getString("userId"), true);
                    }
                    return;

                case 21:
                    activity.checkUnread();
                    return;

                case 22:
                    activity.loadHeadAvatar();
                    return;

                case 24:
                    // Only arg1 1 acts: head info is redrawn, then neighborDetector logs in with
                    // the current user id and the stored last-login password.
                    if (msg.arg1 == 1) {
                        activity.refreshHeadInfo();
                        GuideActivity.neighborDetector.login(
                            SessionManager.currentUser.getUserId(), CommonUtil.getLastLoginUser().getPassword());
                    }
                    return;

                case 25:
                case 32:
                case 34:
                case 35:
                case 36:
                case 38:
                case 39:
                	// All these codes only ask GuideActivity to send a refresh message.
                	GuideActivity.sendRefreshMessage(activity);
                	return;

                case 52:
                case 60:
                case 64:
                case 65:
                	// arg1 200 or 202 leads to the same refresh as above; any other value runs
                	// checkUpdate instead, so 500, for example, checks for updates and skips the
                	// refresh.
                	if (msg.arg1 != 200 && msg.arg1 != 202) {
						activity.checkUpdate();
						return;
					}
                	GuideActivity.sendRefreshMessage(activity);
                	return;

                case 3002:
                case 3003:
					// With codecType -1, the last stored credentials start LoginService again.
					// With no stored user the handler returns before the title and list are
					// refreshed.
					if (SessionManager.codecType == -1) {
						LoginInfo lastLoginUser = CommonUtil.getLastLoginUser();
						if (null == lastLoginUser) {// 没有上次登录的用户
							return;
						}

						Intent login = new Intent(activity, LoginService.class);
						login.putExtra("account", lastLoginUser.getAccount());
						login.putExtra("pwd", lastLoginUser.getPassword());
						activity.startService(login);
					}
                	activity.updateTitle();
                    activity.listAdapter.notifyDataSetChanged();
                    return;

                default:
                    return;
            }

            // Shared tail, reached only from codes 1 and 4.
            activity.refreshHeadInfo();
            activity.loadHeadAvatar();
            activity.updateTitle();
            activity.listAdapter.notifyDataSetChanged();
            activity.taskRunner.syncInvites();
            // 尚未同步过本地通讯录时启动同步服务
            if (msg.what == 4 && TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(
                    UCSApplication.getInstance()).getString("phone_regester_etag", ""))) {
                activity.startService(new Intent(activity, ContactService.class));
            }
        }
    }
}
