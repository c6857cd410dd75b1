/*
 * Keeps saved login accounts in user_account. The account and password columns hold AesCipher
 * output, while userName and photoIndex are stored as plain text. Deletes and updates encrypt the
 * account before binding it, and listAll decrypts those two columns as it reads them.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.crypto.AesCipher;
import com.talletia.ucs.sdk.entity.LoginInfo;

import java.util.LinkedList;
import java.util.List;

public final class UserAccountDao extends BaseDao {
    private static final String TABLE_NAME = "user_account";
    private static final String PHOTO_INDEX = "photoIndex";
    private static final String USER_ACCOUNT = "account";
    private static final String USER_NAME = "userName";
    private static final String USER_PASSWORD = "password";

    public UserAccountDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    public int deleteByAccount(String account) {
        // The match compares ciphertext with ciphertext. A row is found only when encrypt gives
        // the same output for this account as it gave when the row was written.
        return this.deleteWhere(buildSelection(new String[]{USER_ACCOUNT}), new String[]{AesCipher.getInstance().encrypt(account)});
    }

    public int updateByAccount(String account, ContentValues values) {
        // Matches on the encrypted account in the same way as deleteByAccount. The ContentValues
        // pass through unchanged, so a caller setting account or password must supply them already
        // encrypted for listAll to decrypt them.
        return update(values, buildSelection(new String[]{USER_ACCOUNT}), new String[]{AesCipher.getInstance().encrypt(account)});
    }

    public List<LoginInfo> listAll() {
        Cursor cursor;
        List<LoginInfo> results = new LinkedList<LoginInfo>();

        // Reads the whole table with no selection.
        cursor = query(null, null, null);
        if (cursor != null) {
            int columnIndex;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LoginInfo result = new LoginInfo();

                columnIndex = cursor.getColumnIndex(USER_ACCOUNT);
                // Account and password pass through decrypt before reaching LoginInfo, while
                // userName and photoIndex below are copied as stored.
                result.setAccount(columnIndex == -1 ? result.getAccount() : AesCipher.getInstance().decrypt(cursor.getString(columnIndex)));
                columnIndex = cursor.getColumnIndex(USER_PASSWORD);
                result.setPassword(columnIndex == -1 ? result.getPassword() : AesCipher.getInstance().decrypt(cursor.getString(columnIndex)));
                columnIndex = cursor.getColumnIndex(USER_NAME);
                result.setUserName(columnIndex == -1 ? result.getUserName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(PHOTO_INDEX);
                result.setPhotoIndex(columnIndex == -1 ? result.getPhotoIndex() : cursor.getString(columnIndex));

                results.add(result);

                cursor.moveToNext();
            }
            cursor.close();
        }

        return results;
    }
}
