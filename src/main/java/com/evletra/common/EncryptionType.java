package com.evletra.common;

/**
 * WiFi加密方式
 */
public enum EncryptionType {
	WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_INVALID
}
