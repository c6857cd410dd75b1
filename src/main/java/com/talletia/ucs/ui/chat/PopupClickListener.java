/*
 * Handles the three items of the preview's long-press menu. It closes the menu and maps the pager
 * page to activity.messages. Then it either starts FileShareActivity and finishes the preview,
 * adds a collection record, or calls saveImageToPhone. Collecting may save a new share id on the
 * message, raises the file's share count, and inserts the record through SdkManager.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.service.SessionManager;

/**
 * Long-press menu of the preview: share, collect or save the message shown on the current page.
 */
final class PopupClickListener implements View.OnClickListener {
	final ChatImagePreviewActivity activity;

	PopupClickListener(final ChatImagePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.popupMenu.isShowing()) {
			activity.popupMenu.dismiss();
		}
		// Page 0 and the page after the last message are empty placeholders.
		int page = activity.viewPager.getCurrentItem();
		if (page < 1 || page > activity.messages.size()) {
			return;
		}
		// Page n shows messages[n - 1], so with n messages the pages 1 to n map onto the list;
		// page 3, for example, is the third message.
		ChatMessage message = (ChatMessage) activity.messages.get(page - 1);
		switch (v.getId()) {
			case R.id.popup_panel1:
				Intent intent = new Intent();
				intent.setClass(activity, FileShareActivity.class);
				intent.putExtra("msgId", message.getMsgId());
				activity.startActivity(intent);
				activity.finish();
				break;
			case R.id.popup_panel2:
				// Same rule as the image viewer: one collection row per share id, and a message
				// without a share id gets the server time as its id first.
				if (UCSApplication.getInstance().getSdkManager().getCollectionItem(SessionManager.currentUser.getUserId(), message.getShareId()) == null) {
					// With no share id, the lookup above ran with 0. The server time becomes the
					// id and is written to the chat message with updateChatMsg before the record
					// uses it.
					if (message.getShareId() == 0L) {
						message.setShareId(CommonUtil.getServerTime());
						UCSApplication.getInstance().getSdkManager().updateChatMsg(message.getMsgId(), SessionManager.currentUser.getUserId(), message.toContentValues());
					}
					UCSApplication.getInstance().getSdkManager().addFileShareCount(message.getFileId(), 1);
					CollectionItem item = new CollectionItem();
					item.setShareId(message.getShareId());
					item.setOwnerId(SessionManager.currentUser.getUserId());
					// With groupId "-1" the sender id is stored as fromId; otherwise the group id
					// is stored.
					item.setFromId("-1".equals(message.getGroupId()) ? message.getSenderId() : message.getGroupId());
					item.setFileId(message.getFileId());
					item.setMsgType(message.getMsgType());
					item.setCollectTime(CommonUtil.getServerTime());
					UCSApplication.getInstance().getSdkManager().insertCollectionInfo(item.toContentValues());
				}
				// The toast appears even when the message had already been collected.
				CommonUtil.showToast(activity.getString(R.string.collection_done));
				break;
			case R.id.popup_panel4:
				ChatImagePreviewActivity.saveImageToPhone(activity, message);
				break;
			default:
				break;
		}
	}
}
