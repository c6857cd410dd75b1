/*
 * Reads and deletes collection_info rows through BaseDao, always selecting by owner, and also by
 * share ID for single rows. cursorToList turns rows into CollectionItem objects, mapping shareType
 * to msgType and shareTime to collectTime.
 */
package com.talletia.ucs.sdk.database2;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.CollectionItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Collected files in collection_info, one row per owner and shareId.
 */
public final class CollectionInfoDao extends BaseDao {
    private static final String TABLE_NAME = "collection_info";
    private static final String SHARE_ID = "shareId";
    private static final String OWNER_ID = "ownerId";
    private static final String FROM_ID = "fromId";
    private static final String FILE_ID = "fileId";
    private static final String SHARE_TYPE = "shareType";
    private static final String SHARE_TIME = "shareTime";

    public CollectionInfoDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    /**
     * Closes the cursor after reading. A null or empty cursor gives an empty list.
     */
    private static List<CollectionItem> cursorToList(Cursor cursor) {
        List<CollectionItem> results = new LinkedList<CollectionItem>();

        if (cursor != null) {
            int columnIndex;
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CollectionItem result = new CollectionItem();

                columnIndex = cursor.getColumnIndex(SHARE_ID);
                // A column missing from the cursor keeps the value that a new CollectionItem
                // starts with.
                result.setShareId(columnIndex == -1 ? result.getShareId() : cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(OWNER_ID);
                result.setOwnerId(columnIndex == -1 ? result.getOwnerId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(FROM_ID);
                result.setFromId(columnIndex == -1 ? result.getFromId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(FILE_ID);
                result.setFileId(columnIndex == -1 ? result.getFileId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(SHARE_TYPE);
                // The stored shareType fills the item's msgType field, and shareTime below fills
                // collectTime.
                result.setMsgType(columnIndex == -1 ? result.getMsgType() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(SHARE_TIME);
                result.setCollectTime(columnIndex == -1 ? result.getCollectTime() : cursor.getLong(columnIndex));

                results.add(result);

                cursor.moveToNext();
            }

            // The cursor is closed here, so callers hand it over and never close it themselves.
            cursor.close();
        }
        return results;
    }

    public int delete(String ownerId, long shareId) {
        // Example: delete("u1", 42) binds {"u1", "42"} to "ownerId = ? and shareId = ?" and
        // returns the number of rows removed.
        return delete(buildSelection(new String[]{OWNER_ID, SHARE_ID}), new String[]{ownerId, String.valueOf(shareId)});
    }

    /**
     * Returns null when the owner has not collected this share.
     */
    public CollectionItem find(String ownerId, long shareId) {
        List<CollectionItem> results = cursorToList(query(buildSelection(new String[]{OWNER_ID, SHARE_ID}),
                new String[]{ownerId, String.valueOf(shareId)}, null));
        // When several rows match, only the first is returned.
        return (results == null || results.size() <= 0) ? null : results.get(0);
    }

    /**
     * The owner's collections, newest first.
     */
    public List<CollectionItem> listByOwner(String ownerId) {
        // Sorting by shareTime DESC puts the latest collection first; no limit is applied.
        return cursorToList(query(buildSelection(new String[]{OWNER_ID}), new String[]{ownerId}, SHARE_TIME + " DESC"));
    }
}
