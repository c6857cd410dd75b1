/*
 * Handles the video viewer's popup menu, dismissing it first. The share panel opens the file share
 * screen with the share id when there is no chat message, or the message id otherwise, then
 * finishes this screen. The collect panel stores a collection record for the current user unless
 * one already exists for the message's share id. The save panel copies the video file to the phone
 * from the share info or from the message's attachment.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.service.SessionManager;

final class VideoPopupClickListener implements View.OnClickListener {
	final VideoViewActivity activity;
	
	VideoPopupClickListener(final VideoViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		if (activity.popupMenu.isShowing()) {
			activity.popupMenu.dismiss();
		}

		switch (v.getId()) {
			case R.id.popup_panel1:
				Intent intent1 = new Intent();
				intent1.setClass(activity, FileShareActivity.class);
				if (activity.message == null) {
					intent1.putExtra("shareId", activity.shareInfo.getShareId());
				} else {
					intent1.putExtra("msgId", activity.message.getMsgId());
				}
				activity.startActivity(intent1);
				activity.finish();
				break;
			case R.id.popup_panel2:
				// This branch reads activity.message directly, so it needs a screen opened from a
				// chat message.
				if(activity.messageManager.getCollectionItem(SessionManager.currentUser.getUserId(), 
						activity.message.getShareId()) == null){
					// A share id of 0 is replaced with the server time and saved with the message.
					// The lookup above has already run with the old id of 0.
					if(0 == activity.message.getShareId()){
						activity.message.setShareId(CommonUtil.getServerTime());
						activity.messageManager.updateChatMsg(activity.message.getMsgId(), 
								SessionManager.currentUser.getUserId(), activity.message.toContentValues());
					}
					// The file's share count grows by exactly one for each new collection record.
					activity.messageManager.addFileShareCount(activity.message.getFileId(), 1);
					
					CollectionItem item = new CollectionItem();
					item.setShareId(activity.message.getShareId());
					item.setOwnerId(SessionManager.currentUser.getUserId());
					// A group id of "-1" records the sender as the source; otherwise the group is
					// recorded.
					item.setFromId("-1".equals(activity.message.getGroupId()) ? activity.message.getSenderId() : activity.message.getGroupId());
					item.setFileId(activity.message.getFileId());
					item.setMsgType(activity.message.getMsgType());
					item.setCollectTime(CommonUtil.getServerTime());
					activity.messageManager.insertCollectionInfo(item.toContentValues());
				}
				// The confirmation toast appears even when the item was already collected.
				CommonUtil.showToast(activity.getString(R.string.collection_done));
				break;
			case R.id.popup_panel4:
				if (activity.message == null) {
					VideoViewActivity.saveVideoToPhone(activity, activity.shareInfo.getFileInfo().getFilePath(), activity.shareInfo.getFileId());
				} else {
					VideoViewActivity.saveVideoToPhone(activity, activity.message.getAttachment().getFilePath(), activity.message.getFileId());
				}
				break;
		}
	}
}
