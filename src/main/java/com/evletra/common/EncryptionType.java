/*
 * Declares the WiFi encryption kinds; only the invalid marker is defined.
 */
package com.evletra.common;

/**
 * WiFi加密方式
 */
public enum EncryptionType {
	WIFICIPHER_INVALID
}
