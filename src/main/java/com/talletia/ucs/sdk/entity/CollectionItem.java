/*
 * Holds one saved picture or video for the collection_info table: the shared item id, who saved
 * it, where it came from, the file id, the message type and when it was saved. Callers fill it
 * through the setters and write it with toContentValues, while the attached FileInfo travels
 * alongside but is never part of the row.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

/**
 * 收藏实体类，对应collection_info表
 *
 */
public final class CollectionItem {
    /**
     * 收藏的共享标识，与消息的shareId相同
     */
    private long shareId;
    /**
     * 收藏者的用户id
     */
    private String ownerId;
    /**
     * 来源：好友消息为发送者id，群消息为群id
     */
    private String fromId;
    /**
     * 文件id
     */
    private String fileId;
    /**
     * 消息类型，1图片，3视频
     */
    private int msgType;
    /**
     * 收藏时间
     */
    private long collectTime;
    /**
     * 文件附件实体，不存入数据库
     */
    private FileInfo fileInfo;

    public final long getShareId() {
        return shareId;
    }

    public final void setShareId(final long shareId) {
        this.shareId = shareId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public final String getFromId() {
        return fromId;
    }

    public final void setFromId(final String fromId) {
        this.fromId = fromId;
    }

    public final String getFileId() {
        return fileId;
    }

    public final void setFileId(final String fileId) {
        this.fileId = fileId;
    }

    public final int getMsgType() {
        return msgType;
    }

    public final void setMsgType(final int msgType) {
        this.msgType = msgType;
    }

    public final long getCollectTime() {
        return collectTime;
    }

    public final void setCollectTime(final long collectTime) {
        this.collectTime = collectTime;
    }

    public final FileInfo getFileInfo() {
        return fileInfo;
    }

    public final void setFileInfo(final FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * Builds the collection_info row; msgType goes into the column shareType and collectTime into
     * shareTime, and fileInfo is left out, so the attachment must be stored through its own
     * toContentValues.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        // The id is boxed as a Long so ContentValues keeps it as a long, the same type as a
        // message's shareId.
        values.put("shareId", Long.valueOf(this.shareId));
        values.put("ownerId", this.ownerId);
        values.put("fromId", this.fromId);
        values.put("fileId", this.fileId);
        values.put("shareType", Integer.valueOf(this.msgType));
        values.put("shareTime", Long.valueOf(this.collectTime));

        return values;
    }
}
