/*
 * Records a share entry as a group id, owner id and share id, and writes them to a database row.
 * All three fields decide equality and feed hashCode, so a share is identified by the whole
 * triple.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 共享信息实体类
 *
 */
public final class ShareInfo {

    /**
     * 群id
     */
    private int groupId;
    /**
     * 单板id
     */
    private String ownerId;
    /**
     * 共享id
     */
    private String shareId;

    public final void setGroupId(final int groupId) {
        this.groupId = groupId;
    }

    public final int getGroupId() {
        return groupId;
    }

    public final void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setShareId(final String shareId) {
        this.shareId = shareId;
    }

    public final String getShareId() {
        return shareId;
    }

    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        // groupId is stored as an integer column, unlike the two string ids.
        values.put("groupId", this.groupId);
        values.put("ownerId", this.ownerId);
        values.put("shareId", this.shareId);

        return values;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result = false;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (this.getClass() != obj.getClass()) {
            result = false;
        } else {
            final ShareInfo one = (ShareInfo) obj;

            // A null owner id or share id on this side, against a set one on the other, returns
            // false at once. Otherwise groupId must match and both string ids are compared with
            // LangUtils.equals, where two nulls count as equal.
            if (this.ownerId == null && one.ownerId != null) {
                result = false;
            } else if (this.shareId == null && one.shareId != null) {
                result = false;
            } else if (this.groupId == one.groupId) {
                if (LangUtils.equals(this.ownerId, one.ownerId) && LangUtils.equals(this.shareId, one.shareId)) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = LangUtils.HASH_SEED;

        // Hashes the same three fields that equals compares, so equal entries give equal hashes.
        hash = LangUtils.hashCode(hash, this.groupId);
        hash = LangUtils.hashCode(hash, this.ownerId);
        hash = LangUtils.hashCode(hash, this.shareId);

        return hash;
    }
}
