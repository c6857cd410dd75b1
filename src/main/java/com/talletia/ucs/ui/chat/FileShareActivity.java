/*
 * A screen that sends one file to recipients picked from an expandable list of groups (section 0)
 * and friends (section 1). onCreate decides where the file comes from, then builds the list and a
 * menu of four saved share groups. Sending copies the chosen recipients into a FileTransferTask,
 * with or without keeping a copy in the collection. FileShareHandler reports each message's
 * result, and checkTransferDone then closes the screen or offers to send again to the recipients
 * that failed. selectedFriends and originalSelection are shared with the adapter, listeners and
 * task, and refreshSelection resets both.
 */
package com.talletia.ucs.ui.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.CollectionItem;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.ShareInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends a picture, a video or a favourite to friends and groups picked from a list. The file is
 * a new one ("filePath" and "msgType"), the attachment of a chat message ("msgId") or a
 * collection item ("shareId").
 */
public class FileShareActivity extends UcsActivity implements View.OnClickListener {

    /**
     * Stores file records, share counts and collection items, and reads chats and share groups.
     */
    UcsDatabaseManager dataManager;

    /**
     * Sends the messages. Its events go to handler, and it is released in onDestroy.
     */
    CameraFlashUtils messageSender;

    Handler handler;

    /**
     * The list's child clicks pick recipients and its group clicks expand or collapse a section.
     */
    ExpandableListView friendListView;

    /** Section 0 of the list. */
    List<GroupInfo> groups = new ArrayList<GroupInfo>();

    /** Section 1 of the list. */
    List<UserInfo> users = new ArrayList<UserInfo>();

    /**
     * These are the titles of the two list sections, in the order groups then friends.
     */
    List<String> groupNames = new ArrayList<String>();

    /**
     * The chosen recipients, keyed by the id of the message each one will get.
     */
    Map<String, String> selectedFriends = new HashMap<String, String>();

    /**
     * Recipients whose message failed in the last transfer.
     */
    Map<String, String> originalSelection = new HashMap<String, String>();

    /** Members of the saved share groups 1 to 4. */
    List panel1Items;

    /**
     * Members of the second saved share group. Panels three and four follow in the same way.
     */
    List panel2Items;

    List panel3Items;

    List panel4Items;

    /**
     * The menu with the four share group entries and a cancel entry.
     */
    PopOperationDialog popupMenu;

    /**
     * This is shown while a transfer runs. Cancelling it goes to CancelShareListener.
     */
    CommonProgressDialog progressDialog;

    /** Null until the first send. */
    AsyncTask transferTask;

    /**
     * Reads groups, users and selectedFriends from this activity, so it is refreshed after each
     * change of the selection.
     */
    private FileShareAdapter adapter;

    /**
     * The file being shared. It is fixed in onCreate and sent to every recipient.
     */
    private FileInfo fileInfo;

    /**
     * The message type of the file, which is 1 by default for a new file.
     */
    private int msgType;

    /** Where a collected copy says the file came from. */
    private String fromId;

    /** True when the file is a collection item already. */
    private boolean collected;

