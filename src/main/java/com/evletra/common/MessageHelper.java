/*
 * Passes a message on to CommonUtil.showMessage so background code can show it.
 */
package com.evletra.common;

/**
 * 后台服务中的提示
 */
public final class MessageHelper {

	private MessageHelper() {
	}

	public static void showMessage(String message) {
		CommonUtil.showMessage(message);
	}
}
