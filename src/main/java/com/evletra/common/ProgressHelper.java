package com.evletra.common;

/**
 * 进度提示（页面中只用作字段类型）
 */
public class ProgressHelper {
}
