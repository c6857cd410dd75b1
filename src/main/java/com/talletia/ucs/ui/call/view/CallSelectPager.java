/*
 * Shows a three-page pager of contact lists for choosing people to call: page 0 for friends, page
 * 1 for video calls and page 2 for audio calls, each inflated from the same layout. All three
 * FriendSelectAdapter instances receive the one shared contacts list, which refreshContacts
 * rebuilds in place from the session store's users. The rebuild sorts with UserStatusComparator
 * and then moves every user whose presence is not offline, hide or talking ahead of the rest. Both
 * constructors run the setup, which is skipped when no user is logged in, leaving views, adapters
 * and getter results null.
 */
package com.talletia.ucs.ui.call.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.main.view.FriendSelectAdapter;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.sort.UserStatusComparator;
import com.talletia.ucs.log.UcsLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CallSelectPager extends ViewPager {
    private static final String TAG = CallSelectPager.class.getSimpleName();

    /**
     * The three page views in pager order. getAdapter assumes the same order.
     */
    private List pagerViews;

    /**
     * Shared list passed to all three adapters. It is cleared and refilled, never replaced, so it
     * stays the same object the adapters were built with.
     */
    private List contacts = new ArrayList();

    private FriendSelectAdapter friendAdapter;

    private FriendSelectAdapter videoAdapter;

    private FriendSelectAdapter audioAdapter;

    private View friendPage;

    private View videoCallPage;

    private View audioCallPage;

    private ListView friendListView;

    private ListView videoListView;

    private ListView audioListView;

    private HorizontialListView friendHListView;

    private HorizontialListView videoHListView;

    private HorizontialListView audioHListView;

    private SessionManager manager;
    
    private UserStatusComparator comparator;

    private Context context;
    
    private View videoCallButton;
    
    private TextView videoCallText;
    
    private ImageView videoCallIcon;

    /**
     * Both constructors run the same setup. The AttributeSet form is the one used when the pager
     * is declared in a layout.
     */
    public CallSelectPager(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CallSelectPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 将在线的好友排在前面
     * 
     * @param friends 好友列表
     */
    private void sortContacts(List friends) {
        List onlineUsers = new ArrayList();
        List offlineUsers = new ArrayList();
        Iterator iterator = friends.iterator();
        while (iterator.hasNext()) {
            // Each entry is looked up again by user id in the session store, and ids the store
            // does not return are dropped.
            UserInfo info = manager.getSessionStore().getUser(((UserInfo) iterator.next()).getUserId());
            if (info != null) {
                // Presence "offline", "hide" and "talking" send a user to the back group. Any
                // other value counts as online.
                if (!info.getPresence().equals("offline") && !info.getPresence().equals("hide")
                        && !info.getPresence().equals("talking")) {
                    onlineUsers.add(info);
                } else {
                    offlineUsers.add(info);
                }
            }
        }
        // Each group keeps its incoming order, so comparator order [A online, B offline, C
        // talking, D online] becomes [A, D, B, C].
        contacts.clear();
        contacts.addAll(onlineUsers);
        contacts.addAll(offlineUsers);
    }

    private void initViews() {
        // Without a current user nothing is set up, including manager, so a later refreshContacts
        // call would fail on the null manager.
        if (SessionManager.currentUser == null) {
            UcsLog.debug(TAG, "Cache.currentUser is null now");
            return;
        }
        // manager must be set before refreshContacts, which reads the session store through it.
        manager = UCSApplication.getInstance().getDataStore();
        comparator = new UserStatusComparator();
        // Fills contacts before the adapters are created, so they start with the sorted list.
        refreshContacts();
        LayoutInflater inflater = LayoutInflater.from(context);
        friendPage = inflater.inflate(R.layout.view_call_select, null);
        videoCallPage = inflater.inflate(R.layout.view_call_select, null);
        audioCallPage = inflater.inflate(R.layout.view_call_select, null);
        pagerViews = new ArrayList();
        pagerViews.add(friendPage);
        pagerViews.add(videoCallPage);
        pagerViews.add(audioCallPage);
        // Page positions follow the order the views were added: 0 friends, 1 video, 2 audio.
        setAdapter(new CallPagerAdapter(this, pagerViews));
        // 点对点好友部分
        friendListView = (ListView) friendPage.findViewById(R.id.friend_lv_friends);
        friendHListView = (HorizontialListView) friendPage.findViewById(R.id.friend_hlv_friends);
        // The friend page hides its selection layout, while the video and audio pages make their
        // horizontal lists visible instead.
        friendPage.findViewById(R.id.friend_select_layout).setVisibility(View.GONE);
        // Each adapter gets the shared contacts list, a per-page int (2 here, 1 for video, 0 for
        // audio) and its page's horizontal list.
        friendAdapter = new FriendSelectAdapter(context, contacts, 2, friendHListView, null);
        friendListView.setAdapter(friendAdapter);
        TextView addFriendTv = (TextView) friendPage.findViewById(R.id.friend_tv_add);
        addFriendTv.setText(Html.fromHtml(getResources().getString(R.string.friend_text_add)));
        TextView msgTv = (TextView) friendPage.findViewById(R.id.friend_tv_msg);
        msgTv.setText(Html.fromHtml(getResources().getString(R.string.friend_text_msg)));
        // ListView shows this add-friend view in place of the list while contacts is empty.
        friendListView.setEmptyView(friendPage.findViewById(R.id.friend_add_parent));
        // 视频呼叫好友部分
        videoListView = (ListView) videoCallPage.findViewById(R.id.friend_lv_friends);
        videoHListView = (HorizontialListView) videoCallPage.findViewById(R.id.friend_hlv_friends);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoHListView.getLayoutParams();
        // Fixed width of 150 dp, converted to pixels, for the video page's horizontal list.
        params.width = CommonUtil.dipToPx(context, 150.0F);
        videoHListView.setLayoutParams(params);
        ((ImageView) videoCallPage.findViewById(R.id.user_portrait)).setImageBitmap(SessionManager.currentUser.getAvatarBitmap());
        videoCallPage.findViewById(R.id.friend_hlv_friends).setVisibility(View.VISIBLE);
        videoCallPage.findViewById(R.id.video_call_layout).setVisibility(View.VISIBLE);
        videoCallPage.findViewById(R.id.conf_order_tips).setSelected(true);
        videoAdapter = new FriendSelectAdapter(context, contacts, 1, videoHListView, null);
        videoListView.setAdapter(videoAdapter);
        TextView addVideoCallFriendTv = (TextView) videoCallPage.findViewById(R.id.friend_tv_add);
        addVideoCallFriendTv.setText(Html.fromHtml(getResources()
                .getString(R.string.friend_text_add)));
        TextView videoCallMsgTv = (TextView) videoCallPage.findViewById(R.id.friend_tv_msg);
        videoCallMsgTv.setText(Html.fromHtml(getResources().getString(R.string.friend_text_msg)));
        videoListView.setEmptyView(videoCallPage.findViewById(R.id.friend_add_parent));
        // These three views are exposed through the getters at the end of the class so callers can
        // update the video call control.
        videoCallIcon = (ImageView) videoCallPage.findViewById(R.id.video_call_icon);
        videoCallText = (TextView) videoCallPage.findViewById(R.id.video_call_text);
        videoCallButton = videoCallPage.findViewById(R.id.video_call);
        // 语音呼叫好友部分
        audioListView = (ListView) audioCallPage.findViewById(R.id.friend_lv_friends);
        audioHListView = (HorizontialListView) audioCallPage.findViewById(R.id.friend_hlv_friends);
        ((ImageView) audioCallPage.findViewById(R.id.user_portrait)).setImageBitmap(SessionManager.currentUser.getAvatarBitmap());
        audioCallPage.findViewById(R.id.audio_call).setVisibility(View.VISIBLE);
        audioCallPage.findViewById(R.id.friend_hlv_friends).setVisibility(View.VISIBLE);
        audioAdapter = new FriendSelectAdapter(context, contacts, 0, audioHListView, null);
        audioListView.setAdapter(audioAdapter);
        TextView addAudioFriendTv = (TextView) audioCallPage.findViewById(R.id.friend_tv_add);
        addAudioFriendTv.setText(Html.fromHtml(getResources().getString(R.string.friend_text_add)));
        TextView audioMsgTv = (TextView) audioCallPage.findViewById(R.id.friend_tv_msg);
        audioMsgTv.setText(Html.fromHtml(getResources().getString(R.string.friend_text_msg)));
        audioListView.setEmptyView(audioCallPage.findViewById(R.id.friend_add_parent));
    }

    public final FriendSelectAdapter getAdapter(int position) {
        FriendSelectAdapter adapter = null;
        // Positions outside 0 to 2 return null, as does any position when setup was skipped. For
        // example, 1 gives the video adapter and 3 gives null.
        switch (position) {
            case 0:
                adapter = friendAdapter;
                break;
            case 1:
                adapter = videoAdapter;
                break;
            case 2:
                adapter = audioAdapter;
                break;
            default:
                break;
        }
        return adapter;
    }

    /**
     * 刷新联系人
     */
    public final void refreshContacts() {
        List sortedContacts = new ArrayList();
        // Users with userType 1 are left out. Every other user gets PinyinUtils.toPinyin of its
        // user name stored as extra info before sorting.
        for (UserInfo contact : (Collection<UserInfo>) manager.getSessionStore().getUsers().values()) {
            if (contact.getUserType() != 1) {
                PinyinUtils.getInstance();
                contact.setExtraInfo(PinyinUtils.toPinyin(contact.getUserName()));
                sortedContacts.add(contact);
            }
        }
        // Sorting here matters because sortContacts keeps this order within the online and offline
        // groups.
        Collections.sort(sortedContacts, comparator);
        sortContacts(sortedContacts);
    }

    /**
     * Returns null when setup was skipped for lack of a current user, as do the two getters below.
     */
    public final ImageView getVideoCallIcon() {
        return videoCallIcon;
    }

    public final TextView getVideoCallText() {
        return videoCallText;
    }

    public final View getVideoCallButton() {
        return videoCallButton;
    }

}
