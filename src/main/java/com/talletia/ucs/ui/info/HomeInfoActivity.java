/*
 * Shows one group, chosen by the "home_id" extra, and lets the user join it, leave or dismiss it,
 * or open its creator's profile. refreshGroupInfo looks for the group in the session's group
 * registry first, then in the local database, then builds it from intent extras. A group found in
 * the registry gets the joined layout, with member icons and the quit button, and anything else
 * gets the default portrait and the join button. onCreate must look up every view before it calls
 * refreshGroupInfo, because that method writes to them, and it sends a server search only when the
 * registry lacks the group.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

public class HomeInfoActivity extends UcsActivity {

    private static final String TAG = HomeInfoActivity.class.getSimpleName();

    /**
     * Session-wide data; getGroupRegistry() on it decides whether the group counts as joined.
     */
    private SessionManager userSession;
	/**
	 * Local database, used as the fallback source for group info and as the source of the member
	 * list.
	 */
	private UcsDatabaseManager dataManager;
    private Handler uiHandler;
    /**
     * Built in onCreate around uiHandler and released in onDestroy, so it lives only as long as
     * this activity.
     */
    AccountManager eventReceiver;

    private View portraitItem;
    private ImageView defaultPortrait;
    private ImageView[] memberIcons;
    private TextView nameView;
    TextView creatorIdView;
    private TextView noteView;
    private Button quitButton;
    private Button joinButton;
    private View creatorArrow;

    CommonProgressDialog loadingDialog;

    /**
     * Read once from the "home_id" extra in onCreate and used as the key for every lookup and for
     * the join request.
     */
    private String groupId;
    /**
     * Never null once the first refreshGroupInfo call has run; doBtnAction reads its creator and
     * identifier.
     */
    GroupInfo groupInfo;

    final void refreshGroupInfo() {
        groupInfo = userSession.getGroupRegistry().findGroup(groupId);
        if (groupInfo == null) {
            // Not in the registry, so try the database; if that also fails, build a stub from the
            // intent extras so the name, creator and identifier used by the join request still
            // exist.
            groupInfo = dataManager.getGroupInfo(groupId, "-1");
            if (groupInfo == null) {
                groupInfo = new GroupInfo();
                groupInfo.setGroupId(groupId);
                groupInfo.setGroupName(getIntent().getStringExtra("home_name"));
                groupInfo.setCreatorId(getIntent().getStringExtra("home_creator"));
                groupInfo.setIdentifier(getIntent().getStringExtra("identifier"));
            }
            // Not joined: hide the member portrait and the quit button and offer joining instead.
            defaultPortrait.setVisibility(View.VISIBLE);
            portraitItem.setVisibility(View.GONE);
            quitButton.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
        } else {
            // The registry copy can lack a creator; in that case the creator and signature come
            // from the database copy, when one exists.
            if (TextUtils.isEmpty(groupInfo.getCreatorId())) {
                GroupInfo tempInfo = dataManager.getGroupInfo(groupId, "-1");
                if (tempInfo != null) {
                    groupInfo.setCreatorId(tempInfo.getCreatorId());
                    groupInfo.setSignature(tempInfo.getSignature());
                }
            }
            // Shows members from the database in the three icon views set up in onCreate.
            FriendInviteManager.showImages(memberIcons,
            		dataManager.listGroupMembers(groupId));
            defaultPortrait.setVisibility(View.GONE);
            portraitItem.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.VISIBLE);
            // With no known creator the quit button is hidden, because its label and the quit tip
            // both depend on the creator id.
            quitButton.setVisibility(TextUtils.isEmpty(groupInfo
                    .getCreatorId()) ? View.GONE : View.VISIBLE);
            joinButton.setVisibility(View.GONE);
        }
        // Cleared first so an earlier signature does not stay on screen when the new info has
        // none.
        noteView.setText(""); // clear note
        nameView.setText(groupInfo.getGroupName());
        if (!TextUtils.isEmpty(groupInfo.getSignature())) {
            noteView.setText(groupInfo.getSignature());
        }
        if (!TextUtils.isEmpty(groupInfo.getCreatorId())) {
            // Prefer the creator name passed in the intent; without it, ask for the creator's user
            // info by id, and creatorIdView is not set here.
            String creatorName = getIntent().getStringExtra(
                    "home_creator_name");
            if (TextUtils.isEmpty(creatorName)) {
                AccountManager.requestUserInfo(groupInfo.getCreatorId());
            } else {
                creatorIdView.setText(creatorName);
            }
            // The creator sees a dismiss label and any other member sees a leave label.
            quitButton
                    .setText(groupInfo.getCreatorId().equals(
                            SessionManager.currentUser.getUserId()) ? getString(R.string.home_dismiss_btn)
                            : getString(R.string.home_leave_btn));
        }
        // INVISIBLE rather than GONE keeps the row's layout width when there is no creator to
        // open.
        creatorArrow.setVisibility(TextUtils.isEmpty(groupInfo.getCreatorId()) ? View.INVISIBLE
                : View.VISIBLE);
    }

    /**
     * Dispatches clicks by view id; the back button finishes, and unknown ids are ignored.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.home_quit_btn:
            String tipStr = getString(R.string.leave_group_tips);
            // The creator gets the quit tip and everyone else the leave tip; OK runs
            // HomeQuitClickListener, and cancel has no listener, so it only closes the dialog.
            if (groupInfo.getCreatorId().equals(
                        SessionManager.currentUser.getUserId())) {
                tipStr = getString(R.string.quit_group_tips);
            }

            CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(tipStr);
            dialog.setTitle(R.string.tips);
            dialog.setPositiveButton(R.string.ok, new HomeQuitClickListener(
                    this));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
            break;
        case R.id.home_join_btn:
            // The join request is sent only when checkNetworkAvailable(true) reports a connection;
            // it uses the group's identifier and the current user's name.
            if (CommonUtil.checkNetworkAvailable(true)) {
                ImsRequests.reqJoinPublicGroup(groupId,
                        groupInfo.getIdentifier(), SessionManager.currentUser
                                .getUserName());
            }
            break;
        case R.id.home_creater_layout:
            if (!TextUtils.isEmpty(groupInfo.getCreatorId())) {
                // The creator id goes in as "imUserUri", the key ImUserInfoActivity reads its
                // target user from.
                Intent intent = new Intent(this, ImUserInfoActivity.class);
                intent.putExtra("imUserUri", groupInfo.getCreatorId());
                intent.putExtra("imUserName",
                        getIntent().getStringExtra("home_creator_name"));
                startActivity(intent);
            }
            break;
        case R.id.back_button:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_info);

        // 获取实例
        userSession = UCSApplication.getInstance().getDataStore();
        dataManager = UCSApplication.getInstance().getSdkManager();
        // The handler is created before the AccountManager that is given it.
        uiHandler = new HomeInfoHandler(this);
        eventReceiver = new AccountManager(
                HomeInfoActivity.class.getName(), uiHandler);
        loadingDialog = CommonUtil.createProgressDialog(this,
                getString(R.string.process));

        groupId = getIntent().getStringExtra("home_id");

        // 初始化控件等
        portraitItem = findViewById(R.id.guide_friend_item_family_portrait);
        defaultPortrait = (ImageView) findViewById(R.id.home_default_portrait);
        // Exactly three icon slots are passed to showImages in refreshGroupInfo.
        memberIcons = new ImageView[3];
        memberIcons[0] = (ImageView) findViewById(R.id.icon_1);
        memberIcons[1] = (ImageView) findViewById(R.id.icon_2);
        memberIcons[2] = (ImageView) findViewById(R.id.icon_3);
        quitButton = (Button) findViewById(R.id.home_quit_btn);
        joinButton = (Button) findViewById(R.id.home_join_btn);
        nameView = (TextView) findViewById(R.id.home_name);
        creatorIdView = (TextView) findViewById(R.id.home_creater_id);
        creatorArrow = findViewById(R.id.home_creater_right_arrow);
        noteView = (TextView) findViewById(R.id.home_note);

        // 显示信息
        defaultPortrait.setImageBitmap(CommonUtil.toCircleBitmap(
        		BitmapFactory.decodeResource(getResources(),
                R.drawable.default_group_head)));
        // Runs only after all views are looked up, since it sets their text and visibility.
        refreshGroupInfo();

        // 搜索服务端群组信息
        if (!userSession.getGroupRegistry().hasGroup(
                groupId)) {
            // Asks the server about the group by its identifier extra only when the registry lacks
            // it.
            ImsRequests.searchPublicGroupSimple(getIntent().getStringExtra(
                    "identifier"));
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the receiver stops using this activity's handler.
        eventReceiver.unregisterHandler();
        super.onDestroy();
    }

}
