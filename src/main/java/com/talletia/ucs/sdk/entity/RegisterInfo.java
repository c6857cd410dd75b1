/*
 * Holds a registration's phone number, user name, register id and note, and writes the first three
 * to a database row. Equality and hashing go by phone number alone, so two records for one phone
 * count as one in sets and maps.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

import org.apache.http.util.LangUtils;

/**
 * 注册信息实体类
 *
 */
public final class RegisterInfo implements Serializable {

    /**
     * 手机号
     */
    private String userPhone = null;
    /**
     * 用户名
     */
    private String userName = null;
    /**
     * 注册流水号
     */
    private String registerId = "-1";
    /**
     * Defaults to the empty string and is not among the columns toContentValues writes.
     */
    private String note = "";

    /**
     * @return the userPhone
     */
    public final String getUserPhone() {
        return userPhone;
    }

    /**
     * @param userPhone the userPhone to set
     */
    public final void setUserPhone(final String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * @return the userName
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public final void setUserName(final String userName) {
        this.userName = userName;
    }

    /**
     * @return the registerId
     */
    public final String getRegisterId() {
        return registerId;
    }

    /**
     * @param registerId the registerId to set
     */
    public final void setRegisterId(final String registerId) {
        this.registerId = registerId;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(final String note) {
        this.note = note;
    }

    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        values.put("userPhone", userPhone);

        values.put("userName", userName);

        // registerId is "-1" until set, so an unset id is stored as that string rather than as
        // null.
        values.put("registerId", registerId);

        return values;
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
            final RegisterInfo one = (RegisterInfo) obj;

            // userPhone starts null, so records whose phone has not been set never equal one
            // another, only themselves.
            if ((userPhone != null) && (one.userPhone != null)) {
                result = userPhone.equals(one.userPhone);
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = LangUtils.HASH_SEED;

        // Uses the same single field as equals; a null phone is accepted here.
        hash = LangUtils.hashCode(hash, userPhone);

        return hash;
    }
}
