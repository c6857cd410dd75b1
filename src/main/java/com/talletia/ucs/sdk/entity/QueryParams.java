package com.talletia.ucs.sdk.entity;

/**
 * 查询参数实体类
 *
 */
public final class QueryParams {
    /**
     * 搜索关键词
     */
    public String keyword;
    /**
     * 偏移
     */
    public int offset;
    /**
     * 限制
     */
    public int limit;
    /**
     * 排序类型
     */
    public int sortType;
    /**
     * 排序规则（升序，降序）
     */
    public int sortOrder;
    /**
     * 游标
     */
    public String cursor = null;
    /**
     * token
     */
    public String token = null;
}