    /**
     * Adds the members of share group panel to the chosen recipients.
     */
    static void loadPanel(FileShareActivity activity, int panel) {
        // Any panel number other than 1, 2 or 3 reads the fourth group's members. For example,
        // panel 7 loads panel4Items.
        List items = panel == 1 ? activity.panel1Items : panel == 2 ? activity.panel2Items
                : panel == 3 ? activity.panel3Items : activity.panel4Items;
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            String recipient = ((ShareInfo) iterator.next()).getShareId();
            // A recipient who is already chosen is skipped, so loading two overlapping groups adds
            // each member only once.
            if (!activity.selectedFriends.containsValue(recipient)) {
                activity.selectedFriends.put(CommonUtil.generateUuid(), recipient);
            }
        }
        // Every key is replaced here, including those of recipients chosen before, and the failure
        // list is emptied.
        activity.refreshSelection();
    }

    /**
     * Called once every message of the transfer has its result. Without failures the screen
     * closes; otherwise the user may send again to the failed recipients.
     */
    static void checkTransferDone(FileShareActivity activity) {
        // Network changes before any send have nothing to report.
        if (activity.transferTask == null) {
            return;
        }
        // Clearing the task first means a repeated call for the same transfer returns at the check
        // above.
        activity.transferTask = null;
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // originalSelection holds the failed recipients, so an empty map means every message was
        // sent.
        if (activity.originalSelection.isEmpty()) {
            Toast.makeText(activity, R.string.file_share_done, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        CommonDialog dialog = new CommonDialog(activity);
        // The failure count is filled into the message. For example, 2 failed recipients give the
        // string formatted with 2.
        dialog.setMessage(String.format(activity.getString(R.string.file_share_failed),
                Integer.valueOf(activity.originalSelection.size())));
        // Resending puts the failed recipients back into the selection. Cancelling closes the
        // screen.
        dialog.setPositiveButton(R.string.resent, new RestoreSelectionListener(activity));
        dialog.setNegativeButton(R.string.cancel, new CloseActivityListener(activity));
        dialog.show();
    }

    /**
     * Gives every chosen recipient a fresh message id, since a failed message keeps its own, and
     * redraws the list.
     */
    final void refreshSelection() {
        // The values are copied first because the map is cleared before it is filled again.
        List<String> recipients = new ArrayList<String>(selectedFriends.values());
        selectedFriends.clear();
        // Clearing the failures here means a following transfer starts with no old failures.
        originalSelection.clear();
        for (String recipient : recipients) {
            selectedFriends.put(CommonUtil.generateUuid(), recipient);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends and keeps a copy of the file in the user's collection.
     */
    final void applyNotify() {
        startTransfer(true);
    }

    /**
     * Sends without collecting the file.
     */
    final void applyAlwaysNotify() {
        startTransfer(false);
    }

    private void startTransfer(boolean collect) {
        // The failure list is emptied so that checkTransferDone counts only this transfer's
        // failures.
        originalSelection.clear();
        progressDialog.setMessage(getString(R.string.file_share_sending));
        progressDialog.setCancelable(true);
        // The dialog is cancelable, and cancelling goes to CancelShareListener, which was set in
        // onCreate.
        progressDialog.show();
        // The task gets a copy of the selection, so changes made during the transfer do not change
        // what it sends.
        transferTask = new FileTransferTask(this, new HashMap<String, String>(selectedFriends), collect).execute();
    }

    /**
     * Runs on the transfer thread after the messages are stored.
     */
    final void sendFile(Map<String, String> recipients, boolean collect) {
        // The map's keys become the message ids, so each recipient's result can be matched to its
        // entry.
        messageSender.sendFiles(recipients, fileInfo, msgType);
        if (collect) {
            // The file's share count is raised by one only when a copy is collected.
            dataManager.addFileShareCount(fileInfo.getFileId(), 1);
            CollectionItem item = new CollectionItem();
            // The share id and the collect time are taken from the server time, read separately.
            item.setShareId(CommonUtil.getServerTime());
            item.setOwnerId(SessionManager.currentUser.getUserId());
            item.setFromId(fromId);
            item.setFileId(fileInfo.getFileId());
            item.setMsgType(msgType);
            item.setCollectTime(CommonUtil.getServerTime());
            dataManager.insertCollectionInfo(item.toContentValues());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_share);
        dataManager = UCSApplication.getInstance().getSdkManager();
        SessionManager session = UCSApplication.getInstance().getDataStore();
        // The handler is created before the sender, which is given it to report send results.
        handler = new FileShareHandler(this);
        messageSender = new CameraFlashUtils(FileShareActivity.class.getName(), handler);
        progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.file_share_sending));
        // The listener is set once here. startTransfer only changes the dialog's message and shows
        // it.
        progressDialog.setOnCancelListener(new CancelShareListener(this));

        String userId = SessionManager.currentUser.getUserId();
        String filePath = getIntent().getStringExtra("filePath");
        String msgId = getIntent().getStringExtra("msgId");
        // A file path wins over a message id, and a message id wins over a share id. Without
        // either extra the collection item is looked up with share id 0.
        if (!TextUtils.isEmpty(filePath)) {
            // A new picture or video: its file record is stored before the messages refer to it.
            msgType = getIntent().getIntExtra("msgType", 1);
            fileInfo = CameraFlashUtils.createFileInfo(filePath, msgType);
            dataManager.insertFileInfo(fileInfo.toContentValues());
            fromId = userId;
        } else if (!TextUtils.isEmpty(msgId)) {
            ChatMessage message = dataManager.getChatMsg(msgId, userId);
            msgType = message.getMsgType();
            fileInfo = dataManager.getFileInfo(message.getFileId());
            // A message whose group id is "-1" records its sender as the source. Any other message
            // records its group.
            fromId = "-1".equals(message.getGroupId()) ? message.getSenderId() : message.getGroupId();
        } else {
            CollectionItem item = dataManager.getCollectionItem(userId, getIntent().getLongExtra("shareId", 0));
            msgType = item.getMsgType();
            fileInfo = dataManager.getFileInfo(item.getFileId());
            fromId = item.getFromId();
            // A favourite is never collected again, and onClick sends it straight away.
            collected = true;
        }

        // Groups and friends are copied from the session at startup, so later changes to the
        // session do not show here.
        groups.addAll(session.getGroupRegistry().getGroups().values());
        users.addAll(session.getSessionStore().getUsers().values());
        groupNames.add(getString(R.string.file_share_groups));
        groupNames.add(getString(R.string.file_share_friends));
        // The four share groups are loaded here once. loadPanel reads these lists and not the
        // database.
        panel1Items = dataManager.listShareGroupMembers(userId, 1);
        panel2Items = dataManager.listShareGroupMembers(userId, 2);
        panel3Items = dataManager.listShareGroupMembers(userId, 3);
        panel4Items = dataManager.listShareGroupMembers(userId, 4);

        friendListView = (ExpandableListView) findViewById(R.id.share_friend_list);
        adapter = new FileShareAdapter(this);
        friendListView.setAdapter(adapter);
        friendListView.setGroupIndicator(null);
        friendListView.setOnChildClickListener(new FriendCheckClickListener(this));
        friendListView.setOnGroupClickListener(new GroupExpandClickListener(this));
        // Only the friends section starts expanded. The groups section stays closed until it is
        // tapped.
        friendListView.expandGroup(1);

        // The menu offers the four saved share groups.
        popupMenu = new PopOperationDialog(this);
        popupMenu.setContentView(R.layout.view_popup_sharegroup_settings);
        PopupPanelClickListener panelListener = new PopupPanelClickListener(this);
        // The panel order matches the numbers 1 to 4 in the labels, so the listener can map each
        // view id to its share group.
        int[] panels = { R.id.popup_panel1, R.id.popup_panel2, R.id.popup_panel3, R.id.popup_panel4 };
        for (int i = 0; i < panels.length; i++) {
            TextView panel = (TextView) popupMenu.findViewById(panels[i]);
            panel.setText(getString(R.string.file_share_group_item, Integer.valueOf(i + 1)));
            panel.setOnClickListener(panelListener);
        }
        // The cancel entry uses the same listener as the four panels.
        popupMenu.findViewById(R.id.popup_cancle).setOnClickListener(panelListener);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share_group).setOnClickListener(this);
        findViewById(R.id.btn_share_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_share_group:
            popupMenu.show();
            break;
        case R.id.btn_share_send:
            // With nobody chosen, a tip is shown and no transfer starts.
            if (selectedFriends.isEmpty()) {
                Toast.makeText(this, R.string.file_share_select_tip, Toast.LENGTH_SHORT).show();
                break;
            }
            // A favourite is in the collection already. Otherwise the stored choice decides, and
            // with none stored the user is asked: 1 collects, 2 does not.
            int notify = CommonUtil.getUserPreferences().getInt("collection_notify", 0);
            // Types 1 and 2 stand for a saved choice. Any other value, including the default 0,
            // opens the dialog each time.
            if (collected || notify == 2) {
                applyAlwaysNotify();
            } else if (notify == 1) {
                applyNotify();
            } else {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setContentView(R.layout.view_collection_notify);
                dialog.setPositiveButton(R.string.collection, new CollectionNotifyListener(this, dialog));
                dialog.setNegativeButton(R.string.file_share_not_collect, new CollectionAlwaysNotifyListener(this, dialog));
                dialog.show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // A running transfer is cancelled so it does not go on after the screen is gone. It is
        // null before the first send.
        if (transferTask != null) {
            transferTask.cancel(true);
        }
        // The sender is released after the task is cancelled, so that its events no longer reach
        // this screen.
        messageSender.release();
        super.onDestroy();
    }
}
