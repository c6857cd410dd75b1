/*
 * Shows one conversation's message history and lets the user search its messages by keyword.
 * onCreate takes the conversation id from SessionManager.accessToken and chooses friend or group
 * database queries by whether the session store knows that id as a user. It sorts the loaded
 * messages, marks which ones show a timestamp, and binds them to the dialogue list. doSearch
 * refills the shared searchResults list and reveals a second list over the dialogue, and the
 * delete button empties and hides it again. The message receiver built around the handler is
 * released in onDestroy.
 */
package com.talletia.ucs.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.CameraFlashUtils;
import com.talletia.ucs.ui.chat.view.ChatMessageAdapter;
import com.talletia.ucs.ui.common.UcsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 搜索聊天页面Activity
 */
public class ChatLookupActivity extends UcsActivity {
    
    private static final String TAG = ChatLookupActivity.class.getSimpleName();
    
    private UcsDatabaseManager dbManager;
    
    private Handler handler;
    
    private ChatMessageAdapter dialogueAdapter = null;
    
    private ChatLookupAdapter searchAdapter;
    
    private CameraFlashUtils messageReceiver;
    
    /**
     * Conversation id, copied from SessionManager.accessToken in onCreate; every query and the
     * friend-or-group choice use it.
     */
    String chatId;// 聊天对象
    
    /**
     * Raw list of ChatMessage objects, sorted with timeComparator and handed directly to the
     * dialogue adapter.
     */
    private List records;// 聊天记录
    
    private Comparator timeComparator;
    
    View deleteButton;
    
    TextView cancelButton;
    
    SessionManager dataManager;
    
    private ListView dialogueListView;// 对话列表
    
    private ListView searchListView;// 搜索结果列表
    
    private EditText searchInput;// 搜索框
    
    /**
     * Result list that doSearch clears and refills before it updates the search adapter; the
     * delete action empties it.
     */
    List searchResults = new ArrayList();
    
    /**
     * 格式化日期
     * 
     * @param time 待转换的时间
     * @return 返回格式化后的日期
     */
    final String formatDate(String time) {
        // Stays empty when parsing or formatting fails, so callers get "" rather than an
        // exception.
        String result = "";
        try {
            // The time arrives as text; a non-numeric value makes Long.valueOf throw, and the
            // catch below turns that into "".
            long t = Long.valueOf(time);
            // 转换为年月日
            SimpleDateFormat sdf =
                    new SimpleDateFormat(getString(R.string.data_format), Locale.getDefault());
            String msgTime = sdf.format(new Date(t));
            // The code assumes the R.string.data_format pattern puts the date, a single space, and
            // then the time. Whatever comes before the first space is treated as the day.
            String msgDate = msgTime.split(" ")[0];
            // 当前系统时间
            long now = System.currentTimeMillis();
            UcsLog.debug("date", "msgTime-" + msgTime);
            // 获取当前日期
            String nowDate = sdf.format(new Date(now)).split(" ")[0];
            UcsLog.debug("date", "nowDate-" + nowDate);
            // 昨日日期
            String yestDate = sdf.format(new Date(now - 86400000L)).split(" ")[0];
            UcsLog.debug("date", "yestDate-" + yestDate);
            // 消息所在年份
            String nowYear = msgTime.substring(0, 4);
            // For a message sent today, only the first five characters of the time part are shown.
            // With a HH:mm:ss time part, 14:05:33 becomes 14:05.
            if (nowDate.equals(msgDate)) {
                result = msgTime.split(" ")[1].substring(0, 5);
            } else if (yestDate.equals(msgDate)) {
                result = getString(R.string.yesterday) + msgTime.split(" ")[1].substring(0, 5);
            } else if (nowYear.equals(nowDate.substring(0, 4))) {
                // In the same year, the first five characters and the last three are dropped. With
                // yyyy-MM-dd HH:mm:ss this leaves MM-dd HH:mm.
                result = msgTime.substring(5, msgTime.length() - 3);
            } else {
                // In an older year, the year is kept and only the last three characters are cut,
                // which drops the seconds with such a pattern.
                result = msgTime.substring(0, msgTime.length() - 3);
            }
            
        } catch (Exception e) {
            UcsLog.error("formatDate", e.getMessage());
        }
        return result;
    }
    
