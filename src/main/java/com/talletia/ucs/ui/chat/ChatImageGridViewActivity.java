/*
 * Shows a grid of the picture and video messages exchanged with one user or group, and scrolls to
 * a chosen message. onCreate reads the userId and msgId extras and queries the group or
 * single-chat store for types 1 and 3. It keeps only messages whose read status is 0 and sorts
 * them with GridMessageComparator into messages. ChatImageGridAdapter is built with this activity.
 * onNewIntent can replace msgId, and onResume then looks that message up and selects its grid
 * cell.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.util.ActivityHelper;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.data.GroupManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ChatImageGridViewActivity extends UcsActivity {
    private static final String TAG = ChatImageGridViewActivity.class.getSimpleName();
    private GridView gridView;
    private ChatImageGridAdapter adapter;
    GroupManager messageStore;
    private Comparator comparator;
    /**
     * Filled once in onCreate and never reloaded, so a msgId delivered later through onNewIntent
     * can be selected only if that message was loaded here.
     */
    List messages = new ArrayList();
    String userId;
    String msgId;
    private SessionManager appConfig;

    public void doBtnAction(View v) {
        switch (v.getId()) {
            // back
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the superclass onCreate throws NullPointerException, creation stops before the layout
        // and fields are set; messages stays empty, so onResume's lookup returns -1 and never
        // touches the null gridView.
        try {
            super.onCreate(savedInstanceState);
        } catch (NullPointerException e) {
            return;
        }

        setContentView(R.layout.activity_chat_image_gridview);
        appConfig = UCSApplication.getInstance().getDataStore();
        messageStore = UCSApplication.getInstance().getGroupManager();

        comparator = new GridMessageComparator(this);

        // if this is not group message,only fetch single user`s message
        userId = getIntent().getStringExtra("userId");
        msgId = getIntent().getStringExtra("msgId");

        // message type 1: picture, 3: video
        List msgs = null;
        // isGroup picks which store to query; in both branches the type 3 results are appended to
        // the list returned for type 1, so that list must accept addAll.
        if (appConfig.getGroupRegistry().isGroup(userId)) {
            // If this is group message
            msgs = messageStore.getGroupMessages(SessionManager.currentUser.getUserId(), userId, 1);
            msgs.addAll(messageStore.getGroupMessages(SessionManager.currentUser.getUserId(), userId, 3));
        } else {
            msgs = messageStore.getSingleMessages(SessionManager.currentUser.getUserId(), userId, 1);
            msgs.addAll(messageStore.getSingleMessages(SessionManager.currentUser.getUserId(), userId, 3));
        }
        // Messages whose read status is anything other than 0 are dropped before sorting and never
        // shown.
        for (Iterator iterator = msgs.iterator(); iterator.hasNext();) {
            ChatMessage chatMessage = (ChatMessage) iterator.next();
            if (chatMessage.getReadStatus() == 0) {
                messages.add(chatMessage);
            }
        }
        Collections.sort(messages, comparator);

        gridView = (GridView) this.findViewById(R.id.myGrid);
        adapter = new ChatImageGridAdapter(this, this);
        gridView.setAdapter(adapter);
        // With no messages the empty_view is shown in place of the grid.
        gridView.setEmptyView(findViewById(R.id.empty_view));
        AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(new GridScrollListener(this));
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.getInstance(this).release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the preview screen starts this activity again with
        // FLAG_ACTIVITY_REORDER_TO_FRONT; only msgId changes, and onResume, which runs afterwards,
        // scrolls to it.
        msgId = intent.getStringExtra("msgId");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // indexOf compares with equals, so this probe holding only msgId and the current user id
        // finds the real entry only through ChatMessage's own equality; with no match, position is
        // -1 and the grid keeps its scroll.
        ChatMessage msg = new ChatMessage();
        msg.setMsgId(msgId);
        msg.setUserId(SessionManager.currentUser.getUserId());
        int position = messages.indexOf(msg);
        if (position >= 0) {
            gridView.setSelection(position);
        }
    }
}
