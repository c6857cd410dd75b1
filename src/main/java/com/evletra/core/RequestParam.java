/*
 * One key and value pair. RequestSender.encode URL-encodes both, and a null value becomes an empty
 * string.
 */
package com.evletra.core;

/**
 * 请求参数（按加入顺序发送，键可重复）
 */
public class RequestParam {
	public String key;
	public String value;
}
