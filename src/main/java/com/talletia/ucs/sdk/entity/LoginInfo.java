/*
 * Holds a login account, password, display name and photo version, and maps them to a database
 * row. The account and password are passed through the AesCipher singleton first. Two logins are
 * equal when their accounts match, and hashCode uses only the account to agree with that.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import com.talletia.ucs.crypto.AesCipher;

import org.apache.http.util.LangUtils;

/**
 * 登陆信息实体类
 *
 */
public final class LoginInfo {
    /**
     * 登陆帐号
     */
    private String account = "";
    /**
     * 密码
     */
    private String password = "";
    /**
     * 真实姓名
     */
    private String userName;
    /**
     * 头像版本
     */
    private String photoIndex;

    public final String getAccount() {
        return account;
    }

    public final void setAccount(final String account) {
        this.account = account;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(final String password) {
        this.password = password;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(final String realName) {
        userName = realName;
    }

    public final String getPhotoIndex() {
        return photoIndex;
    }

    public final void setPhotoIndex(final String photoIndex) {
        this.photoIndex = photoIndex;
    }

    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        // Only account and password are encrypted; userName and photoIndex go in unchanged, so
        // readers of this row must decrypt just those two columns.
        values.put("account", AesCipher.getInstance().encrypt(account));

        values.put("password", AesCipher.getInstance().encrypt(password));

        values.put("userName", userName);
        values.put("photoIndex", photoIndex);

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
            final LoginInfo one = (LoginInfo) obj;

            // Accounts start as empty strings, so two fresh instances compare equal. A null
            // account on either side gives false.
            if (this.account != null && one.account != null) {
                result = this.account.equals(one.account);
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        int hash = LangUtils.HASH_SEED;

        hash = LangUtils.hashCode(hash, this.account);

        return hash;
    }
}
