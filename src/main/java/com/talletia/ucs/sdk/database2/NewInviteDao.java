/*
 * Keeps invitation records in new_invite per owner, addressed by their integer id for single-row
 * updates and deletes. listByOwner turns the owner's rows into GroupJoinRequest objects with the
 * highest id first and closes the cursor, and the two mark methods move status 0 rows to 1, one
 * for friend invites and one for group invites.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;

import java.util.LinkedList;
import java.util.List;

/* Access to the new_invite table. A groupId of "-1" marks friend invites. */
public final class NewInviteDao extends BaseDao {
    public NewInviteDao(SQLiteOpenHelper helper) {
        super(helper, "new_invite");
    }

    public final int deleteById(int id) {
        // The id is turned into its decimal string because the selection arguments are strings.
        return super.delete(buildSelection(new String[]{"id"}), new String[]{String.valueOf(id)});
    }

    public final int updateById(int id, ContentValues contentValues) {
        return super.update(contentValues, buildSelection(new String[]{"id"}), new String[]{String.valueOf(id)});
    }

    public final List listByOwner(String ownerId) {
        List<GroupJoinRequest> linkedList = new LinkedList();
        // Ordering by id DESC lists the highest ids first; a null cursor gives an empty list.
        Cursor cursor = super.query(buildSelection(new String[]{"ownerId"}), new String[]{ownerId}, "id DESC");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                GroupJoinRequest groupJoinRequest = new GroupJoinRequest();
                int columnIndex = cursor.getColumnIndex("id");
                // The id column fills recordId; any column the cursor lacks (index -1) keeps the
                // value a new GroupJoinRequest starts with.
                groupJoinRequest.setRecordId(columnIndex == -1 ? groupJoinRequest.getRecordId() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("ownerId");
                groupJoinRequest.setOwnerId(columnIndex == -1 ? groupJoinRequest.getOwnerId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("userId");
                groupJoinRequest.setUserId(columnIndex == -1 ? groupJoinRequest.getUserId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("userName");
                groupJoinRequest.setUserName(columnIndex == -1 ? groupJoinRequest.getUserName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("groupId");
                groupJoinRequest.setGroupId(columnIndex == -1 ? groupJoinRequest.getGroupId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("groupName");
                groupJoinRequest.setGroupName(columnIndex == -1 ? groupJoinRequest.getGroupName() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("verifyMsg");
                groupJoinRequest.setVerifyMsg(columnIndex == -1 ? groupJoinRequest.getVerifyMsg() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("identifier");
                groupJoinRequest.setIdentifier(columnIndex == -1 ? groupJoinRequest.getIdentifier() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("sourceType");
                // sourceType and status are read as ints, like id; the other fields are strings.
                groupJoinRequest.setSourceType(columnIndex == -1 ? groupJoinRequest.getSourceType() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("status");
                groupJoinRequest.setStatus(columnIndex == -1 ? groupJoinRequest.getStatus() : cursor.getInt(columnIndex));
                linkedList.add(groupJoinRequest);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return linkedList;
    }

    public final int markFriendInvitesRead(String ownerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", Integer.valueOf(1));
        String[] columns = new String[]{"ownerId", "groupId", "status"};
        // The three arguments line up with ownerId, groupId and status in columns, so only this
        // owner's rows with groupId "-1" and status 0 are set to 1.
        return super.update(contentValues, buildSelection(columns), new String[]{ownerId, "-1", String.valueOf(0)});
    }

    public final int markGroupInvitesRead(String ownerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", Integer.valueOf(1));
        // Uses != tests, so the selection is spelled out: this owner's rows at status 0 become 1
        // unless their userId or groupId is "-1", which leaves friend invites untouched.
        return super.update(contentValues, "ownerId = ? and userId != ? and groupId != ? and status = ?", new String[]{ownerId, "-1", "-1", String.valueOf(0)});
    }
}
