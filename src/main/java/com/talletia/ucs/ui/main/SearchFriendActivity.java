/*
 * Searches for users by a typed keyword. searchFriend checks the network and trims the text. For a
 * non-empty keyword it hides the keyboard, shows a progress dialog and sends one search request
 * whose kind depends on the keyword's form. Replies are handled by the SearchFriendHandler,
 * registered with a FriendInviteManager in onCreate and unregistered in onDestroy. keyword and
 * searchType record the last search sent, and active is cleared in onStop.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

/**
 * 添加好友界面
 */
public class SearchFriendActivity extends UcsActivity
{
    private String                    TAG           = SearchFriendActivity.class.getSimpleName();

    String                      keyword;

    private Handler             messageHandler;

    CommonProgressDialog        progressDialog;

    private FriendInviteManager sdkCallback;

    TextView                    searchButton;

    private EditText            searchInput;

    /**
     * Set to 13, 14 or 11 by searchFriend to mark which request was sent last.
     */
    int                         searchType;

    /**
     * True from creation and again on each search; onStop sets it to false.
     */
    boolean                   active = true;

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            case R.id.search_add_friends_btn_back:
                finish();
            break;
            case R.id.search_friend_btn_search:
                searchFriend();
            break;

            default:
            break;
        }
    }

    final void searchFriend()
    {
        if (!CommonUtil.checkNetworkAvailable(true))
        {
            return;
        }

        // The trimmed text is stored before the emptiness check, so an all-space entry leaves an
        // empty keyword and only shows the toast.
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword))
        {
            CommonUtil.showToast(getString(R.string.add_friend_input_null));

        }
        else
        {
            active = true;
            ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 2);
            this.progressDialog.show();

            // Phone numbers are tested first, then any "@", and anything else counts as a display
            // name: "Tom" is sent to searchUserByDName with searchType 11.
            if (CommonUtil.isValidPhoneNumber(keyword))
            {
                CommonUtil.recordUserBehaviour("SCPHONE");
                searchType = 13;
                ImsRequests.searchUserByPhone(keyword, 1);
            }
            else if (keyword.contains("@"))
            {
                CommonUtil.recordUserBehaviour("SCMAIL");
                searchType = 14;
                ImsRequests.searchUserByEmail(keyword, 1);
            }
            else
            {
                CommonUtil.recordUserBehaviour("SCNICK");
                searchType = 11;
                ImsRequests.searchUserByDName(keyword, 1);
            }

        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_friend);

        this.messageHandler = new SearchFriendHandler(this);
        this.sdkCallback = new FriendInviteManager(SearchFriendActivity.class.getName(), this.messageHandler);

        this.progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));

        this.searchButton = ((TextView)findViewById(R.id.search_friend_btn_search));
        this.searchInput = ((EditText)findViewById(R.id.search_friends_edit));
        this.searchInput.addTextChangedListener(new SearchFriendTextWatcher(this));
        this.searchInput.setOnEditorActionListener(new SearchFriendEditorActionListener(this));
    }

    @Override
    public void onDestroy()
    {
        this.sdkCallback.unregister();
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        active = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService("input_method");
        View localView = getCurrentFocus();
        // A touch that no child view takes hides the keyboard when some view has focus and returns
        // the hide call's result instead of the default handling.
        return localView == null ? super.onTouchEvent(paramMotionEvent)
                : localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
    }
}
