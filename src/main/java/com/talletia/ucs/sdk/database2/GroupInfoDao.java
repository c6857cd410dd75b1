/*
 * Maps group_info rows, keyed by group and owner, to GroupInfo objects, and updates or deletes
 * them through BaseDao. Every read goes through readGroups, which walks the cursor from first row
 * to last, copies each known column into a new GroupInfo and closes the cursor, so callers get a
 * list and never hold a cursor. findByGroupAndOwner narrows that list to its first entry, and
 * listByOwnerSortedByName returns it whole in groupName order.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupInfo;

import java.util.LinkedList;
import java.util.List;

/* Access to the group_info table. */
public final class GroupInfoDao extends BaseDao {
    public GroupInfoDao(SQLiteOpenHelper helper) {
        super(helper, "group_info");
    }

    /* Reads all rows of the cursor into GroupInfo objects and closes it. */
    private static List readGroups(Cursor cursor) {
        // The result is empty, not null, when the cursor is null or has no rows, since moveToFirst
        // on an empty cursor leaves isAfterLast true and the loop never runs.
        List<GroupInfo> linkedList = new LinkedList();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GroupInfo groupInfo = new GroupInfo();
                int columnIndex = cursor.getColumnIndex("groupId");
                // Each column is looked up by name; an index of -1 means the query did not return
                // that column, and the field keeps the default of the new GroupInfo.
                groupInfo.setGroupId(columnIndex == -1 ? groupInfo.getGroupId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("ownerId");
                groupInfo.setOwnerId(columnIndex == -1 ? groupInfo.getOwnerId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("groupName");
                groupInfo.setGroupName(columnIndex == -1 ? groupInfo.getGroupName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("creatorId");
                groupInfo.setCreatorId(columnIndex == -1 ? groupInfo.getCreatorId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("role");
                // role, needVerify, isNotify and unloadOfflineMsg are read as ints and
                // lastRefreshTime as a long; the rest are strings.
                groupInfo.setRole(columnIndex == -1 ? groupInfo.getRole() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("needVerify");
                groupInfo.setNeedVerify(columnIndex == -1 ? groupInfo.getNeedVerify() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("signature");
                groupInfo.setSignature(columnIndex == -1 ? groupInfo.getSignature() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("topic");
                groupInfo.setTopic(columnIndex == -1 ? groupInfo.getTopic() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("identifier");
                groupInfo.setIdentifier(columnIndex == -1 ? groupInfo.getIdentifier() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("etagClient");
                groupInfo.setEtagClient(columnIndex == -1 ? groupInfo.getEtagClient() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("etagServer");
                groupInfo.setEtagServer(columnIndex == -1 ? groupInfo.getEtagServer() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("isNotify");
                groupInfo.setIsNotify(columnIndex == -1 ? groupInfo.getIsNotify() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("lastRefreshTime");
                groupInfo.setLastRefreshTime(columnIndex == -1 ? groupInfo.getLastRefreshTime() : cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex("unloadOfflineMsg");
                groupInfo.setUnloadOfflineMsg(columnIndex == -1 ? groupInfo.getUnloadOfflineMsg() : cursor.getInt(columnIndex));
                linkedList.add(groupInfo);
                cursor.moveToNext();
            }
            // Closing here means a cursor passed in must not be used by the caller afterwards.
            cursor.close();
        }
        return linkedList;
    }

    public final int updateByGroupAndOwner(String groupId, String ownerId, ContentValues contentValues) {
        return super.update(contentValues, buildSelection(new String[]{"groupId", "ownerId"}), new String[]{groupId, ownerId});
    }

    public final GroupInfo findByGroupAndOwner(String groupId, String ownerId) {
        // No sort order is given, so if several rows share the group and owner, which one comes
        // first is up to SQLite.
        List list = readGroups(super.query(buildSelection(new String[]{"groupId", "ownerId"}), new String[]{groupId, ownerId}, null));
        // Zero matching rows give null rather than an empty object.
        if (list == null || list.size() <= 0) {
            return null;
        }
        return (GroupInfo) list.get(0);
    }

    public final List listByOwnerSortedByName(String ownerId) {
        // Rows come back ascending by groupName.
        return readGroups(super.query(buildSelection(new String[]{"ownerId"}), new String[]{ownerId}, "groupName"));
    }

    public final int deleteByGroupAndOwner(String groupId, String ownerId) {
        return super.delete(buildSelection(new String[]{"groupId", "ownerId"}), new String[]{groupId, ownerId});
    }
}
