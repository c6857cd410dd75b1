/*
 * Filters the conversation list held by a FriendList for received voice and video messages not yet
 * played. It marks a message as played by changing the attachment of the listed copy.
 */
package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Received voice and video messages of the open conversation that have not been played yet. It
 * works on the conversation's message list, so the chat screen shows a message as played once it
 * is removed here.
 */
public final class UnreadManager
{
    private final FriendList messages;

    public UnreadManager(FriendList messages)
    {
        this.messages = messages;
    }

    /**
     * Messages of type 2 (voice) or 3 (video), received (send type 2), whose attachment is still
     * unplayed (play state 0).
     */
    public final List getUnreadList()
    {
        // A fresh list is built on every call, so removing from it leaves the conversation
        // untouched; a null message list gives an empty result.
        List unread = new ArrayList();
        if (messages.getFriends() != null)
        {
            for (Iterator iterator = messages.getFriends().iterator(); iterator.hasNext();)
            {
                ChatMessage message = (ChatMessage) iterator.next();
                if ((message.getMsgType() == 2 || message.getMsgType() == 3) && message.getSendType() == 2
                    && message.getAttachment() != null && message.getAttachment().getPlayState() == 0)
                {
                    unread.add(message);
                }
            }
        }
        return unread;
    }

    /**
     * Marks the conversation's copy of the message as played.
     */
    public final void removeUnread(ChatMessage message)
    {
        // Looked up by message ID, so a different object with the same ID still updates the listed
        // message; an unknown ID or a message without an attachment changes nothing.
        ChatMessage listed = messages.getFriend(message.getMsgId());
        if (listed != null && listed.getAttachment() != null)
        {
            listed.getAttachment().setPlayState(1);
        }
    }
}
