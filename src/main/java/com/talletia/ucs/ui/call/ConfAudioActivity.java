/*
 * Joins an audio or video conference and stays as its in-call screen until hang-up. onCreate
 * publishes the Talking presence, calls the conference URI and, for the initiator, invites the
 * chosen members, while ConfAudioHandler reports invite answers and call states back. Invites are
 * tracked twice: invitedMembers is the selection handed to the member picker, and pendingInvites
 * is the queue of unanswered requests. endConference is the single exit.
 */
package com.talletia.ucs.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.sdk.entity.QueryParams;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.ConfSession;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.pop.InvitedConfMemberActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 语音会议界面：加入会议并邀请成员，从接通到挂断都留在本界面，会中可再邀请成员
 */
public class ConfAudioActivity extends UcsActivity {

    static final String TAG = ConfAudioActivity.class.getSimpleName();

    String conferenceUri;
    /** "Audio"或"Video" */
    String conferenceType;
    /** 是否是被邀请加入的会议 */
    boolean invited;
    /**
     * Holds members invited and not yet rejected, without duplicates; it is sent to the picker as
     * its current selection.
     */
    ArrayList invitedMembers = new ArrayList();
    /** 已发出、尚未应答的邀请，按发出顺序 */
    ArrayList pendingInvites = new ArrayList();
    String previousStatus = "";

    private TextView hintView;
    private Handler handler;
    private ConfSession confSession;

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.calling_cancel_btn:
                UcsLog.info(TAG, "---->hangup conference " + conferenceUri);
                endConference();
                break;
            case R.id.conf_add_member:
                Intent intent = new Intent(this, InvitedConfMemberActivity.class);
                intent.putStringArrayListExtra("selectedConfMembers", invitedMembers);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    // 邀请成员加入会议
    final void inviteMember(String userId) {
        // The request carries the conference URI in token and the SIP-prefixed invitee in keyword;
        // offset, limit and sortType are the same for every invite.
        QueryParams queryParams = new QueryParams();
        queryParams.offset = 1;
        queryParams.limit = 2;
        queryParams.token = conferenceUri;
        queryParams.keyword = CommonUtil.addSipPrefix(userId);
        queryParams.sortType = -1;
        ConfSession.sendConfRequest(queryParams);
        // Every send is queued, even a repeated invite, so each answer has its own entry, while
        // the member list keeps a single copy.
        pendingInvites.add(userId);
        if (!invitedMembers.contains(userId)) {
            invitedMembers.add(userId);
        }
    }

    // 邀请的应答按发出顺序到达，被拒绝的邀请让出其名额
    final void inviteAnswered(boolean accepted) {
        // An answer with nothing pending is ignored. Example: after inviting A then B, pending is
        // [A, B]; a rejection removes A from both lists, leaving pending [B] and members [B], so A
        // can be picked again.
        if (!pendingInvites.isEmpty()) {
            Object userId = pendingInvites.remove(0);
            if (!accepted) {
                invitedMembers.remove(userId);
            }
        }
    }

    final void showHint(int resId) {
        hintView.setText(resId);
    }

    // 退出会议并关闭界面，发起者同时结束会议
    final void endConference() {
        ProxyLayer.engine().hangup();
        // Only the initiator ends the conference itself; an invited member just leaves it.
        if (!invited) {
            CallSelectActivity.hangupConference(conferenceUri, conferenceType);
        }
        SessionManager.loggedIn = false;
        SessionManager.currentUser.setPresence(previousStatus);
        ImsRequests.publishPsMethod();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled as a click on the hang-up button instead of closing the screen directly.
        findViewById(R.id.calling_cancel_btn).performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // addFlag为2时是新选择的成员
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("addFlag", 0) == 2) {
            // The request code is not checked; other addFlag values, or a cancelled picker, invite
            // nobody.
            inviteMember(data.getStringExtra("userId"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ConfAudioHandler(this);
        confSession = new ConfSession(getClass().getName(), handler);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            conferenceUri = bundle.getString("conferenceURI");
            conferenceType = bundle.getString("conferenceType");
            // A missing flag reads as false, so the screen then acts as the initiator.
            invited = bundle.getBoolean("isInvated");
        }
        boolean video = "Video".equals(conferenceType);
        // Both layouts must contain the calling_call_flag, calling_name and calling_call_hint
        // views used below, and conf_add_member for the initiator.
        setContentView(video ? R.layout.activity_conf_video : R.layout.activity_calling_waiting);

        ((ImageView) findViewById(R.id.calling_call_flag)).setImageBitmap(new UserInfo().getAvatarBitmap());
        ((TextView) findViewById(R.id.calling_name)).setText(video
                ? R.string.conf_video_title : R.string.conf_audio_title);
        hintView = (TextView) findViewById(R.id.calling_call_hint);
        hintView.setText(R.string.conf_waiting_hint);
        if (!invited) {
            findViewById(R.id.conf_add_member).setVisibility(View.VISIBLE);
        }

        previousStatus = SessionManager.currentUser.getPresence();
        SessionManager.currentUser.setPresence("Talking");
        ImsRequests.publishPsMethod();

        // 呼入会议：0为语音，1为视频
        if (!ProxyLayer.engine().createCall(conferenceUri, video ? 1L : 0L)) {
            Toast.makeText(this, R.string.call_fail_tips, Toast.LENGTH_SHORT).show();
            // A failed call also goes through endConference, which restores the presence set just
            // above.
            endConference();
            return;
        }
        // 发起者邀请选择的好友
        if (!invited && bundle != null && bundle.getStringArrayList("invatedMemberList") != null) {
            // Invites go out only after the call has been created, and never from an invited
            // member.
            Iterator it = bundle.getStringArrayList("invatedMemberList").iterator();
            while (it.hasNext()) {
                inviteMember((String) it.next());
            }
        }
    }

    @Override
    protected void onDestroy() {
        confSession.unregisterHandler();
        super.onDestroy();
    }
}
