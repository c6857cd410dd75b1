package com.evletra.common;

/**
 * 设置状态提示（页面中只用作字段类型）
 */
public class StatusHelper {
}
