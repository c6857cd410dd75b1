/*
 * Shows one of two special lists of the current user, chosen by the "specialType" intent extra: 0
 * for the blacklist and 1 for the assist list of bound TVs. reloadList filters the group manager's
 * special list into filteredList once in onCreate; onResume only redraws. A row's status button
 * either updates a blacklist entry on the server or, on the assist list, cancels or starts remote
 * assistance depending on the TV's presence. A progress dialog is shown while assistance is
 * cancelled or started. Type 1 also gets an add button and an empty view, both of which open
 * ReomteSelectActivity.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.data.GroupManager;
import com.talletia.ucs.sdk.net.request.CancelRequest;
import com.talletia.ucs.sdk.api.ServerApi;
import com.talletia.ucs.sdk.client.RequestClient;
import com.talletia.ucs.sdk.entity.ContactEntry;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SpecialListActivity extends UcsActivity
{
    static final String TAG = SpecialListActivity.class.getSimpleName();
    
    Handler handler;
    
    private RequestClient client;
    
    private ListView listView;
    
    SessionManager appCore;
    
    private GroupManager groupManager;
    
    /**
     * Entries of the chosen type after filtering; reloadList clears and refills it.
     */
    List filteredList = new ArrayList();
    
    SpecialListAdapter adapter;
    
    // 特殊列表类型，目前有“黑名单”(0)和“协助列表”(1)
    int specialType = 0;
    
    // 等待提示框
    CommonProgressDialog progressDialog;
    
    String pendingTag;
    
    String pendingName;
    
    /**
     * 取消远程协助
     * @param userId
     */
    void cancelRemoteControl(String userId)
    {
        // Send cancel request.
        CancelRequest rq = new CancelRequest(new CancelCallback(this));
        // The request reports back through a CancelCallback holding this activity. setUserId
        // returns the request, so send can be chained.
        rq.setUserId(userId).send();
    }
    
    /**
     * 根据参数，显示或隐藏等待框
     * @param yes
     */
    private void showProgress(boolean yes)
    {
        // Dismisses only when the dialog is showing, so calling with false on a hidden dialog does
        // nothing.
        if (yes)
        {
            this.progressDialog.show();
        }
        else if (this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
    }
    
    /**
     * 根据列表类型，重新加载列表内容
     */
    final void reloadList()
    {
        filteredList.clear();
        
        // 根据列表类型读取不同的内容
        List _groupMembers = groupManager.getSpecialList(SessionManager.currentUser.getUserId(), specialType);
        // Both types come from the same group manager call with specialType as its argument, and
        // the loops then split entries by bound-TV status. Type 0 keeps entries that are not bound
        // TVs; type 1 keeps only bound TVs; any other type leaves filteredList empty. Example:
        // members A and bound TV1 give [A] for type 0 and [TV1] for type 1.
        switch (specialType)
        {
            // 黑名单列表
            case 0:
                for (int i = 0; i < _groupMembers.size(); i++)
                {
                    ContactEntry _cEntry = (ContactEntry) _groupMembers.get(i);
                    if (!appCore.getContactManager().isBoundTv(_cEntry.getUserId()))
                    {
                        filteredList.add(_cEntry);
                    }
                }
                
                break;
            // 协助列表
            case 1:
                for (int i = 0; i < _groupMembers.size(); i++)
                {
                    ContactEntry _cEntry = (ContactEntry) _groupMembers.get(i);
                    if (appCore.getContactManager().isBoundTv(_cEntry.getUserId()))
                    {
                        filteredList.add(_cEntry);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 弹出取消协助的确认框
     * @param userId
     */
    void showCancelDialog(String userId)
    {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setTitle(R.string.tips);
        dialog.setMessage(R.string.remote_control_cancle_tips);
        // Confirming runs CancelConfirmListener for this userId; the cancel button has no listener
        // attached.
        dialog.setPositiveButton(R.string.ok, new CancelConfirmListener(this, userId));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
    
    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
                // 返回
                this.finish();
                break;
            case R.id.speciallist_right_btn:
            // Both the title-bar add button and the empty-list layout open the TV picker.
            case R.id.remote_empty_btn_layout:
            {
                // 添加协助
                Intent _intent = new Intent(this, ReomteSelectActivity.class);
                SpecialListActivity.this.startActivity(_intent);
                
            }
                break;
            case R.id.btn_status:
                if (CommonUtil.checkNetworkAvailable(true))
                {
                    // 设置按钮的状态
                    String user_id = (String)view.getTag();
                    // The row's tag carries the user id. For the blacklist, the button is disabled
                    // at once so repeated taps send no duplicate request while the update is
                    // pending.
                    if (specialType == 0)
                    {
                        // 设置按钮不可用，并向服务器发送相应请求
                        view.setEnabled(false);
                        ServerApi.updateBlackList(user_id,
                                0);
                    }
                    else if (specialType == 1)
                    {
                        // On the assist list, a user missing from the contact cache is ignored
                        // without any feedback.
                        UserInfo receiver = appCore.getContactManager().getContact(user_id);
                        if (null != receiver)
                        {
                            // Presence "offline" selects cancellation. Any other presence,
                            // including null, starts an assist request.
                            if ("offline".equals(receiver.getPresence()))
                            {
                                // 撤销协助
                                this.progressDialog.setCancelable(true);
                                this.progressDialog.setMessage("正在注销当前帐户...");
                                this.showProgress(true);
                                cancelRemoteControl(user_id);
                            }
                            else
                            {
                                // 启动协助
                                this.progressDialog.setCancelable(true);
                                this.progressDialog.setMessage("正在发送协助请求...");
                                // Only the start path installs CancelListener on the dialog; the
                                // cancellation path keeps whatever cancel listener the dialog
                                // already has.
                                this.progressDialog.setOnCancelListener(new CancelListener(this));
                                this.showProgress(true);
                                
                                // 发送协助请求
                                SessionManager.remoteUserId = user_id;
                                // remoteUserId, set just before this call, is static session state
                                // shared beyond this activity.
                                ServerApi.sendAssistRequest(user_id);
                            }
                        }
                    }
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
        this.handler = new SpecialListHandler(this);
        this.client = new RequestClient(SpecialListActivity.class.getName(), this.handler);
        
        // 获取特殊的列表类型
        Intent _intent = this.getIntent();
        // A missing extra defaults to 0, the blacklist.
        this.specialType = _intent.getIntExtra("specialType", 0);
        
        // The list is filled before the progress dialog and the views exist; reloadList touches
        // neither.
        this.reloadList();
        
        // 创建对话框
        progressDialog = CommonUtil.createProgressDialog(this, this.getString(R.string.process));
        
        // 初始化布局等控件
        listView = (ListView)this.findViewById(R.id.notice_list);
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText((this.specialType == 0) ? R.string.black_list_mgr
                : R.string.remote_control_title);
        
        if (this.specialType == 1)
        {
            TextView _addTView = (TextView)this.findViewById(R.id.speciallist_right_btn);
            _addTView.setText("添加TV");
            _addTView.setVisibility(View.VISIBLE);
        }
        
        // 创建适配器
        adapter = new SpecialListAdapter(this, this);
        listView.setAdapter(adapter);
        // Only the assist list gets an HTML-formatted empty view and a long-click listener on its
        // rows.
        if (this.specialType == 1)
        {
            TextView emptyTextView = (TextView)findViewById(R.id.remote_empty_btn);
            emptyTextView.setText(Html
                    .fromHtml(getResources().getString(R.string.remote_control_empty)));
            listView.setEmptyView(findViewById(R.id.remote_list_empty));
            listView.setOnItemLongClickListener(new LongClickListener(this));
        }
    }
    
    @Override
    public void onDestroy()
    {
        if (this.client != null)
        {
            // client is null only when onCreate returned early.
            this.client.release();
        }
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // onResume itself does not call reloadList; it only tells the adapter to redraw.
        adapter.notifyDataSetChanged();
    }
}
