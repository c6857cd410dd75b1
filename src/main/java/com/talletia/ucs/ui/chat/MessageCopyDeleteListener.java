/*
 * Acts on a choice in a message's dialog. Item 0 deletes the message, item 1 copies the text given
 * at construction through copyText, and item 2 puts the message content on the clipboard.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;

final class MessageCopyDeleteListener implements DialogInterface.OnClickListener {

	final PublicDialogueActivity activity;

	private final ChatMessage message;
	private final String text;

	MessageCopyDeleteListener(final PublicDialogueActivity activity,
			final ChatMessage message, final String copyjiList) {
		super();
		this.activity = activity;
		this.message = message;

		this.text = copyjiList;
	}

	public final void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case 0:
			String msgId = this.message.getMsgId();

			int type = this.message.getMsgType();

			// For types other than 0, 4 and 5, the file's share count drops by one. Its files are
			// deleted only when the count reaches 0, so a file still used by other messages stays.
			if ((type != 0) && (type != 4) && (type != 5)) {

				this.activity.messageStore.addFileShareCount(
						message.getFileId(), -1);

				FileInfo fileInfo = this.activity.messageStore.getFileInfo(
						this.message.getFileId());
				if (fileInfo != null && fileInfo.getShareCount() == 0) {

					AccountManager.deleteEntityFiles(this.message
							.getAttachment());
				}
			}

			this.message.setAttachment(null);

			// The message is removed from the in-memory list and from the current user's stored
			// rows, and then the list redraws.
			this.activity.removeMessage(msgId);

			this.activity.messageStore.deleteChatMsgsForUser(msgId,
					SessionManager.currentUser.getUserId());

			this.activity.adapter.notifyDataSetChanged();

			break;
		case 1:
			PublicDialogueActivity.copyText(activity, this.text);
			break;
		case 2:
			ClipboardManager clip = (ClipboardManager) this.activity
					.getSystemService("clipboard");

			clip.setText(this.message.getContent());
		}
	}
}
