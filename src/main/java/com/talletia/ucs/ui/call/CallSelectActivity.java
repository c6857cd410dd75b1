/*
 * Lets the user pick friends for a call whose type comes from the "type" extra (0 for audio).
 * onCreate builds the friend list from the session store, sorts it with UserStatusComparator and
 * splits it so reachable friends come before unreachable ones. The shared friends list is shown
 * through FriendSelectAdapter, which also holds the selection. The start button opens
 * CallingWaitingActivity for a single friend, or sends a conference request through ConfSession
 * for several. SessionManager.loggedIn blocks a new start while set, and two static helpers create
 * an engine call and send a hangup request.
 */
package com.talletia.ucs.ui.call;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.entity.QueryParams;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.ConfSession;
import com.talletia.ucs.sort.UserStatusComparator;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.main.AddFriendActivity;
import com.talletia.ucs.ui.main.view.FriendSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CallSelectActivity extends UcsActivity
{
	static final String TAG2 = CallSelectActivity.class.getSimpleName();
	/**
	 * "Audio" when callType is 0 and "Video" for any other value.
	 */
	public String mediaType;
	private ConfSession confSession;
	private Handler handler;
	private UserStatusComparator friendComparator;
	private SessionManager sessionManager;
	private TextView tipsView;
	private TextView addFriendView;
	private TextView inviteMsgView;
	private HorizontialListView friendHorizontalList;
	private LinearLayout emptyView;
	private ListView friendListView;
	/**
	 * Copy of the adapter's selection taken before it is cleared; its elements are read as String
	 * uris.
	 */
	ArrayList selectedUsers;
	FriendSelectAdapter friendAdapter;
	int callType;

	/**
	 * Shared with the adapter, so updateFriendList refills it in place and then notifies.
	 */
	private List friends = new ArrayList();

	// 会议已建立但媒体通道创建失败：不进入会议界面，挂断该会议
	static void joinConference(String confUri, String mediaType) {
		// Media flag 1 for "Video" and 0 for anything else, null included.
		ProxyLayer.engine().createCall(confUri, "Video".equals(mediaType) ? 1L : 0L);
	}

	// 挂断会议
	static void hangupConference(String token, String cursor) {
        UcsLog.debug(TAG2, "--- hangup ---");
        // Cleared before the request is sent, so the start button accepts a new call afterwards.
        SessionManager.loggedIn = false;
        // The caller's token and cursor go into the request; the other fields are fixed values
        // passed as they stand.
        QueryParams queryParams = new QueryParams();
        queryParams.cursor = cursor;
        queryParams.token = token;
        queryParams.offset = 1;
        queryParams.limit = 5;
        queryParams.keyword = null;
        queryParams.sortType = -1;
        ConfSession.sendConfRequest(queryParams);
    }
	
	/**
	 * Splits the sorted list into reachable and unreachable friends and publishes them, reachable
	 * first.
	 */
	private void updateFriendList(List list) {
        ArrayList onlineList = new ArrayList();
        ArrayList offlineList = new ArrayList();
        Iterator i = list.iterator();
        do {
            if (!i.hasNext())
                break;
            com.talletia.ucs.sdk.entity.UserInfo friend = (com.talletia.ucs.sdk.entity.UserInfo)i.next();
            // Re-read from the store by user id; friends the store no longer holds are dropped.
            UserInfo info = sessionManager.getSessionStore().getUser(friend.getUserId());
            if (info == null)
                continue;
            // Unreachable means "Hide", "Talking", or "Offline" unless the status text contains
            // "iPhone"; an "Offline" friend whose status has "iPhone" stays in the first group.
            if ((info.getPresence().equals("Offline") && !info.getStatusText().contains("iPhone")) || (info.getPresence().equals("Hide") || info.getPresence().equals("Talking"))) {
                offlineList.add(info);
                continue;
            }
            onlineList.add(info);

        } while (true);
        // Each group keeps the order it had in the sorted input.
        friends.clear();
        friends.addAll(onlineList);
        friends.addAll(offlineList);
        friendAdapter.notifyDataSetChanged();
    }
	// 刷新好友列表
    final void loadFriends() {
        // Collects every stored user whose type is not 1, stores the pinyin of its best name as
        // extra info, sorts and hands the list to updateFriendList.
        ArrayList sortedfriendlist = new ArrayList();
        Iterator iterator = sessionManager.getSessionStore().getUsers().values()
                .iterator();
        do {
            if (!iterator.hasNext())
                break;
            UserInfo tempfriend = (UserInfo) iterator.next();
            if (tempfriend.getUserType() != 1) {
                PinyinUtils.getInstance();
                tempfriend.setExtraInfo(PinyinUtils.toPinyin(tempfriend.getBestName()));
                sortedfriendlist.add(tempfriend);
            }
        } while (true);
        // Sorting before the split means both groups keep the comparator's order.
        Collections.sort(sortedfriendlist, friendComparator);
        updateFriendList(sortedfriendlist);
    }

    private void clearSelection() {
        // Empties the adapter's own selection in place, which is why callers copy it first.
        friendAdapter.getSelectedUsers().clear();
        friendAdapter.notifyDataSetChanged();
    }
    
    /**
     * Selection mode: the strip of chosen friends and both text buttons show, and both icon
     * buttons are hidden.
     */
    public final void showFriendList() {
        friendHorizontalList.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
        findViewById(R.id.comm_title_tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.INVISIBLE);
    }
    
    /**
     * Tips mode: only the back icon stays visible, and the tip depends on whether any friend is
     * listed.
     */
    public final void showTipsView() {
        friendHorizontalList.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        if (friends.size() > 0) {
            // callType 0 picks the audio tip; any other value picks the video tip.
            String tip = getResources().getString(callType == 0 ? R.string.friend_text_action_tip_select_friend_audio
                    : R.string.friend_text_action_tip_select_friend_video);
            tipsView.setText(tip);
        } else {
            tipsView.setText(getResources().getString(R.string.friend_text_action_tip_nofriend));
        }
        findViewById(R.id.comm_title_tv_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.VISIBLE);
    }

    public void doBtnAction(View v)
    {
    	switch(v.getId())
    	{
    	case R.id.friend_tv_add: // 加好友
    		Intent addFriend = new Intent(this, AddFriendActivity.class);
            startActivity(addFriend);
    		break;
    	case R.id.friend_tv_msg: // 发短信
    		// Fills in the user id and a real-name fragment that is left out when no real name is
    		// set.
    		String msg = String.format(getString(R.string.invite_friend_tips), SessionManager.currentUser.getUserId(),
                    TextUtils.isEmpty(SessionManager.currentUser.getRealName()) ? "" : getString(R.string.invite_friend_realname, SessionManager.currentUser.getRealName()));
            // "smsto:" has no recipient, so the user picks one in the SMS app.
            Uri sms = Uri.parse("smsto:");
            Intent invite = new Intent("android.intent.action.VIEW", sms);
            invite.putExtra("sms_body", msg);
            invite.setType("vnd.android-dir/mms-sms");
            try {
                startActivity(invite);
            } catch (ActivityNotFoundException e) {
                // 设备上没有短信应用
            }
    		break;
    	case R.id.comm_title_left: // 返回
    		this.finish();
    		break;
    	case R.id.comm_title_tv_left: // 清除好友选择
    		clearSelection();
    		break;
    	case R.id.comm_title_tv_right: // 发起会话
    		// While loggedIn is set, a start tap is ignored.
    		if (SessionManager.loggedIn) {
                UcsLog.debug(TAG2, "--- SystemUtil.isCalling ---");
                break;
            }
            // Stops here when CommonUtil reports no usable network.
            if (!CommonUtil.checkNetworkAvailable(true))
                break;
            // Copied before clearSelection, since clearing empties the adapter's list.
            selectedUsers = new ArrayList();
            selectedUsers.addAll(friendAdapter.getSelectedUsers());
            // 清空已选择的好友
            clearSelection();
            // One friend means a direct call: the type goes as the string "1" for audio or "2" for
            // video.
            if (selectedUsers.size() == 1) {
                String friendUri = (String) selectedUsers.get(0);
                Intent intentCallingWait = new Intent(this,
                        CallingWaitingActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("userUri", friendUri);
                bundles.putString("callType", callType == 0 ? "1" : "2");
                intentCallingWait.putExtras(bundles);
                startActivity(intentCallingWait);
                break;
            }
            // For a video conference on network type 2, a warning dialog is shown and no request
            // is sent.
            if (callType == 1 && NetWorkReceiver.getNetworkType() == 2) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setMessage(R.string.vidio_conf_network_unavilable_title);
                dialog.setTitle(R.string.reg_dialog_title_warming);
                dialog.setPositiveButton(R.string.ok, null);
                dialog.show();
                break;
            }
            // The tag encodes type and count, e.g. three friends on audio give "MMAC:3".
            CommonUtil
                    .recordUserBehaviour((callType == 0 ? "MMAC:" : "MMVC:")
                            + selectedUsers.size());
            QueryParams queryParams = new QueryParams();
            queryParams.offset = 1;
            queryParams.cursor = callType == 0 ? "Audio" : "Video";
            queryParams.token = null;
            queryParams.keyword = null;
            queryParams.sortType = -1;
            if (!SessionManager.loggedIn)
                queryParams.limit = 1;
            else
                queryParams.limit = 2;

            // A false return means the request was not sent, and the user sees a toast.
            if (ConfSession.sendConfRequest(queryParams)) {
                UcsLog.debug(TAG2, "--- create conference success ---");
            } else {
                Toast.makeText(this,
                        getString(R.string.fail_to_invoke_conference),
                        Toast.LENGTH_SHORT).show();
            }
            break;
    	}
	}
    
    @Override
    public void onBackPressed() {
        // Back does what a tap on the title's back icon does.
        findViewById(R.id.comm_title_left).performClick();
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_call_select);
        sessionManager = UCSApplication.getInstance().getDataStore();
        handler = new CallSelectHandler(this);
        confSession = new ConfSession(CallSelectActivity.class.getName(),
                handler);
        Intent intent = getIntent();
        // -1 when the extra is absent.
        callType = intent.getIntExtra("type", -1);
        mediaType = callType == 0 ? "Audio" : "Video";
        friendComparator = new UserStatusComparator();
        
        tipsView = (TextView) findViewById(R.id.friend_tv_tips);
        friendHorizontalList = (HorizontialListView) findViewById(R.id.friend_hlv_friends);
        friendListView = (ListView) findViewById(R.id.friend_lv_friends);
        emptyView = (LinearLayout) findViewById(R.id.friend_add_parent);
        addFriendView = (TextView) findViewById(R.id.friend_tv_add);
        inviteMsgView = (TextView) findViewById(R.id.friend_tv_msg);
        addFriendView.setText(Html.fromHtml(getResources().getString(R.string.friend_text_add)));
        inviteMsgView.setText(Html.fromHtml(getResources().getString(R.string.friend_text_msg)));
        // The adapter shares the friends list and the horizontal list that shows the chosen
        // friends.
        friendAdapter = new FriendSelectAdapter(this, friends, callType, friendHorizontalList, null);
        friendListView.setAdapter(friendAdapter);
        friendListView.setEmptyView(emptyView);
        friendListView.setOnItemClickListener(new CallSelectItemClickListener(this));
        
        ((TextView)findViewById(R.id.comm_title_tv_right)).setText(getResources().getString(R.string.conference_addmem_start));
        ((TextView)findViewById(R.id.comm_title_text)).setText(getResources().
                getString(callType == 1 ? R.string.friend_text_title_video : R.string.friend_text_title_audio));
        // Runs after the adapter is attached, since updateFriendList notifies it.
        loadFriends();
    }
    
    @Override
    protected void onDestroy() {
        // Unregisters the handler bound in onCreate.
        confSession.unregisterHandler();
        super.onDestroy();
    }
}
