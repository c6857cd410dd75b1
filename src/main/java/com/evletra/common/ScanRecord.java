package com.evletra.common;

/**
 * 一次扫描的记录（页面中只用作字段类型）
 */
public class ScanRecord {
}
