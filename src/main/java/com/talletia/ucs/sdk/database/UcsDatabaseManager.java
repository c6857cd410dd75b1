/*
 * Gives the rest of the SDK one entry point to local storage. The constructor opens the database
 * through UcsDatabaseHelper, keeps a writable and a readable handle, and builds one DAO per table
 * on the shared helper; each data method then forwards to a single DAO. Most writers pass the
 * DAO's long result through checkRowResult, so callers see 0 for success and -1 for failure, while
 * readers return the DAO's entity or List as given. beginTransaction, commitTransaction and
 * endTransaction expose the writable handle's transaction so that several writes can be grouped.
 */
package com.talletia.ucs.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.ucs.sdk.database2.CollectionInfoDao;
import com.talletia.ucs.sdk.database2.FriendRecommendDao;
import com.talletia.ucs.sdk.database2.GroupInfoDao;
import com.talletia.ucs.sdk.database2.GroupMemberDao;
import com.talletia.ucs.sdk.database2.MsgRecordDao;
import com.talletia.ucs.sdk.database2.NewInviteDao;
import com.talletia.ucs.sdk.database2.NewsInfoDao;
import com.talletia.ucs.sdk.database2.PhoneRegisterDao;
import com.talletia.ucs.sdk.database2.PublicInfoDao;
import com.talletia.ucs.sdk.database2.ShareGroupDao;
import com.talletia.ucs.sdk.database2.UserAccountDao;
import com.talletia.ucs.sdk.database2.UserBehaviourDao;
import com.talletia.ucs.sdk.database2.UserFastReplyDao;
import com.talletia.ucs.sdk.database2.UserFastReplyDao2;
import com.talletia.ucs.sdk.database2.UserFasterGroupDao;
import com.talletia.ucs.sdk.database2.UserInfoDao;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.entity.RegisterInfo;
import com.talletia.ucs.sdk.entity.SyncVersion;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;
import com.talletia.ucs.sdk.entity.VideoInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.List;

public final class UcsDatabaseManager {

    public UcsDatabaseManager(Context context) {
        // Opening the writable database here makes SQLiteOpenHelper create or upgrade the schema
        // at once, so the DAOs never meet an older layout; if the file cannot be opened, the
        // constructor throws.
        UcsDatabaseHelper databasehelper = new UcsDatabaseHelper(context);
        writableDb = databasehelper.getWritableDatabase();
        readableDb = databasehelper.getReadableDatabase();
        // Each DAO is built on the helper itself rather than on either handle above.
        userAccountDao = new UserAccountDao(databasehelper);
        userInfoDao = new UserInfoDao(databasehelper);
        groupInfoDao = new GroupInfoDao(databasehelper);
        groupMemberDao = new GroupMemberDao(databasehelper);
        msgRecordDao = new MsgRecordDao(databasehelper);
        userFastReplyDao = new UserFastReplyDao(databasehelper);
        newsInfoDao = new NewsInfoDao(databasehelper);
        userFastReplyDao2 = new UserFastReplyDao2(databasehelper);
        userBehaviourDao = new UserBehaviourDao(databasehelper);
        phoneRegisterDao = new PhoneRegisterDao(databasehelper);
        newInviteDao = new NewInviteDao(databasehelper);
        shareGroupDao = new ShareGroupDao(databasehelper);
        userFasterGroupDao = new UserFasterGroupDao(databasehelper);
        collectionInfoDao = new CollectionInfoDao(databasehelper);
        publicInfoDao = new PublicInfoDao(databasehelper);
        friendRecommendDao = new FriendRecommendDao(databasehelper);
    }

    // 结果大于-1视为成功，返回0；否则返回-1
    private static int checkRowResult(long l) {
        // Any value of 0 or more maps to 0, so a DAO result of 5 or of 0 both yield success, and
        // only negatives such as -1 yield -1. The caller therefore cannot tell how many rows
        // changed.
        if (l > -1L) {
            return 0;
        }
        return -1;
    }

    /**
     * Must be paired with endTransaction; the writes in between are kept only if commitTransaction
     * runs before endTransaction is reached.
     */
    public final void beginTransaction() {
        writableDb.beginTransaction();
    }

    /**
     * Ends the transaction and rolls it back unless commitTransaction was called after the
     * matching beginTransaction.
     */
    public final void endTransaction() {
        writableDb.endTransaction();
    }

    /**
     * This only marks the transaction as successful: nothing is committed until endTransaction,
     * and no further database work belongs between this call and that one.
     */
    public final void commitTransaction() {
        writableDb.setTransactionSuccessful();
    }

