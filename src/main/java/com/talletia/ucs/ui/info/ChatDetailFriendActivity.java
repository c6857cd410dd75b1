/*
 * Settings screen for a one-to-one chat with the user whose id arrives in the user_id extra.
 * onCreate takes the data store and SDK manager from the application, registers a
 * ChatDetailFriendHandler through an AccountManager, binds the views and fills them via
 * refreshView from the cached user. doBtnAction dispatches taps by view id to the profile,
 * group-creation and history-search screens, or to a delete confirmation. The notification switch
 * reports to a PrivacyToggleListener. onDestroy unregisters the handler.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.ui.chat.ChatLookupActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.SlipButton;
import com.talletia.ucs.ui.main.HomeCreateActivity;

/**
 * 好友聊天设置页面
 */
public class ChatDetailFriendActivity extends UcsActivity
{
    private static final String TAG = ChatDetailFriendActivity.class.getSimpleName();
    
    private Handler handler;
    private AccountManager observer;
    private ImageView portraitView;
    private TextView nameView;
    private SlipButton notifySwitch;
    
    /**
     * Id of the chat partner, read once from the user_id extra and passed on as imUserUri and
     * initialSelectId.
     */
    String userId;
    
    SessionManager accountInfo;
    UcsDatabaseManager dataManager;
    
    /**
     * 刷新界面
     */
    final void refreshView()
    {
        // Requires the user to be cached in the session store, since the result is used directly.
        UserInfo user = accountInfo.getSessionStore().getUser(userId);
        portraitView.setImageBitmap(user.getAvatarBitmap());
        nameView.setText(user.getDisplayName());
        // Only a notify value of 1 turns the switch on; any other value shows it off.
        notifySwitch.setChecked(user.getIsNotify() == 1);
    }
    
    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            case R.id.chat_detail_friend_btn_back:
                finish();
                break;

            case R.id.user_portrait_layout:
                Intent personalIntent = new Intent();
                personalIntent.setClass(this, ImUserInfoActivity.class);
                personalIntent.putExtra("imUserUri", userId);
                startActivity(personalIntent);

                break;

            case R.id.user_add:
                Intent intent = new Intent();
                intent.setClass(this, HomeCreateActivity.class);
                intent.putExtra("initialSelectId", userId);
                startActivity(intent);
                break;
            case R.id.search_chat_history_layout:
                Intent searchIntent = new Intent();
                searchIntent.setClass(this, ChatLookupActivity.class);
                startActivity(searchIntent);
                break;

            case R.id.delete_chat_history_layout:
                CommonDialog mDialog = new CommonDialog(this);
                mDialog.setIcon(android.R.drawable.ic_dialog_alert);
                mDialog.setTitle(R.string.tips);
                mDialog.setMessage(R.string.del_confirm_tip);
                // Deletion is left to ChatFriendDeleteClickListener on OK; cancel is given no
                // listener.
                mDialog.setPositiveButton(R.string.ok, new ChatFriendDeleteClickListener(this));
                mDialog.setNegativeButton(R.string.cancel, null);
                mDialog.show();
                break;
        }
    }
    
    /**
     * Called when the activity is first created. {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail_friend);
        
        accountInfo = UCSApplication.getInstance().getDataStore();
        dataManager = UCSApplication.getInstance().getSdkManager();
        
        handler = new ChatDetailFriendHandler(this);
        observer = new AccountManager(ChatDetailFriendActivity.class.getName(), handler);
        
        // 初始化显示内容
        Intent intent = getIntent();
        // Read before refreshView, which looks this id up.
        userId = intent.getStringExtra("user_id");
        
        portraitView = (ImageView)findViewById(R.id.user_portrait);
        nameView = (TextView)findViewById(R.id.tv_user_name);
        
        notifySwitch = (SlipButton)findViewById(R.id.slipbutton_msg_notify);
        // The listener is attached before refreshView first sets the switch state.
        notifySwitch.setListener(new PrivacyToggleListener(this));
        
        // Runs last because it needs the bound views and userId.
        refreshView();
    }
    
    @Override
    protected void onDestroy()
    {
        // Done before super.onDestroy so the handler is detached as the activity finishes.
        observer.unregisterHandler();
        super.onDestroy();
    }
}
