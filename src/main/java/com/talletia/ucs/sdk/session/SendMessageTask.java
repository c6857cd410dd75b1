/*
 * Creates, stores and sends one file message to a single peer. File information is built from path
 * and type, and the message gets a new id and the current timestamp. The message and file records
 * are inserted before dispatchMessage and owner.sendMessage run. A peer the session store knows as
 * a user becomes the sender id; any other peer is treated as a group sent by the current user.
 */
package com.talletia.ucs.sdk.session;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.service.SessionManager;

final class SendMessageTask implements Runnable {
    final CameraFlashUtils owner;

    /** The source used to create the file information. */
    private final String path;

    /** The message type to send. */
    private final int type;

    /** The recipient, a contact or a group. */ 
    private final String peer;

    SendMessageTask(CameraFlashUtils owner, String path, int type, String peer) {
        this.owner = owner;
        this.path = path;
        this.type = type;
        this.peer = peer;
    }

    @Override
    public final void run() {
        ChatMessage item = new ChatMessage();

        FileInfo info = CameraFlashUtils.createFileInfo(path, type);
        info.setPlayState(1);
        item.setAttachment(info);
        item.setFileId(info.getFileId());
        item.setMsgId(CommonUtil.generateUuid());
        item.setSendTime(CommonUtil.getCurrentTimestamp());
        item.setSendType(1);
        item.setReadStatus(0);
        item.setUserId(SessionManager.currentUser.getUserId());
        item.setMsgType(type);
        if (owner.session.getSessionStore().containsUser(peer)) {
            item.setSenderId(peer);
        } else {
            item.setGroupId(peer);
            item.setSenderId(SessionManager.currentUser.getUserId());
        }
        // Both records are written before dispatch and sending, so they already exist when those
        // steps run.
        owner.dataManager.insertChatMsg(item.toContentValues());
        owner.dataManager.insertFileInfo(info.toContentValues());
        CameraFlashUtils.dispatchMessage(owner, peer, item.getMsgId(), false);
        owner.sendMessage(item);
    }
}
