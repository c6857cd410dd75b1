/*
 * Shows a list of conference members and sends the tapped member back to the calling activity.
 * onCreate sets up the window, registers an SDK callback tied to a UI handler, copies the
 * already-selected ids from the launching intent, binds the adapter and starts a background load.
 * Tapping a member's check view returns that id with addFlag 1 if it was already selected, or 2 if
 * not. Once three members are selected, a new one is refused.
 */
package com.talletia.ucs.ui.pop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.callback.SdkCallback;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.util.member.MemberLoader;

import java.util.ArrayList;

public class InvitedConfMemberActivity extends UcsActivity {

    // sdk接口类
    SessionManager sdkService;

    // sdk回调接口
    private SdkCallback sdkCallback;

    // 界面控件的事件处理Handler
    private UiHandler uiHandler;

    private ListView friendListView;

    MemberAdapter memberAdapter;

    ArrayList allMembers;

    ArrayList selectedMembers;

    MemberLoader memberLoader;

    /**
     * 启动后台加载任务
     */
    final void loadConfMembers() {
        // Runs asynchronously, so the list is filled after onCreate returns.
        new LoadConfMembersTask(this, (byte) 0).execute(new Void[0]);
    }

    /**
     * Activity入口函数
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        }
        catch (NullPointerException e) {
            // Setup is skipped here, which leaves sdkCallback null; onDestroy checks for that.
            return;
        }

        // 全屏 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_invited_confmember);

        sdkService = UCSApplication.getInstance().getDataStore();

        uiHandler = new UiHandler(this);
        // 创建SDK回调接口
        sdkCallback = new SdkCallback(InvitedConfMemberActivity.class.getName(), uiHandler);

        memberLoader = new MemberLoader();

        memberAdapter = new MemberAdapter(this, (byte) 0);
        allMembers = new ArrayList();
        selectedMembers = new ArrayList();
        // The launching intent must carry this extra, because addAll throws a NullPointerException
        // when it is missing and the extra comes back null.
        selectedMembers.addAll(getIntent().getStringArrayListExtra("selectedConfMembers"));

        friendListView = (ListView) findViewById(R.id.conf_select_friend_list);

        friendListView.setAdapter(memberAdapter);

        loadConfMembers();
    }

    /**
     * 按钮事件处理函数
     * 
     * @param v
     */
    public void doBtnAction(View v) {
        String email;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.friend_iv_check:
                email = (String) v.getTag();
                // With three ids selected, tapping a fourth shows a toast and keeps the screen
                // open. Tapping one of the three still continues and returns addFlag 1.
                if ((selectedMembers.size() == 3) && !selectedMembers.contains(email)) {
                    CommonUtil.showToast(getString(R.string.conf_add_member_overrun));
                    break;
                }
                // 返回用户名
                Intent intent = new Intent();
                // The id comes from the tapped view's tag, so the adapter must tag each check view
                // with a String.
                intent.putExtra("userId", email);
                if (selectedMembers.contains(email)) {
                    intent.putExtra("addFlag", 1);
                }
                else {
                    intent.putExtra("addFlag", 2);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 回收资源
     */
    @Override
    protected void onDestroy() {
        if (sdkCallback != null) {
            // Unregisters so the callback stops posting to this activity's handler after it is
            // gone.
            sdkCallback.unregister();
        }
        super.onDestroy();
    }

}