    public final int insertUserAccount(ContentValues contentvalues) {
        return checkRowResult(userAccountDao.insert(contentvalues));
    }

    public final int deleteUserAccount(String s) {
        return checkRowResult(userAccountDao.deleteByAccount(s));
    }

    public final int updateUserAccount(String s,ContentValues contentvalues) {
        return checkRowResult(userAccountDao.updateByAccount(s, contentvalues));
    }

    public final List listUserAccounts() {
        return userAccountDao.listAll();
    }

    public final int insertUserInfo(ContentValues contentvalues) {
        return checkRowResult(userInfoDao.insert(contentvalues));
    }

    public final int deleteUserInfo(String s,String s1) {
        return checkRowResult(userInfoDao.deleteByUserAndOwner(s, s1));
    }

    public final int deleteUserInfos(String s) {
        return checkRowResult(userInfoDao.deleteNormalByOwner(s));
    }

    public final int updateUserInfo(String s,String s1,ContentValues contentvalues) {
        return checkRowResult(userInfoDao.updateByUserAndOwner(s, s1, contentvalues));
    }

    public final UserInfo getUserInfo(String s,String s1) {
        return userInfoDao.findByUserAndOwner(s, s1);
    }

    public final List listUserInfos(String s) {
        return userInfoDao.listNormalByOwner(s);
    }

    public final List listPendingUserInfos(String s) {
        return userInfoDao.listPendingByOwner(s);
    }

    public final int insertGroupInfo(ContentValues contentvalues) {
        return checkRowResult(groupInfoDao.insert(contentvalues));
    }

    public final int deleteGroupInfo(String s,String s1) {
        return checkRowResult(groupInfoDao.deleteByGroupAndOwner(s, s1));
    }

    public final int updateGroupInfo(String s,String s1,ContentValues contentvalues) {
        return checkRowResult(groupInfoDao.updateByGroupAndOwner(s, s1, contentvalues));
    }

    public final GroupInfo getGroupInfo(String s,String s1) {
        return groupInfoDao.findByGroupAndOwner(s, s1);
    }

    public final List listGroupInfos(String s) {
        return groupInfoDao.listByOwnerSortedByName(s);
    }

    /**
     * group_member has no ownerId column, unlike group_info, so member rows are keyed only by
     * (groupId, userId) and are not split by account.
     */
    public final int insertGroupMember(ContentValues contentvalues) {
        return checkRowResult(groupMemberDao.insert(contentvalues));
    }

    public final int deleteGroupMember(String s,String s1) {
        return checkRowResult(groupMemberDao.deleteByGroupAndUser(s, s1));
    }

    public final int deleteGroupMembers(String s) {
        return checkRowResult(groupMemberDao.deleteByGroup(s));
    }

    public final int updateGroupMember(String s,String s1,ContentValues contentvalues) {
        return checkRowResult(groupMemberDao.updateByGroupAndUser(s, s1,contentvalues));
    }

    public final GroupMember getGroupMember(String s,String s1) {
        return groupMemberDao.findByGroupAndUser(s, s1);
    }

    public final List listGroupMembers(String s) {
        return groupMemberDao.listByGroupSortedByName(s);
    }

    public final int insertChatMsg(ContentValues contentvalues) {
        return checkRowResult(msgRecordDao.insert(contentvalues));
    }

    public final int deleteChatMsgsBySender(String s,String s1,String s2) {
        return checkRowResult(msgRecordDao.deleteByUserGroupSender(s, s1,s2));
    }

    public final int markSendingMsgsFailed(String s) {
        return checkRowResult(msgRecordDao.markSendingAsFailed(s));
    }

    public final int markFriendMsgsRead(String s,String s1) {
        return checkRowResult(msgRecordDao.markPrivateAsRead(s, s1));
    }

    public final int deleteChatMsgsForUser(String s,String s1) {
        return checkRowResult(msgRecordDao.deleteByMsgAndUser(s, s1));
    }

    public final int markGroupMsgsRead(String s,String s1) {
        return checkRowResult(msgRecordDao.markGroupAsRead(s, s1));
    }

    public final int deleteChatMsgsOf(String s,String s1) {
        return checkRowResult(msgRecordDao.deleteGroupMessages(s, s1));
    }

    public final int deleteChatMsgsWithin(String s,String s1) {
        return checkRowResult(msgRecordDao.deletePrivateMessages(s, s1));
    }

