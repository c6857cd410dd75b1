/*
 * Keeps share_group rows that tie a shareId to an owner and a numbered group, and maps them to
 * ShareInfo. The list method and the first delete select by owner and group, and the second delete
 * narrows further to a single shareId. groupId is an int in Java and is turned into its decimal
 * string before binding, so group 3 is bound as "3".
 */
package com.talletia.ucs.sdk.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.ShareInfo;

import java.util.LinkedList;
import java.util.List;

public final class ShareGroupDao extends BaseDao {
    private static final String TABLE_NAME = "share_group";
    private static final String SHARE_GROUPID = "groupId";
    private static final String SHARE_OWNERID = "ownerId";
    private static final String SHARE_SHAREID = "shareId";

    public ShareGroupDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    /**
     * groupId is read with getInt and the two ids as strings. Missing columns keep ShareInfo's
     * defaults, and a null or empty cursor yields an empty list.
     */
    private static List<ShareInfo> cursorToList(Cursor cursor) {
        List<ShareInfo> results = new LinkedList<ShareInfo>();

        if (cursor != null) {
            int columnIndex;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ShareInfo result = new ShareInfo();

                columnIndex = cursor.getColumnIndex(SHARE_GROUPID);
                result.setGroupId(columnIndex == -1 ? result.getGroupId() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(SHARE_OWNERID);
                result.setOwnerId(columnIndex == -1 ? result.getOwnerId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(SHARE_SHAREID);
                result.setShareId(columnIndex == -1 ? result.getShareId() : cursor.getString(columnIndex));

                results.add(result);

                cursor.moveToNext();
            }
            cursor.close();
        }

        return results;
    }

    public int deleteByOwnerAndGroup(String owner, int groupId) {
        // Removes every shareId in the given owner's group in one call.
        return this.deleteWhere(buildSelection(new String[]{SHARE_OWNERID, SHARE_GROUPID}), new String[]{owner, String.valueOf(groupId)});
    }

    /**
     * Removes one member from the owner's list.
     */
    public int deleteByOwnerGroupAndShare(String owner, int groupId, String shareId) {
        // The three values follow the three column names in order: owner, then group, then share.
        return delete(buildSelection(new String[]{SHARE_OWNERID, SHARE_GROUPID, SHARE_SHAREID}), new String[]{owner, String.valueOf(groupId), shareId});
    }

    public List<ShareInfo> listByOwnerAndGroup(String owner, int groupId) {
        // Returns all rows of the group, or an empty list when there are none.
        return cursorToList(query(buildSelection(new String[]{SHARE_OWNERID, SHARE_GROUPID}), new String[]{owner, String.valueOf(groupId)}, null));
    }

}
