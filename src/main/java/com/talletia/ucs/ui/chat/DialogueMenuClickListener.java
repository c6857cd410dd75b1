/*
 * Handles the two-item context menu for one chat message: option 0 deletes the message, and option
 * 1 copies its text or opens a share dialog. Deleting lowers the attached file's share count and
 * calls AccountManager.deleteEntityFiles once that count reaches zero. It then drops the message
 * id from the data manager's friend list and from the database and refreshes the adapter.
 */
package com.talletia.ucs.ui.chat;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.ui.common.view.ShareDialog;

final class DialogueMenuClickListener implements OnClickListener {
    final DialogueActivity activity;
    /**
     * The message the menu was opened for; it is fixed at construction, so each shown menu needs
     * its own listener.
     */
    private final ChatMessage item;

    DialogueMenuClickListener(DialogueActivity chatActivity, ChatMessage chatMessage) {
        this.activity = chatActivity;
        this.item = chatMessage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case 0: 
                String messageId = item.getMsgId();
                int type = item.getMsgType();
                // Message types 0, 4 and 5 skip the file bookkeeping; every other type passes -1
                // to addFileShareCount before the FileInfo is read again below.
                if (type != 0 &&
                        type != 4 &&
                        type != 5) {
                    activity.dbHelper.addFileShareCount(item.getFileId(), -1);
                    FileInfo fileInfo = activity.dbHelper.getFileInfo(item.getFileId());
                    // Example: a stored count of 2 becomes 1 and the files stay; a count of 1
                    // becomes 0 and the attachment files are deleted. A missing record deletes
                    // nothing.
                    if(fileInfo != null && fileInfo.getShareCount() == 0){//只有未收藏的文件才删除源文件
                    	AccountManager.deleteEntityFiles(item.getAttachment());
                    }
                }
                // The attachment is cleared for every type, after the files may already have been
                // deleted.
                item.setAttachment((FileInfo) null);
                activity.dataManager.getFriendList().remove(messageId);
                // Only the current user's rows for this message are deleted.
                activity.dbHelper.deleteChatMsgsForUser(messageId, SessionManager.currentUser.getUserId());
                activity.adapter.notifyDataSetChanged();
                break;

            case 1: 
                // Type 0 is copied as plain text; all other types go to ShareDialog with the
                // message payload.
                if (item.getMsgType() == 0) {
                    ClipboardManager manager = (ClipboardManager) activity.getSystemService("clipboard");
                    manager.setText(item.getContent());
                } else {
                    new ShareDialog(activity, item.getPayload()).show();
                }
                break;
            default:
            	break;
        }
    }
}
