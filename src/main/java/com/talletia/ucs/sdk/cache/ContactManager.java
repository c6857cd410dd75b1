/*
 * Read view over two caches that a SessionManager supplies, the phone-book cache and the user
 * cache. It also checks the current user's assist list through GroupManager.
 */
package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.api.ServerApi;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人视图：手机通讯录中的注册用户、好友，以及当前用户协助的电视
 */
public final class ContactManager {
    private final ContactCache phoneContacts;
    private final UserInfoCache users;

    private ContactManager(ContactCache phoneContacts, UserInfoCache users) {
        this.phoneContacts = phoneContacts;
        this.users = users;
    }

    /**
     * The session's service store serves as the phone-book cache, and its session store as the
     * user cache.
     */
    public ContactManager(SessionManager session) {
        this(session.getServiceStore(), session.getSessionStore());
    }

    /**
     * Phone book entries that have an account, keyed by phone number.
     */
    public final HashMap getContacts() {
        return phoneContacts.getContacts();
    }

    public final UserInfo getContact(String userId) {
        return users.getUser(userId);
    }

    public final ConcurrentHashMap getUserMap() {
        return users.getUsers();
    }

    /**
     * Returns the same map as getUserMap; friends are not filtered out from other users here.
     */
    public final ConcurrentHashMap getFriendMap() {
        return users.getUsers();
    }

    /**
     * Whether the current user assists this TV remotely.
     */
    public final boolean isBoundTv(String userId) {
        // Scans the stored assist list on each call and needs SessionManager.currentUser to be
        // set.
        return UCSApplication.getInstance().getGroupManager()
                .isSpecialMember(SessionManager.currentUser.getUserId(), ServerApi.LIST_ASSIST, userId);
    }
}
