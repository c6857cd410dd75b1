/*
 * Shows group notices taken from the SDK's entity store and lets the user act on one from its row.
 * loadNotices rebuilds the notices list before the adapter is created, marks new entries as seen,
 * and clears related records in the database. Tapping a row's status view sends the reply chosen
 * by the entry's source type, then sets status 2 and saves it. showDeleteDialog builds a popup
 * whose buttons are wired to HomeNoticeDeleteClickListener and NoticeCancelClickListener. A
 * FriendInviteManager with a HomeNoticeHandler is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.talletia.ucs.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeActivity extends UcsActivity
{
    private static final String TAG = HomeNoticeActivity.class.getSimpleName();

    UcsDatabaseManager          contactStore;

    private Handler             messageHandler;

    private FriendInviteManager sdkCallback;

    NoticeAdapter               noticeAdapter;

    private ListView            noticeList;

    SessionManager              sdk;

    List<GroupJoinRequest>      notices = new ArrayList();

    final void loadNotices()
    {
        this.notices.clear();

        // Walks from the last index down to 0, so notices hold the store's entries in reverse
        // order: entries at 0, 1 and 2 become 2, 1 and 0. Each entry is cast to GroupJoinRequest.
        for (int i = this.sdk.getEntityStore().getEntries().size() - 1; i >= 0; i--)
        {
            GroupJoinRequest localGroupJoinRequest = (GroupJoinRequest)this.sdk.getEntityStore().getEntries().valueAt(i);

            // Entries whose group id is the string "-1" are left out of the list and keep their
            // status.
            if ("-1".equals(localGroupJoinRequest.getGroupId()))
            {
                continue;
            }

            this.notices.add(localGroupJoinRequest);

            // Status 0 becomes 1 on the in-memory object only; this loop writes nothing to the
            // database.
            if (localGroupJoinRequest.getStatus() == 0) {
                localGroupJoinRequest.setStatus(1);
            }
        }

        // Needs SessionManager.currentUser to be set, because both database calls are keyed by
        // that user's id.
        String str = SessionManager.currentUser.getUserId();
        this.contactStore.markGroupInvitesRead(str);
        this.contactStore.deleteChatMsgsOf(SessionManager.currentUser.getUserId(), "-12");
    }

    // Shows a popup asking whether to delete the given notice
    static void showDeleteDialog(HomeNoticeActivity activity, GroupJoinRequest notice)
    {
        // The content view is set before the buttons are looked up. Both listeners get the dialog,
        // and the delete listener also gets the notice.
        PopOperationDialog dialog = new PopOperationDialog(activity);
        dialog.setContentView(R.layout.view_popup_delete_dialog);
        dialog.findViewById(R.id.delete).setOnClickListener(new HomeNoticeDeleteClickListener(activity, dialog, notice));
        dialog.findViewById(R.id.cancel).setOnClickListener(new NoticeCancelClickListener(activity, dialog));
        dialog.show();
    }

    public void doBtnAction(View paramView)
    {
        switch (paramView.getId())
        {
            default:
                return;
            case R.id.btn_back:
              finish();
              return;
            case R.id.status:
              if (!CommonUtil.checkNetworkAvailable(true)) {
                return;
              }
              // The status view's tag must be an Integer, used as the key for getEntry. When no
              // entry is found, nothing is sent or saved.
              GroupJoinRequest localGroupJoinRequest = (GroupJoinRequest)this.sdk.getEntityStore().getEntry(((Integer)paramView.getTag()).intValue());
              if (localGroupJoinRequest != null)
              {
                  // Source type 21 goes to joinPublicGroupReq and type 22 to inviteToPublicGroup,
                  // each with true as the last argument. Any other type sends nothing but still
                  // gets status 2 and is saved below.
                  if (21 == localGroupJoinRequest.getSourceType())
                  {
                      ImsRequests.joinPublicGroupReq(localGroupJoinRequest.getUserName(),
                              localGroupJoinRequest.getUserId(),
                              localGroupJoinRequest.getGroupId(),
                              localGroupJoinRequest.getIdentifier(),true);
                  }
                  else if (22 == localGroupJoinRequest.getSourceType())
                  {
                      ImsRequests.inviteToPublicGroup(localGroupJoinRequest.getUserName(),
                              localGroupJoinRequest.getUserId(),
                              localGroupJoinRequest.getGroupName(),
                              localGroupJoinRequest.getGroupId(),
                              localGroupJoinRequest.getIdentifier(),true);
                  }
                  // The new status is written through updateInvite by record id before the list
                  // redraws.
                  localGroupJoinRequest.setStatus(2);
                  this.contactStore.updateInvite(localGroupJoinRequest.getRecordId(), localGroupJoinRequest.toContentValues());
                  this.noticeAdapter.notifyDataSetChanged();
              }
            }

    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_common_notice);

        this.sdk = UCSApplication.getInstance().getDataStore();
        this.contactStore = UCSApplication.getInstance().getSdkManager();
        this.messageHandler = new HomeNoticeHandler(this);
        this.sdkCallback = new FriendInviteManager(HomeNoticeActivity.class.getName(), this.messageHandler);

        loadNotices();
        ((TextView)findViewById(R.id.title)).setText(R.string.group_notice);
        this.noticeList = ((ListView)findViewById(R.id.notice_list));
        this.noticeAdapter = new NoticeAdapter(this,this);
        this.noticeList.setAdapter(this.noticeAdapter);
        this.noticeList.setOnItemClickListener(new NoticeItemClickListener(this));
        this.noticeList.setOnItemLongClickListener(new NoticeItemLongClickListener(this));
    }

    @Override
    public void onDestroy()
    {
        this.sdkCallback.unregister();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only redraws; the notices list is not reloaded on resume.
        this.noticeAdapter.notifyDataSetChanged();
    }
}
