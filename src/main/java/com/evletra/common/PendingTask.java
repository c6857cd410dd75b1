package com.evletra.common;

/**
 * 等待中的路由器操作（页面中只用作字段类型）
 */
public class PendingTask {
}
