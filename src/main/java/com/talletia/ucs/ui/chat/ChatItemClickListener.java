/*
 * Routes taps and long presses on PublicDialogueActivity's chat rows by the tapped view's id and
 * the message's type. Taps on a message bubble look the message up by id and then play its audio,
 * open the image list or open the video view. The status icon offers a resend, and the news panel
 * opens the web view with the stored news item. Audio and video taps mark an unplayed attachment
 * as played, save that state in the message store and redraw the list.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.ui.chat.view.ItemActionListener;
import com.talletia.ucs.ui.info.PersonalInfoActivity;

final class ChatItemClickListener
  implements ItemActionListener
{
  final PublicDialogueActivity activity;

  ChatItemClickListener(PublicDialogueActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(String messageId, View view)
  {
    switch (view.getId())
    {
    // The sender-photo view opens PersonalInfoActivity with no extras, so nothing about this
    // message is passed on.
    case R.id.chat_group_send_photo:
      this.activity.startActivity(new Intent(this.activity, PersonalInfoActivity.class));
      break;
    case R.id.dialogueSendMessageRelativeLayout:
    case R.id.dialogueReceiveMessageRelativeLayout:
    {
      ChatMessage message = this.activity.findMessage(messageId);
      // Type 0 messages fail every inner check, so a tap on them does nothing.
      if (message.getMsgType() != 0)
      {
        if (message.getMsgType() == 2)
        {
          // An attachment not yet loaded is fetched by file id; when no FileInfo is stored, the
          // tap is ignored.
          if (message.getAttachment() == null)
          {
            FileInfo fileInfo = this.activity.messageStore.getFileInfo(message.getFileId());
            if (fileInfo == null)
              break;
            message.setAttachment(fileInfo);
          }
          // Audio plays only when a local file path exists. The play state moves from 0 to 1 once,
          // so repeated taps don't write to the store again.
          if (!TextUtils.isEmpty(message.getAttachment().getFilePath()))
          {
            this.activity.messageSender.playAudio(message, view);
            if (message.getAttachment().getPlayState() == 0)
            {
              message.getAttachment().setPlayState(1);
              this.activity.messageStore.updateFileState(message.getAttachment().getFileId(), message.getAttachment().getPlayState());
              this.activity.adapter.notifyDataSetChanged();
            }
          }
          break;
        }
        if (message.getMsgType() == 1)
        {
          // Any playing audio is stopped before the image or video screen opens.
          this.activity.messageSender.stopAudio();
          Intent imageIntent = new Intent();
          imageIntent.setClass(this.activity, ImageListViewActivity.class);
          imageIntent.putExtra("msgID", message.getMsgId());
          this.activity.startActivity(imageIntent);
          break;
        }
        if (message.getMsgType() == 3)
        {
          this.activity.messageSender.stopAudio();
          Intent videoIntent = new Intent();
          videoIntent.setClass(this.activity, VideoViewActivity.class);
          videoIntent.putExtra("msgID", message.getMsgId());
          this.activity.startActivity(videoIntent);
          // The video screen starts before the attachment is resolved, so it opens even when no
          // FileInfo is found; only the play-state update depends on it.
          if (message.getAttachment() == null)
          {
            FileInfo fileInfo = this.activity.messageStore.getFileInfo(message.getFileId());
            if (fileInfo == null)
              break;
            message.setAttachment(fileInfo);
          }
          if (message.getAttachment().getPlayState() == 0)
          {
            message.getAttachment().setPlayState(1);
            this.activity.messageStore.updateFileState(message.getAttachment().getFileId(), message.getAttachment().getPlayState());
            this.activity.adapter.notifyDataSetChanged();
          }
        }
      }
      break;
    }
    case R.id.dialogueSendItemState:
      this.activity.showResendDialog(messageId);
      break;
    case R.id.dialogueNewsInfoLayout:
    {
      ChatMessage message = this.activity.findMessage(messageId);
      // News details are read by the message's file id, which holds the news item's own id, as set
      // in PublisherNewsCallback.
      if (message.getMsgType() == 6)
      {
        NewsItem newsItem = this.activity.messageStore.getNewsInfo(message.getFileId());
        Intent newsIntent = new Intent();
        newsIntent.setClass(this.activity, WebViewActivity.class);
        newsIntent.putExtra("NewsInfo", newsItem);
        this.activity.startActivity(newsIntent);
      }
      break;
    }
    default:
      break;
    }
  }

  @Override
  public final boolean onItemLongClick(String messageId)
  {
    this.activity.showMessageMenu(messageId);
    return true;
  }
}
