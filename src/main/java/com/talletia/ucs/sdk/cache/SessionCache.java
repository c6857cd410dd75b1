/*
 * Counts incoming chat messages per conversation in memory. recordMessage adds each qualifying
 * message to a SyncState kept under the sender ID for one-to-one chats or under the group ID for
 * group chats, tracking how many arrived and the newest send time. Each removal alias (markRead,
 * clear, deleteByUser, removeConversation) drops the whole entry, so counting restarts from a new
 * SyncState with the next message.
 */
package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.SyncState;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局会话缓存<br/>
 * key为发送者ID或群组ID，value为该会话累计的消息数及最新消息时间<br/>
 * 非群组消息以发送者ID为key，群组消息以群组ID为key
 */
public final class SessionCache {
    private ConcurrentHashMap sessions = new ConcurrentHashMap();

    public final SyncState getSession(String key) {
        return (SyncState) sessions.get(key);
    }

    public final void clearSessions() {
        sessions.clear();
    }

    public final void recordMessage(ChatMessage message) {
        if (message.getSendType() == 2) { // 只统计sendType为2的消息
            String key;
            // A null group ID throws NullPointerException here, so one-to-one messages must carry
            // "-1" rather than null.
            if (message.getGroupId().equals("-1")) { // 非群组消息
                key = message.getSenderId(); // key为发送者ID
            } else {
                key = message.getGroupId(); // key为群组ID
            }
            // Example: an entry holding state 3 and updateTime 100 becomes state 4 and keeps 100
            // for a message sent at 90, or becomes 4 with 120 for one sent at 120.
            SyncState sessionCheckInfo = (SyncState) sessions.get(key);
            if (sessionCheckInfo == null) {
                sessionCheckInfo = new SyncState();
                sessionCheckInfo.setKey(key);
            }
            if (message.getSendTime() > sessionCheckInfo.getUpdateTime()) { // 记录最新消息时间
                sessionCheckInfo.setUpdateTime(message.getSendTime());
            }
            sessionCheckInfo.setState(sessionCheckInfo.getState() + 1); // 累加消息数
            // The put is what stores a newly created entry; for an existing one it stores the same
            // object again.
            sessions.put(key, sessionCheckInfo);
        }
    }

    public final void removeSession(String key) {
        sessions.remove(key);
    }

    public final boolean containsSession(String key) {
        return sessions.containsKey(key);
    }

    public final void addMessage(ChatMessage message) {
        recordMessage(message);
    }

    public final void clearMessages() {
        clearSessions();
    }

    public final void clear(String key) {
        removeSession(key);
    }

    public final void deleteByUser(String key) {
        removeSession(key);
    }

    public final void markRead(String key) {
        removeSession(key);
    }

    public final void removeConversation(String key) {
        removeSession(key);
    }

    public final SyncState getUnread(String key) {
        return getSession(key);
    }

    public final boolean hasUnread(String key) {
        return containsSession(key);
    }

}
