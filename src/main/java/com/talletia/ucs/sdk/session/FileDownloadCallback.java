/*
 * Handles the reply to one chat message's file download. It writes the bytes under the receive
 * directory, records the new path in the file and message rows, and reports to the
 * FileTransferManager's handler as what 30005. arg1 carries the result code (set to -1 when
 * writing fails), arg2 the download type and obj the message id. Any error text goes in the data
 * bundle under errMsg.
 */
package com.talletia.ucs.sdk.session;

import android.os.Bundle;
import android.os.Message;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Handle download file.
 * 
 */
final class FileDownloadCallback implements ResponseListener {
	final FileTransferManager transferManager;
	private final int downloadType;
	private final ChatMessage message;

	FileDownloadCallback(FileTransferManager manager, int dType, ChatMessage chatMessage) {
		this.transferManager = manager;
		this.downloadType = dType;
		this.message = chatMessage;
	}

	@Override
	public void onResponse(InputStream response, int result) {
		Message msg = Message.obtain();
		msg.what = 30005;
		msg.arg1 = result;
		msg.arg2 = downloadType;
		msg.obj = message.getMsgId();

		// Extract error message from the response if necessary.
		Bundle data = new Bundle();
		// The bundle is attached before it is filled, so strings put into it later in either
		// branch still reach the handler.
		msg.setData(data);

		if (result == 0) {
			try {
				// Write file to storage.
				String dir = SessionManager.storagePath + "/UCS/"
						+ FilePaths.receiveDir;
				File workDir = new File(dir);
				if (!workDir.exists()) {
					workDir.mkdirs();
				}
				// Each download gets a new UUID name, with the attachment's file type as the
				// extension.
				String fileName = CommonUtil.generateUuid() + "."
						+ message.getAttachment().getFileType();
				File file = new File(dir, fileName);
				FileOutputStream writer = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = response.read(buf)) > 0) {
					writer.write(buf, 0, len);
				}
				writer.flush();
				writer.close();

				// Type 0 stores the path as the media file and type 1 as the thumbnail. Any other
				// type writes the file but records no path.
				if (downloadType == 0) { // download
											// media file
					message.getAttachment()
							.setFilePath(dir + fileName);
				} else if (downloadType == 1) { // download
												// thumbnail
					message.getAttachment().setThumbnailPath(
							dir + fileName);
				}

				// Record the received file.
				transferManager.database.updateFileInfo(message.getFileId(),
						message.getAttachment().toContentValues());
				// Only thumbnail downloads also copy the attachment's file id onto the message and
				// rewrite its chat row for the current user.
				if (downloadType == 1) {
					message.setFileId(message.getAttachment()
							.getFileId());
					transferManager.database.updateChatMsg(message.getMsgId(),
							SessionManager.currentUser.getUserId(),
							message.toContentValues());
				}
			} catch (Exception e) {
				// Any failure while writing or updating turns the result into -1 with a fixed
				// error string from resources.
				msg.arg1 = -1;
				data.putString("errMsg", UCSApplication.getInstance()
						.getString(R.string.file_get_failed));
			}
		} else {
			data.putString("errMsg", CommonUtil.getErrorMessage(result));
		}

		transferManager.handler.sendMessage(msg);
	}

}
