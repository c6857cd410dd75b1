package com.talletia.ucs.sdk.session;

import android.os.Bundle;
import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Response listener that updates the attachment of a chat message.
 * 
 */
final class FileUploadCallback implements ResponseListener {
	final FileTransferManager transferManager;
	private final int requestType;
	private final ChatMessage message;
	private final String entityId;

	FileUploadCallback(FileTransferManager manager, String entityId, int type, ChatMessage chatMessage) {
		this.transferManager = manager;
		this.entityId = entityId;
		this.requestType = type;
		this.message = chatMessage;
	}

	@Override
	public void onResponse(InputStream response, int result) {
		// Every outcome is reported as what 30004 with entityId in obj; arg1 ends up 0 only when
		// the request and the server result both succeed.
		Message msg = Message.obtain();
		msg.what = 30004;
		msg.arg1 = result;
		msg.obj = entityId;

		// Extract error message from the response.
		Bundle data = new Bundle();
		msg.setData(data);

		if (result == 0) {
			try {
				JSONObject json = ApiRequest.parseXml(response);
				// A nonzero server result replaces arg1, so the receiver gets the server's code
				// and reason rather than 0.
				if (json.getInt("result") != 0) {
					msg.arg1 = json.getInt("result");
					data.putString("errMsg", json.getString("reason"));
				} else {
					// On success entityId becomes the remote URL for type 0 or the file id for
					// type 1; any other type changes nothing.
					if (requestType == 0) {
						message.getAttachment().setRemoteUrl(entityId);
					} else if (requestType == 1) {
						message.getAttachment().setFileId(entityId);
					}
				}
			} catch (Exception e) {
				// A parse failure is reported as 1004 with that code's generic error text.
				msg.arg1 = 1004;
				data.putString("errMsg", CommonUtil.getErrorMessage(msg.arg1));
			}
		} else {
			data.putString("errMsg", CommonUtil.getErrorMessage(result));
		}
		// Any failure marks the message's read status as -1 before the handler is told.
		if (msg.arg1 != 0) {
			message.setReadStatus(-1);
		}

		transferManager.handler.sendMessage(msg);
	}

}