    public final int updateChatMsg(String s,String s1,ContentValues contentvalues) {
        return checkRowResult(msgRecordDao.updateByMsgAndUser(s, s1,contentvalues));
    }

    public final ChatMessage getChatMsg(String s,String s1) {
        return msgRecordDao.findByMsgAndUserOwner(s, s1);
    }

    public final ChatMessage getLatestGroupMsg(String s,String s1) {
        return msgRecordDao.findLatestGroupRecent(s, s1);
    }

    public final ChatMessage getLatestChatMsg(String s,String s1) {
        return msgRecordDao.findLatestPrivateRecent(s, s1);
    }

    /**
     * Returns the DAO's count as it is, not the 0 or -1 status the writers give.
     */
    public final int countGroupMsgs(String s,String s1) {
        return msgRecordDao.countGroupMessages(s, s1);
    }

    public final List listGroupMsgsBefore(String s,String s1,long l) {
        return msgRecordDao.listGroupHistoryBefore(s, s1,l);
    }

    public final List listGroupMsgsAfter(String s,String s1,long l) {
        return msgRecordDao.listGroupAfter(s, s1,l);
    }

    public final List listChatMsgsForUser(String s,String s1) {
        return msgRecordDao.listGroupMessages(s, s1);
    }

    public final List listChatMsgsByKeys(String s,String s1,String s2) {
        return msgRecordDao.searchPrivateMessages(s, s1,s2);
    }

    public final List listChatMsgsByOwner(String s) {
        return msgRecordDao.listUnreadByUser(s);
    }

    public final List listFriendMsgsBefore(String s,String s1,long l) {
        return msgRecordDao.listPrivateHistoryBefore(s, s1,l);
    }

    public final List listFriendMsgsAfter(String s,String s1,long l) {
        return msgRecordDao.listPrivateAfter(s, s1,l);
    }

    public final List listChatMsgsFiltered(String s,String s1,String s2) {
        return msgRecordDao.searchGroupMessages(s, s1,s2);
    }

    public final List getGroupMessages(String s,String s1,int i) {
        return msgRecordDao.listGroupMessagesByType(s, s1, i);
    }

    public final List getSingleMessages(String s,String s1,int i) {
        return msgRecordDao.listPrivateMessagesByType(s, s1, i);
    }

    public final List listChatMsgsBetween(String s,String s1) {
        return msgRecordDao.listPrivateConversation(s, s1);
    }

    public final boolean isChatMsgPresent(String s,String s1) {
        // A null in either argument returns false without querying the DAO.
        if (s != null && s1 != null)
            return msgRecordDao.existsByMsgAndUser(s, s1);
        else
            return false;
    }

    public final int insertPhoneRegister(ContentValues contentvalues) {
        return checkRowResult(phoneRegisterDao.insert(contentvalues));
    }

    public final int deletePhoneRegister(String s) {
        return checkRowResult(phoneRegisterDao.deleteByPhone(s));
    }

    public final int updatePhoneRegister(String s,ContentValues contentvalues) {
        return checkRowResult(phoneRegisterDao.updateByPhone(s, contentvalues));
    }

    /**
     * userPhone is the primary key of phone_register, so this lookup matches at most one row.
     */
    public final RegisterInfo getPhoneRegister(String s) {
        return phoneRegisterDao.findByPhone(s);
    }

    /**
     * registerId is not a key column in phone_register, so several rows could share it; which one
     * comes back is decided by the DAO.
     */
    public final RegisterInfo getPhoneRegisterByRegisterId(String s) {
        return phoneRegisterDao.findByRegisterId(s);
    }

    public final List listPhoneRegisters() {
        return phoneRegisterDao.listAll();
    }

    /**
     * share_group's primary key is (groupId, ownerId, shareId), so one share can belong to several
     * groups of the same owner.
     */
    public final int insertShareGroupMember(ContentValues contentvalues) {
        return checkRowResult(shareGroupDao.insert(contentvalues));
    }

    /**
     * The group ID is an int here, matching the integer groupId column of share_group, unlike the
     * string group IDs of group_info.
     */
    public final int deleteShareGroupMembers(String s,int i) {
        return checkRowResult(shareGroupDao.deleteByOwnerAndGroup(s, i));
    }

    public final int deleteShareGroupMember(String s,int i,String s1) {
        return checkRowResult(shareGroupDao.deleteByOwnerGroupAndShare(s, i, s1));
    }

    public final List listShareGroupMembers(String s,int i) {
        return shareGroupDao.listByOwnerAndGroup(s, i);
    }

