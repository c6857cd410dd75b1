/*
 * Defines the local SQLite schema kept in the file "ucsclient.db" at schema version 7. For a fresh
 * install, onCreate builds all sixteen tables in their current shape. For an older file, onUpgrade
 * carries the file forward step by step, each step adding what its version introduced.
 * UcsDatabaseManager opens the database through this helper and hands the same helper to each of
 * its DAOs. A schema change needs both the new definition in onCreate and a matching onUpgrade
 * step, with the version number raised.
 */
package com.talletia.ucs.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public final class UcsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this 7 with the version stored in the file. It calls onCreate when
     * the database does not exist yet and onUpgrade when the stored number is lower.
     */
    public UcsDatabaseHelper(Context context) {
        super(context, "ucsclient.db", null, 7);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase) {
        // The locale drives the LOCALIZED collation, so any query sorting with that collation
        // orders text by Chinese rules.
        sqlitedatabase.setLocale(Locale.CHINA);
        sqlitedatabase
                .execSQL("CREATE TABLE user_account (account varchar(32) primary key, password varchar(32),  userName varchar(32), photoIndex varchar(32))");
        // Contacts are keyed by (userId, ownerId), so the same user is stored once per owning
        // account; etag defaults to '0', which queryUserDetail later parses as a number.
        sqlitedatabase
                .execSQL("CREATE TABLE user_info (userId varchar(32), ownerId varchar(32), userName varchar(32), realName varchar(32), noteName varchar(32), signature varchar(64), gender int, birthday varchar(16), city varchar(32), mobile varchar(16), email varchar(32), photoIndex varchar(32), etag varchar(32) default '0', isNotify int, userType int, lastRefreshTime bigInt, primary key(userId, ownerId))");
        sqlitedatabase
                .execSQL("CREATE TABLE group_info (groupId varchar(32), ownerId varchar(32), groupName varchar(32), creatorId varchar(32), role int, needVerify int, signature varchar(64), topic varchar(256), identifier varchar(256), etagClient varchar(32) default '0', etagServer varchar(32) default '0', isNotify int, lastRefreshTime bigInt, unloadOfflineMsg int, primary key(groupId, ownerId))");
        sqlitedatabase
                .execSQL("CREATE TABLE group_member (groupId varchar(32), userId varchar(32), userCard varchar(32), userRole int, nameOrder varchar(32), primary key(groupId, userId))");
        // Messages are keyed by the (msgId, userId) pair, so one msgId can be stored once for each
        // userId.
        sqlitedatabase
                .execSQL("CREATE TABLE msg_record (msgId varchar(32), userId varchar(32), senderId varchar(32), groupId varchar(32), sendTime bigInt, msgType int, fileId varchar(32), content text, sendType int, readStatus int, shareId bigInt, primary key(msgId, userId))");
        sqlitedatabase
                .execSQL("CREATE TABLE file_info (fileId varchar(32) primary key, fileType varchar(16), fileSize int, filePath varchar(256), duration int, thumbnail varchar(256), thumbnailPath varchar(256), playStatus int, shareCount int)");
        sqlitedatabase
                .execSQL("CREATE TABLE news_info (newsId varchar(32) primary key, title varchar(64), author varchar(64), summary varchar(256), cover varchar(256), coverPath vachar(256), issueTime bigInt, link varchar(256))");
        sqlitedatabase
                .execSQL("CREATE TABLE user_fast_reply (id integer primary key autoincrement, userId varchar(32), content varchar(256))");
        sqlitedatabase
                .execSQL("CREATE TABLE user_behaviour (id integer primary key autoincrement, userId varchar(32), event varchar(32))");
        sqlitedatabase
                .execSQL("CREATE TABLE phone_register (userPhone varchar(32) primary key, userName varchar(32), registerId varchar(32))");
        // Invites get an autoincremented integer id, which the manager's deleteInvite and
        // updateInvite take as their key.
        sqlitedatabase
                .execSQL("CREATE TABLE new_invite (id integer primary key autoincrement, ownerId varchar(32), userId varchar(32), userName varchar(32), groupId varchar(32), groupName varchar(32), verifyMsg varchar(256), identifier varchar(128), sourceType int, status int)");
        sqlitedatabase
                .execSQL("CREATE TABLE share_group (groupId int, ownerId varchar(32), shareId varchar(32), primary key(groupId, ownerId, shareId))");
        sqlitedatabase
                .execSQL("CREATE TABLE collection_info(shareId bigInt primary key, ownerId varchar(32), fromId varchar(32), fileId varchar(32), content text, shareType int, shareTime bigInt)");
        sqlitedatabase
                .execSQL("CREATE TABLE friend_recommend(userId varchar(32), ownerId varchar(32), userName varchar(32), jointNumber int, primary key(userId, ownerId))");
        sqlitedatabase
                .execSQL("CREATE TABLE public_info (userId varchar(32), ownerId varchar(32), videoEtag varchar(32), videoLink text, videoPath varchar(256), workTime varchar(32), primary key(userId, ownerId))");
        sqlitedatabase
                .execSQL("CREATE TABLE user_faster_group (userId varchar(32), ownerId varchar(32), primary key(userId, ownerId))");
    }

    // 按版本逐级升级到当前版本
    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion,int newVersion) {
        // The checks are cumulative, so a file at version 1 runs all six blocks and one at version
        // 5 runs only the last two. SQLiteOpenHelper wraps the call in a transaction, so a failing
        // statement rolls the whole upgrade back.
        if (oldVersion < 2) {
            sqlitedatabase
                    .execSQL("CREATE TABLE share_group (groupId int, ownerId varchar(32), shareId varchar(32), primary key(groupId, ownerId, shareId))");
            sqlitedatabase
                    .execSQL("CREATE TABLE collection_info(shareId bigInt primary key, ownerId varchar(32), fromId varchar(32), fileId varchar(32), content text, shareType int, shareTime bigInt)");
            sqlitedatabase
                    .execSQL("alter table msg_record add shareId bigInt");
            // Existing file_info rows get a shareCount of 1 from this DEFAULT, whereas the table
            // onCreate builds has no default for that column.
            sqlitedatabase
                    .execSQL("alter table file_info add shareCount int DEFAULT 1");
            // Incrementing keeps oldVersion equal to the version just reached while the later
            // checks run.
            oldVersion++;
        }
        if (oldVersion < 3) {
            sqlitedatabase
                    .execSQL("CREATE TABLE friend_recommend(userId varchar(32), ownerId varchar(32), userName varchar(32), jointNumber int, primary key(userId, ownerId))");
            sqlitedatabase
                    .execSQL("alter table user_info add userType int DEFAULT 0");
            oldVersion++;
        }
        if (oldVersion < 4) {
            sqlitedatabase
                    .execSQL("CREATE TABLE public_info (userId varchar(32), ownerId varchar(32), videoEtag varchar(32), videoLink text, videoPath varchar(256), workTime varchar(32), primary key(userId, ownerId))");
            oldVersion++;
        }
        if (oldVersion < 5) {
            sqlitedatabase
                    .execSQL("alter table group_info add unloadOfflineMsg int");
            // ALTER TABLE cannot change an existing table's constraints such as its primary key,
            // so msg_record is redefined by renaming it, creating the new table and copying the
            // rows across.
            sqlitedatabase
                    .execSQL("alter table msg_record rename to tmp_record");
            sqlitedatabase
                    .execSQL("CREATE TABLE msg_record (msgId varchar(32), userId varchar(32), senderId varchar(32), groupId varchar(32), sendTime bigInt, msgType int, fileId varchar(32), content text, sendType int, readStatus int, shareId bigInt, primary key(msgId, userId))");
            // select * copies by position, so tmp_record must have the same eleven columns in the
            // same order as the new table. Rows that repeat a (msgId, userId) pair would violate
            // the new primary key and fail the upgrade.
            sqlitedatabase
                    .execSQL("insert into msg_record select * from tmp_record");
            sqlitedatabase
                    .execSQL("drop table if exists tmp_record");
            oldVersion++;
        }
        if (oldVersion < 6) {
            sqlitedatabase
                    .execSQL("alter table user_info add etag varchar(32) default '0'");
            sqlitedatabase
                    .execSQL("alter table group_info add etagClient varchar(32) default '0'");
            sqlitedatabase
                    .execSQL("alter table group_info add etagServer varchar(32) default '0'");
            sqlitedatabase
                    .execSQL("alter table group_member add nameOrder varchar(32)");
            oldVersion++;
        }
        // newVersion is never read: every step below 7 runs whenever the stored version is lower,
        // and no check follows this last block, so it needs no increment.
        if (oldVersion < 7) {
            sqlitedatabase
                    .execSQL("CREATE TABLE user_faster_group (userId varchar(32), ownerId varchar(32), primary key(userId, ownerId))");
            // Added here, realName lands at the end of user_info, while onCreate places it after
            // userName, so column order differs between upgraded and fresh databases.
            sqlitedatabase
                    .execSQL("alter table user_info add realName varchar(32)");
        }
    }
}
