/*
 * Runs the chosen item of a message's context menu. Item 0 deletes the message, item 1 passes the
 * stored text to DialogueActivity.deleteContent, and item 2 copies the message content to the
 * clipboard.
 */
package com.talletia.ucs.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;

/***
 * 消息上下文操作菜单的onClickListener
 *
 */
final class MessageMenuListener implements DialogInterface.OnClickListener {
    final DialogueActivity activity;
    private final ChatMessage message;
    private final String text;

    MessageMenuListener(DialogueActivity activity, ChatMessage message, String str) {
        this.activity = activity;
        this.message = message;
        text = str;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            String msgId = message.getMsgId();
            int msgType = message.getMsgType();
            // Types other than 0, 4 and 5 reference a stored file. Its share count drops by one,
            // and the attachment files are deleted only when the count reaches 0. Example: a count
            // of 2 becomes 1 and the files stay.
            if (msgType != 0 && msgType != 4 && msgType != 5) {
            	activity.dbHelper.addFileShareCount(message.getFileId(), -1);
                FileInfo fileInfo = activity.dbHelper.getFileInfo(message.getFileId());
                if (fileInfo != null && fileInfo.getShareCount() == 0) {
                    AccountManager.deleteEntityFiles(message.getAttachment());
                }
            }
            message.setAttachment(null);
            // Removes the message from memory, then from the database for the current user, and
            // only then redraws.
            activity.dataManager.getFriendList().removeMessage(msgId);
            activity.dbHelper.deleteChatMsgsForUser(msgId, SessionManager.currentUser.getUserId());
            activity.adapter.notifyDataSetChanged();
            break;
        case 1:
            DialogueActivity.deleteContent(activity, text);
            break;
        case 2:
            // Uses the legacy android.text.ClipboardManager, whose setText takes plain text.
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(message.getContent());
            break;
        }
    }
}
