/*
 * Lists requests from the entity store whose group id is "-1" and lets the user accept them or
 * delete them. loadNotices copies the matching requests into notices, moves new ones from status 0
 * to 1 and sets read flags in the database. onCreate runs it before building the adapter. Tapping
 * a row's status button saves status 2 and sends a positive reply, and showDeleteDialog asks
 * before a deletion handled by NoticeDeleteClickListener.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.PopOperationDialog;
import com.talletia.ucs.media.CommonUtil;

import java.util.ArrayList;
import java.util.List;

//通讯录的通知Activity
public class FriendNoticeActivity extends UcsActivity {
    NoticeListAdapter adapter;
    SessionManager sdkManager;
    UcsDatabaseManager imManager;
    private Handler handler;
    private ListView noticeList;
    /**
     * Filled by loadNotices; cleared and refilled in place.
     */
    List notices = new ArrayList();
    private FriendInviteManager sdkReceiver;

    final void loadNotices() {
        notices.clear();
        // Walks the store from the last index to the first, so notices holds the requests in
        // reverse store order: with three requests, indices 2, 1, 0.
        for (int index = sdkManager.getEntityStore().getRequests().size() - 1; index >= 0; index--) {
            GroupJoinRequest req = (GroupJoinRequest) sdkManager.getEntityStore().getRequests().valueAt(index);
            if("-1".equals(req.getGroupId())) {
                notices.add(req);
                // Status 0 becomes 1 on the object only; no database write happens here, and other
                // statuses are left as they are.
                if (req.getStatus() == 0) {
                    req.setStatus(1);
                }
            }
        }
        // Read flags in the database are set for the current user on every load, whether or not
        // any request matched.
        imManager.markFriendInvitesRead(SessionManager.currentUser.getUserId());
        imManager.markFriendMsgsRead(SessionManager.currentUser.getUserId(), "-11");
    }

    // Asks for confirmation before deleting a notice
    static void showDeleteDialog(FriendNoticeActivity activity, GroupJoinRequest request) {
        PopOperationDialog dialog = new PopOperationDialog(activity);
        dialog.setContentView(R.layout.view_popup_delete_dialog);
        // The request is bound into the delete listener, so the confirm button needs no lookup.
        dialog.findViewById(R.id.delete).setOnClickListener(new NoticeDeleteClickListener(activity, dialog, request));
        dialog.findViewById(R.id.cancel).setOnClickListener(new NoticeDismissClickListener(activity, dialog));
        dialog.show();
    }
    
    public void doBtnAction(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.status:
                if (CommonUtil.checkNetworkAvailable(true)) {
                    // The button's tag holds an Integer position, which getRequest resolves in the
                    // entity store; if no request comes back, nothing changes.
                    int position = (Integer) view.getTag();
                    GroupJoinRequest request = sdkManager.getEntityStore().getRequest(position);
                    if (request != null) {
                        // The status is set first so that toContentValues reflects it when saved,
                        // before the accept reply is sent.
                        request.setStatus(2);
                        imManager.updateInvite(request.getRecordId(), request.toContentValues());
                        ImsRequests.replyContactRequest(request.getUserId(), true);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_notice);

        sdkManager = UCSApplication.getInstance().getDataStore();
        imManager = UCSApplication.getInstance().getSdkManager();
        handler = new NoticeHandler(this);
        sdkReceiver = new FriendInviteManager(FriendNoticeActivity.class.getName(), handler);

        // loadNotices does not touch the adapter, so it can run before the list and adapter exist.
        loadNotices();
        noticeList = (ListView) findViewById(R.id.notice_list);
        adapter = new NoticeListAdapter(this, this);
        noticeList.setAdapter(adapter);
        noticeList.setOnItemClickListener(new FriendNoticeItemClickListener(this));
        noticeList.setOnItemLongClickListener(new FriendNoticeItemLongClickListener(this));
    }
     
    @Override
    public void onDestroy() {
        sdkReceiver.unregister();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return so they show each request's current status.
        adapter.notifyDataSetChanged();
    }

    private final static String TAG = FriendNoticeActivity.class.getSimpleName();
}
