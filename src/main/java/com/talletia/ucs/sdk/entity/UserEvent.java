/*
 * Holds one user event with a sequence number, user id and event text, and turns the user id and
 * text into a database row. Equality and hashing use only seqNo.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import org.apache.http.util.LangUtils;

/**
 * 用户事件实体类
 *
 */
public final class UserEvent {

    /**
     * 事件id
     */
    private int seqNo;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 事件内容
     */
    private String event;

    public final int getSeqNo() {
        return seqNo;
    }

    public final void setSeqNo(final int seqNo) {
        this.seqNo = seqNo;
    }

    public final void setUserId(final String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setEvent(final String event) {
        this.event = event;
    }

    public final String getEvent() {
        return event;
    }

    /**
     * seqNo is not written, so a row built here carries just userId and event.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        values.put("userId", this.userId);
        values.put("event", this.event);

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
            final UserEvent one = (UserEvent) obj;

            // Two events with the same seqNo are equal even if their user or text differ. Fresh
            // instances all have seqNo 0 and so equal each other.
            if (this.seqNo == one.seqNo) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = LangUtils.HASH_SEED;

        hash = LangUtils.hashCode(hash, this.seqNo);

        return hash;
    }
}
