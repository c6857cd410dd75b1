/*
 * Holds one chat message as a mutable bean: the message is filled through setters, read back
 * through getters, and toContentValues flattens the stored fields into a row for the local
 * database. Identity is the pair msgId and userId, which equals and hashCode both use, so a
 * message can serve as a set or map key as long as those two fields do not change after insertion.
 * senderId and groupId start at "-1", so a message that is never given a group is stored with that
 * marker rather than null.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 消息实体类.
 * 
 * @ClassName: ChatMessage
 */
public final class ChatMessage {

    /** 消息的唯一标识. */
    private String msgId;

    /** 主用户ID. */
    private String userId;

    /** 对方用户ID，当接收到该消息时，SenderId即会话的ID，若发送该消息时，它为接收消息的用户的ID. */
    private String senderId = "-1";

    /** 群ID,如果不为普通聊天群聊消息，则该字段为-1. */
    private String groupId = "-1";

    /** 消息发送时间. */
    private long sendTime;

    /** 消息类型，0：普通文本消息，1：系统消息，2：其他文件消息，3：表情消息，4：邮件消息，6：新闻消息. */
    private int msgType;

    /** 对应文件消息的文件ID. */
    private String fileId;

    /** 消息内容. */
    private String content;

    /** 消息发送方向，0为收到的消息，1为发送的消息. */
    private int sendType;

    /** 消息是否已读，0未读，1已读. */
    private int readStatus;

    /**
     * 邮件消息的共享标识，数据库中的Type为Bigint，故在此定义为long型.
     */
    private long shareId;

    /**
     * 文件附件实体.
     */
    private FileInfo attachment;

    /**
     * 消息消息体.
     */
    private NewsItem payload;

    /**
     * 消息是否隐藏.
     */
    private boolean hidden = false;

    /**
     * 获取收到的消息ID.
     * 
     * @return msgId
     */
    public final String getMsgId() {
        return msgId;
    }

    /**
     * 设置消息类型，0：普通文本消息，1：系统消息，2：其他文件消息，3：表情消息，4：邮件消息，6：新闻消息.
     * 
     * @param msgType
     *            消息类型
     */
    public final void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * 设置消息发送时间.
     * 
     * @param sendTime
     *            发送时间
     */
    public final void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * 设置文件附件实体.
     * 
     * @param attachment
     *            文件附件实体
     */
    public final void setAttachment(FileInfo attachment) {
        this.attachment = attachment;
    }

    /**
     * Like attachment and hidden, the payload is kept only in memory; toContentValues writes none
     * of these three, so they are not part of the database row.
     */
    public final void setPayload(NewsItem payload) {
        this.payload = payload;
    }

    /**
     * 设置收到的消息ID.
     * 
     * @param msgId
     *            收到的消息ID
     */
    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Writes the hidden flag read by isHidden; the default is false, so a message stays unhidden
     * unless this is called with true.
     */
    public final void setShowTime(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * 获取主帐号ID.
     * 
     * @return userId
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * 设置消息收发方向.
     * 
     * @param sendType
     *            收发标识,0收,1发
     */
    public final void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * 设置邮件消息的共享标识.
     * 
     * @param shareId
     *            邮件消息的共享标识
     */
    public final void setShareId(long shareId) {
        this.shareId = shareId;
    }

    /**
     * 设置主帐号ID.
     * 
     * @param userId
     *            主帐号ID
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取发送者(对方)的ID.
     * 
     * @return senderId
     */
    public final String getSenderId() {
        return senderId;
    }

    /**
     * 设置消息是否已读.
     * 
     * @param msgReadStatus
     *            是否已读(0=未读 1=已读)
     */
    public final void setReadStatus(int msgReadStatus) {
        // Any int is stored unchecked; only 0 and 1 have a meaning per the field docs.
        this.readStatus = msgReadStatus;
    }

    /**
     * 设置从服务器收到的消息的发送者(对方)ID.
     * 
     * @param senderId
     *            host内部ID
     */
    public final void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * 获取群组ID.
     * 
     * @return groupId
     */
    public final String getGroupId() {
        return groupId;
    }

    /**
     * 设置群组ID.
     * 
     * @param groupId
     *            群组ID
     */
    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 获得消息发送时间.
     * 
     * @return sendTime
     */
    public final long getSendTime() {
        return sendTime;
    }

    /**
     * 设置文件消息的文件ID.
     * 
     * @param fileId
     *            文件ID
     */
    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }
        // getClass rather than instanceof keeps equality symmetric; the class is final, so no
        // subclass can appear here anyway.
        if (getClass() != o.getClass()) {
            return false;
        }

