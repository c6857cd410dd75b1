package com.talletia.ucs.sdk.entity;

/**
 * 聊天界面中，对话实体的抽象.
 * 
 * @ClassName: ChatEntity
 */
public interface ChatEntity {

    /**
     * 获得ID.
     * 
     * @return 唯一标识ID
     */
    String getId();

    /**
     * 获得用于聊天界面显示的名称.
     * 
     * @return 会话实体显示名称
     */
    String getDisplayName();

    /**
     * 判断是否为一对一的联系人对话.
     * 
     * @return true是，false否
     */
    boolean isUser();

    /**
     * 获取最后一次刷新时间.
     * 
     * @return 最后刷新时间
     */
    long getLastRefreshTime();
}
