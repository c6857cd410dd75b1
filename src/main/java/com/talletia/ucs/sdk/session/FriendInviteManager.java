/*
 * Holds a screen's Handler, registered in the session's concurrent cache under a key until
 * unregister is called, and drives friend invites, relogin and session reloads around it. Invite
 * work runs on background threads: syncInvites starts InviteSyncTask, whose SMS check reply
 * reaches InviteResultCallback and then processInvite. processInvite rewrites the in-memory user
 * list and the database and broadcasts what 21. Those helper classes read the package-visible
 * session, dataManager, context and reloginPending fields directly. The static helpers build
 * display text for times, messages and calls, compute ages, store backgrounds and quick-access
 * contacts, and reload a user's cached data from the database.
 */
package com.talletia.ucs.sdk.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.PortraitLoader;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.entity.RegisterInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.request.action.FeedbackRequest;
import com.talletia.ucs.sdk.request.action.SmsMarkRequest;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.service.LoginService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class FriendInviteManager {
    static final String TAG = FriendInviteManager.class.getSimpleName();

    /** Whether a manual relogin is in progress. */
    boolean reloginPending = false;

    /** The handler used to update the main UI. */
    Handler handler;

    /** The key under which the handler is registered. */
    private String handlerKey;

    /** The timer used to reset the relogin flag. */
    private Timer timer = new Timer();

    /** The application data store. */
    SessionManager session = UCSApplication.getInstance().getDataStore();

    /** The SDK data manager. */
    UcsDatabaseManager dataManager = UCSApplication.getInstance().getSdkManager();

    /** The application context. */
    Context context = UCSApplication.getInstance();

    /**
     * Create manager instance.
     *
     * @param handlerKey The key to register the handler under
     * @param handler The message handler to update UI
     */
    public FriendInviteManager(String handlerKey, Handler handler) {
        // Registering under handlerKey makes the handler reachable through the session cache until
        // unregister removes that same key.
        this.session.getConcurrentCache().put(handlerKey, handler);
        this.handlerKey = handlerKey;
        this.handler = handler;
    }

    /**
     * Format the time for display.
     *
     * @param time The time
     * @return String The formatted time
     */
    public static String formatTime(long time) {
        // The pattern puts month and day in the first five characters and the time from index 6
        // on, so "MM-dd HH:mm" splits into "MM-dd" and "HH:mm".
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        Context context = UCSApplication.getInstance();

        // calendar holds now and current holds the given time; they are compared by year and by
        // day of year.
        Calendar calendar = Calendar.getInstance();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);

        if (calendar.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            // The same day shows only the time, since substring(6) gives "HH:mm".
            if (calendar.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR)) {
                String str = formatter.format(current.getTime());
                return str.substring(6).trim();
            } else if (calendar.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR) + 1) {
                return context.getString(R.string.yesterday);
            }
        }

        // Any other time, including other years, shows "MM-dd", with the trailing space trimmed.
        String str = formatter.format(current.getTime());
        return str.substring(0, 6).trim();
    }

    /**
     * Create the message display text.
     *
     * @param message The chat message
     * @return String The message text
     */
    public static String describeMessage(ChatMessage message) {
        Context context = UCSApplication.getInstance();
        String text = "";

        // A sender prefix is added only for group messages (group id not "-1") whose sender id is
        // not "-1"; the member's card name is used when the group member is found, otherwise the
        // raw sender id.
        if (!"-1".equals(message.getGroupId())) {
            if (!"-1".equals(message.getSenderId())) {
                UcsDatabaseManager dataManager = UCSApplication.getInstance().getSdkManager();
                GroupMember member = dataManager.getGroupMember(message.getGroupId(), message
                        .getSenderId());

                String name = "";
                if (member != null) {
                    name = member.getUserCard();
                } else {
                    name = message.getSenderId();
                }

                // Names longer than six characters are cut to six plus "..", so a nine-letter name
                // shows its first six letters, then "..", then ": ".
                if (name.length() > 6) {
                    text = name.substring(0, 6);
                    text = text + "..";
                } else {
                    text = name;
                }
                text += ": ";
            }
        }

        // Types 4 and 5 append the call outcome from describeCall, and type 6 appends the title of
        // the news item stored under the message's file id. Any other type adds nothing, leaving
        // only the prefix or an empty string.
        switch (message.getMsgType()) {
        case 0:
            text += message.getContent();
            break;

        case 1:
            text += context.getString(R.string.pic);
            break;

        case 2:
            text += context.getString(R.string.audio);
            break;

        case 3:
            text += context.getString(R.string.video);
            break;

        case 4:
            text += context.getString(R.string.audio_call);
            text += describeCall(message);
            break;

        case 5:
            text += context.getString(R.string.video_call);
            text += describeCall(message);
            break;

        case 6:
            UcsDatabaseManager dbMgr = UCSApplication.getInstance().getSdkManager();
            NewsItem item = dbMgr.getNewsInfo(message.getFileId());
            text += item.getTitle();
            break;

        default:
            break;
        }

        return text;
    }

    /**
     * Save the background image to the disk.
     *
     * @param bitmap The background bitmap
     */
    public static void saveBackground(Bitmap bitmap) {
        // A null bitmap is ignored. The thread writes a file named after the current user id into
        // the app directory, empties the background_res preference and broadcasts what 19, the
        // same notice setBackgroundRes sends, so a saved image takes over from any stored
        // background path.
        if (bitmap != null) {
            Thread thread = new BackgroundSaveThread(bitmap);
            thread.start();
        }
    }

    /**
     * Set the portraits.
     *
     * @param slots The image slots
     * @param imageUrls The images URL list
     */
    public static void showImages(ImageView[] slots, List imageUrls) {
        PortraitLoader bmpLoader = PortraitLoader.getInstance();
        bmpLoader.setPortraits(slots, imageUrls);
    }

    /**
     * Describe the call message.
     *
     * @param message The chat message
     * @return String The describing text
     */
    public static String describeCall(ChatMessage message) {
        Context context = UCSApplication.getInstance();
        String content = null;
        // Send type 2 has its own texts: empty content means no answer and anything else is shown
        // as a duration. For other send types, empty content means cancelled, "-1" means refused,
        // and any other content is formatted into the duration text.
        if (message.getSendType() != 2) {
            if (TextUtils.isEmpty(message.getContent())) {
                content = context.getString(R.string.msg_call_cancle);
            } else {
                if ("-1".equals(message.getContent())) {
                    content = context.getString(R.string.msg_call_refuse);
                } else {
                    content = String.format(context.getString(R.string.msg_call_duration),
                            message.getContent());
                }
            }
        } else {
            if (TextUtils.isEmpty(message.getContent())) {
                content = context.getString(R.string.msg_call_no_answer);
            } else {
                content = String.format(context.getString(R.string.msg_call_duration), message
                        .getContent());
            }
        }

        return content;
    }

    /**
     * Add the user to the quick access list of the current user.
     *
     * @param userId The user ID
     */
    public static void addQuickAccess(String userId) {
        // Adding oneself is refused with a toast before any database access.
        if (SessionManager.currentUser.getUserId().equals(userId)) {
            CommonUtil.showToast("不能将自己加入亲情快捷");
            return;
        }

        UcsDatabaseManager dataManager = UCSApplication.getInstance().getSdkManager();
        UserOwnerRelation info = dataManager
                .getFasterContact(userId, SessionManager.currentUser.getUserId());
        // The relation is inserted only when none exists for this user and owner, so repeating the
        // call adds no duplicate; the success toast shows in both cases.
        if (info == null) {
            info = new UserOwnerRelation();
            info.setOwnerId(SessionManager.currentUser.getUserId());
            info.setUserId(userId);
            dataManager.insertFasterContact(info.toContentValues());
        }

        CommonUtil.showToast("已加入亲情快捷");
    }

    /**
     * Set the background to preferences.
     *
     * @param url The background path
     */
    public static void setBackgroundRes(String url) {
        // Storing a path and broadcasting what 19 mirrors the background save thread, which
        // empties this same preference after writing the image file.
        SharedPreferences.Editor editor = CommonUtil.getUserPreferences().edit();
        editor.putString("background_res", url);
        editor.commit();

        Message mesage = Message.obtain();
        mesage.what = 19;
        CommonUtil.broadcastMessage(mesage);
    }

    /**
     * Get the age by birthday.
     *
     * @param birthDay The birthday
     * @return int The age
     */
    public static int getAge(String birthDay) {
        Date birth = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // An unparsable or null birthday is logged and gives age 0, as does a birthday in the
        // future.
        try {
            birth = format.parse(birthDay);
        } catch (Exception e) {
            UcsLog.debug(TAG, "getAge birthDay is null");
        }

        if (birth != null) {
            Calendar currCal = Calendar.getInstance();
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birth);

            if (currCal.before(birthCal)) {
                return 0;
            } else {
                int currYear = currCal.get(Calendar.YEAR);
                int currDay = currCal.get(Calendar.DAY_OF_YEAR);
                // currCal is reused for the birth date only after today's year and day of year
                // have been read.
                currCal.setTime(birth);
                int birthYear = currCal.get(Calendar.YEAR);
                int birthDay1 = currCal.get(Calendar.DAY_OF_YEAR);

                // Age is the year difference, reduced by one while today's day of year is before
                // the birthday's; with a difference of 24 years, birthday on day 166 and today on
                // day 61, the result is 23.
                int age = currYear - birthYear;
                if (currDay < birthDay1) {
                    age -= 1;
                }
                return age;
            }
        }
        return 0;
    }

    /**
     * Execute sms marking task.
     */
    public final void syncInvites() {
        // Clear the image cache
        PortraitLoader.getInstance().clearAll();

        // Clearing the portrait cache happens on the calling thread; the invite sync itself runs
        // on a new thread, so its database and network work do not block the caller.
        Thread thread = new Thread(new InviteSyncTask(this));
        thread.start();
    }

    /**
     * Process marker invite response.
     *
     * @param userId The invited mobile
     * @param referer The user ID registered for the mobile, or null
     * @param showToast The notify flag
     */
    public final void processInvite(String userId, String referer, boolean showToast) {
        // userId here is the invited mobile. The placeholder contact uses it as id, name and
        // mobile, gets user type -2, the type InviteSyncTask scans for, and takes its note name
        // from the register record for that number.
        Context context = UCSApplication.getInstance();
        RegisterInfo registerInfo = dataManager.getPhoneRegister(userId);
        UserInfo closer = new UserInfo();
        closer.setUserId(userId);
        closer.setOwnerId(SessionManager.currentUser.getUserId());
        closer.setUserName(userId);
        closer.setUserType(-2);
        closer.setMobile(userId);
        closer.setNoteName(registerInfo.getUserName());

        String message = "";
        // Without a referer, the placeholder is added to memory and to the database only when the
        // mobile is not already listed, and the invite is reported as sent.
        if (referer == null) {
            if (!session.getSessionStore().getAllUsers().containsKey(userId)) {
                dataManager.insertUserInfo(closer.toContentValues());
                session.getSessionStore().getAllUsers().put(userId, closer);
            }
            message = context.getString(R.string.invite_friend_sms_success, closer.getBestName());
        } else {
            // With a referer, the entry kept under the mobile is dropped from memory and from the
            // database, or the placeholder stands in when there was none.
            UserInfo item = (UserInfo) session.getSessionStore().getAllUsers().get(userId);
            if (item != null) {
                session.getSessionStore().getAllUsers().remove(userId);
                dataManager.deleteUserInfo(userId, SessionManager.currentUser.getUserId());
            } else {
                item = closer;
            }

            // A referer that is the current user or an existing contact ends with a failure text.
            // Otherwise the entry is re-keyed to the referer, stored and sent an add-contact
            // request, unless the referer is already listed, which reports an add in progress.
            if (referer.equals(SessionManager.currentUser.getUserId())) {
                message = context.getString(R.string.invite_friend_fail_pre, item.getBestName())
                        + context.getString(R.string.add_friend_error);
            } else if (session.getSessionStore().containsUser(referer)) {
                message = context.getString(R.string.invite_friend_fail_pre, item.getBestName())
                        + context.getString(R.string.add_friend_already);
            } else {
                item.setUserId(referer);
                if (!session.getSessionStore().getAllUsers().containsKey(referer)) {
                    session.getSessionStore().getAllUsers().put(referer, item);
                    dataManager.insertUserInfo(item.toContentValues());
                    ImsRequests.sendAddContact(referer, context.getString(R.string.comes_from),
                            1);
                    message = context.getString(R.string.invite_friend_sms_success, item
                            .getBestName());
                } else {
                    message = context.getString(R.string.invite_friend_in_add, item.getBestName());
                }
            }
        }

        // The toast is optional, but what 21 is broadcast on every path.
        if (showToast && !TextUtils.isEmpty(message)) {
            CommonUtil.showToast(message);
        }

        // Notify the main UI
        Message mesage = Message.obtain();
        mesage.what = 21;
        CommonUtil.broadcastMessage(mesage);
    }

    /**
     * Login again when relogin failed.
     */
    public final void reloginByHand() {
        // Nothing happens without network, or when codecType is anything other than -1 or 2.
        if (NetWorkReceiver.isNetworkAvailable()) {
            if ((SessionManager.codecType == -1) || (SessionManager.codecType == 2)) {
                UcsLog.debug(TAG, "reloginByHand, " + SessionManager.codecType);
                // reloginPending blocks repeats until ReloginResetTask clears it ten seconds after
                // scheduling; when no last login is stored, the method returns before the timer is
                // scheduled.
                if (!reloginPending) {
                    reloginPending = true;
                    // codecType -1 starts LoginService with the last stored account and password;
                    // codecType 2 calls ConnectionHelper.logoutServer(0) instead.
                    if (SessionManager.codecType == -1) {
                        LoginInfo info = CommonUtil.getLastLoginUser();
                        if (info == null) {
                            return;
                        }

                        Intent intent = new Intent(UCSApplication.getInstance(), LoginService.class);
                        intent.putExtra("account", info.getAccount());
                        intent.putExtra("pwd", info.getPassword());
                        UCSApplication.getInstance().startService(intent);
                    } else {
                        ConnectionHelper.logoutServer(0);
                    }
                    timer.schedule(new ReloginResetTask(this), 10000L);
                }
            }
        }
    }

    /**
     * Refresh on the user's pull: log in again if the login was lost, and have the screen reload
     * its list (message 17).
     */
    public final void refresh() {
        // The relogin attempt comes first, and message 17 is sent whether or not it started
        // anything.
        reloginByHand();
        handler.sendEmptyMessage(17);
    }

    /**
     * Unregister the receiver.
     */
    public final void unregister() {
        // Only the cache entry is removed; the handler field stays set on this instance.
        session.getConcurrentCache().remove(handlerKey);
    }

    /**
     * Send the invite SMS.
     *
     * @param mobile The mobile number
     */
    public final void sendSmsInvite(final String mobile) {
        // The reply is handled by SmsInviteCallback, which broadcasts what 20 with the mobile as
        // obj.
        SmsMarkRequest wrap = new SmsMarkRequest(new SmsInviteCallback(this, mobile));
        wrap.setMobile(mobile).execute();
    }

    /**
     * Send the feedback request.
     *
     * @param content The feedback text
     */
    public final void sendFeedback(String content) {
        // The reply goes to FeedbackCallback, which is given this manager.
        FeedbackRequest feedback = new FeedbackRequest(new FeedbackCallback(this));
        feedback.setContent(content).execute();
    }

    /**
     * Load the cached data of the user from the database.
     *
     * @param userId The user ID
     */
    public static void syncSession(String userId) {
        SessionManager sessionManager = UCSApplication.getInstance().getDataStore();
        UcsDatabaseManager dataManager = UCSApplication.getInstance().getSdkManager();

        // This reloads users, groups, pending users, chat messages and records for the
        // user from the database into memory.
        List groups = dataManager.listUserInfos(userId);
        // The list named groups holds the user's user infos and goes to the session store's user
        // list; pending user infos are loaded separately through loadAllUsers.
        sessionManager.getSessionStore().loadUsers(groups);

        List discussions = dataManager.listGroupInfos(userId);
        sessionManager.getGroupRegistry().setGroups(discussions);

        List items = dataManager.listPendingUserInfos(userId);
        sessionManager.getSessionStore().loadAllUsers(items);

        // The call store is cleared before the messages are added one by one, so its contents come
        // only from this load.
        sessionManager.getCallStore().clearMessages();
        List messages = dataManager.listChatMsgsByOwner(userId);
        for (ChatMessage message : (List<ChatMessage>) messages) {
            sessionManager.getCallStore().addMessage(message);
        }

        List accounts = dataManager.listInvites(userId);
        sessionManager.getEntityStore().setRecords(accounts);
    }
}
