/*
 * Carries one request to join a group, or an invitation into one, and turns it into a notification
 * title and summary and into a database row. Two requests are the same when owner, user, group and
 * source match, and hashCode mixes exactly those four fields. Duplicates therefore collapse in
 * hash-based collections whatever their status, message or recordId. userId and groupId start at
 * "-1" until set.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 入群申请实体类
 *
 */
public final class GroupJoinRequest {

    /**
     * 单板id
     */
    private String ownerId;
    /**
     * 用户id
     */
    private String userId = "-1";
    /**
     * 用户姓名
     */
    private String userName;
    /**
     * 群id
     */
    private String groupId = "-1";
    /**
     * 群姓名
     */
    private String groupName;
    /**
     * 验证信息
     */
    private String verifyMsg;
    private String identifier;
    /**
     * 入群申请的数据库id
     */
    private int recordId;
    /**
     * 来源
     */
    private int sourceType;
    /**
     * 申请处理状态
     */
    private int status;

    public final int getRecordId() {
        return recordId;
    }

    /**
     * Holds the database row id of the stored request, read back through getRecordId.
     */
    public final void setRecordId(int id) {
        this.recordId = id;
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final String getGroupName() {
        return groupName;
    }

    /**
     * 通知标题：发出申请或邀请的用户名
     */
    public final String getTitle() {
        return userName;
    }

    /**
     * 通知摘要：用户名、来源和群名，来源21为请求加入，22为邀请加入
     */
    public final String getSummary() {
        // Example: userName "A", groupName "G" and sourceType 21 give "A 请求加入 G". A source other
        // than 21 or 22 leaves a single space, giving "A G".
        String source = " ";
        if (21 == sourceType) {
            source = " 请求加入 ";
        } else if (22 == sourceType) {
            source = " 邀请您加入 ";
        }
        return userName + source + groupName;
    }

    /**
     * 相同的单板、用户、群和来源，视为一个请求
     */
    @Override
    public final boolean equals(Object obj) {
        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            GroupJoinRequest one = (GroupJoinRequest) obj;

            // The same user and group sent once as a request (21) and once as an invitation (22)
            // stay distinct, since sourceType is part of the match. status, verifyMsg and
            // identifier are ignored.
            if (ownerId.equals(one.ownerId)
                    && userId.equals(one.userId)
                    && groupId.equals(one.groupId)
                    && sourceType == one.sourceType) {
                result = true;
            }
        }

        return result;
    }

    public final void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }

    public final String getVerifyMsg() {
        return verifyMsg;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public final String getIdentifier() {
        return identifier;
    }

    @Override
    public final int hashCode() {
        // Uses the same four fields as equals, so equal requests hash alike. Changing any of them
        // after adding the object to a hash set moves it to another bucket.
        int hash = LangUtils.HASH_SEED;

        hash = LangUtils.hashCode(hash, ownerId);
        hash = LangUtils.hashCode(hash, userId);
        hash = LangUtils.hashCode(hash, groupId);
        hash = LangUtils.hashCode(hash, sourceType);

        return hash;
    }

    public final int getSourceType() {
        return sourceType;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Writes nine columns keyed by field name, with sourceType and status stored as integers;
     * recordId is not among them.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("ownerId", ownerId);
        values.put("userId", userId);
        values.put("userName", userName);

        values.put("groupId", groupId);
        values.put("groupName", groupName);

        values.put("verifyMsg", verifyMsg);
        values.put("identifier", identifier);

        values.put("sourceType", sourceType);
        values.put("status", status);

        return values;
    }
}
