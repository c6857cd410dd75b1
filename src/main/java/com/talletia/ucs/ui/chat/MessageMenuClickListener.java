/*
 * Acts on a choice in a message's menu dialog. Item 0 opens a share dialog for type 6 messages and
 * deletes any other message. Item 1 copies a type 0 message's content to the clipboard.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.ui.common.view.ShareDialog;

final class MessageMenuClickListener implements DialogInterface.OnClickListener {

	final PublicDialogueActivity activity;
	private final ChatMessage message;

	MessageMenuClickListener(final PublicDialogueActivity activity,
			final ChatMessage message) {
		super();
		this.activity = activity;
		this.message = message;
	}

	public final void onClick(DialogInterface dialog, int which) {

		switch (which) {
		case 0:

			if (this.message.getMsgType() != 6) {

				String msgId = this.message.getMsgId();

				int type = this.message.getMsgType();

				if ((type != 0) && (type != 4) && (type != 5)) {

					if (type == 6) {

						activity.messageStore.deleteNewsInfo(message.getFileId());
					} else {

						// The file's share count drops by one, and the attachment's files are
						// deleted once the count reaches 0.
						this.activity.messageStore.addFileShareCount(
								message.getFileId(), -1);

						if (activity.messageStore.getFileInfo(
								this.message.getFileId()).getShareCount() == 0) {

							AccountManager.deleteEntityFiles(this.message
									.getAttachment());
						}
					}
				}

				// The attachment and payload are cleared before the message leaves the list and
				// the current user's stored messages. The adapter then redraws.
				this.message.setAttachment(null);
				this.message.setPayload(null);

				this.activity.removeMessage(msgId);

				this.activity.messageStore.deleteChatMsgsForUser(msgId,
						SessionManager.currentUser.getUserId());

				this.activity.adapter.notifyDataSetChanged();
			} else {

				// For type 6, the message payload is shared instead of deleting the message.
				ShareDialog dialog1 = new ShareDialog(this.activity,
						this.message.getPayload());

				dialog1.show();
			}

			break;
		case 1:
			if (this.message.getMsgType() == 0) {

				ClipboardManager clip = (ClipboardManager) this.activity
						.getSystemService("clipboard");

				clip.setText(this.message.getContent());
			}
		}
	}
}
