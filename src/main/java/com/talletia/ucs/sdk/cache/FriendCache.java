/*
 * Keeps saved logins in memory as a map from account to LoginInfo, filled in bulk by loadFriends
 * or one at a time by addFriend. The alias methods (saveAccount, saveLoginInfo, findAccount,
 * containsAccount, hasLoginInfo, removeLoginInfo, getAccountMap) all reach that same map.
 * getUserMap, findUser and getUserInfo never touch it: they read the contacts held in the
 * application's session store instead.
 */
package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 全局好友信息缓存<br/>
 * key为账号，value为好友的登录信息
 */
public final class FriendCache {
    private HashMap friends = new HashMap();

    public final LoginInfo getFriend(String userId) {
        return (LoginInfo) friends.get(userId);
    }

    public final HashMap getFriends() {
        return friends;
    }

    /**
     * A null login is ignored, and one whose account is already present replaces the stored entry.
     */
    public final void addFriend(LoginInfo friend) {
        if (friend != null) {
            friends.put(friend.getAccount(), friend);
        }
    }

    /**
     * Clearing first makes this a full replacement, so a null list leaves no saved logins; later
     * entries with the same account overwrite earlier ones.
     */
    public final void loadFriends(List infos) {
        friends.clear();
        if (infos == null) {
            return;
        }
        LoginInfo info = null;
        for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
            info = (LoginInfo) iterator.next();
            friends.put(info.getAccount(), info);
        }
    }

    public final void removeFriend(String friendId) {
        friends.remove(friendId);
    }

    public final boolean containsFriend(String friendId) {
        return friends.containsKey(friendId);
    }

    public final boolean containsAccount(String account) {
        return containsFriend(account);
    }

    public final boolean hasLoginInfo(String account) {
        return containsFriend(account);
    }

    public final LoginInfo findAccount(String account) {
        return getFriend(account);
    }

    /**
     * Returns the same live map as getFriends, so a change made through either one shows up in
     * both and in the cache.
     */
    public final HashMap getAccountMap() {
        return friends;
    }

    /**
     * The network receiver marks every contact offline through this map, so it holds the
     * logged-in user's contacts (UserInfo), not the saved logins.
     */
    public final Map getUserMap() {
        return UCSApplication.getInstance().getDataStore().getSessionStore().getUsers();
    }

    public final void saveAccount(LoginInfo info) {
        addFriend(info);
    }

    public final void saveLoginInfo(LoginInfo info) {
        addFriend(info);
    }

    public final void removeLoginInfo(String account) {
        removeFriend(account);
    }

    /**
     * Chat senders are looked up among the logged-in user's contacts, not the saved logins.
     */
    public final UserInfo findUser(String userId) {
        return UCSApplication.getInstance().getDataStore().getSessionStore().getUser(userId);
    }

    public final UserInfo getUserInfo(String userId) {
        return findUser(userId);
    }

}
