/*
 * Handles taps on sent or received message bubbles. It finds the tapped message by id in the
 * activity's message list and acts on its type: type 2 opens the attachment in place, type 1 opens
 * the image list viewer, and type 3 opens the video viewer; type 0 and other view ids do nothing.
 * For types 2 and 3, the first open changes the attachment's play state from 0 to 1. The new state
 * is saved through dbManager, the detail adapter is redrawn, and the message is removed from the
 * unread list. Long clicks are reported as handled and do nothing else.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.ui.chat.view.ItemActionListener;

import java.util.List;

final class ChatLookupDetailItemListener implements ItemActionListener {
	final ChatLookupDetailActivity activity;
	
	ChatLookupDetailItemListener(final ChatLookupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final String msgId, final View v) {
		switch (v.getId()) {
			case R.id.dialogueSendMessageRelativeLayout:
			case R.id.dialogueReceiveMessageRelativeLayout:
				ChatMessage message = null;
				// The loop does not stop at the first match, so if two messages share an id, the
				// later one is used.
				for (ChatMessage msg : (List<ChatMessage>) activity.messages) {
					if (msg.getMsgId().equals(msgId)) {
						message = msg;
					}
				}
				if (message != null && message.getMsgType() != 0) {
					if (message.getMsgType() == 2) {
						// An attachment missing in memory is loaded from the database by file id;
						// with no record, the tap is ignored.
						if (message.getAttachment() == null) {
							FileInfo info = activity.dbManager.getFileInfo(message.getFileId());
							if (info != null) {
								message.setAttachment(info);
							} else {
								return;
							}
						}
						// Without a file path nothing is opened, and the play state is left
						// unchanged.
						if (!TextUtils.isEmpty(message.getAttachment().getFilePath())) {
							activity.messageReceiver.openAttachment(message, v);
							if (message.getAttachment().getPlayState() == 0) {
								message.getAttachment().setPlayState(1);
								activity.dbManager.updateFileState(message.getAttachment().getFileId(), message.getAttachment().getPlayState());
								activity.detailAdapter.notifyDataSetChanged();
								if (activity.dataManager.getUnreadManager().getUnreadList().contains(message)) {
									activity.dataManager.getUnreadManager().removeUnread(message);
								}
							}
						}
					} else if (message.getMsgType() == 1) {
						// Any audio still playing is stopped before another screen is started.
						activity.messageReceiver.stopAudio();
						Intent intent = new Intent();
						intent.setClass(activity, ImageListViewActivity.class);
						// The viewer gets only the message id, under the key "msgID".
						intent.putExtra("msgID", message.getMsgId());
						activity.startActivity(intent);
					} else if (message.getMsgType() == 3) {
						activity.messageReceiver.stopAudio();
						Intent intent = new Intent();
						intent.setClass(activity, VideoViewActivity.class);
						intent.putExtra("msgID", message.getMsgId());
						activity.startActivity(intent);
						// As for type 2, an attachment missing in memory is loaded from the
						// database. If none exists, nothing more is done.
						if (message.getAttachment() == null) {
							FileInfo info = activity.dbManager.getFileInfo(message.getFileId());
							if (info == null) {
								return;
							}
							message.setAttachment(info);
						}
						// Unlike type 2, there is no file path check here, so the state is marked
						// as played as soon as the viewer is started.
						if (message.getAttachment().getPlayState() == 0) {
							message.getAttachment().setPlayState(1);
							activity.dbManager.updateFileState(message.getAttachment().getFileId(), message.getAttachment().getPlayState());
							activity.detailAdapter.notifyDataSetChanged();
							if (activity.dataManager.getUnreadManager().getUnreadList().contains(message)) {
								activity.dataManager.getUnreadManager().removeUnread(message);
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public final boolean onItemLongClick(final String msgId) {
		return true;
	}
}
