package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.LoginInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 全局好友信息缓存<br/>
 * key为账号，value为好友的登录信息
 */
public final class FriendCache {
    /**
     * Keyed by LoginInfo.getAccount(). getFriends returns this map itself, so outside changes
     * affect the cache.
     */
    private HashMap friends = new HashMap();

    public final LoginInfo getFriend(String userId) {
        return (LoginInfo) friends.get(userId);
    }

    public final HashMap getFriends() {
        return friends;
    }

    /**
     * A null friend is ignored; an existing account is replaced.
     */
    public final void addFriend(LoginInfo friend) {
        if (friend != null) {
            friends.put(friend.getAccount(), friend);
        }
    }

    /**
     * Always clears first. A null list leaves no friends, and a duplicate account keeps the last
     * entry.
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

}
