/*
 * Runs one upload for a chat message on behalf of FileTransferManager. It sets the current user id
 * there, then uploads when SessionManager.tempUrl is non-empty. Otherwise it posts what 30005 with
 * arg1 -1, the request type and the message id, the same shape FileDownloadCallback posts.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.service.SessionManager;

final class RequestRunnable implements Runnable {
	final FileTransferManager transferManager;
	private final ChatMessage pendingOperation;
	private final int requestType;
	private final String entityId;

	RequestRunnable(FileTransferManager manager, String entityId, ChatMessage entity) {
		this.transferManager = manager;
		this.entityId = entityId;
		this.pendingOperation = entity;
		// The request type is 1 for every instance made by this constructor.
		this.requestType = 1;
	}

	@Override
	public void run() {
		String userId = SessionManager.currentUser.getUserId();
		FileTransferManager.setCurrentUser(userId);
		if (!TextUtils.isEmpty(SessionManager.tempUrl)) {
			transferManager.uploadFile(entityId, pendingOperation, requestType);
		} else {
			Message msg = Message.obtain();
			msg.what = 30005;
			msg.arg1 = -1;
			msg.arg2 = requestType;
			msg.obj = pendingOperation.getMsgId();
			transferManager.handler.sendMessage(msg);
		}
	}

}
