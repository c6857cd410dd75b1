/*
 * Handles messages for the chat detail screen through a weak reference, so a queued message never
 * keeps the activity alive and is dropped once the activity is collected. Code 40 names a message
 * in the activity's list; when the next entry is a received type-2 message whose attachment has a
 * file path and play state 0, that attachment is opened, marked as played in memory and in the
 * database, and the list is redrawn. Codes 64, 65 and 52 close the screen when arg1 is 200 or 202
 * and obj equals this chat id.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.lang.ref.WeakReference;

public final class ChatLookupDetailHandler extends Handler{
	private WeakReference activityRef = null;

	public ChatLookupDetailHandler(ChatLookupDetailActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		ChatLookupDetailActivity activity = (ChatLookupDetailActivity) activityRef.get();
		if (activity != null) {
			switch (msg.what) {
				case 40:
					if (null != msg.obj && activity.messages != null) {
						final int msgIndex = activity.messages.indexOf(msg.obj);
						// The last entry is excluded so msgIndex + 1 stays in range: with 5
						// messages, index 3 checks index 4 and index 4 is skipped.
						if (msgIndex >= 0 && msgIndex < (activity.messages.size() - 1)) {

							ChatMessage nextMessage = (ChatMessage) activity.messages.get(msgIndex + 1);
							if (nextMessage.getMsgType() == 2) {
								nextMessage = (ChatMessage) activity.messages.get(msgIndex + 1);
								// a received attachment follows that has not been downloaded yet: open it
								if ((nextMessage.getMsgType() == 2) && (nextMessage.getSendType() == 2)) {
									if ((nextMessage.getAttachment() != null)
											&& !TextUtils.isEmpty(nextMessage.getAttachment().getFilePath())
											&& (nextMessage.getAttachment().getPlayState() == 0)) {
										activity.messageReceiver.openAttachment(nextMessage, null);
										// The new play state is persisted, so a later code 40 for
										// the same neighbour finds state 1 and does not open the
										// attachment again.
										nextMessage.getAttachment().setPlayState(1);
										activity.dbManager.updateFileState(nextMessage.getAttachment().getFileId(),
												nextMessage.getAttachment().getPlayState());
										activity.detailAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
					break;
				case 64:
				case 65:
					// Calling equals on chatId accepts a null obj, which simply does not match.
					if ((msg.arg1 == 200 || msg.arg1 == 202) && activity.chatId.equals(msg.obj)) {
						activity.finish();
					}
					break;
				case 52:
					if (msg.obj != null && (msg.arg1 == 200 || msg.arg1 == 202)) {
						if (msg.obj.equals(activity.chatId)) {
							activity.finish();
						}
					}
					break;
			}
		}
	}
}
