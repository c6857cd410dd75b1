/*
 * Shows a contact screen with two tabs, friends and discussion groups, inside one ActivityGroup.
 * Checking a tab's radio button runs onCheckedChanged, which recolours both buttons, unchecks the
 * other one and calls showTabActivity. showTabActivity starts the child activity through the
 * LocalActivityManager and puts its window's decor view into the content container. On each
 * resume, counts from the SDK entity store decide whether the new-message markers show. Touches
 * pass through a fling gesture detector, and touches that no view takes hide the soft keyboard.
 */
package com.talletia.ucs.ui.main;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;

/**
 * 通讯录基类页面，包含好友选项卡和讨论组选项卡，变换显示。
 *
 */
public class FriendTabBaseActivity extends ActivityGroup implements
        CompoundButton.OnCheckedChangeListener {

    /** 好友选项卡. */
    private RadioButton friendsTabButton;
    /** 讨论组选项卡. */
    private RadioButton groupTabButton;

    /** 好友选项卡新消息标志. */
    private ImageView friendNewMsgView;
    /** 讨论组选项卡新消息标志. */
    private ImageView groupNewMsgView;

    /** SDK管理类. */
    private SessionManager sdkManager;

    /** 接收添加邀请管理. */
    private FriendInviteManager messageReceiver;
    /** 处理消息. */
    private TabBaseHandler tabHandler;

    /**
     * 手势识别器.
     */
    private GestureDetector gestureDetector;

    /**
     * tab内为Activity时使用.
     */
    private LocalActivityManager localActivityManager;
    /**
     * tab内容.
     */
    private LinearLayout contentContainer;

    /*
     * (non-Javadoc)
     * @see
     * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
     * (android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only a button becoming checked does work; the unchecks made below call back here with
        // false and are ignored.
        if (isChecked) {
            Intent intent = new Intent();

            switch (buttonView.getId()) {
            // 好友
            case R.id.friend_tab_friends:
                friendsTabButton.setTextColor(getResources().getColor(R.color.white));
                groupTabButton.setTextColor(getResources().getColor(R.color.red));

                // The code keeps only one tab checked itself, so the other button is cleared here.
                groupTabButton.setChecked(false);

                intent.setClass(FriendTabBaseActivity.this, FriendActivity.class);
                // Both tabs use the id "0", so starting a different intent under it replaces the
                // child activity already running there.
                showTabActivity("0", intent);
                break;

            // 讨论组
            case R.id.friend_tab_group:
                friendsTabButton.setTextColor(getResources().getColor(R.color.red));
                groupTabButton.setTextColor(getResources().getColor(R.color.white));

                friendsTabButton.setChecked(false);

                intent.setClass(FriendTabBaseActivity.this, HomeActivity.class);
                // This tab shows HomeActivity under the same "0" id as the friends tab.
                showTabActivity("0", intent);
                break;

            default:
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.ActivityGroup#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ActivityGroup's setup runs first, before getLocalActivityManager is used below.
        super.onCreate(savedInstanceState);

        // 获取SDK管理类
        sdkManager = UCSApplication.getInstance().getDataStore();

        tabHandler = new TabBaseHandler(this);
        // The invite manager is keyed by this class name and reports to tabHandler; it stays
        // registered until onDestroy.
        messageReceiver = new FriendInviteManager(FriendTabBaseActivity.class.getName(), tabHandler);
        localActivityManager = getLocalActivityManager();

        // The layout must be set before any findViewById call, or those calls find no views.
        setContentView(R.layout.activity_friend_tab_base);

        // 绑定手势识别器
        gestureDetector = new GestureDetector(FriendTabBaseActivity.this, new FlingGestureListener(this, (byte) 0));

        friendNewMsgView = (ImageView)findViewById(R.id.friend_new_msg);
        groupNewMsgView = (ImageView)findViewById(R.id.group_new_msg);

        // 获取存放小页面的容器
        contentContainer = (LinearLayout)findViewById(R.id.friend_tab_content);

        friendsTabButton = (RadioButton)findViewById(R.id.friend_tab_friends);
        groupTabButton = (RadioButton)findViewById(R.id.friend_tab_group);

        // Listeners are attached before the default check, so checking the friends tab fires
        // onCheckedChanged and loads the friend page at once.
        friendsTabButton.setOnCheckedChangeListener(this);
        groupTabButton.setOnCheckedChangeListener(this);

        // 默认显示好友界面
        friendsTabButton.setChecked(true);
    }

    /**
     * 更新消息提示.
     */
    final void updateNewMsgIndicators() {
        // 初始不显示
        friendNewMsgView.setVisibility(View.GONE);
        // Both markers are hidden first, so a count that has dropped to zero clears a marker shown
        // earlier.
        groupNewMsgView.setVisibility(View.GONE);

        // Only a count above zero shows a marker; zero or below leaves it hidden.
        if (sdkManager.getEntityStore().getNewFriendMsgCount() > 0) {
            friendNewMsgView.setVisibility(View.VISIBLE);
        }

        if (sdkManager.getEntityStore().getNewGroupMsgCount() > 0) {
            groupNewMsgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面跳转.
     * 
     * @param id 页面标识
     * @param intent 跳转意图
     */
    private void showTabActivity(String id, Intent intent) {
        // 活动为页面
        Window w = localActivityManager.startActivity(id, intent);
        // The child activity's decor view is what gets embedded, not the activity itself.
        View wd = w.getDecorView();

        // The old tab's view is removed first so only one page fills the container.
        contentContainer.removeAllViews();
        contentContainer.addView(wd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Unregistering before super stops the handler from getting invite messages for a finished
        // activity.
        messageReceiver.unregister();
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // The markers are refreshed on every return to this screen, so counts changed elsewhere
        // show up.
        updateNewMsgIndicators();
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手势识别器
        gestureDetector.onTouchEvent(ev);
        // The detector only watches the event; its result is ignored, so child views still get
        // every touch.
        return super.dispatchTouchEvent(ev);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        View subView = FriendTabBaseActivity.this.getCurrentFocus();
        // With no focused view, there is no keyboard to hide and the default handling applies.
        if (subView == null) {
            return super.onTouchEvent(event);
        }
        // The touch counts as consumed whenever hideSoftInputFromWindow reports that it hid the
        // keyboard.
        return inputMethodManager.hideSoftInputFromWindow(subView.getWindowToken(), 0);

    }

    /**
     * 按钮事件触发，捕获按钮单击事件并处理.
     * 
     * @param view 触发批次按钮事件的按钮
     */
    public void doBtnAction(View view) {
        // This matches click handlers bound by view id; ids other than the title's left button do
        // nothing.
        switch (view.getId()) {
        // 左上角返回键
        case R.id.comm_title_left:
            // Finishing the group also ends the child activity it hosts.
            this.finish();
            break;

        default:
            break;
        }
    }
}
