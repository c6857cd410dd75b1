/*
 * Shows recommended users loaded by AddFriendLoadTask and routes taps to SearchFriendActivity,
 * ContactActivity, SearchResultActivity with type 31, or an invite ShareDialog. Adding a
 * recommended user goes through AuthenticationActivity with request code 1. onActivityResult then
 * sends the add request unless the user is already a contact. onResume refreshes a badge counting
 * service-store contacts not yet known to the session store, and a FriendInviteManager bound to
 * AddFriendHandler lives from onCreate to onDestroy.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.RegisterInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.PopOperationDialog;
import com.talletia.ucs.ui.common.view.ShareDialog;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class AddFriendActivity extends UcsActivity {
    private String tag = AddFriendActivity.class.getSimpleName();
    private ListView recommendList;
    private ShareDialog inviteDialog;
    private TextView contactFriendsCount;
    /**
     * sdkManager is the SessionManager from getDataStore(); sdkService below is the
     * UcsDatabaseManager from getSdkManager().
     */
    SessionManager sdkManager;
    AddFriendAdapter recommendAdapter;
    ArrayList recommendUsers;
    Comparator userComparator;
    UcsDatabaseManager sdkService;
    private FriendInviteManager syncHelper;
    private Handler uiHandler;

    // Shows the delete popup for the given recommended user.
    static void showDeleteDialog(AddFriendActivity activity, UserInfo userInfo) {
        PopOperationDialog deleteDialog = new PopOperationDialog(activity);
        deleteDialog.setContentView(R.layout.view_popup_delete_dialog);
        // The delete listener receives the user being removed along with the dialog; cancel
        // receives only the dialog.
        deleteDialog.findViewById(R.id.delete).setOnClickListener(new AddFriendRemoveListener(activity, deleteDialog, userInfo));
        deleteDialog.findViewById(R.id.cancel).setOnClickListener(new AddFriendDismissListener(activity, deleteDialog));
        deleteDialog.show();
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through to the final return and do
     * nothing.
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.search_add_friends_btn_back:
                finish();
                return;

            case R.id.add_friend_tv_search:
                startActivity(new Intent(this, SearchFriendActivity.class));
                return;

            case R.id.add_friend_tv_contact_layout:
            case R.id.add_friend_tv_contact:
                Intent intent = new Intent();
                intent.setClass(this, ContactActivity.class);
                startActivity(intent);
                return;

            case R.id.add_friend_tv_lan:
                Intent intent1 = new Intent(this, SearchResultActivity.class);
                intent1.putExtra("type", 31);
                startActivity(intent1);
                return;

            case R.id.add_friend_tv_invite:
                inviteDialog.show();
                return;

            // The friend_add view carries its UserInfo as the view tag. Nothing happens without a
            // network, and adding yourself is refused with a toast before AuthenticationActivity
            // is opened.
            case R.id.friend_add:
                if (CommonUtil.checkNetworkAvailable(true)) {
                    UserInfo userInfo = (UserInfo) view.getTag();
                    if (userInfo.getUserId().equals(SessionManager.currentUser.getUserId())) {
                        CommonUtil.showToast(getString(R.string.add_friend_error));
                        return;
                    }
                    Intent inte = new Intent(this, AuthenticationActivity.class);
                    inte.putExtra("userId", userInfo.getUserId());
                    // Request code 1 is matched in onActivityResult, which sends the actual add
                    // request.
                    startActivityForResult(inte, 1);
                }
                return;
        }
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // A null result intent is ignored, but the result code itself is never checked, so any
        // returned intent with request code 1 is processed.
        if (intent != null) {
            switch (requestCode) {
                case 1:
                    // The info string returned by AuthenticationActivity is forwarded unchanged as
                    // the add request's payload.
                    String userInfo = intent.getStringExtra("info");
                    String userId = intent.getStringExtra("userId");
                    // Existing contacts only get a toast. Otherwise the SCADD action is recorded
                    // before the add request carrying the returned info is sent.
                    if (sdkManager.getSessionStore().containsContact(userId)) {
                        CommonUtil.showToast(getString(R.string.add_friend_already));
                        break;
                    }
                    CommonUtil.recordUserBehaviour("SCADD");
                    ImsRequests.sendAddContact(userId, userInfo, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        sdkManager = UCSApplication.getInstance().getDataStore();
        sdkService = UCSApplication.getInstance().getSdkManager();
        // uiHandler must exist before the FriendInviteManager that is given it along with this
        // class name; the manager is unregistered in onDestroy.
        uiHandler = new AddFriendHandler(this);
        syncHelper = new FriendInviteManager(AddFriendActivity.class.getName(), uiHandler);
        inviteDialog = new ShareDialog(this);
        userComparator = new AddFriendSortComparator(this);
        contactFriendsCount = (TextView) findViewById(R.id.add_friend_contact_friends);
        recommendList = (ListView) findViewById(R.id.add_friend_recomend);
        // The ListView shows add_friend_empty whenever the adapter has no rows.
        recommendList.setEmptyView(findViewById(R.id.add_friend_empty));
        recommendUsers = new ArrayList();
        recommendAdapter = new AddFriendAdapter(this, this);
        recommendList.setAdapter(recommendAdapter);
        recommendList.setOnItemLongClickListener(new AddFriendItemLongClickListener(this));
        recommendList.setOnItemClickListener(new AddFriendItemClickListener(this));
        // The load task starts only after the list, adapter, comparator and recommendUsers exist.
        new AddFriendLoadTask(this, (byte) 0).execute(new Void[0]);
        String actionFlag = getIntent().getStringExtra("ActionFlag");
        // Only an ActionFlag of exactly "-3" opens the invite dialog right away; null and empty
        // values skip it.
        if(actionFlag != null && !actionFlag.equals("") && actionFlag.equals("-3"))
        {
            inviteDialog.show();
            return;
        }
    }

    @Override
    public void onDestroy() {
        // This unregister call pairs with the FriendInviteManager created in onCreate.
        syncHelper.unregister();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int count =0;
        int num =0;
        // Counts service-store contacts whose id is not "-1", is not the current user, is not
        // already a session contact and is not in the session user map.
        for (RegisterInfo register : (Collection<RegisterInfo>) sdkManager.getServiceStore().getContacts().values()) {
            if (!"-1".equals(register.getRegisterId()) &&
                    !register.getRegisterId().equals(SessionManager.currentUser.getUserId()) &&
                    sdkManager.getSessionStore().containsContact(register.getRegisterId()) == false &&
                    sdkManager.getSessionStore().getUsers().containsKey(register.getRegisterId()) == false) {
                num++;
            }
        }
        count =num;
        // The badge text is capped: a count of 5 shows "5", 150 shows "99", and 0 hides the badge.
        if (count > 0) {
			contactFriendsCount.setVisibility(View.VISIBLE);
			contactFriendsCount.setText(count > 99 ? "99" : "" + count);
		} else {
			contactFriendsCount.setVisibility(View.GONE);
		}
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
