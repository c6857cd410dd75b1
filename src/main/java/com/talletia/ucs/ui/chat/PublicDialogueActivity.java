/*
 * A chat screen for one dialogue, chosen by the DialogueURI intent extra. It lists stored
 * messages, sends text, pictures, drawings and videos, and opens call screens. All messages sit in
 * one in-memory list shared with ChatMessageAdapter: prependMessages pages older records in from
 * UcsDatabaseManager and turns to a network task once allLoaded is set, the send and resend paths
 * add new ones, and refreshList recomputes time stamps before redrawing. Outgoing traffic goes
 * through the messageSender built in onCreate with this activity's handler. The static
 * SessionManager.accessToken holds the open dialogue's URI from onCreate or onNewIntent until
 * onDestroy clears it.
 */
package com.talletia.ucs.ui.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.request.action.PublicMsgHistoryRequest;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.call.CallSelectActivity;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.call.PublisherCallingWaitingActivity;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.chat.view.FacePanel;
import com.talletia.ucs.ui.chat.view.FaceSelectListener;
import com.talletia.ucs.ui.chat.view.MyButton;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面
 */
public class PublicDialogueActivity extends UcsActivity implements View.OnClickListener
{
    /**
     * Log tag passed to UcsLog when the send path cannot encode the typed text.
     */
    String tag = PublicDialogueActivity.class.getSimpleName();
    
    private View closeButton;
    
    private ImageView userPhoto;
    
    private TextView nameText;
    
    private TextView onlineStatusText;
    
    private View bottomLayout;
    
    Button sendButton;
    
    EditText editText;
    
    ListView listView;
    
    ChatMessageAdapter adapter = null;
    
    /**
     * Sends text and media and resends stored messages; built in onCreate around this activity's
     * handler and released in onDestroy.
     */
    CameraFlashUtils messageSender;
    
    /**
     * URI of the open dialogue, used as the key into the session store, notification helper, call
     * store and message store; onNewIntent replaces it when another dialogue is opened.
     */
    String dialogueUri;
    
    /**
     * Session data holder: contacts through getSessionStore, plus the notification helper and call
     * store used in onResume.
     */
    SessionManager appState;
    
    /**
     * Read by prependMessages and updateUserInfo, written by the send and resend paths.
     */
    UcsDatabaseManager messageStore;
    
    /**
     * Formats the current time down to milliseconds for the names of captured photos and videos,
     * so two captures in the same second still get distinct files.
     */
    private SimpleDateFormat dateFormat;
    
    /**
     * Fixed name the camera writes into; onActivityResult renames the file afterwards, so the name
     * is reused for every capture.
     */
    private String tempImageName = "temp.jpg";
    
    private String tempVideoName = "temp.mp4";
    
    private ImageView addButton;
    
    private View faceButton;
    
    private View popLayout;
    
    private View addToolView;
    
    InputMethodManager inputMethodManager;
    
    Handler handler;
    
    /**
     * Sorts each batch in prependMessages; the first element after sorting supplies the new
     * oldestTime.
     */
    private Comparator messageComparator;
    
    /**
     * The same list object is handed to ChatMessageAdapter, so edits here show only after
     * adapter.notifyDataSetChanged, which refreshList calls.
     */
    List messages = new ArrayList();// 现在会话显示的消息
    
    /**
     * Starts at Long.MAX_VALUE so the first store query asks for messages before any time;
     * onNewIntent puts it back to that value for a new dialogue.
     */
    private long oldestTime = Long.MAX_VALUE; // 获取显示的最老的消息的时间的long值
                                              // ,ms为单位
    
    View loadingView;
    
    /**
     * Set by markLoading and cleared by prependMessages when it merges a batch or finds nothing
     * more; the path that hands over to fetchHistory leaves it unchanged.
     */
    boolean loading = false;
    
    /**
     * Once true, fetchHistory takes the network branch instead of the local store; onNewIntent
     * resets it.
     */
    private boolean allLoaded = false; // 是否已经加载了这个会话的所有消息
    
    /**
     * Issue time of the first type-6 message in list order, recomputed by prependMessages after
     * each merge.
     */
    long latestTime = Long.MAX_VALUE;
    
    MyButton audioButton;
    
    ImageView recordingAnimationView;
    
    int scrollState;
    
    FacePanel facePanel;
    
    /**
     * The face listener is handed to FacePanel when the panel is first created; the text watcher
     * is attached to editText in onCreate.
     */
    FaceSelectListener faceSelectListener = new EmotionCallback(this);
    
    TextWatcher textWatcher = new PublicDialogueTextWatcher(this);
    