    public final long insertInvite(ContentValues contentvalues) {
        // Unlike the other writers, this returns the DAO's long result unchanged rather than 0 or
        // -1; invites are later addressed by the int id that deleteInvite and updateInvite take.
        return newInviteDao.insert(contentvalues);
    }

    public final int deleteInvite(int i) {
        return checkRowResult(newInviteDao.deleteById(i));
    }

    public final int markGroupInvitesRead(String s) {
        return checkRowResult(newInviteDao.markGroupInvitesRead(s));
    }

    public final int markFriendInvitesRead(String s) {
        return checkRowResult(newInviteDao.markFriendInvitesRead(s));
    }

    public final int updateInvite(int i,ContentValues contentvalues) {
        return checkRowResult(newInviteDao.updateById(i, contentvalues));
    }

    public final List listInvites(String s) {
        return newInviteDao.listByOwner(s);
    }

    public final int insertPublicInfo(ContentValues contentvalues) {
        return checkRowResult(publicInfoDao.insert(contentvalues));
    }

    public final int updatePublicInfo(String s,String s1,ContentValues contentvalues) {
        return checkRowResult(publicInfoDao.updateByUserAndOwner(s, s1,contentvalues));
    }

    public final VideoInfo getPublicInfo(String s,String s1) {
        return publicInfoDao.findByUserAndOwner(s, s1);
    }

    public final int insertNewsInfo(ContentValues contentvalues) {
        return checkRowResult(newsInfoDao.insert(contentvalues));
    }

    public final int deleteNewsInfo(String s) {
        return checkRowResult(newsInfoDao.deleteByNewsId(s));
    }

    public final int updateNewsInfo(String s,ContentValues contentvalues) {
        return checkRowResult(newsInfoDao.updateByNewsId(s, contentvalues));
    }

    public final NewsItem getNewsInfo(String s) {
        return newsInfoDao.findByNewsId(s);
    }

    public final NewsItem getLatestNewsInfo(String s,String s1) {
        return newsInfoDao.findLatestNews(s, s1);
    }

    /**
     * Every file method from here to updateFileReferences goes through userFastReplyDao; the
     * playStatus and shareCount columns it updates belong to the file_info table.
     */
    public final List listUnreferencedFiles() {
        return userFastReplyDao.list();
    }

    public final int insertFileInfo(ContentValues contentvalues) {
        return checkRowResult(userFastReplyDao.insert(contentvalues));
    }

    public final int updateFileInfo(String s,ContentValues contentvalues) {
        return checkRowResult(userFastReplyDao.update(s, contentvalues));
    }

    public final int deleteUnreferencedFiles() {
        return checkRowResult(userFastReplyDao.clear());
    }

    public final FileInfo getFileInfo(String s) {
        return userFastReplyDao.find(s);
    }

    public final int deleteFileInfo(String s) {
        return checkRowResult(userFastReplyDao.delete(s));
    }

    /**
     * Returns nothing, so a failed increment is not reported; updateFileReferences instead
     * overwrites the count with an absolute value.
     */
    public final void addFileShareCount(String s,int i) {
        userFastReplyDao.addToShareCount(s, i);
    }

    // 保存附件的播放状态
    public final int updateFileState(String s,int i) {
        // Only playStatus goes into the values, so the update leaves every other column of the row
        // as it was.
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("playStatus", Integer.valueOf(i));
        return checkRowResult(userFastReplyDao.update(s, contentvalues));
    }

    // 设置附件的引用计数
    public final int updateFileReferences(String s,int i) {
        // Sets shareCount outright, so passing 3 stores 3 whatever count was there before, whereas
        // addFileShareCount adds its argument to the stored count.
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("shareCount", Integer.valueOf(i));
        return checkRowResult(userFastReplyDao.update(s, contentvalues));
    }

    public final int insertUserBehaviour(ContentValues contentvalues) {
        return checkRowResult(userBehaviourDao.insert(contentvalues));
    }

    public final int deleteUserBehaviour(int i) {
        return checkRowResult(userBehaviourDao.deleteById(i));
    }

    public final List listUserBehaviours(String s) {
        return userBehaviourDao.listByUserId(s);
    }

    public final int insertFriendRecommend(ContentValues contentvalues) {
        return checkRowResult(friendRecommendDao.insert(contentvalues));
    }

    public final int deleteFriendRecommend(String s,String s1) {
        return checkRowResult(friendRecommendDao.deleteByUserAndOwner(s, s1));
    }

