/*
 * Stores per-user video records in public_info and maps them to VideoInfo. A record is addressed
 * by the pair of userId and ownerId. The update and the lookup both select on that pair, passing
 * the two values in the same order as the two column names. Reads go through cursorToList, which
 * closes the cursor and returns a list in every case.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.VideoInfo;

import java.util.LinkedList;
import java.util.List;

public final class PublicInfoDao extends BaseDao {
    private static final String TABLE_NAME = "public_info";
    /**
     * The constant is named PUBLIC_APPID but holds the column name userId, and its value is copied
     * into VideoInfo's userId.
     */
    private static final String PUBLIC_APPID = "userId";
    private static final String PUBLIC_OWNERID = "ownerId";
    private static final String PUBLIC_VIDEOTAG = "videoEtag";
    private static final String PUBLIC_VIDEOLINK = "videoLink";
    private static final String PUBLIC_VIDEOPATH = "videoPath";
    private static final String PUBLIC_WORKTIME = "workTime";

    public PublicInfoDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    /**
     * All six columns, workTime included, are read as strings. A column absent from the result
     * leaves VideoInfo's default in place, and a null or empty cursor gives an empty list.
     */
    private static List<VideoInfo> cursorToList(Cursor cursor) {
        List<VideoInfo> results = new LinkedList<VideoInfo>();

        if (cursor != null) {
            int columnIndex;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VideoInfo result = new VideoInfo();

                columnIndex = cursor.getColumnIndex(PUBLIC_APPID);
                result.setUserId(columnIndex == -1 ? result.getUserId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(PUBLIC_OWNERID);
                result.setOwnerId(columnIndex == -1 ? result.getOwnerId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(PUBLIC_VIDEOTAG);
                result.setVideoEtag(columnIndex == -1 ? result.getVideoEtag() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(PUBLIC_VIDEOLINK);
                result.setVideoLink(columnIndex == -1 ? result.getVideoLink() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(PUBLIC_VIDEOPATH);
                result.setVideoPath(columnIndex == -1 ? result.getVideoPath() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(PUBLIC_WORKTIME);
                result.setWorkTime(columnIndex == -1 ? result.getWorkTime() : cursor.getString(columnIndex));

                results.add(result);

                cursor.moveToNext();
            }
            cursor.close();
        }

        return results;
    }

    public int updateByUserAndOwner(String userId, String ownerId, ContentValues values) {
        // Column names and values are paired by position, so swapping userId and ownerId in either
        // array would match the wrong rows.
        return update(values, buildSelection(new String[]{PUBLIC_APPID, PUBLIC_OWNERID}), new String[]{userId, ownerId});
    }

    public VideoInfo findByUserAndOwner(String userId, String ownerId) {
        Cursor cursor;
        List<VideoInfo> results;

        cursor = query(buildSelection(new String[]{PUBLIC_APPID, PUBLIC_OWNERID}), new String[]{userId, ownerId}, null);
        results = cursorToList(cursor);

        // cursorToList never returns null, so only the size is checked. Returns the first row, or
        // null when the pair has no record.
        return (results.size() > 0) ? results.get(0) : null;
    }
}