    /**
     * 加载更多聊天内容
     */
    final int fetchHistory()
    {
        // Returns how many messages were merged into the list. The network and offline branches
        // return 0 because their work runs later on the thread pool or the handler, 200 ms delayed
        // when offline. With allLoaded still false, the next batch comes from the local store
        // through prependMessages.
        int result = 0;
        if (allLoaded)
        {
            if (CommonUtil.checkNetworkAvailable(false))
            {
                UCSApplication.getInstance().runOnThreadPool(new LoadMessagesTask(this));
            }
            else
            {
                handler.postDelayed(new RefreshAfterHeaderRemovalTask(this), 200);
            }
        }
        else
        {
            result = prependMessages(null);
        }
        return result;
    }
    
    /**
     * Merges an older batch at the front of messages and returns its size. A null list means read
     * from messageStore the current user's messages in this dialogue sent before oldestTime;
     * callers may also pass a batch they already hold. Time stamps are recomputed over the whole
     * list, but the adapter is not notified here.
     */
    @SuppressWarnings("unchecked")
    int prependMessages(List msgs)
    {
        // The loading header is shown only if it is still attached to listView.
        if (listView.getHeaderViewsCount() > 0 && loadingView.getVisibility() == View.INVISIBLE)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (null == msgs)
        {
            msgs = messageStore.listFriendMsgsBefore(SessionManager.currentUser.getUserId(), dialogueUri, oldestTime);
        }
        
        // A batch under 20 is taken as the end of local history: 7 rows set allLoaded and those 7
        // are still merged below. An empty batch hands over to fetchHistory, which now takes the
        // network branch because allLoaded was just set, so the two methods cannot call each other
        // in a loop.
        if (msgs.size() < 20 && !allLoaded)
        {
            allLoaded = true;
            if (msgs.size() == 0)
            {
                // 如果没有数据了从网络获取
                return fetchHistory();
            }
        }
        // Reached with an empty list only when allLoaded was already true before this call;
        // nothing is merged.
        if (msgs.size() == 0)
        {
            loading = false;
            return 0;
        }
        Collections.sort(msgs, messageComparator);
        if (msgs.size() > 0)
        {
            // The first element after sorting becomes the lower bound for the next store query.
            oldestTime = ((ChatMessage)msgs.get(0)).getSendTime();
        }
        // Inserting at index 0 keeps the messages already shown after the older batch.
        messages.addAll(0, msgs);
        // Stops at the first type-6 message in list order; its file id keys the news info whose
        // issue time becomes latestTime.
        for (ChatMessage msg : (List<ChatMessage>)messages)
        {
            if (msg.getMsgType() == 6)
            {
                latestTime = messageStore.getNewsInfo(msg.getFileId()).getIssueTime();
                break;
            }
        }
        showTimeStamps(messages);
        loading = false;
        return msgs.size();
        
    }
    
    /**
     * Linear search by message id; returns null when the list is null or no id matches.
     */
    ChatMessage findMessage(String msgId)
    {
        if (messages != null)
        {
            for (Object message : messages)
            {
                ChatMessage msg = (ChatMessage)message;
                if (msg.getMsgId().equals(msgId))
                {
                    return msg;
                }
            }
        }
        return null;
    }
    
    /**
     * 替换已有的同一条消息，没有则追加
     */
    @SuppressWarnings("unchecked")
    void updateMessage(ChatMessage msg)
    {
        // Matching relies on ChatMessage.equals rather than on msgId. A match is replaced in
        // place, so it keeps its position; anything else goes to the end. Nothing is redrawn here.
        if (messages != null && msg != null)
        {
            for (int i = 0; i < messages.size(); i++)
            {
                if (msg.equals(messages.get(i)))
                {
                    messages.set(i, msg);
                    return;
                }
            }
            messages.add(msg);
        }
    }
    
    void requestPublicMsg(String msgId, String target, String content)
    {
        // The result is handled by a PublisherNewsCallback bound to this activity, msgId and
        // target; content travels as the request's etag.
        new PublicMsgHistoryRequest(new PublisherNewsCallback(this, msgId, target)).setPublicLogin(target)
                .setEtag(content)
                .send();
    }
    
    /**
     * 刷新聊天列表
     */
    final void refreshList()
    {
        // Time flags are recomputed first, so added or removed messages change which rows carry a
        // stamp before the list redraws.
        showTimeStamps(messages);
        adapter.notifyDataSetChanged();
    }
    
    void removeMessage(String msgId)
    {
        // Removes only the in-memory entry; the stored record stays, and the list does not redraw
        // until refreshList.
        ChatMessage msg = findMessage(msgId);
        if (msg != null)
        {
            messages.remove(msg);
        }
    }
    
