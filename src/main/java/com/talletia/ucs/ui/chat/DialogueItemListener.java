/*
 * Routes taps and long presses on chat list items to the matching action in the owning
 * DialogueActivity. onItemClick first branches on the tapped view's id. For message bubbles it
 * then looks the message up in the data manager's friend list and branches again on the message
 * type. Along the way it uses the activity's dbHelper, messageSender and adapter, and it opens
 * WebViewActivity, ImageListViewActivity, VideoViewActivity or a profile screen. A long press
 * shows the message menu.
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
import com.talletia.ucs.ui.info.ImUserInfoActivity;
import com.talletia.ucs.ui.info.PersonalInfoActivity;

/**
 * 对话界面ItemActionListener实现类
 */
final class DialogueItemListener implements ItemActionListener
{
    /** 对话界面 */
    final DialogueActivity dialogueActivity;

    /**
     * @param activity
     *            对话界面
     */
    DialogueItemListener(DialogueActivity activity)
    {
        // Every branch of onItemClick reaches the data manager, database helper, sender and
        // adapter through this activity reference.
        this.dialogueActivity = activity;
    }

    @Override
    public final void onItemClick(String msgID, View v)
    {
        ChatMessage msg = null;
        NewsItem news = null;
        Intent intent = null;
        // msgID is not always a message id: for the received-avatar view it is passed on as a user
        // uri.
        switch (v.getId())
        {
            case R.id.dialogueNewsInfoLayout:
                msg = dialogueActivity.dataManager.getFriendList().getMessage(msgID);
                // Only type 6 messages open a page. The news record is looked up by the message's
                // file id and handed to WebViewActivity as the serializable "NewsInfo" extra.
                if (msg.getMsgType() == 6)
                {
                    news = dialogueActivity.dbHelper.getNewsInfo(msg.getFileId());
                    intent = new Intent();
                    intent.setClass(dialogueActivity, WebViewActivity.class);
                    intent.putExtra("NewsInfo", news);
                    dialogueActivity.startActivity(intent);
                }
                break;
            case R.id.dialogueSendMessageRelativeLayout:
            case R.id.dialogueReceiveMessageRelativeLayout:
                msg = dialogueActivity.dataManager.getFriendList().getMessage(msgID);
                if (msg.getMsgType() == 0)
                {
                    // do nothing
                }
                else if (msg.getMsgType() == 2) // 文件消息
                {
                    // The attachment is read from the database on first need and stored on the
                    // message, so later taps skip the lookup. If no record exists, break leaves
                    // the whole switch and nothing is opened.
                    if (msg.getAttachment() == null)
                    {
                        FileInfo info = dialogueActivity.dbHelper.getFileInfo(msg.getFileId());
                        if (info == null)
                        {
                            break;
                        }
                        msg.setAttachment(info);
                    }

                    // A file whose local path is empty is neither opened nor marked as played.
                    if (!TextUtils.isEmpty(msg.getAttachment().getFilePath()))
                    {
                        dialogueActivity.messageSender.openFile(msg, v);

                        // Status 0 moves to 1 on the first open; the new play state is stored
                        // with the file id, and the list is refreshed.
                        if (msg.getAttachment().getPlayState() == 0)
                        {
                            msg.getAttachment().setPlayState(1);
                            dialogueActivity.dbHelper.updateFileState(msg.getAttachment()
                                    .getFileId(), msg.getAttachment().getPlayState());
                            dialogueActivity.adapter.notifyDataSetChanged();
                        }
                    }
                }
                else if (msg.getMsgType() == 1) // 图片消息
                {
                    // Chat playback is stopped before leaving for the image viewer, which receives
                    // only the message id as "msgID".
                    dialogueActivity.messageSender.stopPlayback();

                    intent = new Intent();
                    intent.setClass(dialogueActivity, ImageListViewActivity.class);
                    intent.putExtra("msgID", msg.getMsgId());
                    dialogueActivity.startActivity(intent);
                }
                else if (msg.getMsgType() == 3) // 视频消息
                {
                    // Chat playback is stopped and the viewer is started first. The play-state
                    // bookkeeping below runs afterwards in this handler and changes nothing in the
                    // intent already sent.
                    dialogueActivity.messageSender.stopPlayback();

                    intent = new Intent();
                    intent.setClass(dialogueActivity, VideoViewActivity.class);
                    intent.putExtra("msgID", msg.getMsgId());
                    dialogueActivity.startActivity(intent);

                    // As for file messages, an attachment not yet loaded is read from the database;
                    // without a record, nothing more is done.
                    if (msg.getAttachment() == null)
                    {
                        FileInfo info = dialogueActivity.dbHelper.getFileInfo(msg.getFileId());
                        if (info == null)
                        {
                            break;
                        }
                        msg.setAttachment(info);
                    }
                    if (msg.getAttachment().getPlayState() == 0)
                    {
                        msg.getAttachment().setPlayState(1);
                        dialogueActivity.dbHelper.updateFileState(msg.getAttachment()
                                .getFileId(), msg.getAttachment().getPlayState());
                        dialogueActivity.adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Tapping one's own avatar opens the personal info screen with no extras.
            case R.id.chat_group_send_photo:
                intent = new Intent(dialogueActivity, PersonalInfoActivity.class);
                dialogueActivity.startActivity(intent);
                break;
            case R.id.chat_group_receive_photo:
                intent = new Intent();
                intent.setClass(dialogueActivity, ImUserInfoActivity.class);
                // The msgID argument is forwarded unchanged as the "imUserUri" extra.
                intent.putExtra("imUserUri", msgID);
                dialogueActivity.startActivity(intent);

                break;
            case R.id.dialogueSendItemState:
                // Tapping the send-state indicator offers to resend the message with this id.
                DialogueActivity.showResendDialog(dialogueActivity, msgID);
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onItemLongClick(String msgID)
    {
        DialogueActivity.showMessageMenu(dialogueActivity, msgID);
        // The menu is shown for every id, and true is returned unconditionally.
        return true;
    }
}
