/*
 * Shows a searchable list of groups. A search bar is inflated as the list's header, and every edit
 * to it toggles the clear icon and starts a GroupSearchTask with the current text, or null when
 * the box is empty. The list adapter is built over friendList, and onResume asks it to redraw. A
 * FriendInviteManager is registered under this class's name with a HomeMessageHandler in onCreate
 * and unregistered in onDestroy. onCreate also runs one search while the box is still empty, so
 * the list is filled before any typing.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sort.GroupComparator;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;

public class HomeActivity extends UcsActivity implements TextWatcher, TextView.OnEditorActionListener
{
    HomeGroupAdapter adapter;

    UcsDatabaseManager contactStore;

    GroupComparator contactSorter;

    private ImageView clearButton;

    /**
     * This exact list object is handed to HomeGroupAdapter in onCreate.
     */
    ArrayList friendList = new ArrayList();

    private ListView homeList;

    private Handler messageHandler;

    private EditText searchInput;

    SessionManager sdk;

    private FriendInviteManager sdkCallback;

    final void runSearch()
    {
        // An empty box yields null rather than an empty sequence, so the task always receives one
        // argument: typing "ab" passes "ab", and clearing the box passes null.
        CharSequence localCharSequence = this.searchInput.getText().length() > 0 ? this.searchInput.getText() : null;
        new GroupSearchTask(this, (byte) 0).execute(new CharSequence[] { localCharSequence });
    }

    @Override
    public void afterTextChanged(Editable paramEditable)
    {
        ImageView localImageView = this.clearButton;
        // INVISIBLE keeps the clear icon's space while the box is empty.
        localImageView.setVisibility(TextUtils.isEmpty(paramEditable.toString()) ? View.INVISIBLE : View.VISIBLE);
        // This also fires for the programmatic setText("") in doBtnAction, so pressing clear both
        // hides the icon and reruns the search with null.
        runSearch();
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}

    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
            default:
                return;
            // Only the clear icon is handled; any other id returns without effect.
            case R.id.comm_search_delete:
              this.searchInput.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        // No-title must be requested before setContentView, or the window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flag is set on the window before super.onCreate and setContentView,
        // together with the no-title request above.
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_home);
        this.sdk = UCSApplication.getInstance().getDataStore();
        this.contactStore = UCSApplication.getInstance().getSdkManager();
        this.messageHandler = new HomeMessageHandler(this);
        this.sdkCallback = new FriendInviteManager(HomeActivity.class.getName(), this.messageHandler);
        this.contactSorter = new GroupComparator();
        this.homeList = ((ListView)findViewById(R.id.home_list));
        // The bar is inflated without a parent and added as a list header, so it scrolls with the
        // rows. It is added before setAdapter, as older ListView versions require.
        View localView = getLayoutInflater().inflate(R.layout.view_comm_search_bar, null);
        this.searchInput = ((EditText)localView.findViewById(R.id.comm_search));
        this.clearButton = ((ImageView)localView.findViewById(R.id.comm_search_delete));
        this.homeList.addHeaderView(localView);
        this.adapter = new HomeGroupAdapter(this, this.friendList);
        this.homeList.setAdapter(this.adapter);
        this.searchInput.addTextChangedListener(this);
        this.searchInput.setOnEditorActionListener(this);
        this.homeList.setOnItemClickListener(new HomeItemClickListener(this));
        runSearch();
    }

    @Override
    protected void onDestroy()
    {
        this.sdkCallback.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
    {
        // Returning false leaves the editor action unconsumed, so the default handling for the IME
        // action still runs.
        return false;
    }

    @Override
    protected void onPause()
    {
        ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