    /**
     * 复制文字到剪贴板
     */
    static void copyText(PublicDialogueActivity activity, String text)
    {
        // Replaces the clipboard text through the android.text ClipboardManager obtained from the
        // given activity.
        ClipboardManager clip = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(text);
    }
    
    /**
     * Marks which messages show a time header. The first counted message gets one, and after that
     * any message at least 5 minutes (300,000 ms) from the last stamped one. Example: messages at
     * 0, 3 and 5.5 minutes come out shown, hidden, shown, because the third is measured from the
     * first, not from the second. Math.abs makes the gap count in either direction.
     */
    private static void showTimeStamps(List messages)
    {
        long lastTime = 0;
        int size = messages.size();
        for (int i = 0; i < size; i++)
        {
            ChatMessage msg = (ChatMessage)messages.get(i);
            // Messages with send type 0 are skipped entirely: their flag is left as it was and
            // they do not move lastTime.
            if (msg.getSendType() == 0)
            {
                continue;
            }
            // A lastTime of 0 means nothing has been stamped yet, which also covers lists whose
            // first entries were skipped.
            if (i == 0 || lastTime == 0)
            {
                lastTime = msg.getSendTime();
                msg.setShowTime(true);
            }
            else if (Math.abs(msg.getSendTime() - lastTime) >= 5 * 60 * 1000)
            {
                lastTime = msg.getSendTime();
                msg.setShowTime(true);
            }
            else
            {
                msg.setShowTime(false);
            }
        }
    }
    
    final void updateUserInfo()
    {
        
        // Does nothing when the session store lacks dialogueUri. The object kept through setAvatar
        // is loaded from getPublicInfo on first use and cached on the contact, so later calls skip
        // the database.
        if (appState.getSessionStore().containsUser(dialogueUri))
        {
            UserInfo contact = appState.getSessionStore().getUser(dialogueUri);
            String contactName = contact.getBestName();
            nameText.setText(contactName);
            userPhoto.setImageBitmap(contact.getAvatarBitmap());
            if (contact.getAvatar() == null)
            {
                // 如果之前没有获取过个性签名，需要从数据库中查询
                contact.setAvatar(messageStore.getPublicInfo(dialogueUri,
                        SessionManager.currentUser.getUserId()));
            }
            onlineStatusText.setVisibility(View.VISIBLE);
            // The status line shows that object's work time text.
            onlineStatusText.setText((contact.getAvatar() == null) ? "" : contact.getAvatar().getWorkTime());
            // The status line is hidden when no such object exists or its work time is blank after
            // trimming.
            if ((contact.getAvatar() == null) || TextUtils.isEmpty(contact.getAvatar().getWorkTime().trim()))
            {
                onlineStatusText.setVisibility(View.GONE);
            }
            // The bottom layout is hidden for every contact that reaches this point.
            bottomLayout.setVisibility(View.GONE);
            findViewById(R.id.dialogue_audiocall_icon).setVisibility(View.GONE);// 公众号不能发起点呼和视频
        }
    }
    
    /**
     * 重新发送消息
     */
    void resendMessage(String msgId)
    {
        // Loads the stored copy for the current user, then gives it a fresh timestamp, a new UUID
        // and read status 0. It is inserted as a separate record under the new id rather than
        // updating the old one. msgId must exist in the store.
        ChatMessage msg = messageStore.getChatMsg(msgId, SessionManager.currentUser.getUserId());
        msg.setSendTime(CommonUtil.getCurrentTimestamp());
        msg.setMsgId(CommonUtil.generateUuid());
        msg.setReadStatus(0);
        // Every type other than 0 carries a file: its info is reattached and its share count
        // raised by 1 before the insert.
        if (msg.getMsgType() != 0)
        {
            FileInfo file = messageStore.getFileInfo(msg.getFileId());
            msg.setAttachment(file);
            messageStore.addFileShareCount(file.getFileId(), 1);
        }
        messageStore.insertChatMsg(msg.toContentValues());
        // The handler gets a message with what 31, the dialogue URI as obj and the new id under
        // messageId, queued before the resend starts.
        Message message = Message.obtain();
        message.what = 31;
        message.obj = dialogueUri;
        Bundle bundle = new Bundle();
        bundle.putString("messageId", msg.getMsgId());
        message.setData(bundle);
        handler.sendMessage(message);
        messageSender.resend(msg);
    }
    
