/*
 * Wraps UcsDatabaseManager for one owner's contact groups: quick contacts and the share-group
 * lists. In those lists the list type is stored as the group ID and the member's user ID as the
 * share ID. Membership tests and duplicate checks scan the whole stored list, so their cost grows
 * with its length. The remaining methods pass straight through to the database manager.
 */
package com.talletia.ucs.sdk.data;

import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ContactEntry;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户的联系人分组：快捷联系人，以及存放在share_group中的特殊列表（0黑名单，1协助列表）
 */
public final class GroupManager {

    private final UcsDatabaseManager dataManager;

    public GroupManager(UcsDatabaseManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * The members of the owner's special list of the given type.
     */
    public final List getSpecialList(String ownerId, int type) {
        List entries = new ArrayList();
        for (Iterator iterator = dataManager.listShareGroupMembers(ownerId, type).iterator(); iterator.hasNext();) {
            ShareInfo share = (ShareInfo) iterator.next();
            // Each entry pairs the member's user ID, kept as the share ID, with the owner ID.
            entries.add(new ContactEntry(share.getShareId(), share.getOwnerId()));
        }
        return entries;
    }

    /**
     * Adds the user to the owner's special list, once.
     */
    public final void addSpecialMember(String ownerId, int type, String userId) {
        // A user already on the list is skipped, so each member is stored once per owner and type.
        if (!isSpecialMember(ownerId, type, userId)) {
            ShareInfo share = new ShareInfo();
            // The list type becomes the group ID of the row.
            share.setGroupId(type);
            share.setOwnerId(ownerId);
            share.setShareId(userId);
            dataManager.insertShareGroupMember(share.toContentValues());
        }
    }

    public final void removeSpecialMember(String ownerId, int type, String userId) {
        // Removal is delegated entirely, with no membership check first, unlike addSpecialMember.
        dataManager.deleteShareGroupMember(ownerId, type, userId);
    }

    /**
     * userId must not be null, because equals is called on it; a stored row with a null share ID
     * simply fails to match.
     */
    public final boolean isSpecialMember(String ownerId, int type, String userId) {
        for (Iterator iterator = dataManager.listShareGroupMembers(ownerId, type).iterator(); iterator.hasNext();) {
            if (userId.equals(((ShareInfo) iterator.next()).getShareId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stored profile of the user as kept for owner ("-1" for users who are not friends).
     */
    public final UserInfo findUser(String userId, String ownerId) {
        return dataManager.getUserInfo(userId, ownerId);
    }

    public final UserOwnerRelation getFasterContact(String userId, String ownerId) {
        return dataManager.getFasterContact(userId, ownerId);
    }

    public final List getFasterGroup(String ownerId) {
        return dataManager.listFasterContacts(ownerId);
    }

    /**
     * The owner's messages of one type in a group, oldest first.
     */
    public final List getGroupMessages(String ownerId, String groupId, int msgType) {
        return dataManager.getGroupMessages(ownerId, groupId, msgType);
    }

    /**
     * The owner's messages of one type with one friend, oldest first.
     */
    public final List getSingleMessages(String ownerId, String userId, int msgType) {
        return dataManager.getSingleMessages(ownerId, userId, msgType);
    }

    /**
     * The stored record of an attachment, or null.
     */
    public final FileInfo getMediaInfo(String fileId) {
        return dataManager.getFileInfo(fileId);
    }
}
