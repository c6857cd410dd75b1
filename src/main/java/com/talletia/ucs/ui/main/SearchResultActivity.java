/*
 * Shows, in one paged list, the results of a user or public-group search, or nearby users found by
 * a scan. onCreate reads type and searchStr from the intent and picks the title, adapter and item
 * click listener from the type. Types 11 to 14 show users, types 21 and 22 show groups, and type
 * 31 starts a nearby-user scan through GuideActivity.neighborDetector. onLoadMore sends the next
 * page request for the current type through ImsRequests. A SearchResultHandler is handed to
 * FriendInviteManager in onCreate and released in onDestroy. Adding a friend goes from doBtnAction
 * through AuthenticationActivity and back into onActivityResult.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.main.view.LoadMoreCallback;
import com.talletia.ucs.ui.main.view.SearchListView;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchResultActivity extends UcsActivity implements LoadMoreCallback
{

    private static final String TAG = SearchResultActivity.class.getSimpleName();

    /**
     * The current result page, starting at 1. onLoadMore increments it before each request, so the
     * first load-more asks for page 2.
     */
    int page = 1;

    /**
     * type==11/12/13/14时,提示文字;12/13/14时为标准用户搜索结果<br>
     * type==21/22时,提示文字;为公共群搜索结果<br>
     * type==31时，提示文字;为同伴推荐
     */
    private TextView titleView;

    private TextView emptyView;

    /**
     * 搜索结果,有可能是普通用户,也有可能是公共群
     */
    SearchListView listView;

    /**
     * 普通用户搜索结果的适配器
     */
    SearchUserResultAdapter friendAdapter;

    SearchGroupResultAdapter homeAdapter;

    private FriendInviteManager  registry;

    UcsDatabaseManager contacts;

    SessionManager     sdk;

    private Handler    handler;

    /**
     * 从不同Activity跳转过来,其分类不同,对应进入界面不同
     * 11朋友名称12朋友ID13朋友手机14朋友邮箱21群主名称22群名称31感应好友
     */
    private int        type;

    /**
     * 输入的字符
     */
    private String     searchStr;

    ArrayList          friendList;          // 结果列表(普通用户)
    ArrayList          homeList;          // 结果列表(公共群)

    /**
     * Types 31 and any unknown type send no request, but page still advances.
     */
    @Override
    public final void onLoadMore()
    {
        page++;
        switch (type)
        {
            case 11:
                ImsRequests.searchUserByDName(searchStr, page);
                break;

            case 12:
                ImsRequests.searchUserByUri(searchStr, page);
                break;

            case 13:
                ImsRequests.searchUserByPhone(searchStr, page);
                break;

            case 14:
                ImsRequests.searchUserByEmail(searchStr, page);
                break;

            case 21:
                ImsRequests.searchPublicGroupByOwner(searchStr, page);
                break;

            case 22:
                ImsRequests.searchPublicGroupByName(searchStr, page);
                break;

            default:
                break;
        }
    }

    public void doBtnAction(final View v)
    {
        switch (v.getId())
        {
            case R.id.search_result_back:
            {
                finish();
                break;
            }
            // The nearby list is emptied and redrawn before a new scan starts, so old entries are
            // not shown while the scan runs.
            case R.id.search_result_title_tv_right:
            {
                // 清除已经扫描出的朋友列表
                friendList.clear();
                friendAdapter.notifyDataSetChanged();
                requestGuide();
                break;
            }
            case R.id.friend_add:
            {
                if (CommonUtil.checkNetworkAvailable(true))
                {
                    final UserInfo info = (UserInfo) v.getTag();
                    // Adding oneself is refused with a toast, and break leaves the switch without
                    // opening the verification screen.
                    if (info.getUserId().equals(SessionManager.currentUser.getUserId()))
                    {
                        CommonUtil.showToast(getString(R.string.add_friend_error));
                        break;
                    }
                    // Request code 1 ties this launch to the case 1 branch of onActivityResult,
                    // which sends the actual add request.
                    final Intent intent = new Intent(this, AuthenticationActivity.class);
                    intent.putExtra("userId", info.getUserId());
                    startActivityForResult(intent, 1);
                }
                break;
            }
            case R.id.home_join:
            {
                if (CommonUtil.checkNetworkAvailable(true))
                {
                    final GroupInfo info = (GroupInfo) v.getTag();
                    // If the user already belongs to the group, a toast is shown instead of a join
                    // request.
                    if (sdk.getGroupRegistry().isMember(info.getGroupId()))
                    {
                        CommonUtil.showToast(getString(R.string.has_the_home_member));
                        break;
                    }
                    ImsRequests.reqJoinPublicGroup(info.getGroupId(), info.getIdentifier(),
                            SessionManager.currentUser.getUserName());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Returns when no data comes back. resultCode is not checked, so only a non-null data
        // intent matters.
        if (data == null)
        {
            return;
        }
        switch (requestCode)
        {
            // 请求添加该联系人
            case 1:
            {
                String note = data.getStringExtra("info");
                String userId = data.getStringExtra("userId");
                // A user already in the session store is not asked again. Anyone else gets
                // sendAddContact with the note typed on the verification screen and a last
                // argument of 0.
                if (sdk.getSessionStore().containsUser(userId))
                {
                    CommonUtil.showToast(getString(R.string.add_friend_already));
                    break;
                }
                CommonUtil.recordUserBehaviour("SCADD");
                ImsRequests.sendAddContact(userId, note, 0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 界面初始化
     *
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        sdk = UCSApplication.getInstance().getDataStore();

        handler = new SearchResultHandler(this);
        // The handler is handed to FriendInviteManager under this class's name; the unregister
        // call in onDestroy pairs with this.
        registry = new FriendInviteManager(SearchResultActivity.class.getName(), handler);
        contacts = UCSApplication.getInstance().getSdkManager();
        emptyView = (TextView) findViewById(R.id.search_result_empty_view);
        titleView = (TextView) findViewById(R.id.search_result_title);
        listView = (SearchListView) findViewById(R.id.search_result_listview);
        listView.setLoadMoreListener(this);
        listView.setLoadMoreEnabled(true);
        listView.setEmptyView(emptyView);
        // The value is -1 when the extra is missing. That falls to the default case, so no adapter
        // is set and the user item listener is attached.
        type = getIntent().getIntExtra("type", -1);
        searchStr = getIntent().getStringExtra("searchStr");
        switch (type)
        {
            case 11:
            case 12:
            case 13:
            case 14:
                titleView.setText(R.string.search_friend);
                friendList = getIntent().getParcelableArrayListExtra("list"); // 搜索结果
                friendAdapter = new SearchUserResultAdapter(this, this);
                listView.setAdapter(friendAdapter);
                // Fewer than 20 initial results turns load-more off. For example, with 15 results
                // no further page is requested, while exactly 20 keeps it on.
                if (friendList.size() < 20)
                {
                    listView.setLoadMoreEnabled(false);
                }
                break;
            case 21:
            case 22:
                titleView.setText(R.string.search_home);
                homeList = getIntent().getParcelableArrayListExtra("list"); // 搜索结果
                homeAdapter = new SearchGroupResultAdapter(this, this);
                listView.setAdapter(homeAdapter);
                if (homeList.size() < 20)
                {
                    listView.setLoadMoreEnabled(false);
                }
                break;
            case 31:
            {
                findViewById(R.id.search_result_title_tv_right).setVisibility(View.VISIBLE);
                titleView.setText(R.string.firend_neighbor_tip);
                listView.setLoadMoreEnabled(false);
                emptyView.setVisibility(View.VISIBLE);
                // Without Wi-Fi the empty view says so; with Wi-Fi it stays blank while the scan
                // runs.
                if (!NetWorkReceiver.isWifiConnected())
                {
                    emptyView.setText(getResources().getString(R.string.tips_no_wifi));
                }
                else
                {
                    emptyView.setText("");
                }
                // 从其他类获取联系人
                friendList = getIntent().getParcelableArrayListExtra("list");
                // A missing or empty list extra is replaced by a new empty list, so the clear call
                // in doBtnAction always has a list.
                if (friendList == null || friendList.isEmpty())
                {
                    friendList = new ArrayList();
                }
                friendAdapter = new SearchUserResultAdapter(this, this);
                listView.setAdapter(friendAdapter);
                requestGuide();
                break;
            }
            default:
                break;
        }
        // Only the group types get the group listener; every other type, including 31 and -1, uses
        // the user listener.
        if (type == 21 || type == 22)
        {
            listView.setOnItemClickListener(new SearchResultGroupItemClickListener(this));
        }
        else
        {
            listView.setOnItemClickListener(new SearchResultUserItemClickListener(this));
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the registration made in onCreate.
        registry.unregister();
        super.onDestroy();
    }

    private void requestGuide()
    {
        // Each call starts a new neighbor scan that reports to a new SearchResultUserInfoCallback
        // bound to this activity.
        GuideActivity.neighborDetector.startScan(new SearchResultUserInfoCallback(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only the adapter matching the type exists, so each is checked for null before redrawing.
        if (friendAdapter != null)
        {
            friendAdapter.notifyDataSetChanged();
        }
        if (homeAdapter != null)
        {
            homeAdapter.notifyDataSetChanged();
        }

    }

}
