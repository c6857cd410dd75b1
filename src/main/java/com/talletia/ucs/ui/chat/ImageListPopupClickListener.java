/*
 * Handles the image viewer's popup menu. It first closes the popup, then acts on the tapped view's
 * id: it shares the image and closes the viewer, adds the chat message to the current user's
 * collection, or saves the image to the phone. Sharing and saving use the chat message when set
 * and the share message otherwise.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.service.SessionManager;

final class ImageListPopupClickListener implements View.OnClickListener {

    final ImageListViewActivity activity;

    ImageListPopupClickListener(final ImageListViewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view) {

        if (this.activity.popupMenu.isShowing())
            this.activity.popupMenu.dismiss();

        int index = view.getId();

        switch (index) {
            case R.id.popup_panel1:
                Intent intent = new Intent();
                intent.setClass(activity, FileShareActivity.class);
                // The share screen receives msgId for a chat message and shareId otherwise.
                if (activity.chatMessage != null)
                    intent.putExtra("msgId", this.activity.chatMessage.getMsgId());
                else
                    intent.putExtra("shareId", this.activity.shareMessage.getShareId());
                this.activity.startActivity(intent);

                activity.finish();

                break;
            case R.id.popup_panel2:
                // Nothing is stored when the user already holds a collection item for this share
                // id. The confirmation toast shows either way.
                if (this.activity.databaseManager.getCollectionItem(SessionManager.currentUser.getUserId(), this.activity.chatMessage.getShareId()) == null) {

                    // A share id of 0 is replaced by the server time and written back to the
                    // message's row before the collection item copies it.
                    if (this.activity.chatMessage.getShareId() == 0L) {

                        this.activity.chatMessage.setShareId(CommonUtil.getServerTime());

                        this.activity.databaseManager.updateChatMsg(this.activity.chatMessage.getMsgId(), SessionManager.currentUser.getUserId(), this.activity.chatMessage.toContentValues());
                    }

                    // The file's share count rises by one for the new collection item.
                    this.activity.databaseManager.addFileShareCount(this.activity.chatMessage.getFileId(), 1);

                    CollectionItem item = new CollectionItem();
                    item.setShareId(this.activity.chatMessage.getShareId());
                    item.setOwnerId(SessionManager.currentUser.getUserId());
                    // When the group id is "-1" the item's source is the sender; otherwise it is
                    // the group.
                    item.setFromId("-1".equals(this.activity.chatMessage.getGroupId()) ? this.activity.chatMessage.getSenderId() : this.activity.chatMessage.getGroupId());

                    item.setFileId(this.activity.chatMessage.getFileId());
                    item.setMsgType(this.activity.chatMessage.getMsgType());
                    item.setCollectTime(CommonUtil.getServerTime());

                    this.activity.databaseManager.insertCollectionInfo(item.toContentValues());
                }

                CommonUtil.showToast(this.activity.getString(R.string.collection_done));

                break;
            case R.id.popup_panel4:
                if (this.activity.chatMessage != null) {
                    ImageListViewActivity.saveImageToPhone(this.activity, this.activity.chatMessage.getAttachment().getFilePath());
                } else {
                    ImageListViewActivity.saveImageToPhone(this.activity, this.activity.shareMessage.getFileInfo().getFilePath());
                }
                break;
        }
    }
}
