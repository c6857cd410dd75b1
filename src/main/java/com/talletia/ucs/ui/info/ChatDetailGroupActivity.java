/*
 * Settings screen for the group chat whose id arrives in the group_id extra. onCreate gathers the
 * data store, SDK manager, a ChatDetailGroupHandler registered through an AccountManager, and the
 * views, then calls refreshView. onResume calls it again, so the first display refreshes twice and
 * every return to the screen redraws it. refreshView reloads the cached group and its members
 * sorted by MemberNameComparator, then sets the texts, the delete button, up to six portraits, the
 * edit arrows and the user's group card. doBtnAction dispatches taps by view id. The name,
 * signature and card edits come back through onActivityResult as modify requests.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sort.MemberNameComparator;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.ui.chat.ChatLookupActivity;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.common.view.SlipButton;
import com.talletia.ucs.ui.main.HomeCreateActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 群聊天设置页面
 */
public class ChatDetailGroupActivity extends UcsActivity
{
    private static final String TAG = ChatDetailGroupActivity.class.getSimpleName();
    
    private Handler handler;
    /**
     * Members of groupId, sorted by MemberNameComparator on each refresh and read by isAdmin;
     * stays null until refreshView finds the group.
     */
    private List memberList;
    
    private SessionManager accountInfo;
    AccountManager observer;
    UcsDatabaseManager dataManager;
    /**
     * Group read from the session store's group registry on each refresh; null when it has no
     * entry for groupId.
     */
    GroupInfo groupInfo;
    
    String groupId;
    private TextView nameView;
    private TextView signatureView;
    private TextView memberNumView;
    private TextView cardView;
    private SlipButton notifySwitch;
    private LinearLayout portraitLayout;
    private ImageView portraitView1;
    private ImageView portraitView2;
    private ImageView portraitView3;
    private ImageView portraitView4;
    private ImageView portraitView5;
    private ImageView portraitView6;
    CommonProgressDialog loadingDialog;
    
    private MemberNameComparator memberComparator;
    
    /**
     * 刷新界面
     */
    final void refreshView()
    {
        // If the group is not cached, the method returns early with groupInfo null. The button
        // cases that read groupInfo then do nothing.
        groupInfo = accountInfo.getGroupRegistry().getGroup(groupId);
        if (groupInfo == null)
        {
            return;
        }
        
        // Members are reloaded from dataManager on each refresh, so the count, portraits and card
        // below use the list as stored at that moment, in sorted order.
        this.memberList = dataManager.listGroupMembers(groupId);
        Collections.sort(memberList, memberComparator);
        
        nameView.setText(groupInfo.getGroupName());
        signatureView.setText(groupInfo.getSignature());
        // Example: three members fill group_member_size with 3.
        memberNumView.setText(String.format(
                getResources().getString(R.string.group_member_size), this.memberList.size()));
        
        Button delBtn = (Button)findViewById(R.id.btn_group_delete);
        // Reset to VISIBLE first, because an earlier refresh may have hidden it when the group had
        // no creator.
        delBtn.setVisibility(View.VISIBLE);
        // Without a creator id the button is hidden; the creator sees the quit-and-delete label
        // and any other member the plain quit label.
        if (groupInfo.getCreatorId() == null)
        {
            delBtn.setVisibility(View.GONE);
        }
        else if (SessionManager.currentUser.getUserId().equals(groupInfo.getCreatorId()))
        {
            delBtn.setText(getString(R.string.label_chat_group_quitdelete));
        }
        else
        {
            delBtn.setText(getString(R.string.label_chat_group_quit));
        }
        
        // One member or none hides the whole portrait strip; e.g. a list of size 1 gives invisible
        // true.
        boolean invisible = (this.memberList.size() <= 1);
        portraitLayout.setVisibility(invisible ? View.GONE : View.VISIBLE);
        
        ImageView[] userPortraits = { portraitView1, portraitView2, portraitView3, portraitView4,
                portraitView5, portraitView6 };
        // All six slots are reset to the default head and hidden first, so a shrinking member list
        // leaves no stale avatars behind.
        for (int i = 0; i < userPortraits.length; i++)
        {
            userPortraits[i].setImageResource(R.drawable.default_head);
            userPortraits[i].setVisibility(View.INVISIBLE);
        }
        
        if (!invisible)
        {
            int i = 0;
            for (GroupMember user : (List<GroupMember>)memberList)
            {
                // Stops at the six slots; with ten members, slots 0 to 5 show the first six in
                // sorted order and the rest are not drawn.
                if (i == 6)
                {
                    break;
                }
                
                userPortraits[i].setVisibility(View.VISIBLE);
                String userId = user.getUserId();
                // The current user's avatar comes straight from SessionManager.currentUser, with
                // no lookup.
                if (userId.equals(SessionManager.currentUser.getUserId()))
                {
                    userPortraits[i].setImageBitmap(SessionManager.currentUser.getAvatarBitmap());
                }
                else
                {
                    UserInfo myUser = accountInfo.getSessionStore().getUser(userId);
                    // Falls back to dataManager when the session store has no entry for this
                    // member.
                    if (myUser == null)
                    {
                        myUser = dataManager.getUserInfo(userId, "-1");
                    }
                    
                    if (myUser != null)
                    {
                        userPortraits[i].setImageBitmap(myUser.getAvatarBitmap());
                    }
                    else
                    {
                        // When neither source knows the member, the avatar of a new, empty
                        // UserInfo is shown.
                        userPortraits[i].setImageBitmap(new UserInfo().getAvatarBitmap());
                    }
                }
                
                i++;
            }
        }
        
        // Arrows appear only for the creator or an admin, the same check doBtnAction makes before
        // opening the name and signature editors.
        findViewById(R.id.chat_groupname_label_arrow).setVisibility(
                (this.isAdmin()) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.chat_groupsignature_label_arrow).setVisibility(
                (this.isAdmin()) ? View.VISIBLE : View.INVISIBLE);
        
        // The card shown is the current user's own member entry; if the user is not in the list,
        // cardView keeps whatever text it had.
        for (GroupMember u : (List<GroupMember>)memberList)
        {
            if (u.getUserId().equals(SessionManager.currentUser.getUserId()))
            {
                cardView.setText(u.getUserCard());
                break;
            }
        }
        
        // The switch is on only when the group's notify value is 1.
        notifySwitch.setChecked(groupInfo.getIsNotify() == 1);
    }
    
