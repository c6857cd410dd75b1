/*
 * Keeps group_member rows, one per user in a group, and offers lookups, updates and deletes keyed
 * by group and user. Reads go through readMembers, which copies the groupId, userId, userCard and
 * userRole columns of every row into GroupMember objects and closes the cursor; findByGroupAndUser
 * returns the first of them or null.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupMember;

import java.util.LinkedList;
import java.util.List;

/* Access to the group_member table. */
public final class GroupMemberDao extends BaseDao {
    public GroupMemberDao(SQLiteOpenHelper helper) {
        super(helper, "group_member");
    }

    /* Reads all rows of the cursor into GroupMember objects and closes it. */
    private static List readMembers(Cursor cursor) {
        List<GroupMember> linkedList = new LinkedList();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GroupMember groupMember = new GroupMember();
                int columnIndex = cursor.getColumnIndex("groupId");
                // A column missing from the cursor (index -1) leaves the field at the value a new
                // GroupMember starts with.
                groupMember.setGroupId(columnIndex == -1 ? groupMember.getGroupId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("userId");
                groupMember.setUserId(columnIndex == -1 ? groupMember.getUserId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("userCard");
                groupMember.setUserCard(columnIndex == -1 ? groupMember.getUserCard() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("userRole");
                // userRole is read as a string, unlike role in group_info, which is read as an
                // int.
                groupMember.setUserRole(columnIndex == -1 ? groupMember.getUserRole() : cursor.getString(columnIndex));
                linkedList.add(groupMember);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return linkedList;
    }

    public final int updateByGroupAndUser(String groupId, String userId, ContentValues contentValues) {
        return super.update(contentValues, buildSelection(new String[]{"groupId", "userId"}), new String[]{groupId, userId});
    }

    public final GroupMember findByGroupAndUser(String groupId, String userId) {
        // With no sort order, duplicate rows for one group and user come back in an order SQLite
        // chooses.
        List list = readMembers(super.query(buildSelection(new String[]{"groupId", "userId"}), new String[]{groupId, userId}, null));
        if (list == null || list.size() <= 0) {
            return null;
        }
        return (GroupMember) list.get(0);
    }

    public final List listByGroupSortedByName(String groupId) {
        // Sorting uses the nameOrder column, which readMembers does not copy, so the order shows
        // only in the list's sequence.
        return readMembers(super.query(buildSelection(new String[]{"groupId"}), new String[]{groupId}, "nameOrder"));
    }

    public final int deleteByGroup(String groupId) {
        // Only groupId is matched, so every member row of the group is removed, for all users.
        return super.delete(buildSelection(new String[]{"groupId"}), new String[]{groupId});
    }

    public final int deleteByGroupAndUser(String groupId, String userId) {
        return super.delete(buildSelection(new String[]{"groupId", "userId"}), new String[]{groupId, userId});
    }
}
