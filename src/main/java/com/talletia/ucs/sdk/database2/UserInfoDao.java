/*
 * Maps user_info rows to UserInfo for one owner's contacts. Lookups, updates and deletes of a
 * single contact go through the inherited selection builder with userId and ownerId in that order.
 * The normal and pending lists and the bulk delete write their own selection on ownerId and
 * userType. Every read passes through cursorToList, which closes the cursor and returns a list
 * even when nothing matches.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Contact records in user_info, keyed by the pair of userId and ownerId. userType splits them into
 * normal and pending (-1 awaiting verification, -2 invited by SMS and awaiting install).
 */
public final class UserInfoDao extends BaseDao {
    private static final String TABLE_NAME = "user_info";
    private static final String USER_ID = "userId";
    private static final String OWNER_ID = "ownerId";
    private static final String PHOTO_INDEX = "photoIndex";
    private static final String USER_TYPE = "userType";
    private static final String USER_NAME = "userName";
    private static final String REAL_NAME = "realName";
    private static final String NOTE_NAME = "noteName";
    private static final String SIGNATURE = "signature";
    private static final String GENDER = "gender";
    private static final String BIRTHDAY = "birthday";
    private static final String CITY_INFO = "city";
    private static final String MOBILE = "mobile";
    private static final String EMAIL = "email";
    private static final String ETAG = "etag";
    /**
     * The isNotify column, read with getInt into UserInfo's isNotify.
     */
    private static final String NOTIFICATION_FLAG = "isNotify";
    /**
     * Names the lastRefreshTime column, which is read with getLong.
     */
    private static final String SYNC_TIME = "lastRefreshTime";

    public UserInfoDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    /**
     * Builds one UserInfo per row from up to sixteen columns. gender, isNotify and userType are
     * read with getInt, lastRefreshTime with getLong, and the rest as strings. A column missing
     * from the result has index -1 and leaves that field at UserInfo's default, so a projection of
     * only a few columns still maps. A null or empty cursor gives an empty list.
     */
    private static List<UserInfo> cursorToList(Cursor cursor) {
        List<UserInfo> results = new LinkedList<UserInfo>();

        if (cursor != null) {
            int columnIndex;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserInfo result = new UserInfo();

                columnIndex = cursor.getColumnIndex(USER_ID);
                result.setUserId(columnIndex == -1 ? result.getUserId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(OWNER_ID);
                result.setOwnerId(columnIndex == -1 ? result.getOwnerId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(USER_NAME);
                result.setUserName(columnIndex == -1 ? result.getUserName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(REAL_NAME);
                result.setRealName(columnIndex == -1 ? result.getRealName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(NOTE_NAME);
                result.setNoteName(columnIndex == -1 ? result.getNoteName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(SIGNATURE);
                result.setSignature(columnIndex == -1 ? result.getSignature() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(GENDER);
                result.setGender(columnIndex == -1 ? result.getGender() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(BIRTHDAY);
                result.setBirthday(columnIndex == -1 ? result.getBirthday() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(CITY_INFO);
                result.setCity(columnIndex == -1 ? result.getCity() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(MOBILE);
                result.setMobile(columnIndex == -1 ? result.getMobile() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(EMAIL);
                result.setEmail(columnIndex == -1 ? result.getEmail() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(PHOTO_INDEX);
                result.setPhotoIndex(columnIndex == -1 ? result.getPhotoIndex() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(ETAG);
                result.setEtag(columnIndex == -1 ? result.getEtag() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(NOTIFICATION_FLAG);
                result.setIsNotify(columnIndex == -1 ? result.getIsNotify() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(USER_TYPE);
                result.setUserType(columnIndex == -1 ? result.getUserType() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(SYNC_TIME);
                result.setLastRefreshTime(columnIndex == -1 ? result.getLastRefreshTime() : cursor.getLong(columnIndex));
                results.add(result);

                cursor.moveToNext();
            }

            cursor.close();
        }
        return results;
    }

    public int updateByUserAndOwner(String userId, String ownerId, ContentValues values) {
        // Updates the rows that match this contact under this owner. The ContentValues are passed
        // on unchanged.
        return update(values, buildSelection(new String[]{USER_ID, OWNER_ID}), new String[]{userId, ownerId});
    }

    public UserInfo findByUserAndOwner(String userId, String ownerId) {
        List<UserInfo> results;

        results = cursorToList(query(buildSelection(new String[]{USER_ID, OWNER_ID}), new String[]{userId, ownerId}, null));
        // Returns the first matching row, or null when the contact is not stored for this owner.
        return (results == null || results.size() <= 0) ? null : results.get(0);
    }

    /**
     * A userType of 0 or more counts as normal, and below 0 as pending. A row whose userType is
     * NULL passes neither test, so it appears in neither list. The 0 is bound as the string "0",
     * so the comparison is numeric only when the column has numeric affinity.
     */
    public List<UserInfo> listNormalByOwner(String ownerId) {
        return cursorToList(query(OWNER_ID + " = ? and " + USER_TYPE + " >= ?", new String[]
                {ownerId, String.valueOf(0)}, USER_NAME));
    }

    /**
     * Mirrors listNormalByOwner with < in place of >=, so the two lists never share a row. A
     * userType of -1 or -2 lands here, and 0 or 1 lands in the normal list.
     */
    public List<UserInfo> listPendingByOwner(String ownerId) {
        return cursorToList(query(OWNER_ID + " = ? and " + USER_TYPE + " < ?", new String[]
                {ownerId, String.valueOf(0)}, USER_NAME));
    }
    /**
     * Uses the same condition as listNormalByOwner, so it deletes the rows that list returns.
     */
    public int deleteNormalByOwner(String ownerId) {
        return this.deleteWhere(OWNER_ID + " = ? and " + USER_TYPE + " >= ?", new String[]{ownerId, String.valueOf(0)});
    }

    public int deleteByUserAndOwner(String userId, String ownerId) {
        // Deletes this contact's rows whatever their userType, unlike deleteNormalByOwner, which
        // leaves pending rows in place.
        return this.deleteWhere(buildSelection(new String[]{USER_ID, OWNER_ID}), new String[]{userId, ownerId});
    }
}
