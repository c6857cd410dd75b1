/*
 * Stores chat messages in msg_record, each row tied to the local userId that holds it, and offers
 * lookups, pages, keyword searches, read-status changes and deletes over private conversations
 * (senderId with groupId "-1") and group chats (groupId). Every list query hands its cursor to
 * readMessages, which builds ChatMessage objects and closes the cursor. The paging methods take a
 * sendTime anchor and return at most 20 rows before or after it, and the mark methods change
 * readStatus only on rows that hold one given starting status.
 */
package com.talletia.ucs.sdk.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/* Access to the msg_record table. A groupId of "-1" marks one-to-one messages. */
public final class MsgRecordDao extends BaseDao {
    public MsgRecordDao(SQLiteOpenHelper helper) {
        super(helper, "msg_record");
    }

    /* Reads all rows of the cursor into ChatMessage objects and closes it. */
    private static List readMessages(Cursor cursor) {
        // Empty result when the cursor is null or has no rows; readMessages never returns null.
        List<ChatMessage> linkedList = new LinkedList();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChatMessage chatMessage = new ChatMessage();
                int columnIndex = cursor.getColumnIndex("msgId");
                chatMessage.setMsgId(columnIndex == -1 ? chatMessage.getMsgId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("userId");
                chatMessage.setUserId(columnIndex == -1 ? chatMessage.getUserId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("senderId");
                chatMessage.setSenderId(columnIndex == -1 ? chatMessage.getSenderId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("groupId");
                chatMessage.setGroupId(columnIndex == -1 ? chatMessage.getGroupId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("sendTime");
                // sendTime and shareId are read as longs, msgType, sendType and readStatus as
                // ints, the rest as strings; a column the query lacks keeps the new ChatMessage's
                // default.
                chatMessage.setSendTime(columnIndex == -1 ? chatMessage.getSendTime() : cursor.getLong(columnIndex));
                columnIndex = cursor.getColumnIndex("msgType");
                chatMessage.setMsgType(columnIndex == -1 ? chatMessage.getMsgType() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("fileId");
                chatMessage.setFileId(columnIndex == -1 ? chatMessage.getFileId() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("content");
                chatMessage.setContent(columnIndex == -1 ? chatMessage.getContent() : cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("sendType");
                chatMessage.setSendType(columnIndex == -1 ? chatMessage.getSendType() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("readStatus");
                chatMessage.setReadStatus(columnIndex == -1 ? chatMessage.getReadStatus() : cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("shareId");
                chatMessage.setShareId(columnIndex == -1 ? chatMessage.getShareId() : cursor.getLong(columnIndex));
                linkedList.add(chatMessage);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return linkedList;
    }

    public final int updateByMsgAndUser(String msgId, String userId, ContentValues contentValues) {
        return super.update(contentValues, buildSelection(new String[]{"msgId", "userId"}), new String[]{msgId, userId});
    }

    public final List listUnreadByUser(String userId) {
        // Status 1 is the value markPrivateAsRead and markGroupAsRead later turn into 2; results
        // run oldest first by sendTime.
        return readMessages(super.query(buildSelection(new String[]{"userId", "readStatus"}), new String[]{userId, String.valueOf(1)}, "sendTime"));
    }

    public final List listPrivateHistoryBefore(String userId, String senderId, long sendTime) {
        String selection = "userId = ? and senderId = ? and groupId = ? and sendTime <= ";
        // sendTime is appended as a number literal and the bound is inclusive, so a message at
        // exactly that time is returned, and feeding the oldest row's sendTime back in to load the
        // next page returns that row again. The order string carries limit 20, giving up to the 20
        // newest rows at or before the anchor.
        return readMessages(super.query(new StringBuilder(selection).append(sendTime).toString(), new String[]{userId, senderId, "-1"}, "sendTime DESC limit 20 offset 0"));
    }

    public final List searchPrivateMessages(String userId, String senderId, String keyword) {
        // Only rows of msgType 0 are searched; the keyword is wrapped in % for a substring match,
        // so % or _ inside it also act as wildcards, and a null keyword becomes the text null.
        return readMessages(super.query("userId = ? and senderId = ? and groupId = ? and msgType = ? and content like ? ", new String[]{userId, senderId, "-1", String.valueOf(0), "%" + keyword + "%"}, "sendTime DESC"));
    }

    public final boolean existsByMsgAndUser(String msgId, String userId) {
        boolean exists = false;
        Cursor cursor = super.query(buildSelection(new String[]{"msgId", "userId"}), new String[]{msgId, userId}, null);
        if (cursor != null) {
            // moveToFirst is true only when at least one row matched, which is all the existence
            // test needs.
            exists = cursor.moveToFirst();
            cursor.close();
        }
        return exists;
    }

    public final int markSendingAsFailed(String userId) {
        ContentValues contentValues = new ContentValues();
        // Rows of this user still at status 0 are set to -1; every other status is left alone.
        contentValues.put("readStatus", Integer.valueOf(-1));
        return super.update(contentValues, buildSelection(new String[]{"userId", "readStatus"}), new String[]{userId, String.valueOf(0)});
    }

    public final ChatMessage findByMsgAndUserOwner(String msgId, String userId) {
        List list = readMessages(super.query(buildSelection(new String[]{"msgId", "userId"}), new String[]{msgId, userId}, null));
        if (list == null || list.size() <= 0) {
            return null;
        }
        return (ChatMessage) list.get(0);
    }

    public final List searchGroupMessages(String userId, String groupId, String keyword) {
        return readMessages(super.query("userId = ? and groupId = ? and msgType = ? and content like ? ", new String[]{userId, groupId, String.valueOf(0), "%" + keyword + "%"}, "sendTime DESC"));
    }

    public final List listGroupHistoryBefore(String userId, String groupId, long sendTime) {
        String selection = "userId = ? and groupId = ? and sendTime <= ";
        // Only userId and groupId are matched, with no senderId, so every sender's messages in the
        // group are paged together, with the same inclusive bound and 20-row limit as the private
        // page.
        return readMessages(super.query(new StringBuilder(selection).append(sendTime).toString(), new String[]{userId, groupId}, "sendTime DESC limit 20 offset 0"));
    }

    public final List listPrivateConversation(String userId, String senderId) {
        return readMessages(super.query(buildSelection(new String[]{"userId", "senderId", "groupId"}), new String[]{userId, senderId, "-1"}, "sendTime"));
    }

    public final int deleteByUserGroupSender(String userId, String groupId, String senderId) {
        // All three columns must match; with groupId "-1" this reaches one sender's private
        // messages, while deleteGroupMessages ignores the sender.
        return super.delete(buildSelection(new String[]{"userId", "groupId", "senderId"}), new String[]{userId, groupId, senderId});
    }

    public final List listPrivateAfter(String userId, String senderId, long sendTime) {
        String selection = "userId = ? and senderId = ? and groupId = ? and sendTime >= ";
        // Ascending order with the inclusive >= bound gives the 20 oldest rows from the anchor
        // forward, so this list reads oldest first, unlike the before-pages.
        return readMessages(super.query(new StringBuilder(selection).append(sendTime).toString(), new String[]{userId, senderId, "-1"}, "sendTime ASC limit 20 offset 0"));
    }

    public final List listGroupMessages(String userId, String groupId) {
        // A null userId returns an empty list at once without querying; the other methods pass
        // null on to the query.
        return userId == null ? new ArrayList() : readMessages(super.query(buildSelection(new String[]{"userId", "groupId"}), new String[]{userId, groupId}, "sendTime"));
    }

    /**
     * One group's messages of one type, oldest first.
     */
    public final List listGroupMessagesByType(String userId, String groupId, int msgType) {
        return readMessages(super.query(buildSelection(new String[]{"userId", "groupId", "msgType"}), new String[]{userId, groupId, String.valueOf(msgType)}, "sendTime"));
    }

    /**
     * One private conversation's messages of one type, oldest first.
     */
    public final List listPrivateMessagesByType(String userId, String senderId, int msgType) {
        return readMessages(super.query(buildSelection(new String[]{"userId", "senderId", "groupId", "msgType"}), new String[]{userId, senderId, "-1", String.valueOf(msgType)}, "sendTime"));
    }

    public final List listGroupAfter(String userId, String groupId, long sendTime) {
        String selection = "userId = ? and groupId = ? and sendTime >= ";
        return readMessages(super.query(new StringBuilder(selection).append(sendTime).toString(), new String[]{userId, groupId}, "sendTime ASC limit 20 offset 0"));
    }

    /* Returns the message with the highest send time among the five newest rows. */
    public final ChatMessage findLatestPrivateRecent(String userId, String senderId) {
        ChatMessage chatMessage = null;
        List list = readMessages(super.query(buildSelection(new String[]{"userId", "senderId", "groupId"}), new String[]{userId, senderId, "-1"}, "sendTime DESC limit 5 offset 0"));
        if (list == null || list.size() <= 0) {
            return null;
        }
        // Starts from the last (oldest) row and walks toward the first, keeping whichever has the
        // greater sendTime; a tie keeps the one already held. For sendTimes 30, 20, 10 it starts
        // at 10, moves to 20, then 30; for 30, 30 it keeps the second row.
        chatMessage = (ChatMessage) list.get(list.size() - 1);
        if (list.size() > 1) {
            for (int index = list.size() - 2; index >= 0; index--) {
                ChatMessage candidate = (ChatMessage) list.get(index);
                if (chatMessage.getSendTime() >= candidate.getSendTime()) {
                    candidate = chatMessage;
                }
                chatMessage = candidate;
            }
        }
        return chatMessage;
    }

    /* Returns the message with the highest send time among the five newest rows. */
    public final ChatMessage findLatestGroupRecent(String userId, String groupId) {
        ChatMessage chatMessage = null;
        // Same selection as the group list but capped at five rows newest first; the loop below
        // picks among them exactly as findLatestPrivateRecent does.
        List list = readMessages(super.query(buildSelection(new String[]{"userId", "groupId"}), new String[]{userId, groupId}, "sendTime DESC limit 5 offset 0"));
        if (list == null || list.size() <= 0) {
            return null;
        }
        chatMessage = (ChatMessage) list.get(list.size() - 1);
        if (list.size() > 1) {
            for (int index = list.size() - 2; index >= 0; index--) {
                ChatMessage candidate = (ChatMessage) list.get(index);
                if (chatMessage.getSendTime() >= candidate.getSendTime()) {
                    candidate = chatMessage;
                }
                chatMessage = candidate;
            }
        }
        return chatMessage;
    }

    public final int countGroupMessages(String userId, String groupId) {
        Cursor cursor = super.queryColumns(new String[]{"count(*)"}, "userId = ? and groupId = ? ", new String[]{userId, groupId});
        int count = 0;
        // count(*) yields one row with the number in column 0; a null cursor leaves count at 0.
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getInt(0);
            cursor.close();
        }
        return count;
    }

    public final int markPrivateAsRead(String userId, String senderId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("readStatus", Integer.valueOf(2));
        // Only private rows at status 1 change to 2, and the return value is how many were
        // updated.
        return super.update(contentValues, buildSelection(new String[]{"userId", "senderId", "groupId", "readStatus"}), new String[]{userId, senderId, "-1", String.valueOf(1)});
    }

    public final int markGroupAsRead(String userId, String groupId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("readStatus", Integer.valueOf(2));
        return super.update(contentValues, buildSelection(new String[]{"userId", "groupId", "readStatus"}), new String[]{userId, groupId, String.valueOf(1)});
    }

    public final int deleteByMsgAndUser(String msgId, String userId) {
        return super.delete(buildSelection(new String[]{"msgId", "userId"}), new String[]{msgId, userId});
    }

    public final int deletePrivateMessages(String userId, String senderId) {
        // Matching groupId "-1" keeps the user's group messages from the same sender.
        return super.delete(buildSelection(new String[]{"userId", "senderId", "groupId"}), new String[]{userId, senderId, "-1"});
    }

    public final int deleteGroupMessages(String userId, String groupId) {
        // No senderId filter: every message the user holds for this group is removed.
        return super.delete(buildSelection(new String[]{"userId", "groupId"}), new String[]{userId, groupId});
    }
}
