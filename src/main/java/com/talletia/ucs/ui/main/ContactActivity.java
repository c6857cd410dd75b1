/*
 * Shows the phone address book as a list, leaving out the user's own number, and lets each row
 * either send an SMS invitation or start a friend request. onCreate builds the list with a search
 * header, a divider header and a floating letter hint window, then calls loadContacts.
 * loadContacts sorts the service store's contacts into three groups and hands the result to
 * ContactLoadTask. The scroll callbacks share the scrolling, letterShown and lastLetter fields to
 * decide when the hint shows and which letter it carries. A row button starts
 * AuthenticationActivity with request code 1, and onActivityResult turns that result into an
 * add-contact request.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.RegisterInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.pop.AuthenticationActivity;
import com.talletia.ucs.ui.pop.InvitedFriendSmsActivity;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sort.ContactComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

//通讯录页面
public class ContactActivity extends UcsActivity implements OnScrollListener {
    /**
     * Holds the ordered rows built by loadContacts; it is cleared and refilled in place, never
     * replaced.
     */
    List contacts = new ArrayList();
    SessionManager sdkManager;
    private FriendInviteManager sdkReceiver;
    private Handler handler;
    ContactAdapter adapter;
    private TextView letterHint;
    private ListView listView;
    ContactComparator helper;
    private View searchBar;
    private CommonProgressDialog progressDialog;

    private char lastLetter = 0;// 需要显示字母的项

    private boolean letterShown = false;// letterHint 的显示状态

    private boolean scrolling = false;// 列表是否在滚动

    @Override
    protected void onDestroy() {
        // The hint was added straight to the window manager in onCreate, so it has to be removed
        // here by hand; the receiver registered in onCreate is released as well.
        scrolling = false;
        getWindowManager().removeView(letterHint);
        sdkReceiver.unregister();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UcsLog.debug(TAG, "--- onPause ---");

        // Hides the hint and clears the scroll flag, so a return to the screen starts with no
        // letter showing.
        if (letterShown) {
            letterShown = false;
            letterHint.setVisibility(View.INVISIBLE);
        }

        scrolling = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        UcsLog.debug(TAG, "--- onResume ---");

        Uri contactData = ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter("address_book_index_extras", "true").build();
    }

    private void loadContacts() {

        contacts.clear();
        // The user's own mobile number is removed from the shared contacts map itself, not just
        // from this list, before grouping.
        sdkManager.getServiceStore().getContacts().remove(SessionManager.currentUser.getMobile());// 不显示自己
        List<RegisterInfo> infosWithID = new ArrayList<RegisterInfo>();
        List<RegisterInfo> infosInFriend = new ArrayList<RegisterInfo>();
        List<RegisterInfo> infosWithOutID = new ArrayList<RegisterInfo>();

        // A contact with an empty register id or "-1" goes to infosWithOutID. With an id, it goes
        // to infosInFriend if the session store already holds that user, else to infosWithID.
        // Example: ids "", "-1", "u7" (in the store) and "u9" give the groups [u9], ["", "-1"] and
        // [u7].
        for (RegisterInfo info : (Collection<RegisterInfo>) sdkManager.getServiceStore().getContacts().values()) {
            if (TextUtils.isEmpty(info.getRegisterId()) || info.getRegisterId().equals("-1")) {
                infosWithOutID.add(info);
            } else {
                if (sdkManager.getSessionStore().containsUser(info.getRegisterId())) {
                    infosInFriend.add(info);
                } else {
                    infosWithID.add(info);
                }
            }
        }

        // The groups are appended as registered non-friends, then contacts without an id, then
        // existing friends, so friends end up last.
        contacts.addAll(infosWithID);
        contacts.addAll(infosWithOutID);
        contacts.addAll(infosInFriend);

        adapter.notifyDataSetChanged();
        if (!contacts.isEmpty()) {
            // Position 0 is the search bar header, so this scrolls back to the top of the list.
            listView.setSelection(0);
        }
        // The adapter is refreshed once with the grouped order before ContactLoadTask receives
        // this same list object.
        new ContactLoadTask(this, (byte) 0).execute(contacts);
    }

    public void doBtnAction(View view) {
        Intent i;
        switch (view.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.phone_status:
            // The row's RegisterInfo travels in the button tag. The same null, empty or "-1" test
            // used in loadContacts picks the SMS invitation over the friend request.
            RegisterInfo info = (RegisterInfo) view.getTag();
            if (info.getRegisterId() == null || info.getRegisterId().equals("-1") || info.getRegisterId().length() == 0) {
                i = new Intent(this, InvitedFriendSmsActivity.class);
                i.putExtra("name", info.getUserName());
                i.putExtra("phoneNumber", info.getUserPhone());
                startActivity(i);
            } else {
                // The friend request path needs the network; when the check fails, nothing is
                // started.
                if (CommonUtil.checkNetworkAvailable(true)) {
                    i = new Intent(this, AuthenticationActivity.class);
                    i.putExtra("userId", info.getRegisterId());
                    // Request code 1 is the one matched in onActivityResult.
                    startActivityForResult(i, 1);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are ignored, whatever the result code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
        case 1:
            String info = data.getStringExtra("info"), iMUri = data.getStringExtra("userId");
            // If the user id returned by AuthenticationActivity is already in the session store,
            // only a toast is shown. Otherwise an add-contact request goes out with the returned
            // info and 2 as the third argument, where FriendActivity passes 0.
            if (sdkManager.getSessionStore().containsUser(iMUri)) {
                CommonUtil.showToast(getString(R.string.add_friend_already));
            } else {
                ImsRequests.sendAddContact(iMUri, info, 2);
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact);

        sdkManager = UCSApplication.getInstance().getDataStore();
        handler = new ContactHandler(this);
        sdkReceiver = new FriendInviteManager(ContactActivity.class.getName(), handler);

        helper = new ContactComparator();

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnScrollListener(this);

        searchBar = LayoutInflater.from(this).inflate(R.layout.view_comm_search_bar, null);
        // Both headers are added before setAdapter, which older ListView versions require; they
        // take list positions 0 and 1.
        listView.addHeaderView(searchBar);

        View listViewDivider = new View(this);
        // A row one pixel high serves as a line between the search bar and the first contact.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        listViewDivider.setLayoutParams(params);
        listViewDivider.setBackgroundColor(getResources().getColor(R.color.devider_gray));
        listView.addHeaderView(listViewDivider);

        // The dialog is shown and then dismissed within this same onCreate call, after
        // loadContacts returns.
        progressDialog = CommonUtil.createProgressDialog(this, getString(R.string.conference_noti));
        progressDialog.setCancelable(false);
        progressDialog.show();
        adapter = new ContactAdapter(this, this);
        listView.setAdapter(adapter);

        letterHint = (TextView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_contact_textview, null);
        letterHint.setVisibility(View.INVISIBLE);
        // A floating window over the list, like SideBar's hint, that takes no touch or focus.
        getWindowManager().addView(letterHint, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 8));

        EditText searchInput = (EditText) searchBar.findViewById(R.id.comm_search);
        searchInput.addTextChangedListener(new ContactSearchTextWatcher(this));

        loadContacts();
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both set the flag; only the idle state clears it, and
        // onScroll does nothing while it is false.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            scrolling = false;
        } else {
            scrolling = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The row in the middle of the visible range picks the letter: with first row 3 and 9 rows
        // visible, 3 + 9 / 2 = 7.
        int centerPosition = firstVisibleItem + (visibleItemCount / 2);
        if (scrolling) {
            // Header rows added with addHeaderView(View) carry no data item, so positions 0 and 1
            // return null and leave the hint as it is.
            if (listView.getItemAtPosition(centerPosition) == null) {
                return;
            }
            RegisterInfo centerItem = (RegisterInfo) view.getItemAtPosition(centerPosition);

            // The hint becomes visible once the center letter differs from the last one seen.
            // After that it stays visible until onPause hides it, and its text follows each new
            // center row.
            if (!letterShown && centerItem.getUserName().charAt(0) != lastLetter) {
                letterShown = true;
                letterHint.setVisibility(View.VISIBLE);
            }

            letterHint.setText(Character.valueOf(centerItem.getUserName().charAt(0)).toString());
            lastLetter = centerItem.getUserName().charAt(0);
        }
    }

    final static String TAG = ContactActivity.class.getSimpleName();
}
