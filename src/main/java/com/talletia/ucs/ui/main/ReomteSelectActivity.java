/*
 * Lists the current user's contacts whose ids start with "TV" and that are not yet in the special
 * list of type 1, so one can be picked for assistance. loadCandidates fills candidates once in
 * onCreate, before the adapter is created with this activity as both arguments. A row's status
 * button supplies the user id through its view tag. When the network is available, the server is
 * then asked to add that TV.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.data.GroupManager;
import com.talletia.ucs.sdk.api.ServerApi;
import com.talletia.ucs.sdk.client.RequestClient;
import com.talletia.ucs.sdk.entity.ContactEntry;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReomteSelectActivity extends UcsActivity
{
    
    private Handler handler;
    
    private RequestClient client;
    
    private SessionManager appCore;
    
    private GroupManager groupManager;
    
    /**
     * Contacts offered for selection; each loadCandidates call clears and refills it.
     */
    List candidates = new ArrayList<UserInfo>();
    
    private ListView listView;
    
    SpecialListAdapter adapter;
    
    // 已经加到协助列表中的TV
    private List existingMembers = new ArrayList();
    
    /**
     * 加载可选择的联系人列表
     */
    final void loadCandidates()
    {
        // existingMembers holds the ContactEntry objects of special list type 1. It is rebuilt
        // from scratch here so entries from an earlier call don't linger.
        existingMembers.clear();
        
        // 加载协助列表
        List _friendList = groupManager.getSpecialList(SessionManager.currentUser.getUserId(), 1);
        existingMembers.addAll(_friendList);
        
        // 加载所有的联系人
        candidates.clear();
        Map _userMap = appCore.getContactManager().getUserMap();
        Collection _userCollection = _userMap.values();
        Iterator _userIterator = _userCollection.iterator();
        while (_userIterator.hasNext())
        {
            UserInfo user = (UserInfo) _userIterator.next();
            
            // 只加载标识为TV的联系人
            if (!TextUtils.isEmpty(user.getUserId()) && user.getUserId().startsWith("TV"))
            {
                // Only ids starting with the uppercase prefix "TV" reach here; the isEmpty check
                // skips null or empty ids first.
                String userId = user.getUserId();
                
                // 判断该联系人是否已经在协助列表中
                boolean existFlag = false;
                // A linear scan over the existing members runs for each TV contact, so the cost
                // grows with contacts times members. Example: contacts TV01, TV02 and alice, with
                // TV01 already listed, leave only TV02 as a candidate.
                Iterator _memberIterator = existingMembers.iterator();
                while (_memberIterator.hasNext())
                {
                    ContactEntry _temp = (ContactEntry) _memberIterator.next();
                    
                    // 如果联系人ID与其中的任何一个相同
                    if (_temp.getUserId().equals(userId))
                    {
                        existFlag = true;
                        break;
                    }
                }
                
                // 如果该联系人已在协助列表中，则不加载
                if (!existFlag)
                {
                    candidates.add(user);
                }
            }
        }
        
    }
    
    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
                // 返回
                this.finish();
                break;
            case R.id.btn_status:
                if (CommonUtil.checkNetworkAvailable(true))
                {
                    // The button's tag must be a String user id or this cast throws. The second
                    // argument to addRemoteTv is always an empty string here.
                    String userId = (String)view.getTag();
                    ServerApi.addRemoteTv(userId,
                            "");
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (NullPointerException e)
        {
            // If the base onCreate throws NullPointerException, the activity finishes and returns
            // before any field is set.
            this.finish();
            return;
        }
        this.setContentView(R.layout.activity_common_notice);
        
        // 初始化变量
        this.appCore = UCSApplication.getInstance().getDataStore();
        this.groupManager = UCSApplication.getInstance().getGroupManager();
        this.handler = new RemoteSelectHandler(this);
        this.client = new RequestClient(ReomteSelectActivity.class.getName(), this.handler);
        
        // Candidates are loaded before the adapter exists, so the list is already filled when the
        // adapter is attached.
        this.loadCandidates();
        
        // 初始化布局等控件
        listView = (ListView)this.findViewById(R.id.notice_list);
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText("选择TV进行协助");
        
        adapter = new SpecialListAdapter(this, this);
        listView.setAdapter(adapter);
    }
    
    @Override
    public void onDestroy()
    {
        if (this.client != null)
        {
            this.client.release();
        }
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // onResume itself does not call loadCandidates; it only tells the adapter to redraw.
        adapter.notifyDataSetChanged();
    }
}
