package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 用户帐号关系实体类
 *
 */
public final class UserOwnerRelation {
    /**
     * 用户id
     */
    private String userId;
    /**
     * 单板id
     */
    private String ownerId;

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(final String userId) {
        this.userId = userId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        values.put("userId", this.userId);
        values.put("ownerId", this.ownerId);

        return values;
    }

    /**
     * A relation is the userId and ownerId pair. A null id on this side against a set one on the
     * other returns false before either equals call; otherwise both ids are compared with a
     * null-safe equals.
     */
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
            final UserOwnerRelation one = (UserOwnerRelation) obj;

            if (this.userId == null && one.userId != null) {
                result = false;
            } else if (this.ownerId == null && one.ownerId != null) {
                result = false;
            } else if (LangUtils.equals(this.userId, one.userId) && LangUtils.equals(this.ownerId, one.ownerId)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashes userId then ownerId, the same pair equals compares.
     */
    @Override
    public final int hashCode() {
        int hash = LangUtils.HASH_SEED;

        hash = LangUtils.hashCode(hash, this.userId);
        hash = LangUtils.hashCode(hash, this.ownerId);

        return hash;
    }
}
