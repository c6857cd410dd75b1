package com.evletra.initialsetting;

/**
 * 设置状态检查（页面中只用作字段类型）
 */
class StatusChecker {
}
