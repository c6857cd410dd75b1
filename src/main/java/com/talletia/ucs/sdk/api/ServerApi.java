/*
 * Entry point for TV-related actions of the current user. Friend requests, profile refreshes and
 * assistance signals go straight to ImsRequests. Blacklist and assist-list changes are written
 * through the application's GroupManager, with LIST_BLACK and LIST_ASSIST as the stored list IDs,
 * and are then announced to every registered screen as message 70.
 */
package com.talletia.ucs.sdk.api;

import android.os.Message;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.data.GroupManager;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;

/**
 * 与电视终端相关的请求：好友请求、资料刷新、黑名单与远程协助列表
 */
public final class ServerApi {

    /** Special list of blocked users. */
    public static final int LIST_BLACK = 0;

    /** Special list of TVs the user assists remotely. */
    public static final int LIST_ASSIST = 1;

    /** Type of the IMS signal that asks a TV for remote assistance. */
    private static final int ASSIST_REQUEST = 1;

    private ServerApi() {
    }

    /**
     * type is the source of the request, as in ImsRequests.sendAddContact: 3 adds a quick contact.
     */
    public static void sendFriendRequest(String userId, String content, int type) {
        ImsRequests.sendAddContact(userId, content, type);
    }

    /**
     * Asks for the user's profile if it changed since etag.
     */
    public static void requestUserInfo(String userId, String etag) {
        ImsRequests.searchOneListInfo(userId, etag);
    }

    /**
     * flag 1 puts the user on the current user's blacklist, 0 takes it off.
     */
    public static void updateBlackList(String userId, int flag) {
        GroupManager groupManager = UCSApplication.getInstance().getGroupManager();
        // Any flag other than 1, not only 0, removes the user, and the broadcast follows even when
        // nothing changed.
        if (flag == 1) {
            // SessionManager.currentUser must be set, or getUserId throws NullPointerException.
            groupManager.addSpecialMember(SessionManager.currentUser.getUserId(), LIST_BLACK, userId);
        } else {
            groupManager.removeSpecialMember(SessionManager.currentUser.getUserId(), LIST_BLACK, userId);
        }
        notifyListChanged(LIST_BLACK, userId);
    }

    /**
     * Adds the TV to the current user's assist list.
     */
    public static void addRemoteTv(String userId, String name) {
        // Adding a TV twice still leaves one entry, because addSpecialMember checks first; the
        // broadcast is sent either way.
        UCSApplication.getInstance().getGroupManager()
                .addSpecialMember(SessionManager.currentUser.getUserId(), LIST_ASSIST, userId);
        notifyListChanged(LIST_ASSIST, userId);
    }

    public static void sendAssistRequest(String userId) {
        // Nothing is stored and nothing is broadcast; only the signal goes out.
        ImsRequests.sendMessageWithType(userId, ASSIST_REQUEST);
    }

    /**
     * Tells the screens that a special list changed, as message 70 with the list type in arg1.
     */
    private static void notifyListChanged(int type, String userId) {
        Message msg = Message.obtain();
        // obj carries the affected user ID, so a receiver can tell which entry changed.
        msg.what = 70;
        msg.arg1 = type;
        msg.obj = userId;
        CommonUtil.broadcastMessage(msg);
    }
}
