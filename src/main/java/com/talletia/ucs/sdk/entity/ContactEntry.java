/*
 * Immutable pair of a listed contact's id and the id of the user who owns the list; the list type
 * itself is not kept here.
 */
package com.talletia.ucs.sdk.entity;

/**
 * 特殊列表中的一个联系人，列表类型0为黑名单，1为协助列表
 *
 */
public final class ContactEntry {
    /**
     * 联系人id
     */
    private String userId;
    /**
     * 列表所属用户id
     */
    private String ownerId;

    public ContactEntry(String userId, String ownerId) {
        this.userId = userId;
        this.ownerId = ownerId;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getOwnerId() {
        return ownerId;
    }
}
