package com.evletra.initialsetting;

/**
 * WiFi扫描（页面中只用作字段类型）
 */
class ScanHelper {
}