    /**
     * 搜索框内容改变时搜索
     */
    final void doSearch() {
        String text = searchInput.getText().toString();
        List messages = null;
        // An empty query returns at once, so the previous results and the visibility of the result
        // list stay as they are.
        if (TextUtils.isEmpty(text)) {
            return;
        } else {
            
            searchResults.clear();
            // Known users are searched with the friend-message query and any other id with the
            // filtered query, both keyed by the current user and the typed text.
            if(dataManager.getSessionStore().containsUser(chatId)){
                messages = dbManager.listChatMsgsByKeys(SessionManager.currentUser.getUserId(),
                        chatId, text);
            }else{
                messages = dbManager.listChatMsgsFiltered(SessionManager.currentUser.getUserId(),
                        chatId, text);
            }
            searchResults.addAll(messages);
            // The search adapter is created on the first non-empty search only. Later searches
            // just tell it that searchResults changed.
            if (searchAdapter == null) {
                searchAdapter = new ChatLookupAdapter(this, this);
                searchListView.setAdapter(searchAdapter);
            } else {
                searchAdapter.notifyDataSetChanged();
            }
            searchListView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 按钮动作通用接口
     * 
     * @param view 按钮view
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            // Cancel leaves the page when the search box is empty. Otherwise it runs the search
            // again with the current text.
            case R.id.tv_search_cancle:
                // 取消按钮动作
                if (TextUtils.isEmpty(searchInput.getText())) {
                    finish();
                    
                } else {
                    doSearch();
                }
                break;
            case R.id.comm_search_delete:
                // 删除按钮动作
                searchInput.setText("");
                searchResults.clear();
                // The adapter may not exist yet because doSearch creates it lazily, so it is
                // notified only when present.
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                searchListView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_lookup);
        // 获得数据管理类
        dataManager = UCSApplication.getInstance().getDataStore();
        // 获得数据库管理类
        dbManager = UCSApplication.getInstance().getSdkManager();
        
        // The handler is handed to the message receiver below, which needs the activity's class
        // name as well.
        handler = new ChatLookupHandler(this);
        // 消息广播接收者
        messageReceiver = new CameraFlashUtils(ChatLookupActivity.class.getName(), handler);
        chatId = SessionManager.accessToken;
        // 初始化消息的时间比较器
        timeComparator = new MessageTimeComparator(this);
        // 初始化消息列表界面
        dialogueListView = ((ListView)findViewById(R.id.dialogueListView));
        // Normal transcript mode lets the dialogue list follow new rows to the bottom while the
        // last row is visible. The search list below disables this.
        dialogueListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // 初始化搜索结果列表框
        searchListView = ((ListView)findViewById(R.id.chatSearchListView));
        searchListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        // 命令框
        searchInput = (EditText)findViewById(R.id.comm_search);
        deleteButton = findViewById(R.id.comm_search_delete);
        cancelButton = (TextView)findViewById(R.id.tv_search_cancle);
        
        // 获取对话消息
        if (dataManager.getSessionStore().containsUser(chatId)){
            // Long.MAX_VALUE is passed as the time bound for the initial load of the conversation.
            records = dbManager.listFriendMsgsBefore(SessionManager.currentUser.getUserId(), chatId, Long.MAX_VALUE);
        } else { 
            records = dbManager.listGroupMsgsBefore(SessionManager.currentUser.getUserId(), chatId, Long.MAX_VALUE);
        }
        // 回话消息按照时间排序
        Collections.sort(records, timeComparator);
        // 初始化视图记录
        int size = records.size();
        // lastTime moves only when a timestamp is shown, so each gap is measured from the last
        // shown time. Example: messages at 0, 4 and 8 minutes show times on the first and third
        // only. Messages with send type 0 keep their current flag.
        long lastTime = 0;
        for (int i = 0; i < size; i++) {
            // 获取消息
            ChatMessage message = (ChatMessage)records.get(i);
            if (message.getSendType() != 0) {
                // 第一条消息或者相邻消息超过 5 分钟需要显示时间
                if (i == 0 || lastTime == 0
                        || Math.abs(message.getSendTime() - lastTime) >= 300000L) {
                    lastTime = message.getSendTime();
                    message.setShowTime(true);
                } else {
                    message.setShowTime(false);
                }
            }
        }
        // 初始化消息记录适配器
        dialogueAdapter = new ChatMessageAdapter(this, records, chatId, messageReceiver);
        // 设置适配器
        dialogueListView.setAdapter(dialogueAdapter);
        // 注册搜索框内容改变事件监听
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // 搜索软键盘搜索点击事件监听
        searchInput.setOnKeyListener(new EnterKeyListener(this));
        // 注册搜索结果点击事件监听
        searchListView.setOnItemClickListener(new LookupItemClickListener(this));
        
    }
    
    @Override
    protected void onDestroy() {
        // The receiver is released before the superclass teardown, while the activity is still
        // alive.
        messageReceiver.release();
        super.onDestroy();
    }
    
}