    private void resetFaceTabs()
    {
        // Clears all five emoji category tabs, so the caller can then select exactly one.
        findViewById(R.id.face_people_view).setSelected(false);
        findViewById(R.id.face_nature_view).setSelected(false);
        findViewById(R.id.face_objects_view).setSelected(false);
        findViewById(R.id.face_places_view).setSelected(false);
        findViewById(R.id.face_symbols_view).setSelected(false);
    }
    
    /**
     * 重发确认对话框
     */
    void showResendDialog(String msgId)
    {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(R.string.resend_msg_confirm);
        dialog.setTitle(R.string.resent);
        // Confirming goes to ConfirmClickListener with msgId; cancel only dismisses.
        dialog.setPositiveButton(R.string.ok, new ConfirmClickListener(this, msgId));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
    
    /**
     * 隐藏添加面板
     */
    final void hideAddPanels()
    {
        // Both views are null-checked because onCreate calls this before addToolView is looked up.
        // Closing the add panel also restores the add icon, matching the toggle in onClick.
        if (popLayout != null && popLayout.getVisibility() == View.VISIBLE)
        {
            popLayout.setVisibility(View.GONE);
            addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
        }
        if (addToolView != null && addToolView.getVisibility() == View.VISIBLE)
        {
            addToolView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 消息操作菜单
     */
    void showMessageMenu(String msgId)
    {
        // Messages with send type 1, as onClick sets for typed messages, offer delete, resend and
        // copy for type 0, delete alone for types 4 and 5, and delete plus resend otherwise.
        // Others offer delete and copy for type 0, share alone for type 6, and delete otherwise.
        // AlertDialog reports the tapped position in the items array, so the order here decides
        // which action each position means.
        String delete = getString(R.string.delete);
        String resend = getString(R.string.resent);
        String copy = getString(R.string.copy);
        String share = getString(R.string.share_data);
        ChatMessage msg = findMessage(msgId);
        if (msg.getSendType() == 1)
        {
            String[] items = msg.getMsgType() == 0 ? new String[] {delete, resend, copy}
                    : msg.getMsgType() != 4 && msg.getMsgType() != 5 ? new String[] {delete, resend}
                            : new String[] {delete};
            new AlertDialog.Builder(this).setItems(items, new MessageCopyDeleteListener(this, msg, msgId)).show();
        }
        else
        {
            String[] items = msg.getMsgType() == 0 ? new String[] {delete, copy}
                    : msg.getMsgType() == 6 ? new String[] {share} : new String[] {delete};
            new AlertDialog.Builder(this).setItems(items, new MessageMenuClickListener(this, msg)).show();
        }
    }
    
    void markLoading()
    {
        loading = true;
    }
    
    public void doBtnAction(View view)
    {
        Intent intent2;
        // Each attachment branch starts an activity for result with a request code that
        // onActivityResult switches on: 1 album, 2 scrawl, 3 video album, 4 camera.
        switch (view.getId())
        {
            case R.id.dialogue_audiocall_icon:
                // 点呼
                if (CommonUtil.checkNetworkAvailable(true))
                {
                    if (appState.getSessionStore().containsUser(dialogueUri))
                    {
                        // The audio branch checks callability with 0 and sends callType "1"; the
                        // video branch uses 1 and "2".
                        if (CommonUtil.checkCallable(dialogueUri, 0))
                        {
                            CommonUtil.recordUserBehaviour("CHATWINAC");
                            // Contacts of user type 1 get PublisherCallingWaitingActivity; all
                            // others get CallingWaitingActivity.
                            if (appState.getSessionStore().getUser(dialogueUri).getUserType() == 1)
                            {
                                // 如果是公众号会话窗口，那么进入呼叫等待界面
                                intent2 = new Intent(this, PublisherCallingWaitingActivity.class);
                            }
                            else
                            {
                                intent2 = new Intent(this, CallingWaitingActivity.class);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("userUri", dialogueUri);
                            bundle.putString("callType", "1");
                            intent2.putExtras(bundle);
                            startActivity(intent2);
                        }
                    }
                    else
                    {
                        // 从点呼界面发起的点呼，增加一个选择好友的界面
                        intent2 = new Intent();
                        // Without a known contact a picker opens instead, with type 0 here and 1
                        // in the video branch.
                        intent2.setClass(this, CallSelectActivity.class);
                        intent2.putExtra("type", 0);
                        startActivity(intent2);
                    }
                }
                break;
            
            case R.id.dialogue_videocall_icon: // 视频
                if (CommonUtil.checkNetworkAvailable(true))
                {
                    if (appState.getSessionStore().containsUser(dialogueUri))
                    {
                        if (CommonUtil.checkCallable(dialogueUri, 1))
                        {
                            CommonUtil.recordUserBehaviour("CHATWINVC");
                            if (appState.getSessionStore().getUser(dialogueUri).getUserType() == 1)
                            {
                                // 如果是公众号会话窗口，那么进入呼叫等待界面
                                intent2 = new Intent(this, PublisherCallingWaitingActivity.class);
                            }
                            else
                            {
                                intent2 = new Intent(this, CallingWaitingActivity.class);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("userUri", dialogueUri);
                            bundle.putString("callType", "2");
                            intent2.putExtras(bundle);
                            startActivity(intent2);
                        }
                    }
                    else
                    {
                        // 从点呼界面发起的点呼，增加一个选择好友的界面
                        intent2 = new Intent();
                        intent2.setClass(this, CallSelectActivity.class);
                        intent2.putExtra("type", 1);
                        startActivity(intent2);
                    }
                }
                break;
            
            case R.id.icon_album: // 图片
                // Each media branch refuses to start while external storage is not mounted,
                // showing a short toast instead.
                if (!CommonUtil.isExternalStorageMounted())
                {
                    Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, ImageAlbumActivity.class);
                startActivityForResult(intent, 1);
                break;
            
            case R.id.icon_scrawl:
                if (!CommonUtil.isExternalStorageMounted())
                {
                    Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_SHORT).show();
                    break;
                }
                startActivityForResult(new Intent(this, TuYaEditActivity.class), 2);
                break;
            
            case R.id.icon_video: // 视频
                if (!CommonUtil.isExternalStorageMounted())
                {
                    Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent();
                intent.setClass(this, VideoAlbumActivity.class);
                startActivityForResult(intent, 3);
                break;
            
            case R.id.icon_photo:
                if (!CommonUtil.isExternalStorageMounted())
                {
                    Toast.makeText(this, R.string.sdcard_out, Toast.LENGTH_SHORT).show();
                    break;
                }
                // 拍照
                Intent intent0 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                
                // The camera writes to a fixed temp path under storagePath; missing parent folders
                // are created first.
                File externalPicturePath = new File(SessionManager.storagePath + "/UCS/" + FilePaths.seeYouDir,
                        tempImageName);
                if (!externalPicturePath.getParentFile().exists())
                {
                    externalPicturePath.getParentFile().mkdirs();
                }
                // 图像删除
                if (externalPicturePath.exists())
                {
                    // Deleting a leftover temp file means that, on return, its presence in
                    // onActivityResult case 4 shows the camera wrote a new photo.
                    externalPicturePath.delete();
                }
                // EXTRA_OUTPUT has the camera app save the full image to this file instead of
                // returning a thumbnail in the result intent.
                intent0.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(externalPicturePath));
                startActivityForResult(intent0, 4);
                break;
            
            // 会话表情
            case R.id.face_people_view:
                // Tapping the already selected tab does nothing; otherwise all tabs are cleared
                // and this one selected. People is shown directly, the other categories through
                // tasks posted to the handler.
                if (!view.isSelected())
                {
                    resetFaceTabs();
                    view.setSelected(true);
                    facePanel.showCategory("people");
                }
                break;
            
            case R.id.face_nature_view:
                if (!view.isSelected())
                {
                    resetFaceTabs();
                    view.setSelected(true);
                    // 自然
                    handler.post(new ShowNatureEmojiTask(this));
                }
                break;
            
            case R.id.face_objects_view:
                if (!view.isSelected())
                {
                    resetFaceTabs();
                    view.setSelected(true);
                    // 对象
                    handler.post(new ShowObjectsEmojiTask(this));
                }
                break;
            
            case R.id.face_places_view:
                if (!view.isSelected())
                {
                    resetFaceTabs();
                    view.setSelected(true);
                    // 景点
                    handler.post(new PlacesEmotionRunnable(this));
                }
                break;
            
            case R.id.face_symbols_view:
                if (!view.isSelected())
                {
                    resetFaceTabs();
                    view.setSelected(true);
                    // 符号
                    handler.post(new SymbolsEmotionRunnable(this));
                }
                break;
            
            case R.id.face_delete_view:
                // A synthetic DEL key-down makes editText delete at the cursor as its backspace
                // key would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Any result other than RESULT_OK is dropped before data is read, so a cancelled picker or
        // camera sends nothing.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            case 2:
                // The scrawl result arrives as a file path extra and is sent with media type 1,
                // the same value the album and camera cases use.
                String resultPath = data.getStringExtra("tuyaFilePath");
                messageSender.sendMedia(dialogueUri, resultPath, 1);
                break;
            case 3:
                String videoPath = data.getStringExtra("videoPath");
                // A missing file or one of 50 MiB or more is refused with a toast.
                if (!new File(videoPath).exists())
                {
                    Toast.makeText(this, R.string.msg_file_notexist, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Size is compared in whole mebibytes: 52,428,800 bytes is the first size refused,
                // while 52,428,799 bytes passes.
                if ((CommonUtil.getFileSize(videoPath) / 1024 / 1024) >= 50)
                {
                    Toast.makeText(this, R.string.msg_bit_file, Toast.LENGTH_SHORT).show();
                    return;
                }
                messageSender.sendMedia(dialogueUri, videoPath, 3);
                break;
            case 4:
                // This is the fixed temp file from icon_photo; if it is absent, no message is
                // sent.
                File selectedImage = new File(SessionManager.storagePath + "/UCS/" + FilePaths.seeYouDir, tempImageName);
                if (selectedImage.exists())
                {
                    // It is renamed to IMG_ plus the millisecond time stamp, freeing the temp name
                    // for the next capture, and the media scanner is told about the new file.
                    StringBuilder sb = new StringBuilder(SessionManager.storagePath);
                    sb.append("/UCS/")
                            .append(FilePaths.seeYouDir)
                            .append("/")
                            .append("IMG_")
                            .append(dateFormat.format(new java.util.Date()).toString())
                            .append(".jpg");
                    File newImage = new File(sb.toString());
                    selectedImage.renameTo(newImage);
                    Uri uri = Uri.fromFile(newImage);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(intent);
                    int rotation = CommonUtil.getImageRotation(newImage.getAbsolutePath());
                    // For a non-zero angle from getImageRotation, the image is decoded, rotated by
                    // that many degrees with a Matrix and written back over the same file as JPEG
                    // at quality 100.
                    if (rotation != 0)
                    {
                        Bitmap image = BitmapFactory.decodeFile(newImage.getAbsolutePath());
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix,
                                false);
                        BufferedOutputStream os = null;
                        try
                        {
                            FileOutputStream fos = new FileOutputStream(newImage.getPath());
                            os = new BufferedOutputStream(fos);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            os.flush();
                            os.close();
                            fos.close();
                        }
                        catch (Exception ex)
                        {
                            // A failed rewrite is only printed; the send below still uses the same
                            // path.
                            ex.printStackTrace();
                        }
                    }
                    messageSender.sendMedia(dialogueUri, newImage.getAbsolutePath(), 1);
                }
                break;
            
            case 5:
                // Same as the camera case for tempVideoName: renamed to VID_ plus the time stamp
                // and sent with type 3, with no scanner broadcast.
                File selectedVideo = new File(SessionManager.storagePath + "/UCS/" + FilePaths.seeYouDir, tempVideoName);
                if (selectedVideo.exists())
                {
                    StringBuilder sb = new StringBuilder(SessionManager.storagePath);
                    sb.append("/UCS/")
                            .append(FilePaths.seeYouDir)
                            .append("/")
                            .append("VID_")
                            .append(dateFormat.format(new java.util.Date()).toString())
                            .append(".mp4");
                    File newImage = new File(sb.toString());
                    selectedVideo.renameTo(newImage);
                    messageSender.sendMedia(dialogueUri, newImage.getAbsolutePath(), 3);
                }
                break;
            
            case 1: // 图片选择
                // The album returns a string list under selectedList; each entry is sent as its
                // own message in list order, and a null list sends nothing.
                List pickedUris = data.getStringArrayListExtra("selectedList");
                if (pickedUris != null)
                {
                    Iterator it = pickedUris.iterator();
                    while (it.hasNext())
                    {
                        String uri = (String)it.next();
                        messageSender.sendMedia(dialogueUri, uri, 1);
                    }
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 退出事件
     */
    @Override
    public void onBackPressed()
    {
        // Back is routed through the close button's click handler, so both exits share onClick's
        // finish.
        findViewById(R.id.dialogueClose).performClick();// 实现单击事件
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
            case R.id.dialogueClose:
                finish();
                break;
            
            case R.id.dialogueSendText:
                // Empty or whitespace-only input is refused with a hint; any other text is sent as
                // typed, without trimming.
                String message = editText.getText().toString();
                if (message == null || message.trim().length() == 0)
                {
                    Toast.makeText(this, R.string.enter_chat_content_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                
                ChatMessage msg = new ChatMessage();
                msg.setContent(message);
                msg.setUserId(SessionManager.currentUser.getUserId());
                msg.setSendType(1);
                msg.setSendTime(CommonUtil.getCurrentTimestamp());
                msg.setMsgId(CommonUtil.generateUuid());
                msg.setReadStatus(0);
                // Limits apply to the UTF-8 byte length, not the character count: 70 Chinese
                // characters take 210 bytes and exceed a 200-byte limit, while 200 ASCII letters
                // just fit.
                int contentLength = 0;
                try
                {
                    contentLength = message.getBytes("utf-8").length;
                }
                catch (UnsupportedEncodingException e)
                {
                    Toast.makeText(this, R.string.msg_decode_error, Toast.LENGTH_SHORT).show();
                    UcsLog.error(tag, e.toString());
                    return;
                }
                
                if (appState.getSessionStore().containsUser(dialogueUri))
                {
                    // 单聊
                    UserInfo contact = appState.getSessionStore().getUser(dialogueUri);
                    
                    // A contact whose presence is Offline and whose status text lacks iPhone, or
                    // whose presence is Hide, gets the 200-byte limit; any other contact gets 5 *
                    // 1024 = 5120 bytes.
                    if (contact != null
                            && (contact.getPresence().equals("Offline") && !contact.getStatusText().contains("iPhone")
                                    || contact.getPresence().equals("Hide")))
                    {
                        if (contentLength > 200)
                        {
                            Toast.makeText(this, R.string.off_lmsg_tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else
                    {
                        if (contentLength > 5 * 1024)
                        {
                            Toast.makeText(this, R.string.msg_max_length_tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // In this branch the sender id is dialogueUri, while the group branch sets the
                    // group id and uses the current user's id as sender.
                    msg.setSenderId(dialogueUri);
                }
                else
                {
                    // 群聊
                    if (contentLength > 200)
                    {
                        Toast.makeText(this, R.string.msg_max_length_tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    msg.setGroupId(dialogueUri);
                    msg.setSenderId(SessionManager.currentUser.getUserId());
                }
                // The message is added to the list and stored before sending, and the input is
                // cleared only after all of that.
                messages.add(msg);
                messageStore.insertChatMsg(msg.toContentValues());
                messageSender.sendText(msg);
                refreshList();
                editText.setText("");
                break;
            
            case R.id.dialogueAddButton:
                // Hides the keyboard and the emoji panel, then toggles the add panel, swapping the
                // button between its add and close icons.
                InputMethodManager imm = (InputMethodManager)editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                addToolView.setVisibility(View.GONE);
                if (popLayout.getVisibility() == View.VISIBLE)
                {
                    popLayout.setVisibility(View.GONE);
                    addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
                }
                else
                {
                    popLayout.setVisibility(View.VISIBLE);
                    addButton.setImageResource(R.drawable.btn_chat_icon_close_selector);
                }
                break;
            
            case R.id.dialogueFaceButton:
                imm = (InputMethodManager)editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The face panel is built once, inside addToolView, with the people tab
                // preselected; later taps only toggle it. Opening it also closes the add panel.
                if (facePanel == null)
                {
                    facePanel = new FacePanel(this, addToolView);
                    facePanel.setOnFaceSelectListener(faceSelectListener);
                    findViewById(R.id.face_people_view).setSelected(true);
                }
                
                if (popLayout.getVisibility() == View.VISIBLE)
                {
                    popLayout.setVisibility(View.GONE);
                    addButton.setImageResource(R.drawable.btn_chat_icon_add_selector);
                }
                
                addToolView.setVisibility(addToolView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialogue);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        appState = UCSApplication.getInstance().getDataStore();
        // The handler must exist before messageSender, which takes it in its constructor.
        handler = new ChatMessageHandler(this);
        messageSender = new CameraFlashUtils(PublicDialogueActivity.class.getName(), handler);
        messageStore = UCSApplication.getInstance().getSdkManager();
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);
        messageComparator = new PublicDialogueTimeComparator(this);
        
        dialogueUri = getIntent().getStringExtra("DialogueURI");
        // accessToken is set before the contact check, and messageSender already exists by then,
        // so onDestroy can clear the token and release the sender even after an early finish.
        SessionManager.accessToken = dialogueUri;
        // An unknown contact closes the screen before any view is bound.
        if (!appState.getSessionStore().containsUser(dialogueUri))
        {
            finish();
            return;
        }
        closeButton = findViewById(R.id.dialogueClose);
        userPhoto = (ImageView)findViewById(R.id.userPhoto);
        nameText = (TextView)findViewById(R.id.dialogueNameText);
        onlineStatusText = (TextView)findViewById(R.id.dialogueOnlineStatus);
        closeButton.setOnClickListener(this);
        popLayout = findViewById(R.id.dialogue_pop_layout);
        editText = (EditText)findViewById(R.id.dialogueEditText);
        bottomLayout = findViewById(R.id.dialogueBottomRelativeLayout);
        
        sendButton = (Button)findViewById(R.id.dialogueSendText);
        addButton = (ImageView)findViewById(R.id.dialogueAddButton);
        faceButton = findViewById(R.id.dialogueFaceButton);
        
        sendButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        
        audioButton = (MyButton)findViewById(R.id.chat_btn_audio_msg);
        TextView recordTime = (TextView)findViewById(R.id.msg_audio_time_label);
        audioButton.setTimeView(recordTime);
        
        // 对话列表
        listView = (ListView)findViewById(R.id.dialogueListView);
        // The loading header is added before setAdapter and kept invisible until prependMessages
        // shows it.
        loadingView = getLayoutInflater().inflate(R.layout.view_listview_loading, null);
        listView.addHeaderView(loadingView);
        loadingView.setVisibility(View.INVISIBLE);
        // TRANSCRIPT_MODE_ALWAYS_SCROLL scrolls to the bottom whenever the data set changes, such
        // as after each sent message.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // addToolView is still null here; hideAddPanels skips null views.
        hideAddPanels();
        
        recordingAnimationView = (ImageView)findViewById(R.id.recording_animation_view);
        
        addToolView = findViewById(R.id.add_tool);
        
        // The ChatMessageAdapter knows how to display each message
        adapter = new ChatMessageAdapter(PublicDialogueActivity.this,
                messages,
                dialogueUri,
                messageSender);
        // The adapter holds the same messages list object, so later edits to messages appear after
        // a notify.
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new DialogueTouchListener(this));
        
        listView.setOnScrollListener(new MessageListScrollListener(this));
        
        editText.setOnTouchListener(new PublicDialogueInputTouchListener(this));
        editText.addTextChangedListener(textWatcher);
        
        adapter.setActionListener(new ChatItemClickListener(this));
        
        audioButton.setListener(new PublicDialogueVoiceRecordController(this));
        // updateUserInfo runs last because it uses the header views and bottomLayout looked up
        // above.
        updateUserInfo();
    }
    
    @Override
    protected void onDestroy()
    {
        // Clears the shared list and the static accessToken, then releases the sender before the
        // superclass teardown.
        messages.clear();
        SessionManager.accessToken = null;
        messageSender.release();
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        // A different URI resets paging (oldestTime, allLoaded) and empties the list. The reload
        // happens in onResume, which follows onNewIntent and loads whenever the list is empty.
        String dialogueIdentity = intent.getStringExtra("DialogueURI");
        // 如果查看的是不同的聊天，必须重新查询数据
        if (!dialogueIdentity.equals(dialogueUri))
        {
            dialogueUri = dialogueIdentity;
            SessionManager.accessToken = dialogueUri;
            // listView's count includes header views, so equality with the adapter's count means
            // the loading header is gone. The adapter is detached first because older ListView
            // versions accept headers only while no adapter is set.
            if (listView.getCount() == adapter.getCount())
            {
                listView.setAdapter(null);
                listView.addHeaderView(loadingView);
                listView.setAdapter(adapter);
            }
            oldestTime = Long.MAX_VALUE;
            allLoaded = false;
            messages.clear();
            listView.setStackFromBottom(false);
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
        // The same URI skips the reset but still rechecks the contact and refreshes the header.
        if (!appState.getSessionStore().containsUser(dialogueUri))
        {
            finish();
            return;
        }
        updateUserInfo();
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Drops this dialogue's pending notification and refreshes the notification area, then
        // marks its call records read.
        if (appState.getNotificationHelper().getPendingMessages().containsKey(dialogueUri))
        {
            appState.getNotificationHelper().removePending(dialogueUri);
            appState.getNotificationHelper().refreshNotification();
        }
        // remove the notify from call dialog if exist
        appState.getCallStore().markRead(dialogueUri);
        UserInfo current = appState.getSessionStore().getUser(dialogueUri);
        // A contact removed while the screen was paused closes it.
        if (current == null)
        {
            finish();
        }
        else
        {
            // Marks the contact's stored friend messages as read for its owner.
            messageStore.markFriendMsgsRead(current.getOwnerId(), current.getUserId());
            // The first batch loads only when the list is empty and the header is attached. More
            // than 5 loaded messages pin the list to the bottom, and the scroll task is posted
            // with the loaded count.
            if (messages.size() == 0 && listView.getHeaderViewsCount() > 0)
            {
                int loadCount = prependMessages(null);
                if (loadCount > 5)
                {
                    listView.setStackFromBottom(true);
                }
                adapter.notifyDataSetChanged();
                handler.post(new ScrollToPositionTask(this, loadCount));
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
}
