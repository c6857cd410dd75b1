/*
 * Stores userId and ownerId pairs in user_faster_group, one row per pair, and maps them to
 * UserOwnerRelation. The lookup and the delete select on the pair, and listByOwner selects on
 * ownerId alone. All reads go through cursorToList, which closes the cursor and returns a list
 * even when nothing matches.
 */
package com.talletia.ucs.sdk.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserOwnerRelation;

import java.util.LinkedList;
import java.util.List;

public final class UserFasterGroupDao extends BaseDao {
    private static final String TABLE_NAME = "user_faster_group";
    private static final String OWNER_ID = "ownerId";
    private static final String USER_ID = "userId";


    public UserFasterGroupDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    /**
     * Copies userId and ownerId as strings. Missing columns keep the defaults, and a null or empty
     * cursor yields an empty list.
     */
    private static List<UserOwnerRelation> cursorToList(Cursor cursor) {
        List<UserOwnerRelation> results = new LinkedList<UserOwnerRelation>();

        if (cursor != null) {
            int columnIndex;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserOwnerRelation result = new UserOwnerRelation();

                columnIndex = cursor.getColumnIndex(USER_ID);
                result.setUserId(columnIndex == -1 ? result.getUserId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(OWNER_ID);
                result.setOwnerId(columnIndex == -1 ? result.getOwnerId() : cursor.getString(columnIndex));
                results.add(result);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return results;
    }

    public int deleteByUserAndOwner(String user, String owner) {
        // The values follow the column order userId then ownerId. Passing them the other way round
        // would match different rows.
        return this.deleteWhere(buildSelection(new String[]{USER_ID, OWNER_ID}), new String[]{user, owner});
    }

    public UserOwnerRelation findByUserAndOwner(String user, String owner) {
        List<UserOwnerRelation> infos;
        infos = cursorToList(query(buildSelection(new String[]{USER_ID, OWNER_ID}), new String[]{user, owner}, null));
        // Returns the first match, or null when the pair is not stored.
        return (infos == null || infos.size() <= 0) ? null : infos.get(0);
    }

    public List<UserOwnerRelation> listByOwner(String owner) {
        // Returns every user recorded under this owner, or an empty list when there are none.
        return cursorToList(query(buildSelection(new String[]{OWNER_ID}), new String[]{owner}, null));
    }

}
