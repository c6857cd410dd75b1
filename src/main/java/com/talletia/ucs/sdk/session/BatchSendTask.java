/*
 * Records one file message per recipient and then sends them. run builds a ChatMessage for each
 * entry of the recipients map and inserts all of them through owner.dataManager inside one
 * transaction. Only when the summed insert results are zero does it dispatch, update the file's
 * references and hand the list to owner.sendMessages. The map key becomes each message's id, and
 * the value decides whether the message goes to a contact or to a group.
 */
package com.talletia.ucs.sdk.session;

import android.text.TextUtils;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BatchSendTask implements Runnable {
    final CameraFlashUtils owner;

    /** The key is message order id, the value is recipient id. */
    private final Map recipients;

    /** The file information. */
    private final FileInfo fileInfo;

    /** The file message type. */
    private final int msgType;

    /** The message sending time. */
    private final long time;

    BatchSendTask(CameraFlashUtils owner, Map recipients, FileInfo fileInfo, int msgType, long time) {
        this.owner = owner;
        this.recipients = recipients;
        this.fileInfo = fileInfo;
        this.msgType = msgType;
        this.time = time;
    }

    @Override
    public final void run() {
        int result = 0;
        ChatMessage accountMessage = null;
        List localList = new ArrayList<ChatMessage>();

        // Opened before the loop so every insert below joins one transaction; endTransaction
        // closes it after the loop whether or not a commit ran.
        owner.dataManager.beginTransaction();
        for (String peerId : (Set<String>) recipients.keySet()) {
            String value = (String) recipients.get(peerId);
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setAttachment(fileInfo);
            chatMessage.setFileId(fileInfo.getFileId());

            chatMessage.setSendType(1);
            chatMessage.setReadStatus(0);
            chatMessage.setUserId(SessionManager.currentUser.getUserId());
            chatMessage.setMsgType(msgType);
            chatMessage.setSendTime(time);
            // A value the session store knows as a user makes a one-to-one message, with that user
            // as sender and group "-1", the marker describeMessage checks to skip the name prefix;
            // any other value is taken as a group id sent by the current user.
            if (owner.session.getSessionStore().containsUser(value)) {
                chatMessage.setSenderId(value);
                chatMessage.setGroupId("-1");
            } else {
                chatMessage.setGroupId(value);
                chatMessage.setSenderId(SessionManager.currentUser.getUserId());
            }
            chatMessage.setMsgId(peerId);
            chatMessage.setSendTime(CommonUtil.getCurrentTimestamp());
            // Each insert result is added to result, so the commit and sending below happen only
            // if the sum stays 0; two inserts returning 0 and 0 give 0.
            result += owner.dataManager.insertChatMsg(chatMessage.toContentValues());
            localList.add(chatMessage);
            // Only a message whose recipient equals a non-empty access token is remembered; if
            // several match, the last one is kept.
            if (!TextUtils.isEmpty(SessionManager.accessToken)
                    && value.equals(SessionManager.accessToken)) {
                accountMessage = chatMessage;
            }
        }

        // All inserts succeeded, commit
        if (result == 0) {
            owner.dataManager.commitTransaction();
        }
        owner.dataManager.endTransaction();

        if (result == 0) {
            if (accountMessage != null) {
                CameraFlashUtils.dispatchMessage(owner, SessionManager.accessToken, accountMessage
                        .getMsgId(), true);
            }
            owner.dataManager.updateFileReferences(fileInfo.getFileId(), recipients.size());
            owner.sendMessages(localList);
        }
    }
}
