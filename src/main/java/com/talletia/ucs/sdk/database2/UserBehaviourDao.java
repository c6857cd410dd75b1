/*
 * Records user events in user_behaviour and maps them to UserEvent; each row has a numeric id, a
 * userId and an event string. listByUserId reads one user's events into a new list and closes the
 * cursor itself. deleteById removes rows by id. The id column is copied into UserEvent's seqNo, so
 * that value is what deleteById takes.
 */
package com.talletia.ucs.sdk.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.UserEvent;

import java.util.LinkedList;
import java.util.List;

public final class UserBehaviourDao extends BaseDao {
    private static final String TABLE_NAME = "user_behaviour";
    private static final String ID = "id";
    private static final String USER_ID = "userId";
    private static final String USER_EVENT = "event";

    public UserBehaviourDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    public int deleteById(int id) {
        // The int id is bound as its decimal string, so 12 is bound as "12".
        return this.deleteWhere(buildSelection(new String[]{ID}), new String[]{String.valueOf(id)});
    }

    public List<UserEvent> listByUserId(String userId) {
        Cursor cursor;
        List<UserEvent> results = new LinkedList<UserEvent>();

        // Selects by userId and passes the event column as the third query argument. A null cursor
        // or no rows gives an empty list.
        cursor = query(buildSelection(new String[]{USER_ID}), new String[]{userId}, USER_EVENT);
        if (cursor != null) {
            int columnIndex;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserEvent result = new UserEvent();

                columnIndex = cursor.getColumnIndex(ID);
                result.setSeqNo(columnIndex == -1 ? result.getSeqNo() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(USER_ID);
                result.setUserId(columnIndex == -1 ? result.getUserId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(USER_EVENT);
                result.setEvent(columnIndex == -1 ? result.getEvent() : cursor.getString(columnIndex));

                results.add(result);

                cursor.moveToNext();
            }
            cursor.close();
        }

        return results;
    }
}
