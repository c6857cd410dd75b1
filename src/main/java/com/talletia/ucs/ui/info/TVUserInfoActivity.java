/*
 * Shows one user's avatar and name, received as the parcelable "imUser" extra, and an add button
 * whose label, colour and clickability depend on whether that user is already a faster contact of
 * the current user. onCreate fills in the photo index from the current user, the contact cache or
 * the group manager, and asks the server for user info. It then calls refreshView, which repeats
 * the lookup and sets the views. The add button first checks the network and the six-entry limit
 * of the faster group. It then either sends a friend request or adds the user to the faster group
 * directly and refreshes.
 */
package com.talletia.ucs.ui.info;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.data.GroupManager;
import com.talletia.ucs.sdk.api.ServerApi;
import com.talletia.ucs.sdk.client.RequestClient;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.List;

public class TVUserInfoActivity extends UcsActivity
{
    private ImageView portraitView;// 头像控件
    
    private TextView nameView;// 用户名称控件
    
    private Button addButton;// 添加用户的按钮
    
    private SessionManager appCore;// 核心控制类
    
    private GroupManager groupManager;// 群组控制类
    
    private UserInfo userInfo;// 保存用户信息的对象
    
    private RequestClient client;// 网路请求

    private Handler handler; 
   
    /**
     * 根据获取的用户信息，更新界面
     */
    final void refreshView()
    {
        // 若是自己，则使用自己的头像
        if (userInfo.getUserId().equals(SessionManager.currentUser.getUserId()))
        {
            // Viewing oneself: the current session user's photo index is copied so the avatar
            // matches the user's own profile.
            userInfo.setPhotoIndex(SessionManager.currentUser.getPhotoIndex());
        }
        else
        {
            // 从联系人缓存中查找头像路径
            UserInfo res = appCore.getContactManager().getContact(userInfo.getUserId());
            if (res == null || TextUtils.isEmpty(res.getPhotoIndex()))
            {
                // Falls back to the group manager when the contact cache has no record or the
                // record's photo index is empty. The index found is copied only when it is
                // non-empty, so an existing index on userInfo is never replaced by an empty one.
                res = groupManager.findUser(userInfo.getUserId(), "-1");
            }
            if (res != null && !TextUtils.isEmpty(res.getPhotoIndex()))
            {
                userInfo.setPhotoIndex(res.getPhotoIndex());
            }
        }
        
        // 设置头像和名称
        portraitView.setImageBitmap(userInfo.getAvatarBitmap());
        nameView.setText(userInfo.getDisplayName());
        
        // 根据关注状态设置按钮
        if (groupManager.getFasterContact(userInfo.getUserId(), SessionManager.currentUser.getUserId()) == null)
        {
            // No faster-contact entry gives a green, clickable "add" button. Otherwise the else
            // branch shows a gray, non-clickable "added" button, so a second add cannot be started
            // from here.
            addButton.setText(R.string.add);
            addButton.setTextColor(getResources().getColor(R.color.green));
            addButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_green_selector));
            addButton.setClickable(true);
        }
        else
        {
            addButton.setText(R.string.added);
            addButton.setTextColor(getResources().getColor(R.color.ltgray));
            addButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_gray_selector));
            addButton.setClickable(false);
        }
    }
    
    public void doBtnAction(View view)
    {
    	
        switch (view.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_search_tv_add:
            {
                // 检查网络状况
                UserInfo user = this.userInfo;
                if (CommonUtil.checkNetworkAvailable(true))
                {
                    // 添加用户
                    List datas = groupManager.getFasterGroup(SessionManager.currentUser.getUserId());
                    // Exactly six existing entries counts as full: a toast is shown and nothing is
                    // sent.
                    if (datas.size() == 6)
                    {
                        CommonUtil.showToast(getString(R.string.faster_group_add_full));
                        return;
                    }
                    
                    // 既不是绑定的TV，也不是自己，且不在好友中时，发送添加请求
                    if (!appCore.getContactManager().isBoundTv(user.getUserId()) 
                            && !SessionManager.currentUser.getUserId().equals(user.getUserId())
                            && !appCore.getContactManager().getFriendMap().containsKey(user.getUserId()))
                    {
                    	// Only a user who is not a bound TV, not the current user and not already
                    	// in the friend map gets a friend request. The request carries the auth
                    	// message built with the current user's name. Everyone else is added to
                    	// the faster group straight away in the else branch.
                    	CommonUtil.recordUserBehaviour("SCADD");
                        //附加理由
                        String content =
                                getString(R.string.auth_msg,
                                        SessionManager.currentUser.getUserName());
                        ServerApi.sendFriendRequest(user
                                .getUserId(), content, 3);
                    }
                    else
                    {
                    	RequestClient.addFasterContact(user.getUserId());
                    	
                    	// After the add and the notification, refreshView re-reads the
                    	// faster-contact state to update the button.
                    	RequestClient.notifyFasterContactAdded(this, user.getUserId());
                        
                        // 刷新关注状态
                        refreshView();
                    }
                }
                break;
            }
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
            // If the base onCreate throws NullPointerException, the activity returns before any
            // layout or field is set. The null check on client in onDestroy covers this path.
            return;
        }
         
        setContentView(R.layout.activity_tv_user_info);
        // 初始化控件
        appCore = UCSApplication.getInstance().getDataStore();
        groupManager=  UCSApplication.getInstance().getGroupManager();
        handler = new UserInfoHandler(this);
        client = new RequestClient(TVUserInfoActivity.class.getName(), handler);
        portraitView = (ImageView)findViewById(R.id.search_tv_portrait);
        nameView = (TextView)findViewById(R.id.search_tv_name);
        addButton = (Button)findViewById(R.id.btn_search_tv_add);
        //获取传过来的用户信息
        userInfo = getIntent().getParcelableExtra("imUser");
        
        if (appCore.getContactManager().isBoundTv(userInfo.getUserId()))
        {
            // For a bound TV the current user's photo index is used and no server request is made.
            // Other users go through the cache lookup below and then a user-info request.
            userInfo.setPhotoIndex(SessionManager.currentUser.getPhotoIndex());
        }
        else
        {
            // 从联系人缓存中查找头像路径
            UserInfo res = appCore.getContactManager().getContact(userInfo.getUserId());
            if (res == null || TextUtils.isEmpty(res.getPhotoIndex()))
            {
                res = groupManager.findUser(userInfo.getUserId(), "-1");
            }
            if (res != null && !TextUtils.isEmpty(res.getPhotoIndex()))
            {
                userInfo.setPhotoIndex(res.getPhotoIndex());
            }
            // Sends the cached record's etag, or "0" when neither cache found the user.
            ServerApi.requestUserInfo(userInfo.getUserId(),
                    res == null ? "0" : res.getEtag());
        }
       
        
        //刷新界面
        refreshView();
        
        
    }
    
    @Override
    protected void onDestroy()
    {
        if (client != null)
        {
            // client is null only when onCreate returned early.
            client.release();
        }
        super.onDestroy();
    }
}
