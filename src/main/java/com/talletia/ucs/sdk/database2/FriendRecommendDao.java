/*
 * Reads, updates and deletes friend_recommend rows through the BaseDao helpers, keyed by the pair
 * of a recommended user and the owner the row belongs to. The update and delete methods return
 * BaseDao's affected-row count, and listByOwner turns the owner's rows into UserInfo objects,
 * highest jointNumber first.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.LinkedList;
import java.util.List;

/* Access to the friend_recommend table. */
public final class FriendRecommendDao extends BaseDao {
    public FriendRecommendDao(SQLiteOpenHelper helper) {
        super(helper, "friend_recommend");
    }

    public final int deleteByUserAndOwner(String userId, String ownerId) {
        // The values follow the same order as the column names given to buildSelection, so
        // swapping them would match the wrong columns.
        return super.delete(buildSelection(new String[]{"userId", "ownerId"}), new String[]{userId, ownerId});
    }

    public final int updateByUserAndOwner(String userId, String ownerId, ContentValues contentValues) {
        return super.update(contentValues, buildSelection(new String[]{"userId", "ownerId"}), new String[]{userId, ownerId});
    }

    public final List listByOwner(String ownerId) {
        List<UserInfo> linkedList = new LinkedList();
        // jointNumber DESC puts the largest counts first; a null cursor yields an empty list,
        // never null.
        Cursor cursor = super.query(buildSelection(new String[]{"ownerId"}), new String[]{ownerId}, "jointNumber DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserInfo userInfo = new UserInfo();
                int columnIndex = cursor.getColumnIndex("userId");
                // getColumnIndex gives -1 for a column the cursor lacks, and then the field keeps
                // the value a fresh UserInfo already holds.
                userInfo.setUserId(columnIndex == -1 ? userInfo.getUserId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("ownerId");
                userInfo.setOwnerId(columnIndex == -1 ? userInfo.getOwnerId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("userName");
                userInfo.setUserName(columnIndex == -1 ? userInfo.getUserName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("jointNumber");
                userInfo.setJointNumber(columnIndex == -1 ? userInfo.getJointNumber() : cursor.getInt(columnIndex));
                linkedList.add(userInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return linkedList;
    }
}
