/*
 * Shows nearby users found by a scan and lets the user add one as a fast contact. onCreate takes
 * an optional starting list from the intent, puts a SearchTvResultAdapter on the shared search
 * result layout, and starts a scan through GuideActivity.neighborDetector with a
 * SearchTvUserUpdateListener. A SearchTvResultHandler is handed to FriendInviteManager until
 * onDestroy. doBtnAction rescans on the refresh button. For the add button, it checks the
 * 5-contact limit before either adding the user to quick access or sending an add-contact request.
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
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.main.view.SearchListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞速组号查询结果
 */
public class SearchTVResultActivity extends UcsActivity
{

    private static final String TAG = SearchTVResultActivity.class.getSimpleName();

    /**
     * 该界面标题
     */
    private TextView titleView;

    /**
     * 查询结果列表
     */
    private SearchListView listView;

    /**
     * 查询结果适配器
     */
    SearchTvResultAdapter adapter;

    private FriendInviteManager registry;

    /**
     * 结果列表
     */
    ArrayList results;

    UcsDatabaseManager contacts;

    SessionManager sdk;

    private Handler handler;

    public void doBtnAction(final View v)
    {
        switch (v.getId())
        {
        case R.id.search_result_back:// 后退,结束该界面
        {
            finish();
            break;
        }
        case R.id.search_result_title_tv_right:
        {
            // The list is emptied and redrawn before the new scan, so old scan results are not
            // shown next to new ones.
            results.clear();
            adapter.notifyDataSetChanged();
            // 重新获取数据
            requestGuide();
            break;
        }
        case R.id.btn_search_tv_add:
        {
            // The add button's tag must carry the row's UserInfo.
            final UserInfo info = (UserInfo) v.getTag();
            if (CommonUtil.checkNetworkAvailable(true))
            {
                List<UserOwnerRelation> collection = contacts.listFasterContacts(SessionManager.currentUser.getUserId());
                // The limit check comes first, so with 5 fast contacts even a known friend is not
                // added.
                if (collection.size() == 5)
                {
                    CommonUtil.showToast(getString(R.string.faster_group_add_full));
                }
                else if (sdk.getSessionStore().containsUser(info.getUserId())
                        || SessionManager.currentUser.getUserId().equals(info.getUserId())
                        || sdk.getSessionStore().getAllUsers().containsKey(info.getUserId()))
                {
                    // Friends, the current user and all-users entries go to quick access directly.
                    // Only other users get an add-contact request with a last argument of 3.
                    FriendInviteManager.addQuickAccess(info.getUserId());
                }
                else
                {
                    CommonUtil.recordUserBehaviour("SCADD");
                    ImsRequests.sendAddContact(info.getUserId(),
                            getResources().getString(R.string.auth_msg, SessionManager.currentUser.getBestName()), 3);
                }
            }
            // The adapter is redrawn after every add click, even when the network check failed.
            adapter.notifyDataSetChanged();
            break;
        }
        default:
        {
            break;
        }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode,
            final Intent data)
    {
        if (data == null)
        {
            return;
        }
        switch (requestCode)
        {
        // 请求添加该联系人
        case 1:
        {
            final String note = data.getStringExtra("info");
            final String uri = data.getStringExtra("userId");
            // An existing friend only gets a toast. Anyone else gets an add request with the
            // returned note and a last argument of 0.
            if (sdk.getSessionStore().containsUser(uri))
            {
                // 已经是好友，弹出toast提示
                CommonUtil.showToast(getString(R.string.add_friend_already));
                break;
            }
            CommonUtil.recordUserBehaviour("SCADD");
            ImsRequests.sendAddContact(uri, note, 0);
            break;
        }
        default:
            break;
        }
    }

    /**
     * 初始化界面,设置基本状态
     * 
     * @param savedInstanceState
     *        Bundle
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        sdk = UCSApplication.getInstance().getDataStore();
        handler = new SearchTvResultHandler(this);
        registry = new FriendInviteManager(SearchTVResultActivity.class.getName(), handler);
        contacts = UCSApplication.getInstance().getSdkManager();
        titleView = (TextView) findViewById(R.id.search_result_title);
        listView = (SearchListView) findViewById(R.id.search_result_listview);
        // The later setLoadMoreEnabled(false) overrides this call, so the list never pages.
        listView.setLoadMoreEnabled(true);
        findViewById(R.id.search_result_title_tv_right).setVisibility(View.VISIBLE);
        titleView.setText(R.string.faster_group_search);
        listView.setLoadMoreEnabled(false);
        // 从其他类获取联系人
        results = getIntent().getParcelableArrayListExtra("list");
        // A missing or empty extra is replaced by a new list, so the clear call in doBtnAction
        // always has a list.
        if (results == null || results.isEmpty())
        {
            results = new ArrayList();
        }
        adapter = new SearchTvResultAdapter(this, this);
        listView.setAdapter(adapter);
        requestGuide();
        listView.setOnItemClickListener(new SearchTvItemClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        registry.unregister();
        super.onDestroy();
    }

    /**
     * 获取附近人列表
     */
    private void requestGuide()
    {
        GuideActivity.neighborDetector.startScan(new SearchTvUserUpdateListener(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // adapter is always set in onCreate, so no null check is needed before redrawing.
        adapter.notifyDataSetChanged();

    }

}
