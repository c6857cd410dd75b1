/*
 * Represents one user's membership in one group, keyed by the pair groupId and userId for both
 * equality and hashing. Setting the group card also derives nameOrder, a pinyin sort key that
 * toContentValues stores with the other four fields. nameOrder has no setter, so setUserCard is
 * the only way to keep it in step with userCard.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;

import com.talletia.ucs.media.PinyinUtils;

import org.apache.http.util.LangUtils;

/**
 * 群组成员实体.
 * 
 */
public final class GroupMember {

    /** 群组ID. */
    private String groupId;
    /** 群成员ID. */
    private String userId;
    /** 群名片信息. */
    private String userCard;
    /** 群成员角色. */
    private String userRole;
    
    /**
     * 群名片拼音，用于排序.
     */
    private String nameOrder;
    
    /**
     * 获取群组ID.
     * @return 群组ID
     */
    public final String getGroupId() {
        return groupId;
    }
    
    /**
     * 设置群组ID.
     * @param groupId 群组ID
     */
    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    /**
     * 获取群成员ID.
     * @return userId 群成员ID
     */
    public final String getUserId() {
        return userId;
    }
    
    /**
     * 设置群成员ID.
     * @param userId 群成员ID
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }
    
    /**
     * 获取群名片.
     * @return userCard 群名片
     */
    public final String getUserCard() {
        return userCard;
    }
    
    /**
     * 设置群名片.
     * @param userCard 群名片
     */
    public final void setUserCard(String userCard) {
        this.userCard = userCard;
        String order;
        // A null card yields an empty sort key rather than null.
        if (userCard == null) {
            order = "";
        } else {
            PinyinUtils.getInstance();
            order = PinyinUtils.toPinyin(userCard);
            // 首字符不是字母时加上"zz"前缀
            if (order.length() > 0 && !String.valueOf(order.charAt(0)).matches("[a-zA-Z]")) {
                // For example, a pinyin result of "9hao" becomes "zz9hao", which moves keys that
                // do not start with a letter behind most lettered keys when rows are ordered by
                // this column. The length check skips the prefix for an empty result.
                order = "zz" + order;
            }
            // 最多保留32个字符
            if (order.length() > 32) {
                // The prefix is added before truncation, so a prefixed key keeps only 30
                // characters of pinyin; any key of 40 characters is cut to its first 32.
                order = order.substring(0, 32);
            }
        }
        this.nameOrder = order;
    }
    
    /**
     * 获取群成员是否为管理员.
     * @return userRole 成员是否为管理员
     */
    public final String getUserRole() {
        return userRole;
    }
    
    /**
     * 设置群成员是否为管理员.
     * @param userRole 成员是否为管理员
     */
    public final void setUserRole(String userRole) {
        this.userRole = userRole;
    }
    
    /**
     * 将群成员实体转换为ContentValues.
     * @return ContentValues
     */
    public final ContentValues toContentValues() {
        
        ContentValues values = new ContentValues();
        
        values.put("groupId", groupId);
        values.put("userId", userId);
        values.put("userCard", userCard);
        values.put("userRole", userRole);
        values.put("nameOrder", nameOrder);
        
        return values;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        
        GroupMember other = (GroupMember) o;
        
        // Equality needs both groupId and userId to match, with null matching only null. Card and
        // role do not count, so a member whose card changed still equals its stored record.
        if (groupId == null && other.groupId != null) {
            return false;
        } else if (userId == null && other.userId != null) {
            return false;
        } else if (!LangUtils.equals(groupId, other.groupId)) {
            return false;
        } else if (!LangUtils.equals(userId, other.userId)) {
            return false;
        }
        
        return true;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        // Combines the same two fields as equals, in the same order, so equal members hash alike.
        int result = LangUtils.HASH_SEED;
        
        result = LangUtils.hashCode(result, groupId);
        result = LangUtils.hashCode(result, userId);
        
        return result;
    }
}