        ChatMessage other = (ChatMessage) o;

        // Only msgId and userId decide equality; content, read status and send time are ignored,
        // so an updated copy of a stored message still equals the original. A null id matches only
        // another null id.
        if (msgId == null && other.msgId != null) {

            return false;

        } else if (userId == null && other.userId != null) {
            return false;

        } else {
            // LangUtils.equals is null-safe, so this branch also covers the case where this msgId
            // is set and the other's is null, which returns false.
            if (!LangUtils.equals(msgId, other.msgId)) {
                return false;
            }

            if (!LangUtils.equals(userId, other.userId)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获取消息类型，0：普通文本消息，1：系统消息，2：其他文件消息，3：表情消息，4：邮件消息，5：发送文件失败消息，6：新闻消息.
     * 
     * @return msgType
     */
    public final int getMsgType() {
        return msgType;
    }

    /**
     * 设置消息内容.
     * 
     * @param content
     *            消息内容
     */
    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * 获得文件消息的文件ID.
     * 
     * @return fileId
     */
    public final String getFileId() {
        return fileId;
    }

    /**
     * 获得消息内容.
     * 
     * @return content
     */
    public final String getContent() {
        return content;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, folding each into the running seed in
        // turn, so equal messages always get equal hash codes; a null field adds a fixed
        // contribution instead of throwing.
        int result = LangUtils.HASH_SEED;

        result = LangUtils.hashCode(result, msgId);
        result = LangUtils.hashCode(result, userId);

        return result;
    }

    /**
     * 获得消息收发方向，0为收到的消息，1为发送的消息.
     * 
     * @return sendType
     */
    public final int getSendType() {
        return sendType;
    }

    /**
     * 获得消息是否已读，0未读，1已读.
     * 
     * @return readStatus
     */
    public final int getReadStatus() {
        return readStatus;
    }

    /**
     * 获得邮件消息的共享标识.
     * 
     * @return shareId
     */
    public final long getShareId() {
        return shareId;
    }

    /**
     * 获取文件附件实体.
     * 
     * @return attachment
     */
    public final FileInfo getAttachment() {
        return attachment;
    }

    /**
     * 获取消息消息体.
     * 
     * @return payload
     */
    public final NewsItem getPayload() {
        return payload;
    }

    /**
     * 消息是否隐藏.
     * 
     * @return hidden
     */
    public final boolean isHidden() {
        return hidden;
    }

    /**
     * 获得消息实体的数据ContentValues.
     * 
     * @return 消息的ContentValues
     */
    public final ContentValues toContentValues() {
        // Column names match the field names one to one, with numeric fields boxed explicitly.
        // With the defaults, a fresh message is written with sendType 0, readStatus 0, msgType 0
        // and shareId 0, which the field docs read as a received, unread text message.
        ContentValues values = new ContentValues();
        values.put("msgId", msgId);
        values.put("userId", userId);
        values.put("senderId", senderId);
        values.put("groupId", groupId);
        values.put("sendTime", Long.valueOf(sendTime));
        values.put("msgType", Integer.valueOf(msgType));
        values.put("fileId", fileId);
        values.put("content", content);
        values.put("sendType", Integer.valueOf(sendType));
        values.put("readStatus", Integer.valueOf(readStatus));
        values.put("shareId", Long.valueOf(shareId));
        return values;
    }
}
