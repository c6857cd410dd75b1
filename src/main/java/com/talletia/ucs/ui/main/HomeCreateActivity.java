/*
 * Lets the user pick friends either to create a new public group or to invite them into an
 * existing one, depending on the "groupId" intent extra. Without the extra, the name box is
 * editable and done sends a create request. With it, the name is filled from the group registry
 * and locked, the group's member ids are loaded, and done sends one invitation per picked friend.
 * The friend list comes from the session store's users, skips user type 1, tags each user with the
 * pinyin of its best name and is sorted by UserStatusComparator. FriendSelectAdapter owns the set
 * of selected ids, and collectSelected turns that set into the list the requests use.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.sort.UserStatusComparator;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.main.view.FriendSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HomeCreateActivity extends UcsActivity
{
    /**
     * Rebuilt from the adapter's selection by collectSelected each time done is pressed; only its
     * contents are sent in requests.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();

    FriendSelectAdapter friendAdapter;

    private TextView    doneButton;

    private ListView    friendListView;

    /**
     * This same list is given to FriendSelectAdapter, and onCreate and refreshFriends fill it in
     * place.
     */
    List<UserInfo>      friends     = new ArrayList();

    /**
     * Ids of the existing group's members, also handed to the adapter. It is filled only when
     * groupId is set and stays empty in create mode.
     */
    List<String>        groupMemberIds   = new ArrayList();

    /**
     * Null in create mode. It is read from the intent in onCreate, after the friend list is built.
     */
    String              groupId;

    private Handler     messageHandler;

    CommonProgressDialog progressDialog;

    private EditText    nameInput;

    UcsDatabaseManager  contactStore;

    private TextView    emptyView;

    private HorizontialListView selectedFriendsView;

    SessionManager      sdk;

    private FriendInviteManager sdkCallback;

    private TextView    tipsText;

    UserStatusComparator        userComparator;

    /**
     * Clearing first keeps repeated done presses from piling up ids. An id is kept only if it is
     * non-empty and the session store still knows the user, so a selection of "a", "" and a
     * removed "b" leaves just "a".
     */
    private void collectSelected()
    {
        this.selectedIds.clear();
        Iterator localIterator = this.friendAdapter.getSelectedUsers().iterator();
        while (localIterator.hasNext())
        {
            String str = (String)localIterator.next();
            if ((!TextUtils.isEmpty(str)) && (this.sdk.getSessionStore().containsUser(str))) {
                this.selectedIds.add(str);
            }
        }
    }

    // Reloads the friend list and the members of the current group
    static void refreshFriends(HomeCreateActivity activity)
    {
        // Repeats the filtering and sorting of onCreate on the same list. The pinyin is written
        // through setExtraInfo onto each UserInfo returned by the session store.
        activity.friends.clear();
        Iterator localIterator = activity.sdk.getSessionStore().getUsers().values().iterator();
        while (localIterator.hasNext())
        {
            UserInfo localUserInfo = (UserInfo)localIterator.next();
            if (localUserInfo.getUserType() != 1)
            {
                PinyinUtils.getInstance();
                localUserInfo.setExtraInfo(PinyinUtils.toPinyin(localUserInfo.getBestName()));
                activity.friends.add(localUserInfo);
            }
        }
        Collections.sort(activity.friends, activity.userComparator);
        // Member ids are cleared and reloaded only for an existing group, so repeated refreshes do
        // not duplicate them.
        if (activity.groupId != null)
        {
            activity.groupMemberIds.clear();
            Iterator iter = activity.contactStore.listGroupMembers(activity.groupId).iterator();
            while (iter.hasNext())
            {
                GroupMember localGroupMember = (GroupMember)iter.next();
                activity.groupMemberIds.add(localGroupMember.getUserId());
            }
        }
        // One redraw after both lists are up to date.
        activity.friendAdapter.notifyDataSetChanged();
    }

    /**
     * Selection layout: the chosen-friends strip and both text buttons of the title bar show,
     * while the tip and both icon buttons hide. INVISIBLE keeps the icons' space.
     */
    public final void showFriendList()
    {
        this.selectedFriendsView.setVisibility(View.VISIBLE);
        this.tipsText.setVisibility(View.GONE);
        findViewById(R.id.comm_title_tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.INVISIBLE);
    }

    /**
     * Tip layout: the strip and both text buttons hide, and only the left icon button stays, which
     * doBtnAction maps to finish. The tip reads home_select_from_imuser when at least one friend
     * is listed and friend_text_action_tip_nofriend when the list is empty.
     */
    public final void showEmptyTip()
    {
        this.selectedFriendsView.setVisibility(View.GONE);
        this.tipsText.setVisibility(View.VISIBLE);
        if (this.friends.size() > 0)
            this.tipsText.setText(getResources().getString(R.string.home_select_from_imuser));
        else
            this.tipsText.setText(getResources().getString(R.string.friend_text_action_tip_nofriend));
        findViewById(R.id.comm_title_tv_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.VISIBLE);
    }

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            default:
                break;
            case R.id.home_list_empty:
              startActivity(new Intent(this, AddFriendActivity.class));
              break;
            case R.id.comm_title_left:
              finish();
              break;
            // Empties the adapter's own selection set, which it exposes as a mutable collection,
            // and then redraws.
            case R.id.comm_title_tv_left:
              this.friendAdapter.getSelectedUsers().clear();
              this.friendAdapter.notifyDataSetChanged();
              break;
            case R.id.comm_title_tv_right:
            {
                // Create mode checks three things in order: a name that is not blank after
                // trimming, a network connection, and at least one valid selection. Each failed
                // check stops the request and keeps the screen open.
                if (TextUtils.isEmpty(this.groupId)) {
                    if (!TextUtils.isEmpty(this.nameInput.getText().toString().trim())) {
                        if (CommonUtil.checkNetworkAvailable(true)) {
                            collectSelected();
                            if (this.selectedIds.size() != 0) {
                                // After a create request the progress dialog shows, and the
                                // activity is not finished here, unlike in the invite branch
                                // below.
                                this.progressDialog.show();
                                CommonUtil.recordUserBehaviour("GROUPC");
                                String dstr = this.nameInput.getText().toString();
                                ImsRequests.createPublicGroup(this.selectedIds, dstr);
                            } else {
                                Toast.makeText(this, "\u8bf7\u5148\u9009\u62e9\u597d\u53cb", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {                         Toast.makeText(this, "\u8bf7\u8f93\u5165\u7fa4\u7ec4\u540d", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Invite mode sends one request per selected id and skips any id whose user lookup
                // returns null. The success toast shows once after the loop, without waiting for
                // any reply.
                if (CommonUtil.checkNetworkAvailable(true)) {
                    collectSelected();
                    if (this.selectedIds.size() != 0) {
                        CommonUtil.recordUserBehaviour("GROUPAM");
                        for (String thisId: this.selectedIds) {
                          UserInfo thisUser = this.sdk.getSessionStore().getUser(thisId);
                          if (thisUser != null) {
                        	  ImsRequests.inviteToMyPublicGroup(thisId, thisUser.getBestName(), this.groupId);
                          }
                        }
                        CommonUtil.showToast(getString(R.string.invite_msg_send_success));
                    } else {                         Toast.makeText(this, "\u8bf7\u5148\u9009\u62e9\u597d\u53cb", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached whenever groupId is set, so the screen closes even when the network
                // check failed or nothing was selected.
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_home_create);

        this.sdk = UCSApplication.getInstance().getDataStore();
        this.contactStore = UCSApplication.getInstance().getSdkManager();
        this.messageHandler = new HomeCreateMessageHandler(this);
        this.sdkCallback = new FriendInviteManager(HomeCreateActivity.class.getName(), this.messageHandler);
        this.userComparator = new UserStatusComparator();
        ((TextView)findViewById(R.id.comm_title_text)).setText(getResources().getString(R.string.create_home));
        this.doneButton = ((TextView)findViewById(R.id.comm_title_tv_right));
        this.doneButton.setText(getResources().getString(R.string.reg_button_done));
        this.progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));
        this.nameInput = ((EditText)findViewById(R.id.home_create_name_text));
        this.tipsText = ((TextView)findViewById(R.id.friend_tv_tips));
        this.tipsText.setText(getResources().getString(R.string.home_select_from_imuser));
        this.selectedFriendsView = ((HorizontialListView)findViewById(R.id.friend_hlv_friends));
        this.friendListView = ((ListView)findViewById(R.id.home_imuri_listview));
        this.emptyView = ((TextView)findViewById(R.id.home_list_empty));
        this.emptyView.setText(Html.fromHtml(getResources().getString(R.string.friend_text_add)));
        this.friendListView.setEmptyView(this.emptyView);
        // The adapter shares friends, groupMemberIds and the chosen-friends strip with this
        // activity, so later changes to those lists appear after notifyDataSetChanged.
        this.friendAdapter = new FriendSelectAdapter(this, this.friends, -1, this.selectedFriendsView, this.groupMemberIds);
        this.friendListView.setAdapter(this.friendAdapter);
        this.friendListView.setOnItemClickListener(new HomeCreateItemClickListener(this));
        // Same build as refreshFriends: user type 1 is left out, and the other users get their
        // pinyin name and are sorted by UserStatusComparator.
        Iterator localIterator = this.sdk.getSessionStore().getUsers().values().iterator();
        while (localIterator.hasNext())
        {
            UserInfo localUserInfo = (UserInfo)localIterator.next();
            if (localUserInfo.getUserType() != 1)
            {
                PinyinUtils.getInstance(); 
                localUserInfo.setExtraInfo(PinyinUtils.toPinyin(localUserInfo.getBestName()));
                this.friends.add(localUserInfo);
            }
        }
        Collections.sort(this.friends, this.userComparator);
        this.groupId = getIntent().getStringExtra("groupId");
        if (groupId != null)
        {
            ((TextView)findViewById(R.id.comm_title_text)).setText(getString(R.string.home_select_friend));
            // For an existing group the title changes, the name comes from the group registry, and
            // the box is disabled so the name cannot be edited.
            this.nameInput.setText(this.sdk.getGroupRegistry().getGroup(this.groupId).getGroupName());
            this.nameInput.setEnabled(false);
            Iterator iter = this.contactStore.listGroupMembers(this.groupId).iterator();
            while (iter.hasNext())
            {
                GroupMember localGroupMember = (GroupMember)iter.next();
                this.groupMemberIds.add(localGroupMember.getUserId());
            }
        }
        // A preselected id is added to the adapter's selection without being checked against the
        // friend list. collectSelected later drops it if the session store does not know the user.
        String initialSelectUserId = getIntent().getStringExtra("initialSelectId");
        if (initialSelectUserId != null) {
            this.friendAdapter.getSelectedUsers().add(initialSelectUserId);
        }
        // One redraw after the list, the members and the preselection are all set.
        this.friendAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        this.sdkCallback.unregister();
        super.onDestroy();
    }
}
