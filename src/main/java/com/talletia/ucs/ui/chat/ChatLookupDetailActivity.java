/*
 * Opens a conversation around one message picked from search results and adds pages of history
 * from the database on either side. The intent's msgTime and msgId fix the starting bound and the
 * row to select. loadOlderMessages appends rows found from oldestTime, and loadNewerMessages
 * prepends rows found from newestTime. Both re-sort the shared messages list, reset both bounds
 * from its ends, recompute timestamp flags and clear the loading flag. One loading view serves as
 * header and footer, and a page of fewer than 20 rows removes it from that end. markLoading sets
 * the flag, and the scroll listener class is registered last in onCreate.
 */
package com.talletia.ucs.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName: ChatLookupDetailActivity
 * @Description: 搜索聊天详情页面Activity
 * 
 */
public class ChatLookupDetailActivity extends UcsActivity {
    
    private static final String TAG = ChatLookupDetailActivity.class.getSimpleName();
    
    UcsDatabaseManager dbManager;
    
    Handler handler;
    
    ChatMessageAdapter detailAdapter = null;
    
    CameraFlashUtils messageReceiver;
    
    String chatId;// 聊天对象
    
    List messages;// 聊天记录
    
    private Comparator timeComparator;
    
    SessionManager dataManager;
    
    ListView listView;// 对话列表
    
    private View loadingView;
    
    /**
     * Bound for loadNewerMessages. It is reset after each non-empty load to the send time of the
     * first element of the sorted list.
     */
    private long newestTime = Long.MAX_VALUE;
    
    /**
     * Bound for loadOlderMessages. onCreate overwrites it from the intent, and each non-empty load
     * resets it to the send time of the last sorted element.
     */
    private long oldestTime = Long.MIN_VALUE;
    
    private String msgId;
    
    /**
     * Set by markLoading and cleared at the end of either load method, whether or not that load
     * found rows.
     */
    boolean loading = false;
    
    /**
     * Number of rows the last loadNewerMessages call actually added after skipping duplicates.
     */
    int newMessageCount;
    
    int footerCount;
    
    int headerCount;
    
    /**
     * 
     * 加载老消息
     */
    final void loadOlderMessages() {
        // 获取对话消息
        
        List list = null;
        if (dataManager.getSessionStore().containsUser(chatId)){
            list = dbManager.listFriendMsgsAfter(SessionManager.currentUser.getUserId(), chatId, oldestTime);
        } else {
            list = dbManager.listGroupMsgsAfter(SessionManager.currentUser.getUserId(), chatId, oldestTime);
        }
        // A page of fewer than 20 rows is taken to mean this end is exhausted, so the footer
        // loading view is removed.
        if (list.size() < 20) {
            listView.removeFooterView(loadingView);
        }
        ChatMessage message = null;
        if (list.size() != 0) {
            List ll = new ArrayList();
            for (int i = 0, l = list.size(); i < l; i++) {
                message = (ChatMessage)list.get(i);
                // A row is skipped only if its send time is at or after newestTime and it is
                // already in the list. On the first call newestTime is Long.MAX_VALUE, so the
                // first test is false for ordinary times. Short-circuiting then keeps contains
                // from running while messages is still null.
                if (newestTime - message.getSendTime() <= 0
                        && messages.contains(message)) {
                    continue;
                }
                ll.add(message);
            }
            // messages is null only before the first successful load, and that list then becomes
            // the row list.
            if (messages == null) {
                messages = ll;
            } else {
                messages.addAll(ll);
            }
            // Re-sorting after the append lets the first and last elements serve as the new
            // bounds.
            Collections.sort(messages, timeComparator);
            // 时间
            newestTime = ((ChatMessage)messages.get(0)).getSendTime();
            oldestTime = ((ChatMessage)messages.get(messages.size() - 1)).getSendTime();
            markShowTime(messages);
            loading = false;
        } else {
            loading = false;
        }
    }
    
    /**
     * A timestamp is shown on the first message and whenever at least five minutes have passed
     * since the last shown time. Example: send times of 0, 2 and 6 minutes give true, false, true.
     * Messages with send type 0 are left as they are.
     */
    private static void markShowTime(List records) {
        int size = records.size();
        long lastTime = 0;
        for (int i = 0; i < size; i++) {
            ChatMessage message = (ChatMessage)records.get(i);
            if (message.getSendType() != 0) {
                // 第一条消息或者相邻消息超过 5 分钟需要显示时间
                if (i == 0 || lastTime == 0 || Math.abs(message.getSendTime() - lastTime) >= 300000L) { 
                    lastTime = message.getSendTime();
                    message.setShowTime(true);
                } else {
                    message.setShowTime(false);
                }
            }
        }
    }
    
