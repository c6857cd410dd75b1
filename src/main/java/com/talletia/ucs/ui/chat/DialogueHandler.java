/*
 * Applies session and message events, keyed by msg.what, to an open DialogueActivity on this
 * handler's looper thread. It holds the activity only weakly, so once the activity has been
 * collected every message is dropped. Most branches first check that the event's uri matches the
 * activity's dialogueUri. They then update the message list in dataManager's friend list, from
 * msg.obj or from dbHelper, and call refreshList, refreshHeader or the adapter. History branches
 * post scroll runnables through the activity's handler so that the selection runs after the list
 * is rebuilt, and three event types finish the activity.
 */
package com.talletia.ucs.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.service.SessionManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public final class DialogueHandler extends Handler {
    /**
     * Weak so that queued messages do not keep a closed activity alive. handleMessage reads it
     * again for each message.
     */
    private WeakReference activityRef;
    public DialogueHandler(DialogueActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        DialogueActivity activityReference = (DialogueActivity) activityRef.get();
        if (activityReference != null) {
            switch (msg.what) {
                // Changes every message whose read status is 0 to -1, in memory only, and then
                // redraws. No database write happens here.
                case 4:
                    for (ChatMessage message : (List<ChatMessage>) activityReference.dataManager.getFriendList().getMessages()) {
                        if (message.getReadStatus() == 0) {
                            message.setReadStatus(-1);
                        }
                    }
                    activityReference.adapter.notifyDataSetChanged();
                    break;
                // Refreshes the header only when msg.obj equals this conversation's uri.
                case 15:
                case 16:
                    if (activityReference.dialogueUri.equals(msg.obj)) {
                        activityReference.refreshHeader();
                    }
                    break;
                // For these three events msg.obj is the peer uri and the bundle carries messageId.
                // The message is read again from the database for the current user and appended.
                // Only 31 also schedules a scroll to the bottom 200 ms later.
                case 31:
                case 32:
                case 35: {
                    String toUri = (String) msg.obj;
                    if (toUri != null && toUri.equals(activityReference.dialogueUri)) {
                        String msgId = msg.getData().getString("messageId");
                        ChatMessage chatMessage = activityReference.dbHelper.getChatMsg(msgId, SessionManager.currentUser.getUserId());
                        activityReference.dataManager.getFriendList().addMessage(chatMessage);
                        activityReference.refreshList();
                        if (msg.what == 31) {
                            activityReference.handler.postDelayed(new ScrollToBottomRunnable(this, activityReference), 200L);
                        }
                    }
                    break;
                }
                // Here msg.obj is a message id. The entry is replaced with the database copy only
                // if getFriend already finds it, so unknown ids are ignored.
                case 33: {
                    String messageId = (String) msg.obj;
                    if (activityReference.dataManager.getFriendList().getFriend(messageId) != null) {
                        activityReference.dataManager.getFriendList().updateFriend(
                                activityReference.dbHelper.getChatMsg(messageId, SessionManager.currentUser.getUserId()));
                        activityReference.refreshList();
                    }
                    break;
                }
                // Merges an older page of messages into the list and sorts again with
                // messageComparator, so the result does not depend on the page's own order.
                case 34:
                    if (activityReference.dialogueUri.equals(msg.getData().getString("uri"))) {
                        List historyMessagesOld = (List) msg.obj;
                        activityReference.dataManager.getFriendList().getMessages().addAll(historyMessagesOld);
                        Collections.sort(activityReference.dataManager.getFriendList().getMessages(), activityReference.messageComparator);
                        activityReference.refreshList();
                    }
                    break;
                // Only a full batch of exactly 20 is processed, and a batch of any other size is
                // ignored. The loading header is added with the adapter detached, because older
                // ListView versions accept headers only before setAdapter.
                case 36:
                    if (activityReference.dialogueUri.equals(msg.getData().getString("uri"))) {
                        List chatMessages = (List) msg.obj;
                        if (chatMessages.size() == 20) {
                            if (activityReference.listView.getHeaderViewsCount() == 0) {
                                activityReference.listView.setAdapter(null);
                                activityReference.listView.addHeaderView(activityReference.loadingView);
                                activityReference.listView.setAdapter(activityReference.adapter);
                            }
                            Collections.sort(chatMessages, activityReference.messageComparator);
                            // After sorting, the last element has the newest send time. Messages
                            // in memory that are newer than it are appended so they survive the
                            // clear below. Example: if the batch ends at 1000, a cached message at
                            // 1005 is kept and one at 990 is dropped.
                            long lastSendTime = ((ChatMessage) chatMessages.get(chatMessages.size() - 1)).getSendTime();
                            for (ChatMessage entity : (List<ChatMessage>) activityReference.dataManager.getFriendList().getMessages()) {
                                if (entity.getSendTime() > lastSendTime) {
                                    chatMessages.add(entity);
                                }
                            }
                            activityReference.dataManager.getFriendList().clearFriends();
                            // loadMessages rebuilds the list from the merged batch. Its returned
                            // count becomes the row that the posted runnable selects.
                            int count = activityReference.loadMessages(chatMessages);
                            activityReference.handler.post(new HistoryLoadedScrollRunnable(this, activityReference, count));
                        }
                    }
                    break;
                case 37:
                    if (activityReference.dialogueUri.equals(msg.getData().getString("uri"))) {
                        // With arg1 equal to 1, the page in msg.obj is loaded. Only a full page
                        // requested from msgId "0" clears the list and ensures the loading header;
                        // any other page is added to the existing list.
                        if (msg.arg1 == 1) {
                            List chatMessages2 = (List) msg.obj;
                            if ("0".equals(msg.getData().getString("msgId")) && chatMessages2.size() == 20) {
                                if (activityReference.listView.getHeaderViewsCount() == 0) {
                                    activityReference.listView.setAdapter(null);
                                    activityReference.listView.addHeaderView(activityReference.loadingView);
                                    activityReference.listView.setAdapter(activityReference.adapter);
                                }
                                activityReference.dataManager.getFriendList().clearFriends();
                            }
                            int count = activityReference.loadMessages((List) msg.obj);
                            activityReference.handler.post(new HistoryPageScrollRunnable(this, activityReference, count));
                            // Leaves the switch so that the header removal below runs only when
                            // arg1 is not 1.
                            break;
                        }
                        if (activityReference.listView.getHeaderViewsCount() > 0) {
                            activityReference.listView.removeHeaderView(activityReference.loadingView);
                        }
                    }
                    break;
                // 自动下载下一条消息的附件
                case 40:
                    // index > 0 rules out both the first message and -1 from indexOf, and index <
                    // size - 1 guarantees that a next message exists. The next message is
                    // downloaded only if it has type 2, send type 2, a non-empty attachment path
                    // and play state 0. Setting the state to 1 and saving it stops a repeat
                    // download on a later event.
                    if (msg.obj != null) {
                        int index = activityReference.dataManager.getFriendList().getMessages().indexOf(msg.obj);
                        if (index > 0 && index < activityReference.dataManager.getFriendList().getMessages().size() - 1
                                && ((ChatMessage) activityReference.dataManager.getFriendList().getMessages().get(index + 1)).getMsgType() == 2) {
                            List messages = activityReference.dataManager.getFriendList().getMessages();
                            index++;
                            ChatMessage nextEntity = (ChatMessage) messages.get(index);
                            if (nextEntity.getMsgType() == 2
                                    && nextEntity.getSendType() == 2 && nextEntity.getAttachment() != null
                                    && !TextUtils.isEmpty(nextEntity.getAttachment().getFilePath())
                                    && nextEntity.getAttachment().getPlayState() == 0) {
                                activityReference.messageSender.downloadFile(nextEntity, null);
                                nextEntity.getAttachment().setPlayState(1);
                                activityReference.dbHelper.updateFileState(
                                        nextEntity.getAttachment().getFileId(), nextEntity.getAttachment().getPlayState());
                                activityReference.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Finishes the activity when msg.obj is this conversation's uri and arg1 is 200 or
                // 202.
                case 52:
                    if (msg.obj != null && (msg.arg1 == 200 || msg.arg1 == 202)
                            && msg.obj.equals(activityReference.dialogueUri)) {
                        activityReference.finish();
                    }
                    break;
                // Acts only for this conversation when dataManager holds a group for its uri. If
                // the bundle carries a msgId, that message is added from the database before the
                // list refreshes.
                case 63: {
                    String uri = (String) msg.obj;
                    if (activityReference.dialogueUri.equals(uri)
                            && activityReference.dataManager.getGroupRegistry().getGroup(uri) != null) {
                        activityReference.refreshHeader();
                        String msgId = msg.getData().getString("msgId");
                        if (msgId != null) {
                            ChatMessage chatMessage = activityReference.dbHelper.getChatMsg(msgId, SessionManager.currentUser.getUserId());
                            activityReference.dataManager.getFriendList().addMessage(chatMessage);
                        }
                        activityReference.refreshList();
                    }
                    break;
                }
                case 64:
                case 65:
                    // The same finish rule as case 52, written as an early break: any arg1 other
                    // than 200 or 202, or a different uri, leaves the activity open.
                    if (msg.arg1 != 200 && msg.arg1 != 202 || !activityReference.dialogueUri.equals(msg.obj)) {
                        break;
                    }
                    activityReference.finish();
                    break;
                case 3001:
                    // Refreshes the header and the list when the session store contains this
                    // conversation's uri as a user.
                    if (activityReference.dataManager.getSessionStore().containsUser(activityReference.dialogueUri)) {
                        activityReference.refreshHeader();
                        activityReference.refreshList();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
