/*
 * Lets the user type a phone number or account name and turn it into a fast contact. doBtnAction
 * checks the input against the current user's stored fast contacts and the limit of 5. It then
 * shows a progress dialog and sends a phone or user-name search through ImsRequests.
 * handleSearchResult takes a list of found users and either sends an add-contact request for the
 * first one or adds it to quick access. A SearchTVHandler is handed to FriendInviteManager in
 * onCreate and released in onDestroy.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

import java.util.List;

/**
 * 输入对方的昵称或手机号或账号.com号码进行可联系人查询(限制最多5个)
 */
public class SearchTVActivity extends UcsActivity
{
    private String TAG = SearchTVActivity.class.getSimpleName();

    /** 输入的搜索内容 */
    private EditText inputEdit;

    private FriendInviteManager registry;

    private Handler handler;

    private UcsDatabaseManager contacts;

    SessionManager sdk;

    /** 进度条 */
    CommonProgressDialog loadingDialog;

    /** 关键字 */
    private String keyword;

    /**
     * 处理查询结果：无结果时提示不存在，否则请求添加好友或直接加入快速访问
     * @param activity SearchTVActivity
     * @param list 查询到的用户
     */
    static void handleSearchResult(final SearchTVActivity activity, final List list)
    {
        // An empty list only shows the does-not-exist toast. If the network check fails, nothing
        // is sent.
        if (list.size() == 0)
        {
            CommonUtil.showToast(activity.getString(R.string.faster_group_add_notexists));
        }
        else if (CommonUtil.checkNetworkAvailable(true))
        {
            // Only the first result is used, even when more users were found.
            final UserInfo info = (UserInfo) list.get(0);
            // A user who is not a friend, not the current user and not in the all-users map gets
            // an add-contact request with the auth_msg text and a last argument of 3. Anyone else
            // goes straight to quick access.
            if (!activity.sdk.getSessionStore().containsUser(info.getUserId())
                    && !SessionManager.currentUser.getUserId().equals(info.getUserId())
                    && !activity.sdk.getSessionStore().getAllUsers().containsKey(info.getUserId()))
            {
                CommonUtil.recordUserBehaviour("SCADD");
                ImsRequests.sendAddContact(info.getUserId(),
                        activity.getString(R.string.auth_msg, SessionManager.currentUser.getBestName()), 3);
            }
            else
            {
                FriendInviteManager.addQuickAccess(info.getUserId());
            }
        }
    }

    public void doBtnAction(final View v)
    {
        switch (v.getId())
        {
        case R.id.btn_search_tv_cancle:
        {
            finish();
            break;
        }
        case R.id.btn_search_tv_add:
        {
            if (CommonUtil.checkNetworkAvailable(true))
            {
                // 搜索包括昵称，手机，com号或邮箱搜索
                keyword = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword))
                {
                    CommonUtil.showToast(getString(R.string.add_friend_input_null));
                    break;
                }
                List<UserOwnerRelation> collection = contacts.listFasterContacts(SessionManager.currentUser.getUserId());
                // A keyword equal to an existing fast contact's user id stops here, before the
                // size check. With 5 contacts and a keyword already among them, the user sees the
                // already-added toast, not the full one.
                for (UserOwnerRelation userInfo : collection)
                {
                    if (userInfo.getUserId().equals(keyword))
                    {
                        CommonUtil.showToast(getString(R.string.faster_group_added));
                        return;
                    }
                }
                // Exactly 5 stored fast contacts blocks any further addition.
                if (collection.size() == 5)
                {
                    CommonUtil.showToast(getString(R.string.faster_group_add_full));
                    break;
                }
                // The keyboard is hidden and the progress dialog shown before either search is
                // sent.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                loadingDialog.show();
                // Input that isValidPhoneNumber accepts is searched by phone, starting at page 1.
                if (CommonUtil.isValidPhoneNumber(keyword))
                {
                    CommonUtil.recordUserBehaviour("SCPHONE");
                    ImsRequests.searchUserByPhone(keyword, 1);
                }
                else if (String.valueOf(keyword.charAt(0)).matches("[a-zA-Z]"))
                {
                    // 首字母为字母
                    if (sdk.getSessionStore().containsUser(keyword)
                            || SessionManager.currentUser.getUserId().equals(keyword)
                            || sdk.getSessionStore().getAllUsers().containsKey(keyword))
                    {
                        // A friend, the current user or an all-users entry is added to quick
                        // access directly, without a search.
                        FriendInviteManager.addQuickAccess(keyword);
                        break;
                    }

                    CommonUtil.recordUserBehaviour("SCNICK");
                    // 通过姓名查询,不可自己申请
                    ImsRequests.searchUserByUserName(keyword);
                }
                else
                {
                    // Input that is not a valid phone number and starts with a digit or symbol is
                    // rejected here: the dialog closes and the does-not-exist toast appears.
                    if (loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                    CommonUtil.showToast(getString(R.string.faster_group_add_notexists));
                }
            }
            break;
        }
        case R.id.search_add_friends_btn_back:
        {
            finish();
            break;
        }
        default:
        {
            break;
        }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tv);
        sdk = UCSApplication.getInstance().getDataStore();
        contacts = UCSApplication.getInstance().getSdkManager();
        handler = new SearchTVHandler(this);
        registry = new FriendInviteManager(SearchTVActivity.class.getName(), handler);
        // The progress dialog is built once here and shown by doBtnAction for each search.
        loadingDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));
        inputEdit = (EditText) findViewById(R.id.search_friends_edit);
    }

    @Override
    public void onDestroy()
    {
        registry.unregister();
        super.onDestroy();
    }

    /**
     * 点击非输入框区域自动收起键盘
     * @param event MotionEvent 
     * @return boolean 
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        InputMethodManager token = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View localView = getCurrentFocus();
        if (null == localView)
        {
            return super.onTouchEvent(event);
        }
        // When a view has focus, the touch only hides the keyboard and returns whether that
        // worked; the default handling is skipped.
        return token.hideSoftInputFromWindow(localView.getWindowToken(), 0);
    }
}
