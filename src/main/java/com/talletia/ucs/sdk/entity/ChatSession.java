/*
 * Holds one chat session's id, peer name, type, draft and last time, and builds list text for it.
 * previewOf turns a single message into a short preview chosen by its message type. getDisplayText
 * joins the session name, a group or user prefix looked up in the application's data store, and a
 * draft cut to about 30 characters. Both methods read string resources through the application
 * singleton, so that instance must already exist. Equality and hashing rest on sessionId alone, so
 * two sessions with the same id count as one in sets and maps.
 */
package com.talletia.ucs.sdk.entity;

import android.content.Context;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.service.SessionManager;

import org.apache.http.util.LangUtils;

/**
 * 聊天会话实体类
 *
 */
public final class ChatSession {
    /**
     * 会话id
     */
    private String sessionId;
    /**
     * 对方名称
     */
    private String sessionName;
    /**
     * 会话类型
     */
    private int sessionType;
    /**
     * 会话草稿
     */
    private String draft;
    /**
     * 最后一条消息的时间
     */
    private long lastTime;

    /**
     * 按消息类型生成预览文字
     */
    public static String previewOf(final ChatMessage chatMessage) {
        final Context app = UCSApplication.getInstance();
        String result = "";

        // Types 0 and 6 take their text from the message itself, and types 1 to 3 take a fixed
        // resource string. Any other type, such as 4 or 5, falls through and yields the empty
        // string.
        if (chatMessage.getMsgType() == 0) {
            result = chatMessage.getContent();
        } else if (chatMessage.getMsgType() == 1) {
            result = app.getString(R.string.pic);
        } else if (chatMessage.getMsgType() == 2) {
            result = app.getString(R.string.audio);
        } else if (chatMessage.getMsgType() == 3) {
            result = app.getString(R.string.video);
        } else if (chatMessage.getMsgType() == 6) {
            result = chatMessage.getPayload().getTitle();
        }

        return result;
    }

    /**
     * @return the sessionId
     */
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * @param dm the sessionType to set
     */
    public final void setSessionType(final int dm) {
        sessionType = dm;
    }

    /**
     * @param lastTime the lastTime to set
     */
    public final void setLastTime(final long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public final void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the sessionName
     */
    public final String getSessionName() {
        return sessionName;
    }

    /**
     * @param sessionName the sessionName to set
     */
    public final void setSessionName(final String sessionName) {
        this.sessionName = sessionName;
    }

    /**
     * @return the sessionType
     */
    public final int getSessionType() {
        return sessionType;
    }

    /**
     * @param text the draft to set
     */
    public final void setDraft(final String text) {
        draft = text;
    }

    /**
     * @return the draft
     */
    public final String getDraft() {
        return draft;
    }

    /**
     * @return the lastTime
     */
    public final long getLastTime() {
        return lastTime;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            final ChatSession one = (ChatSession) obj;

            // A null sessionId leaves result false, so a session with no id equals only itself.
            if (sessionId != null) {
                result = sessionId.equals(one.sessionId);
            }
        }

        return result;
    }

    public final String getDisplayText() {
        final String emoPtn = "\\[e\\][0-9a-zA-Z_]+\\[:e\\]";
        String result = "";

        final Context app = UCSApplication.getInstance();
        final SessionManager database = UCSApplication.getInstance().getDataStore();
        result += sessionName;

        // For a group id, the name is replaced by the formatted group_msg resource holding the
        // sender and group names plus a space. For an id known as a user, ': ' is appended after
        // the name; any other id keeps the bare name.
        if (database.getGroupRegistry().contains(sessionId)) {
            final GroupInfo groupInfo = database.getGroupRegistry().getGroup(sessionId);
            result = app.getString(R.string.group_msg, sessionName, groupInfo.getGroupName())
                    + " ";
        } else if (database.getSessionStore().containsUser(sessionId)) {
            result += ": ";
        }

        // 表情占位串统一替换为 [表情]
        String strstr = draft.replaceAll(emoPtn, "[表情]");

        // 截取前30个字符（考虑表情）
        if (strstr.length() > 30) {
            // 30个字符之后紧跟的 ']' 在范围内时，截到该 ']' 为止
            int clip = 0;
            // Example: for a 40-character draft with ']' at index 32, stripIndex becomes 33, which
            // lies inside 1..33, so 33 characters are kept and '..' is appended. With no ']' from
            // index 30 on, indexOf gives -1, stripIndex becomes 0, and the cut falls back to 30.
            int stripIndex = strstr.indexOf(']', 30);
            stripIndex++;
            clip = (0 < stripIndex && 34 > stripIndex) ? stripIndex : 30;

            strstr = strstr.substring(0, clip);
            strstr = "" + strstr + "..";
        }

        result = result + strstr;

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = LangUtils.HASH_SEED;

        // Hashes only sessionId, matching equals, so equal sessions share a hash code.
        hash = LangUtils.hashCode(hash, sessionId);

        return hash;
    }
}
