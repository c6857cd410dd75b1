/*
 * Shows a group invitation or join request and lets the user accept or refuse it. The
 * GroupJoinRequest comes from the "inviteId" extra. Its source type, 21 or 22, picks both the
 * accept button's label and which ImsRequests call sends the answer. Group name, notice and
 * creator come from the local group cache, and a server lookup is started. GroupHomeHandler
 * refreshes the group or fills in the creator's nickname when replies arrive. The creator row
 * opens ImUserInfoActivity once a creator id is known.
 */
package com.talletia.ucs.ui.pop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.info.ImUserInfoActivity;

public class InvitedAddHomeActivity extends UcsActivity {

    private SessionManager sdkManager;
    private UcsDatabaseManager chatManager;
    private Handler handler;
    private FriendInviteManager requestTask;

    /**
     * Both fields are package-private so GroupHomeHandler can match incoming group and creator ids
     * against them; creatorUri stays null until a cached group is found.
     */
    GroupJoinRequest invitation;
    String creatorUri;

    private TextView groupNameView;
    private TextView noticeView;
    /**
     * Package-private so GroupHomeHandler can write the creator's nickname into it.
     */
    TextView creatorView;
    private View arrowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_invited_add_home);
        this.sdkManager = UCSApplication.getInstance().getDataStore();
        this.chatManager = UCSApplication.getInstance().getSdkManager();
        this.handler = new GroupHomeHandler((this));
        this.requestTask = new FriendInviteManager(InvitedAddHomeActivity.class
                .getName(), this.handler);
        int id = this.getIntent().getIntExtra("inviteId", -1);
        this.invitation = this.sdkManager.getEntityStore().getInvitation(id);
        if (this.invitation == null) {
            InvitedAddHomeActivity.this.finish();
        } else {
            ((TextView) (this.findViewById(R.id.comm_title_text))).setText(R.string.group_notice);
            this.groupNameView = (TextView) this.findViewById(R.id.invite_group_name);
            this.noticeView = (TextView) this.findViewById(R.id.invited_group_notice);
            this.creatorView = (TextView) this.findViewById(R.id.invited_group_creater);
            this.arrowView = this.findViewById(R.id.creater_right_arrow);

            Button button = (Button) findViewById(R.id.invited_group_agree);
            // For any other source type the button keeps its layout text.
            if (21 == invitation.getSourceType()) {
                button.setText("同意");
            } else if (22 == invitation.getSourceType()) {
                button.setText("加入");
            }

            // Shows cached data first; the lookup below may lead to another refresh through code
            // 63.
            this.refreshGroupInfo();
            // 请求群组详情
            ImsRequests.searchPublicGroupSimple(invitation.getIdentifier());
        }
    }

    /**
     * 刷新群组名,群公告
     */
    final void refreshGroupInfo() {
        GroupInfo groupInfo = this.chatManager.getGroupInfo(invitation.getGroupId(), "-1");
        if (groupInfo != null) {
            this.groupNameView.setText(groupInfo.getGroupName());
            this.noticeView.setText(groupInfo.getSignature());
            // An empty creator id hides the arrow; doBtnAction tests the same condition before
            // opening the creator's profile.
            this.creatorUri = groupInfo.getCreatorId();
            this.arrowView.setVisibility(TextUtils.isEmpty(this.creatorUri) ? View.INVISIBLE : View.VISIBLE);
            // The nickname extra acts as a cache: GroupHomeHandler stores the name there, so later
            // refreshes reuse it instead of requesting the creator's info again.
            String name = this.getIntent().getStringExtra("nickname");
            if (TextUtils.isEmpty(name)) {
                AccountManager.requestUserInfo(this.creatorUri);
            } else {
                this.creatorView.setText(name);
            }
        } else {
            // Without cached group info, only the name carried by the invitation is shown.
            this.groupNameView.setText(invitation.getGroupName());
        }
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.comm_title_left: {
                InvitedAddHomeActivity.this.finish();
                break;
            }
            case R.id.invited_group_agree:
            case R.id.invited_group_deny: {
                if (!CommonUtil.checkNetworkAvailable(true)) {
                    return;
                }
                boolean agree = v.getId() == R.id.invited_group_agree;
                // 更新邀请记录
                this.invitation.setStatus(agree ? 2 : 3);
                // Status 2 means agree and 3 deny, saved locally before the answer is sent. Source
                // types other than 21 and 22 are saved but send nothing.
                this.chatManager.updateInvite(this.invitation.getRecordId(), this.invitation.toContentValues());
                // 发送请求
                if (21 == invitation.getSourceType()) {
                    ImsRequests.joinPublicGroupReq(invitation.getUserName(), invitation.getUserId(), invitation.getGroupId(), invitation.getIdentifier(), agree);
                } else if (22 == invitation.getSourceType()) {
                    // This path also passes the group name, which the type-21 call does not take.
                    ImsRequests.inviteToPublicGroup(invitation.getUserName(), invitation.getUserId(), invitation.getGroupName(), invitation.getGroupId(), invitation.getIdentifier(), agree);
                }
                InvitedAddHomeActivity.this.finish();
                break;
            }
            case R.id.layout_group_creater: {
                if (!TextUtils.isEmpty(this.creatorUri)) {
                    Intent intent = new Intent(this, ImUserInfoActivity.class);
                    intent.putExtra("imUserUri", this.creatorUri);
                    // May be null if the creator's nickname has not arrived yet.
                    intent.putExtra("imUserName", this.getIntent().getStringExtra("nickname"));
                    this.startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // requestTask exists even when onCreate returned early because no invitation was found.
        this.requestTask.unregister();
        super.onDestroy();
    }

}
