/*
 * Shows the user's friend list with a search header, an alphabet side bar and rows that slide
 * sideways. Every change to the search text, and the first load in onCreate, runs FriendLoadTask
 * with the current query, or with null when the box is empty. The side bar calls onPositionChanged
 * to jump the list. Row taps go to FriendItemClickListener and the slide callback to
 * FriendCallListener, and showInvitePopup builds the resend or delete popup for an invitation.
 * scheduleRefresh posts a delayed message to FriendHandler, and onActivityResult turns a result
 * with request code 1 into an add-contact request.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.PopOperationDialog;
import com.talletia.ucs.ui.main.view.FriendListAdapter;
import com.talletia.ucs.ui.main.view.HorizontalSlideListView;
import com.talletia.ucs.ui.main.view.PositionCallback;
import com.talletia.ucs.ui.main.view.SideBar;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sort.UserStatusComparator;

import java.util.ArrayList;

public class FriendActivity extends UcsActivity implements TextWatcher, OnEditorActionListener, PositionCallback {
    private static final String TAG = FriendActivity.class.getSimpleName();

    SessionManager sdkManager;
    UcsDatabaseManager imManager;
    Handler handler;
    private FriendInviteManager sdkReceiver;

    HorizontalSlideListView friendList;
    private ImageView clearButton;
    /**
     * Created once in onCreate and passed to FriendListAdapter by reference.
     */
    ArrayList friends;

    SideBar sideBar;
    private View searchBar;
     UserStatusComparator pinyinComparator;
     private EditText searchInput;
     FriendListAdapter adapter;

    final void searchFriends() {
        // An empty box passes null; otherwise the live Editable from the box is passed as it is,
        // not a String copy.
        new FriendLoadTask(this, (byte) 0).execute((searchInput.getText().length() > 0) ? searchInput.getText() : null);
    }

    // Popup offering to resend or delete a pending invitation
    static void showInvitePopup(FriendActivity activity, UserInfo info, boolean isImUser) {
        PopOperationDialog dialog = new PopOperationDialog(activity);
        dialog.setContentView(R.layout.view_popup_invite_friend);
        TextView resendView = (TextView) dialog.findViewById(R.id.invite_resend);
        // Users with an account get the in-app resend label and others the SMS resend label; the
        // same flag is given to FriendInviteClickListener.
        if (isImUser) {
            resendView.setText(activity.getString(R.string.invite_friend_resend));
        } else {
            resendView.setText(activity.getString(R.string.invite_friend_sms_resend));
        }
        // Both action views carry the UserInfo as their tag.
        resendView.setTag(info);
        resendView.setOnClickListener(new FriendInviteClickListener(activity, isImUser, dialog));
        TextView deleteView = (TextView) dialog.findViewById(R.id.invite_delete);
        deleteView.setTag(info);
        deleteView.setOnClickListener(new FriendDeleteClickListener(activity, dialog));
        dialog.findViewById(R.id.invite_cancel).setOnClickListener(new FriendDismissClickListener(activity, dialog));
        dialog.show();
    }

    // Replaces any pending refresh message with one sent after a short delay
    static void scheduleRefresh(FriendActivity activity) {
        Message message = Message.obtain();
        message.what = 17;
        // Removing first makes several calls within 100 ms collapse into one: calls at 0, 40 and
        // 80 ms deliver a single message at 180 ms.
        activity.handler.removeMessages(17);
        activity.handler.sendMessageDelayed(message, 100L);
    }

    @Override
    public final void onPositionChanged(int position) {
        // The adapter count includes the search header; positions at or beyond it are ignored, so
        // setSelection never gets a row past the end.
        if (position < friendList.getAdapter().getCount()) {
            friendList.setSelection(position);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button shows only while there is text, and each edit starts a fresh search.
        clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
        searchFriends();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.comm_search_delete:
                // Setting empty text fires afterTextChanged, which hides the clear button and
                // searches again with a null query.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                String info = data.getStringExtra("info");
                String userId = data.getStringExtra("userId");
                // An id already in the session store only gets a toast; otherwise the add request
                // goes out with 0 as the third argument.
                if (sdkManager.getSessionStore().containsUser(userId)) {
                    CommonUtil.showToast(getString(R.string.add_friend_already));
                } else {
                    // The SCADD action is recorded before the add request.
                    CommonUtil.recordUserBehaviour("SCADD");
                    ImsRequests.sendAddContact(userId, info, 0);
                } // end of if-else
                break;
        } // end of switch
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and the fullscreen flag are set before setContentView, since features
        // can't be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉界面左上角的信号、信息
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        sdkManager = UCSApplication.getInstance().getDataStore();
        imManager = UCSApplication.getInstance().getSdkManager();
        handler = new FriendHandler(this);
        sdkReceiver = new FriendInviteManager(FriendActivity.class.getName(), handler);
        pinyinComparator = new UserStatusComparator();
        friendList = (HorizontalSlideListView) findViewById(R.id.friend_main_friend_list);
        sideBar = (SideBar) findViewById(R.id.friend_main_letter_bar);
        searchBar = getLayoutInflater().inflate(R.layout.view_comm_search_bar, null);
        searchInput = (EditText) searchBar.findViewById(R.id.comm_search);
        clearButton = (ImageView) searchBar.findViewById(R.id.comm_search_delete);

        // The search header is added before setAdapter, which older ListView versions require, so
        // it takes position 0.
        friendList.addHeaderView(searchBar);
        friends = new ArrayList();
        adapter = new FriendListAdapter(this, friends, friendList);
        friendList.setAdapter(adapter);
        // The adapter serves as the side bar's section indexer, and this activity receives the
        // side bar's position callbacks.
        sideBar.setSectionIndexer(adapter);
        sideBar.setListener(this);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        friendList.setRemoveListener2(new FriendCallListener(this));
        friendList.setOnItemClickListener(new FriendItemClickListener(this));

        // Initial load; with the box still empty it passes null.
        searchFriends();
    }

    @Override
    protected void onDestroy() {
        // Resets the side bar and releases the receiver registered in onCreate before the activity
        // goes away.
        sideBar.reset();
        sdkReceiver.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to the default handling.
        return false;
    } // end of onEditorAction

    @Override
    protected void onPause() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                searchInput.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return and closes any row left slid open.
        adapter.notifyDataSetChanged();
        friendList.closeItem();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