    final void loadNewerMessages() {
        // 获取对话消息
        
        List list = null;
        if (dataManager.getSessionStore().containsUser(chatId)){
            list = dbManager.listFriendMsgsBefore(SessionManager.currentUser.getUserId(), chatId, newestTime);
        } else {
            list = dbManager.listGroupMsgsBefore(SessionManager.currentUser.getUserId(), chatId, newestTime);
        }
        // This is the same 20-row rule as for the footer, applied to the header loading view.
        if (list.size() < 20) {
            listView.removeHeaderView(loadingView);
        }
        ChatMessage message = null;
        if (list.size() != 0) {
            List ll = new ArrayList();
            for (int i = 0, l = list.size(); i < l; i++) {
                message = (ChatMessage)list.get(i);
                if (newestTime - message.getSendTime() <= 0 && messages.contains(message)) {
                    continue;
                }
                ll.add(message);
            }
            // The count is taken before the merge, so it reflects only the rows that were really
            // added.
            newMessageCount = ll.size();
            if (messages == null) {
                messages = ll;
            } else {
                // New rows go to the front before sorting. The sort still decides their final
                // order.
                messages.addAll(0, ll);
            }
            Collections.sort(messages, timeComparator);
            // 时间
            newestTime = ((ChatMessage)messages.get(0)).getSendTime();
            oldestTime = ((ChatMessage)messages.get(messages.size() - 1)).getSendTime();
            markShowTime(messages);
            loading = false;
        } else {
            loading = false;
        }
    }
    
    /**
     * Static helper that raises the flag on a given activity, leaving the load methods to lower
     * it.
     */
    static void markLoading(ChatLookupDetailActivity activity) {
        activity.loading = true;
    }
    
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.dialogueClose:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_lookup_detail);
        
        // 获得数据管理类
        dataManager = UCSApplication.getInstance().getDataStore();
        // 获得数据库管理类
        dbManager = UCSApplication.getInstance().getSdkManager();
        
        handler = new ChatLookupDetailHandler(this);
    
        // 消息广播接收者
        messageReceiver = new CameraFlashUtils(ChatLookupDetailActivity.class.getName(), handler);
        chatId = SessionManager.accessToken;
        // 初始化消息的时间比较器
        timeComparator = new ChatLookupDetailTimeComparator(this);
        // 初始化消息列表界面
        listView = (ListView)findViewById(R.id.dialogueListView);
        
        // One inflated view is added both as footer and as header, and each load removes it from
        // its own end.
        loadingView =
                getLayoutInflater().inflate(R.layout.view_listview_loading,
                        null);
        listView.addFooterView(loadingView);
        listView.addHeaderView(loadingView);
        // 消息时间与消息Id
        oldestTime = getIntent().getLongExtra("msgTime", 1l) - 1;
        // Id of the message whose row is selected once the list is built.
        msgId = getIntent().getStringExtra("msgId");
        
        
        TextView name = (TextView)findViewById(R.id.dialogueNameText);
        
        // The title comes from the user's name for a known user. Otherwise it is looked up as a
        // group name.
        if (dataManager.getSessionStore().containsUser(chatId)){
            name.setText(dataManager.getSessionStore().getUser(chatId).getUserName());
        }else{
            name.setText(dataManager.getGroupRegistry().get(chatId).getGroupName());
        }
        // Loading from the intent-based bound comes first. The null check after it guarantees a
        // list even when that load found nothing.
        loadOlderMessages();
        if (messages == null) {
            messages = new ArrayList();
        }
        // 首次加载的消息不足 20 条时继续加载
        if (messages.size() < 20) {
            loadNewerMessages();
        }
        
        // 初始化消息记录适配器

        detailAdapter = new ChatMessageAdapter(this, messages, chatId, messageReceiver);
        // 设置适配器
        listView.setAdapter(detailAdapter);
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage msg = (ChatMessage)messages.get(i);
            if (msgId.equals(msg.getMsgId())) {
                // ListView positions count header views, so the row index is offset by them. With
                // the loading header present, index 3 selects position 4. If several rows match,
                // the last one wins.
                listView.setSelection(listView.getHeaderViewsCount() + i);
            }
        }
        detailAdapter.setActionListener(new ChatLookupDetailItemListener(this));
        // 注册列表滚动监听
        listView.setOnScrollListener(new ChatLookupScrollListener(this));
    }
    
    @Override
    protected void onDestroy() {
        // The receiver is released before the superclass teardown.
        messageReceiver.release();
        super.onDestroy();
    }
    
}
