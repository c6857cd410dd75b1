/*
 * Shows an incoming friend invitation and lets the user accept or refuse it. onCreate loads the
 * GroupJoinRequest named by the "inviteId" extra, fills the views from the locally cached profile
 * and asks the server for fresh details. FriendAddHandler calls refreshUserInfo again when an
 * update for this user arrives. Accepting or refusing saves the new status to the invite record,
 * sends the reply through ImsRequests and closes the screen.
 */
package com.talletia.ucs.ui.pop;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;

public class InvitedAddFriendActivity extends UcsActivity {

    private SessionManager sdkManager;
    private UcsDatabaseManager chatManager;
    private Handler handler;
    private FriendInviteManager requestTask;

    /**
     * Package-private so FriendAddHandler can compare incoming user ids against it.
     */
    GroupJoinRequest invitation;
    private UserInfo userInfo;

    private View extraInfoView;
    private ImageView portraitView;
    private TextView nicknameView;
    private TextView seeyouIdView;
    private TextView sexView;
    private TextView ageView;
    private TextView placeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited_add_friend);
        this.sdkManager = UCSApplication.getInstance().getDataStore();
        this.chatManager = UCSApplication.getInstance().getSdkManager();
        // The handler is handed to FriendInviteManager under this class's name; that manager is
        // unregistered in onDestroy.
        this.handler = new FriendAddHandler((this));
        this.requestTask = new FriendInviteManager(InvitedAddFriendActivity.class
                .getName(), this.handler);
        // With no extra the id is -1. If no invitation is found, the screen closes at once and no
        // views are bound.
        int id = this.getIntent().getIntExtra("inviteId", -1);
        this.invitation = this.sdkManager.getEntityStore().getInvitation(id);
        if (this.invitation == null) {
            InvitedAddFriendActivity.this.finish();
        } else {
            extraInfoView = findViewById(R.id.extra_info);
            portraitView = (ImageView) findViewById(R.id.invited_portrait);
            nicknameView = (TextView) findViewById(R.id.invited_nickname);
            seeyouIdView = (TextView) findViewById(R.id.invited_seeyouid);
            sexView = (TextView) findViewById(R.id.invited_sex);
            ageView = (TextView) findViewById(R.id.invited_age);
            placeView = (TextView) findViewById(R.id.invited_place);
            ((TextView) (findViewById(R.id.invited_check_content)))
                    .setText(invitation.getVerifyMsg());
            // Must run before the request below: refreshUserInfo always leaves userInfo non-null,
            // either the cached profile or an empty UserInfo, so getEtag() has an object to read.
            this.refreshUserInfo();
            // 向服务器请求用户详情
            ImsRequests.searchOneListInfo(invitation.getUserId(), userInfo.getEtag());
        }
    }

    /**
     * 刷新头像，昵称，性别，年龄，地区的显示
     */
    final void refreshUserInfo() {
        // Reads the profile from the local database; null means nothing is cached yet for this
        // user.
        this.userInfo = this.chatManager.getUserInfo(invitation
                .getUserId(), "-1");
        if (this.userInfo != null) { // 存在该用户
            this.portraitView.setImageBitmap(this.userInfo.getAvatarBitmap());
            this.nicknameView.setText(this.userInfo.getBestName());
            this.seeyouIdView.setText(this.userInfo.getRealName());
            this.extraInfoView.setVisibility(View.VISIBLE);
            this.sexView.setText(Gender.fromCode(this.userInfo.getGender()).toString());
            this.placeView.setText(this.userInfo.getCity());
            String birth = this.userInfo.getBirthday();
            // Age is set only when a birthday is stored; otherwise ageView keeps its previous
            // text.
            if (!TextUtils.isEmpty(birth)) {
                this.ageView.setText(new StringBuilder().append(FriendInviteManager.getAge(birth)).append("岁").toString());
            }
        } else { // 不存在该用户，重新构造详细信息
            // A blank UserInfo supplies the default avatar, and the invitation's user name is
            // shown instead; the details row is hidden but keeps its space.
            this.userInfo = new UserInfo();
            this.extraInfoView.setVisibility(View.INVISIBLE);
            this.portraitView.setImageBitmap(this.userInfo.getAvatarBitmap());
            this.nicknameView.setText(this.invitation.getUserName());
        }
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.invited_back_bt: {
                InvitedAddFriendActivity.this.finish();
                break;
            }
            case R.id.invited_agree:
            case R.id.invited_deny: {
                // Without a network, nothing is saved or sent and the screen stays open so the
                // user can retry.
                if (!CommonUtil.checkNetworkAvailable(true)) {
                    return;
                }
                boolean agree = v.getId() == R.id.invited_agree;
                // 更新邀请记录
                this.invitation.setStatus(agree ? 2 : 3);
                this.chatManager.updateInvite(this.invitation.getRecordId(),
                        this.invitation.toContentValues());
                ImsRequests.replyContactRequest(this.invitation.getUserId(), agree);
                InvitedAddFriendActivity.this.finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Runs even when onCreate finished early, because requestTask is created before the
        // invitation lookup.
        this.requestTask.unregister();
        super.onDestroy();
    }

}
