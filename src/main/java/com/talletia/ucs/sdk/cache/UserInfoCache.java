/*
 * Holds users in memory in two independent maps, both keyed by user ID. usersById is read and
 * changed by getUser, addUser, removeUser, loadUsers and containsUser, while allUsers is filled
 * here only by loadAllUsers and checked by containsContact. No method writes both maps, so a user
 * can be present in one and absent from the other.
 */
package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局联系人缓存<br/>
 * key为user ID，value为用户信息
 */
public final class UserInfoCache {
    private ConcurrentHashMap allUsers = new ConcurrentHashMap();
    private ConcurrentHashMap usersById = new ConcurrentHashMap();

    public final UserInfo getUser(String userId) {
        return (UserInfo) usersById.get(userId);
    }

    public final ConcurrentHashMap getAllUsers() {
        return allUsers;
    }

    /**
     * A null user is skipped, and an existing ID is overwritten.
     */
    public final void addUser(UserInfo user) {
        if (user != null) {
            usersById.put(user.getUserId(), user);
        }
    }

    /**
     * Both load methods clear their map first, so a null list empties it and a duplicate ID keeps
     * the later user.
     */
    public final void loadAllUsers(List list) {
        allUsers.clear();
        if (list == null) {
            return;
        }
        UserInfo info = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            info = (UserInfo) iterator.next();
            allUsers.put(info.getUserId(), info);
        }
    }

    public final ConcurrentHashMap getUsers() {
        return usersById;
    }

    public final void removeUser(String userId) {
        usersById.remove(userId);
    }

    public final void loadUsers(List list) {
        usersById.clear();
        if (list == null) {
            return;
        }
        UserInfo info = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            info = (UserInfo) iterator.next();
            usersById.put(info.getUserId(), info);
        }
    }

    public final boolean containsUser(String userId) {
        return usersById.containsKey(userId);
    }

    /**
     * Whether the user is a contact that is not (yet) a friend, such as a pending request.
     */
    public final boolean containsContact(String userId) {
        return allUsers.containsKey(userId);
    }

}
