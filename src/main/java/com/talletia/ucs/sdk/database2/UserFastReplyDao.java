/*
 * Manages file_info rows through BaseDao. Lookups, updates and deletes select by fileId, while
 * list and clear select, through PENDING, every row whose shareCount is at most 0. addToShareCount
 * changes the count in one SQL statement, so it needs no read first and never creates a row.
 * cursorToList turns rows into FileInfo objects and maps playStatus to the play state.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.FileInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Attachments in file_info, keyed by fileId. shareCount counts the messages and collections that
 * refer to a file; a row whose count has dropped to 0 or below is pending deletion.
 */
public final class UserFastReplyDao extends BaseDao {
    private static final String TABLE_NAME = "file_info";
    private static final String FILE_ID = "fileId";
    private static final String FILE_TYPE = "fileType";
    private static final String FILE_SIZE = "fileSize";
    private static final String FILE_PATH = "filePath";
    private static final String DURATION = "duration";
    private static final String THUMBNAIL = "thumbnail";
    private static final String THUMBNAIL_PATH = "thumbnailPath";
    private static final String PLAY_STATUS = "playStatus";
    private static final String SHARE_COUNT = "shareCount";
    /**
     * list and clear bind this to "0"; a row whose shareCount is NULL does not match, because a
     * comparison with NULL is never true.
     */
    private static final String PENDING = SHARE_COUNT + " <= ?";

    public UserFastReplyDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    /**
     * Closes the cursor after reading. A null or empty cursor gives an empty list.
     */
    private static List<FileInfo> cursorToList(Cursor cursor) {
        List<FileInfo> results = new LinkedList<FileInfo>();

        if (cursor != null) {
            int columnIndex;
            // An empty cursor is already past its last row after moveToFirst, so no item is built.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FileInfo result = new FileInfo();

                columnIndex = cursor.getColumnIndex(FILE_ID);
                // Each column missing from the cursor leaves the default value of a new FileInfo.
                result.setFileId(columnIndex == -1 ? result.getFileId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(FILE_TYPE);
                result.setFileType(columnIndex == -1 ? result.getFileType() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(FILE_SIZE);
                result.setFileSize(columnIndex == -1 ? result.getFileSize() : cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(FILE_PATH);
                result.setFilePath(columnIndex == -1 ? result.getFilePath() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(DURATION);
                result.setDuration(columnIndex == -1 ? result.getDuration() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(THUMBNAIL);
                result.setThumbnail(columnIndex == -1 ? result.getThumbnail() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(THUMBNAIL_PATH);
                result.setThumbnailPath(columnIndex == -1 ? result.getThumbnailPath() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(PLAY_STATUS);
                // The playStatus column fills FileInfo's play state.
                result.setPlayState(columnIndex == -1 ? result.getPlayState() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex(SHARE_COUNT);
                result.setShareCount(columnIndex == -1 ? result.getShareCount() : cursor.getInt(columnIndex));

                results.add(result);

                cursor.moveToNext();
            }

            // Because the cursor is closed here, callers hand it over and never reuse it.
            cursor.close();
        }
        return results;
    }

    /**
     * Files no longer referred to by any message or collection.
     */
    public List<FileInfo> list() {
        return cursorToList(query(PENDING, new String[]{String.valueOf(0)}, null));
    }

    public int update(String fileId, ContentValues values) {
        // Returns the number of rows changed, 0 for an unknown fileId.
        return update(values, buildSelection(new String[]{FILE_ID}), new String[]{fileId});
    }

    /**
     * Removes the rows that list returns.
     */
    public int clear() {
        // Uses the same condition and bound value as list, so it removes exactly the rows that
        // list would return at that moment.
        return delete(PENDING, new String[]{String.valueOf(0)});
    }

    /**
     * Returns null when the file is unknown.
     */
    public FileInfo find(String fileId) {
        List<FileInfo> results = cursorToList(query(buildSelection(new String[]{FILE_ID}), new String[]{fileId}, null));
        // If several rows match, only the first is returned.
        return (results == null || results.size() <= 0) ? null : results.get(0);
    }

    public int delete(String fileId) {
        // Deletes the row whatever its shareCount is.
        return delete(buildSelection(new String[]{FILE_ID}), new String[]{fileId});
    }

    /**
     * Adds delta to the reference count: 1 for a new message or collection of the file, -1 when
     * one is deleted. A row without a count is taken as 0.
     */
    public void addToShareCount(String fileId, int delta) {
        // Example: a count of 2 with delta -1 becomes 1, a NULL count with delta 1 becomes 1, and
        // an unknown fileId updates no row and inserts none.
        execute("UPDATE " + TABLE_NAME + " SET " + SHARE_COUNT + " = ifnull(" + SHARE_COUNT + ", 0) + ? WHERE "
                + FILE_ID + " = ?", new Object[]{Integer.valueOf(delta), fileId});
    }
}