    /**
     * 判断当前用户是否是群主或管理员
     */
    private boolean isAdmin()
    {
        // A null group grants nothing, which also avoids reading memberList before a successful
        // refresh has filled it.
        if (groupInfo == null)
        {
            return false;
        }
        // The creator is admin without scanning members; anyone else needs a member entry with
        // their id and the role "admin".
        if (!SessionManager.currentUser.getUserId().equals(groupInfo.getCreatorId()))
        {
            boolean admin = false;
            for (Iterator iterator = memberList.iterator(); iterator.hasNext();)
            {
                GroupMember user = (GroupMember)iterator.next();
                if (SessionManager.currentUser.getUserId().equals(user.getUserId())
                        && "admin".equals(user.getUserRole()))
                {
                    admin = true;
                    return admin;
                }
            }
            
            return false;
        }
        
        return true;
    }
    
    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            case R.id.search_chat_history_layout:
                /* 搜索聊天记录 */
                Intent searchIntent = new Intent();
                searchIntent.setClass(this, ChatLookupActivity.class);
                startActivity(searchIntent);
                break;

            case R.id.delete_chat_history_layout:
                CommonDialog mDialog = new CommonDialog(this);
                mDialog.setIcon(android.R.drawable.ic_dialog_alert);
                mDialog.setTitle(R.string.tips);
                mDialog.setMessage(R.string.del_confirm_tip);
                // The deletion itself is left to ChatGroupDeleteClickListener on OK; cancel is
                // given no listener.
                mDialog.setPositiveButton(R.string.ok, new ChatGroupDeleteClickListener(this));
                mDialog.setNegativeButton(R.string.cancel, null);
                mDialog.show();
                break;

            case R.id.chat_detail_btn_back:
                finish();
                break;

            case R.id.chat_detail_groupname_layout:
                // A non-admin tap does nothing; isAdmin's null check also covers a group that was
                // never found.
                if (!this.isAdmin())
                {
                    return;
                }
                
                Intent editIntent = new Intent();
                editIntent.setClass(this, CardEditActivity.class);
                Bundle bundle = new Bundle();
                // Edit type and request code are both 31, which lets onActivityResult tell this
                // edit from the signature (32) and card (33) edits.
                bundle.putInt("editType", 31);
                bundle.putString("editMessage", groupInfo.getGroupName());
                editIntent.putExtras(bundle);
                startActivityForResult(editIntent, 31);
                break;

            case R.id.chat_detail_groupsignature_layout:
                if (!this.isAdmin())
                {
                    return;
                }
                
                Intent sigIntent = new Intent();
                sigIntent.setClass(this, CardEditActivity.class);
                Bundle sigBundle = new Bundle();
                sigBundle.putInt("editType", 32);
                // A null signature is passed as an empty string so the editor never receives null.
                sigBundle.putString("editMessage",
                        (groupInfo.getSignature() == null) ? "" : groupInfo.getSignature());
                sigIntent.putExtras(sigBundle);
                startActivityForResult(sigIntent, 32);
                break;

            case R.id.chat_groupmember_label_layout:
                /* 群成员管理 */
                if (groupInfo == null)
                {
                    break;
                }
                Intent memberIntent = new Intent();
                memberIntent.setClass(this, HomeMemberActivity.class);
                memberIntent.putExtra("familyUri", groupInfo.getGroupId());
                startActivity(memberIntent);
                break;