    public final int updateFriendRecommend(String s,String s1,ContentValues contentvalues) {
        return checkRowResult(friendRecommendDao.updateByUserAndOwner(s, s1,contentvalues));
    }

    public final List listFriendRecommends(String s) {
        return friendRecommendDao.listByOwner(s);
    }

    public final int deleteFasterContact(String s,String s1) {
        return checkRowResult(userFasterGroupDao.deleteByUserAndOwner(s, s1));
    }

    public final List listFasterContacts(String s) {
        return userFasterGroupDao.listByOwner(s);
    }

    public final int insertFasterContact(ContentValues contentvalues) {
        return checkRowResult(userFasterGroupDao.insert(contentvalues));
    }

    /**
     * user_faster_group holds only the (userId, ownerId) pair, so the relation returned carries
     * just that pair.
     */
    public final UserOwnerRelation getFasterContact(String s,String s1) {
        return userFasterGroupDao.findByUserAndOwner(s, s1);
    }

    public final int insertCollectionInfo(ContentValues contentvalues) {
        return checkRowResult(collectionInfoDao.insert(contentvalues));
    }

    /**
     * The long matches collection_info's bigInt shareId, which is that table's primary key.
     */
    public final int deleteCollectionInfo(String s,long l) {
        return checkRowResult(collectionInfoDao.delete(s, l));
    }

    public final CollectionItem getCollectionItem(String s,long l) {
        return collectionInfoDao.find(s, l);
    }

    public final List listCollectionInfos(String s) {
        return collectionInfoDao.listByOwner(s);
    }

    /**
     * Stores the notify setting of one of the logged-in user's groups.
     */
    public final int updateGroupSetting(String s,String s1,int i) {
        // The same update also overwrites groupName with s1. The owner half of the key is always
        // the static SessionManager.accountNumber, which must hold the current account before this
        // runs.
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("groupName", s1);
        contentvalues.put("isNotify", Integer.valueOf(i));
        return checkRowResult(groupInfoDao.updateByGroupAndOwner(s, SessionManager.accountNumber, contentvalues));
    }

    /**
     * Stores when the publisher's news were last fetched.
     */
    public final int updatePublisherTime(String s,String s1,long l) {
        ContentValues contentvalues = new ContentValues();
        // Only lastRefreshTime changes. getSyncVersion reads it back, but userInfoDao gets (s, s1)
        // here and (s1, s) there, so a caller pairing the two must swap the arguments.
        contentvalues.put("lastRefreshTime", Long.valueOf(l));
        return checkRowResult(userInfoDao.updateByUserAndOwner(s, s1, contentvalues));
    }

    /**
     * The version of the user's stored profile: its etag, 0 when the user is not stored.
     */
    public final SyncVersion queryUserDetail(String s,String s1) {
        // The etag is parsed as a decimal long: a stored "12" gives SyncVersion(s, 12), a missing
        // row gives 0, and a null or non-numeric etag throws NumberFormatException. Rows whose
        // etag was never set hold the column default '0'.
        UserInfo user = userInfoDao.findByUserAndOwner(s, s1);
        return new SyncVersion(s, user == null ? 0 : Long.parseLong(user.getEtag()));
    }

    /**
     * How far the owner s has synchronised the user s1: the user's last refresh time, or null
     * when the user is not stored.
     */
    public final SyncVersion getSyncVersion(String s,String s1) {
        // The DAO receives the arguments in the reverse of this method's order, and the
        // SyncVersion is labelled with s1. A missing row gives null rather than a zero version as
        // in queryUserDetail, so callers must check for null.
        UserInfo user = userInfoDao.findByUserAndOwner(s1, s);
        return user == null ? null : new SyncVersion(s1, user.getLastRefreshTime());
    }

    /**
     * Only the transaction methods use this handle directly; data reads and writes go through the
     * DAOs, which were built on the helper.
     */
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    private UserAccountDao userAccountDao;
    private UserInfoDao userInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupMemberDao groupMemberDao;
    private MsgRecordDao msgRecordDao;
    private UserFastReplyDao userFastReplyDao;
    private NewsInfoDao newsInfoDao;
    private UserFastReplyDao2 userFastReplyDao2;
    private UserBehaviourDao userBehaviourDao;
    private PhoneRegisterDao phoneRegisterDao;
    private NewInviteDao newInviteDao;
    private ShareGroupDao shareGroupDao;
    private UserFasterGroupDao userFasterGroupDao;
    private CollectionInfoDao collectionInfoDao;
    private PublicInfoDao publicInfoDao;
    private FriendRecommendDao friendRecommendDao;
}
