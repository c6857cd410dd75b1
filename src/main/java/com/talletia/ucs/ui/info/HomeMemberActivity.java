/*
 * Lists the members of one group, found in the session's group registry by the "familyUri" extra,
 * and filters them as the user types. sortMembers loads the members from the database and sorts
 * them into members, which backs the full list. afterTextChanged fills searchResults, which backs
 * the second list, and switches which ListView is shown. In onCreate, groupInfo has to be found
 * before sortMembers runs, and the lists are filled before the adapters are created.
 */
package com.talletia.ucs.ui.info;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.sort.GroupMemberComparator;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeMemberActivity extends UcsActivity implements TextWatcher {

    private static final String TAG = HomeMemberActivity.class.getSimpleName();

    SessionManager userSession;
	UcsDatabaseManager dataManager;
    private Handler uiHandler;
    private AccountManager eventReceiver;

    private EditText searchEdit;
    ImageButton clearButton;
    private ListView memberList;
    private ListView searchResultList;
    HomeMemberListAdapter memberAdapter;
    HomeMemberListAdapter searchAdapter;
    private GroupMemberComparator memberComparator;

    /**
     * Last query applied; an empty value means the full list is showing.
     */
    private String searchKeyword = ""; // 搜索的关键字

    /**
     * Both lists are cleared and refilled in place and never reassigned, and onCreate hands these
     * same objects to the two adapters.
     */
    private List members = new ArrayList();
    private List searchResults = new ArrayList();

    String familyUri; // 接收的群组URI
    GroupInfo groupInfo; // 群组数据

    /**
     * 刷新群组成员.
     */
    final void sortMembers() {
        // Needs groupInfo already set, because its group id selects the members to load.
        members.clear();
        members.addAll(dataManager.listGroupMembers(groupInfo.getGroupId()));
        Collections.sort(members, memberComparator); // 排序
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters only when the text is non-empty and differs from the last keyword. Each pass
        // scans all members, not the previous results, so typing "a" and then "ab" filters the
        // whole list twice.
        if (!searchKeyword.equals(s.toString()) && s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            searchKeyword = s.toString();
            searchResults.clear();
            for (GroupMember member : (List<GroupMember>) members) {
                // A member matches when the card text contains the keyword as typed or its pinyin
                // form contains it; String.contains makes both checks case-sensitive.
                if (!member.getUserCard().contains(searchKeyword)) {
                    PinyinUtils.getInstance();
                    if (!PinyinUtils.toPinyin(member.getUserCard()).contains(
                            searchKeyword)) {
                        continue;
                    }
                }
                searchResults.add(member);
            }
            // Shows the results list in place of the full list, then tells its adapter that
            // searchResults changed.
            memberList.setVisibility(View.GONE);
            searchResultList.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        } else if (s.toString().length() == 0) {
            // Empty text hides the soft keyboard, resets the keyword and brings back the full
            // list; searchResults keeps its old entries until the next search.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            clearButton.setVisibility(View.GONE);
            searchKeyword = "";
            memberList.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.home_member_back:
            finish();
            break;
        case R.id.home_member_clear_icon:
            // Setting empty text fires afterTextChanged, which runs the empty-text branch that
            // restores the full list.
            searchEdit.setText("");
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_member);

        // 获取实例
        userSession = UCSApplication.getInstance().getDataStore();
        dataManager = UCSApplication.getInstance().getSdkManager();
        uiHandler = new HomeMemberHandler(this);
        eventReceiver = new AccountManager(
                HomeMemberActivity.class.getName(), uiHandler);
        memberComparator = new GroupMemberComparator();

        // 获取群组
        familyUri = getIntent().getStringExtra("familyUri");
        // Looked up only in the session registry, not in the database, before sortMembers reads
        // its id.
        groupInfo = userSession.getGroupRegistry().findGroup(
                familyUri); // 取得群组对象

        // 初始化数据、控件、活动等
        sortMembers();
        memberList = (ListView) findViewById(R.id.home_member_list);
        searchResultList = (ListView) findViewById(R.id.home_search_list);
        searchEdit = (EditText) findViewById(R.id.home_member_search);
        searchEdit.addTextChangedListener(this);
        clearButton = (ImageButton) findViewById(R.id.home_member_clear_icon);

        // Created after sortMembers, so the full list has its data at first draw.
        memberAdapter = new HomeMemberListAdapter(this, this, members);
        memberList.setAdapter(memberAdapter);
        memberList
               .setOnItemClickListener(new HomeMemberItemClickListener(this));
        searchAdapter = new HomeMemberListAdapter(this, this,
                searchResults);
        searchResultList.setAdapter(searchAdapter);
        // The results list has its own click listener, separate from the one on the full list.
        searchResultList
                .setOnItemClickListener(new HomeMemberItemClickAndCloseListener(
                        this));
    }

    @Override
    protected void onDestroy() {
        eventReceiver.unregisterHandler();
        super.onDestroy();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the full list; it does not reload members from the database.
        memberAdapter.notifyDataSetChanged();
    }

}
