/*
 * Reads and changes rows of the news_info table, each identified by its newsId, and turns them
 * into NewsItem objects. The lookup, update and delete all select by newsId through the inherited
 * selection builder. findLatestNews instead reaches news_info from msg_record through a join and
 * keeps only the row with the newest issue time. Every read goes through cursorToList, which
 * closes the cursor it is given, so a cursor from query or rawQuery must not be used after that
 * call.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.NewsItem;

import java.util.LinkedList;
import java.util.List;

public final class NewsInfoDao extends BaseDao {
    private static final String TABLE_NAME = "news_info";
    private static final String NEWS_ID = "newsId";
    private static final String NEWS_TITLE = "title";
    private static final String NEWS_AUTHOR = "author";
    private static final String NEWS_SUMMARY = "summary";
    private static final String NEWS_COVERLINK = "cover";
    private static final String NEWS_COVERPATH = "coverPath";
    private static final String NEWS_ISSUETIME = "issueTime";
    private static final String NEWS_LINK = "link";

    public NewsInfoDao(SQLiteOpenHelper databaseHelper) {
        super(databaseHelper, TABLE_NAME);
    }

    /**
     * Walks the cursor from its first row and builds one NewsItem per row. An empty cursor is
     * already after its last row, so the list stays empty, and a null cursor also yields an empty
     * list rather than null. A column missing from the result has index -1, and the item then
     * keeps its own default for that field, so a query that selects only some columns still maps.
     * issueTime is read as a long and every other column as a string.
     */
    private static List<NewsItem> cursorToList(Cursor cursor) {
        List<NewsItem> results = new LinkedList<NewsItem>();

        if (cursor != null) {
            int columnIndex;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NewsItem result = new NewsItem();

                columnIndex = cursor.getColumnIndex(NEWS_ID);
                result.setNewsId(columnIndex == -1 ? result.getNewsId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(NEWS_TITLE);
                result.setTitle(columnIndex == -1 ? result.getTitle() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(NEWS_AUTHOR);
                result.setAuthor(columnIndex == -1 ? result.getAuthor() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(NEWS_SUMMARY);
                result.setSummary(columnIndex == -1 ? result.getSummary() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(NEWS_COVERLINK);
                result.setCover(columnIndex == -1 ? result.getCover() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(NEWS_COVERPATH);
                result.setCoverPath(columnIndex == -1 ? result.getCoverPath() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex(NEWS_ISSUETIME);
                result.setIssueTime(columnIndex == -1 ? result.getIssueTime() : cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex(NEWS_LINK);
                result.setLink(columnIndex == -1 ? result.getLink() : cursor.getString(columnIndex));

                results.add(result);

                cursor.moveToNext();
            }

            cursor.close();
        }
        return results;
    }

    public int updateByNewsId(String newsId, ContentValues values) {
        // The single value lines up with the single column name, so every row whose newsId equals
        // the given value takes the new values.
        return update(values, buildSelection(new String[]{NEWS_ID}), new String[]{newsId});
    }

    public int deleteByNewsId(String newsId) {
        return this.deleteWhere(buildSelection(new String[]{NEWS_ID}), new String[]{newsId});
    }

    public NewsItem findByNewsId(String newsId) {
        List<NewsItem> results;

        results = cursorToList(query(buildSelection(new String[]{NEWS_ID}), new String[]{newsId}, null));
        // Keeps only the first row. If several rows share the newsId, the database decides which
        // one comes first.
        return (results == null || results.size() <= 0) ? null : results.get(0);
    }

    public NewsItem findLatestNews(String userId, String senderId) {
        String msgRecordTable = "msg_record";
        // Starts from msg_record and LEFT JOINs news_info on fileId = newsId, so a message row
        // with no matching news still yields a row whose news columns are NULL. SQLite sorts NULL
        // below any value, so with DESC such rows come after real issue times. With issue times
        // 100 and 200, the row with 200 is the one kept by limit 1.
        String sql = "SELECT "
                + "news_info.* FROM " + msgRecordTable
                + " LEFT JOIN " + TABLE_NAME
                + " ON " + msgRecordTable + ".fileId"
                + " = " + TABLE_NAME + "." + NEWS_ID
                + " WHERE " + msgRecordTable + ".msgType = ? AND "
                + msgRecordTable + ".userId = ? AND "
                + msgRecordTable + ".senderId = ? AND "
                + msgRecordTable + ".groupId = ? "
                + "ORDER BY " + TABLE_NAME + "." + NEWS_ISSUETIME + " DESC limit 1 offset 0";
        // Bound in the order of the placeholders: msgType, userId, senderId, groupId. The msgType
        // 6 and the groupId -1 are passed as the strings "6" and "-1".
        String[] args = new String[]{
                String.valueOf(6),
                userId,
                senderId,
                "-1"
        };

        List<NewsItem> newsList = cursorToList(this.rawQuery(sql, args));
        return (newsList == null || newsList.size() <= 0) ? null : newsList.get(0);
    }
}