            case R.id.chat_groupinvite_layout:
                if (groupInfo == null)
                {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, HomeCreateActivity.class);
                intent.putExtra("groupId", groupInfo.getGroupId());
                startActivity(intent);
                break;

            case R.id.chat_groupcard_layout:
                // The card edit needs no groupInfo: it reads the user's own member row straight
                // from dataManager and does nothing if there is none.
                GroupMember myGroupMember = this.dataManager.getGroupMember(this.groupId, SessionManager.currentUser.getUserId());
                if (myGroupMember != null)
                {
                    Intent editCardIntent = new Intent();
                    editCardIntent.setClass(this, CardEditActivity.class);
                    Bundle cardBundle = new Bundle();
                    cardBundle.putInt("editType", 33);
                    cardBundle.putString("editMessage", myGroupMember.getUserCard());
                    editCardIntent.putExtras(cardBundle);
                    startActivityForResult(editCardIntent, 33);
                }
                break;

            case R.id.btn_group_delete:
                if (groupInfo == null)
                {
                    break;
                }
                String msg = getString(R.string.leave_group_tips);
                // getCreatorId is not null here, because refreshView hides this button in that
                // case. The creator is shown quit_group_tips and others leave_group_tips, and
                // ChatGroupQuitClickListener acts on OK.
                if (groupInfo.getCreatorId().equals(SessionManager.currentUser.getUserId()))
                {
                    msg = getString(R.string.quit_group_tips);
                }
                CommonDialog confirmDialog = new CommonDialog(this);
                confirmDialog.setMessage(msg);
                confirmDialog.setTitle(R.string.tips);
                confirmDialog.setPositiveButton(R.string.ok, new ChatGroupQuitClickListener(this));
                confirmDialog.setNegativeButton(R.string.cancel, null);
                confirmDialog.show();
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2)
    {
        // arg0 is the request code, arg1 the result and arg2 the returned data; anything but
        // RESULT_OK, such as a cancelled edit, changes nothing.
        if (arg1 == RESULT_OK)
        {
            String newMessage = arg2.getStringExtra("newMessage");
            switch (arg0)
            {
                case 31:
                    // 修改组名
                    try
                    {
                        // The new name is set on a clone, so the cached groupInfo is left as it is
                        // and only the copy goes into the request.
                        GroupInfo group = (GroupInfo)groupInfo.clone();
                        group.setGroupName(newMessage);
                        // 1 goes with a name change here and 3 with a signature change below.
                        ImsRequests.modifyPublicGroup(1, group);
                    }
                    catch (CloneNotSupportedException e)
                    {
                    }
                    break;

                case 32: // 修改组签名
                    try
                    {
                        GroupInfo group = (GroupInfo)groupInfo.clone();
                        group.setSignature(newMessage);
                        ImsRequests.modifyPublicGroup(3, group);
                    }
                    catch (CloneNotSupportedException e)
                    {
                    }
                    break;
                    
                case 33: // 修改群名片
                    // The card change needs only the group id and the new text, with no group
                    // copy.
                    ImsRequests.changeDpNameInGroup(groupId, newMessage);
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Called when the activity is first created. {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail_group);
        
        accountInfo = UCSApplication.getInstance().getDataStore();
        handler = new ChatDetailGroupHandler(this);
        observer = new AccountManager(ChatDetailGroupActivity.class.getName(), handler);
        dataManager = UCSApplication.getInstance().getSdkManager();
        memberComparator = new MemberNameComparator();
        loadingDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));
        
        // 初始化显示内容
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        
        notifySwitch = (SlipButton)findViewById(R.id.slipbutton_msg_notify);
        nameView = (TextView)findViewById(R.id.tv_group_name);
        signatureView = (TextView)findViewById(R.id.tv_group_signature);
        memberNumView = (TextView)findViewById(R.id.tv_group_member_num);
        cardView = (TextView)findViewById(R.id.tv_group_card);
        
        portraitLayout = (LinearLayout)findViewById(R.id.portrait_layout);
        
        portraitView1 = (ImageView)findViewById(R.id.user_portrait1);
        portraitView2 = (ImageView)findViewById(R.id.user_portrait2);
        portraitView3 = (ImageView)findViewById(R.id.user_portrait3);
        portraitView4 = (ImageView)findViewById(R.id.user_portrait4);
        portraitView5 = (ImageView)findViewById(R.id.user_portrait5);
        portraitView6 = (ImageView)findViewById(R.id.user_portrait6);
        
        // The listener is attached before refreshView first sets the switch state.
        notifySwitch.setListener(new ChatGroupSettingListener(this));
        
        // Runs last because it needs every view bound above.
        refreshView();
    }
    
    @Override
    protected void onDestroy()
    {
        // Done before super.onDestroy so the handler is detached as the activity finishes.
        observer.unregisterHandler();
        super.onDestroy();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws from the cache on every return, e.g. after the edit, member or invite screens
        // started here.
        refreshView();
    }
}
