/*
 * Searches public groups by name and offers a way to create a new group. searchHome checks the
 * network and trims the typed keyword. When it is non-empty, it hides the keyboard, shows a
 * progress dialog, sets searchType to 22 and sends searchPublicGroupByName. Replies go to the
 * SearchHomeHandler, registered through a FriendInviteManager in onCreate and released in
 * onDestroy.
 */
package com.talletia.ucs.ui.main;

import android.content.Intent;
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

public class SearchHomeActivity extends UcsActivity
{
    private String                    TAG           = SearchHomeActivity.class.getSimpleName();

    String                      keyword;

    private Handler             messageHandler;

    CommonProgressDialog        progressDialog;

    private FriendInviteManager sdkCallback;

    TextView                    searchButton;

    private EditText            searchInput;

    int                         searchType;

    boolean                   active = true;

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            default:
              break;
            case R.id.search_home_back:
              finish();
              break;
            case R.id.search_home_btn_search:
              searchHome();
              break;
            case R.id.create_home_layout:
              // Starts HomeCreateActivity without a groupId extra, so that screen opens in create
              // mode.
              Intent inte = new Intent(this, HomeCreateActivity.class);
              startActivity(inte);
              break;
        }
    }

    final void searchHome()
    {
        if (!CommonUtil.checkNetworkAvailable(true))
        {
            return;
        }

        // An all-space entry trims to empty and only shows the toast, which reuses the
        // friend-search string add_friend_input_null.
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

            // There is a single query kind here, so searchType is always 22 after a search.
            searchType = 22;
            ImsRequests.searchPublicGroupByName(keyword, 1);
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_home);

        this.messageHandler = new SearchHomeHandler(this);
        this.sdkCallback = new FriendInviteManager(SearchHomeActivity.class.getName(), this.messageHandler);

        this.progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.process));

        this.searchButton = ((TextView)findViewById(R.id.search_home_btn_search));
        this.searchInput = ((EditText)findViewById(R.id.search_home_edit));
        this.searchInput.addTextChangedListener(new SearchHomeTextWatcher(this));
        this.searchInput.setOnEditorActionListener(new SearchHomeEditorActionListener(this));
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
        // Cleared after the activity stops; searchHome sets it back to true.
        active = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        InputMethodManager localInputMethodManager = (InputMethodManager)getSystemService("input_method");
        View localView = getCurrentFocus();
        // With a focused view, the touch only hides the keyboard and its result is returned;
        // without one, the default handling runs.
        return localView == null ? super.onTouchEvent(paramMotionEvent)
                : localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
    }
}
