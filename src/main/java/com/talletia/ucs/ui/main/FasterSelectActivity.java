/*
 * Lets the user pick friends to save as faster contacts for the current user, up to five in total.
 * onCreate counts the faster contacts already stored and derives maxSelect from that count. It
 * fills friends with session users that are neither of user type 1 nor already saved, sorted by
 * UserStatusComparator after a pinyin form of each display name is attached. FriendSelectAdapter
 * draws this list and tracks picks. The done button reads the adapter's selection, keeps ids still
 * in the session store and writes one UserOwnerRelation per id before closing. showSelectedMode
 * and showListMode switch the title bar and tip between picking and browsing, and refreshFriends
 * rebuilds the list from the session store.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.main.view.FriendSelectAdapter;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.sort.UserStatusComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FasterSelectActivity extends UcsActivity {
    UserStatusComparator pinyinComparator;
    SessionManager sdkManager;
    private Handler handler;
    List friends = new ArrayList();
    /**
     * Starts at 5 and is lowered in onCreate by the number of saved faster contacts; showListMode
     * puts it into the tip.
     */
    private int maxSelect = 5;
    /**
     * Handed to the adapter in onCreate, where it first filters out saved faster contacts and is
     * then emptied.
     */
    private List selectedIds = new ArrayList();
    private TextView emptyView;
    private HorizontialListView selectedFriendsList;
    private TextView doneButton;
    private UcsDatabaseManager imManager;
    private ListView imUserList;
    private FriendInviteManager sdkReceiver;
    private TextView tipsView;
    FriendSelectAdapter adapter;

    /**
     * Ids confirmed by the done button; rebuilt from scratch on each press.
     */
    private ArrayList selectedUsers = new ArrayList();

    public void doBtnAction(View view) {
        Intent i;
        switch (view.getId()) {
        case R.id.comm_title_left:
            finish();
            break;
        case R.id.home_list_empty:
            i = new Intent(this, AddFriendActivity.class);
            startActivity(i);
            break;
        case R.id.comm_title_tv_left:
            // Clears the adapter's selection in place and redraws the rows.
            adapter.getSelectedUsers().clear();
            adapter.notifyDataSetChanged();
            break;
        case R.id.comm_title_tv_right:
            // Only non-empty ids still present in the session store are saved, so a friend removed
            // while this screen was open is dropped. Example: the selection ["a", "", "b"] with
            // only "a" in the store saves one row.
            selectedUsers.clear();
            for (String userId : (List<String>) adapter.getSelectedUsers()) {
                if (!TextUtils.isEmpty(userId) && sdkManager.getSessionStore().containsUser(userId)) {
                    selectedUsers.add(userId);
                }
            }
            for (String userId : (ArrayList<String>) selectedUsers) {
                // Each relation pairs the current user, as owner, with the picked friend and is
                // inserted through the database manager.
                UserOwnerRelation relation = new UserOwnerRelation();
                relation.setOwnerId(SessionManager.currentUser.getUserId());
                relation.setUserId(userId);
                imManager.insertFasterContact(relation.toContentValues());

            }
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_create);

        sdkManager = UCSApplication.getInstance().getDataStore();
        imManager = UCSApplication.getInstance().getSdkManager();
        handler = new FasterSelectHandler(this);
        sdkReceiver = new FriendInviteManager(FasterSelectActivity.class.getName(), handler);
        pinyinComparator = new UserStatusComparator();

        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.comm_title_text);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        title.setText(getResources().getString(R.string.create_home));

        doneButton = (TextView) findViewById(R.id.comm_title_tv_right);
        doneButton.setText(getResources().getString(R.string.reg_button_done));
        tipsView = (TextView) findViewById(R.id.friend_tv_tips);
        tipsView.setText(getResources().getString(R.string.home_select_from_imuser));
        selectedFriendsList = (HorizontialListView) findViewById(R.id.friend_hlv_friends);
        imUserList = (ListView) findViewById(R.id.home_imuri_listview);

        emptyView = (TextView) findViewById(R.id.home_list_empty);
        emptyView.setText(Html.fromHtml(getResources().getString(R.string.friend_text_add)));
        imUserList.setEmptyView(emptyView);

        adapter = new FriendSelectAdapter(this, friends, -2, selectedFriendsList, selectedIds);
        imUserList.setAdapter(adapter);
        imUserList.setOnItemClickListener(new FasterSelectItemClickListener(this));

        findViewById(R.id.group_name_layout).setVisibility(View.GONE);

        List<UserOwnerRelation> relations = imManager.listFasterContacts(SessionManager.currentUser.getUserId());
        // Example: three saved faster contacts leave maxSelect at 2; five leave 0.
        maxSelect = 5 - relations.size();//最大联系人个数
        for (UserOwnerRelation relation : relations) {
            selectedIds.add(relation.getUserId());
        }

        for (UserInfo userInfo : (Collection<UserInfo>) sdkManager.getSessionStore().getUsers().values()) {
            // User type 1 is skipped along with anyone already saved, so only new candidates
            // appear.
            if (userInfo.getUserType() == 1 || selectedIds.contains(userInfo.getUserId())) {
                continue;
            }
            PinyinUtils.getInstance();
            // The pinyin form of the display name goes into the user's extra info before the sort
            // below.
            String pinyin = PinyinUtils.toPinyin(userInfo.getDisplayName());
            userInfo.setExtraInfo(pinyin);
            friends.add(userInfo);
        }
        Collections.sort(friends, pinyinComparator);

        TextView title1 = (TextView) findViewById(R.id.comm_title_text);
        title1.setText(getString(R.string.home_select_friend));

        // The saved ids have served as the exclusion filter, so the list is emptied and the list
        // handed to the adapter is empty when it first draws.
        selectedIds.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        sdkReceiver.unregister();
        super.onDestroy();
    }

    public final void showSelectedMode() {
        // Shows the strip of picked friends and the two text buttons in the title bar, and hides
        // the tip and both image buttons.
        selectedFriendsList.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);

        findViewById(R.id.comm_title_tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.VISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.INVISIBLE);
    }

    public final void showListMode() {
        // Hides the strip and the text buttons, leaves only the back button, and shows a tip in
        // place of the strip.
        selectedFriendsList.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        // With friends, the tip is formatted with the remaining count, e.g. maxSelect 3 fills in
        // "3"; with no friends, a no-friend tip is shown.
        if (friends.size() > 0) {
            tipsView.setText(String.format(getResources().getString(R.string.faster_select_from_imuser), String.valueOf(maxSelect)));
        } else {
            tipsView.setText(getResources().getString(R.string.friend_text_action_tip_nofriend));
        }
        findViewById(R.id.comm_title_tv_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_tv_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.comm_title_left).setVisibility(View.VISIBLE);
    }

    // Rebuilds the friend list from the session store and re-sorts it
    static void refreshFriends(FasterSelectActivity activity) {
        // Only user type 1 is filtered here; saved faster contacts are not excluded as they are in
        // onCreate. Sorting comes before notifyDataSetChanged, so the adapter draws the new order.
        activity.friends.clear();
        for (UserInfo userInfo : (Collection<UserInfo>) activity.sdkManager.getSessionStore().getUsers().values()) {
            if (userInfo.getUserType() != 1) {
                PinyinUtils.getInstance();
                userInfo.setExtraInfo(PinyinUtils.toPinyin(userInfo.getDisplayName()));
                activity.friends.add(userInfo);
            }
        }
        Collections.sort(activity.friends, activity.pinyinComparator);
        activity.adapter.notifyDataSetChanged();
    }
}
