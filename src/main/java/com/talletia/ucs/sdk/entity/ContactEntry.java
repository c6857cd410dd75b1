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
    /**
     * 列表类型
     */
    private int listType;

    public ContactEntry(String userId, String ownerId, int listType) {
        this.userId = userId;
        this.ownerId = ownerId;
        this.listType = listType;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final int getListType() {
        return listType;
    }
}
