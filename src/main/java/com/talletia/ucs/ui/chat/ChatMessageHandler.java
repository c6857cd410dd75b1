/*
 * Applies events posted to the dialogue screen's handler, chosen by msg.what, to
 * PublicDialogueActivity's message list and adapter. It holds the activity only weakly and drops
 * events once it is gone. Events mark unread rows, refresh user info, append or replace messages
 * loaded from the message store for the current user, auto-play the next voice message and refresh
 * after session changes.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.service.SessionManager;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ChatMessageHandler extends Handler
{
  /**
   * The weak reference keeps queued messages from holding the activity in memory after it closes.
   */
  private WeakReference activityRef;

  public ChatMessageHandler(PublicDialogueActivity activity)
  {
    this.activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(Message msg)
  {
    PublicDialogueActivity activity = (PublicDialogueActivity)this.activityRef.get();
    if (activity == null)
      return;
    switch (msg.what)
    {
    case 4:
      // Rows with read status 0 become -1; other statuses are left unchanged.
      for (ChatMessage message : (List<ChatMessage>)activity.messages)
      {
        if (message.getReadStatus() == 0)
          message.setReadStatus(-1);
      }
      activity.adapter.notifyDataSetChanged();
      break;
    case 15:
    case 16:
      if (activity.dialogueUri.equals(msg.obj))
        activity.updateUserInfo();
      break;
    case 31:
    case 32:
    case 35:
    {
      // Only events whose obj matches this dialogue's uri are applied. The message id comes from
      // the bundle, and only event 31 also scrolls to the bottom 200 ms later.
      String uri = (String)msg.obj;
      if ((uri != null) && (uri.equals(activity.dialogueUri)))
      {
        String messageId = msg.getData().getString("messageId");
        ChatMessage message = activity.messageStore.getChatMsg(messageId, SessionManager.currentUser.getUserId());
        activity.messages.add(message);
        activity.refreshList();
        if (msg.what == 31)
          activity.handler.postDelayed(new ScrollToLastItemTask(this, activity), 200L);
      }
      break;
    }
    case 33:
    {
      String messageId = (String)msg.obj;
      // Updates apply only to messages already in the list; unknown ids are ignored rather than
      // appended.
      if (activity.findMessage(messageId) != null)
      {
        activity.updateMessage(activity.messageStore.getChatMsg(messageId, SessionManager.currentUser.getUserId()));
        activity.refreshList();
      }
      break;
    }
    case 40:
      if (msg.obj != null)
      {
        // Example: in list [A, B, C] with B just finished, index is 1. Since 1 > 0, 1 < 2 and C
        // has type 2, C plays if its send type is 2, it has a file path and its play state is 0.
        // The first and last rows never trigger this.
        int index = activity.messages.indexOf(msg.obj);
        // Plays the following voice message automatically once the current one is done.
        if ((index > 0) && (index < activity.messages.size() - 1) && (((ChatMessage)activity.messages.get(index + 1)).getMsgType() == 2))
        {
          index++;
          ChatMessage nextMessage = (ChatMessage)activity.messages.get(index);
          if ((nextMessage.getMsgType() == 2) && (nextMessage.getSendType() == 2) && (nextMessage.getAttachment() != null) && (!TextUtils.isEmpty(nextMessage.getAttachment().getFilePath())) && (nextMessage.getAttachment().getPlayState() == 0))
          {
            // A null view is passed because no row was tapped.
            activity.messageSender.playAudio(nextMessage, null);
            nextMessage.getAttachment().setPlayState(1);
            activity.messageStore.updateFileState(nextMessage.getAttachment().getFileId(), nextMessage.getAttachment().getPlayState());
            activity.adapter.notifyDataSetChanged();
          }
        }
      }
      break;
    case 3001:
      // Event 3001 refreshes only if the session store still holds this dialogue's user.
      if (activity.appState.getSessionStore().containsUser(activity.dialogueUri))
      {
        activity.updateUserInfo();
        activity.refreshList();
      }
      break;
    default:
      break;
    }
  }
}
