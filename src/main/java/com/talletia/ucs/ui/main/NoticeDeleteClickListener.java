package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

/**
 * Delete button of the notice long-press dialog.
 */
final class NoticeDeleteClickListener implements View.OnClickListener
{
    /**
     * FriendNoticeActivity
     */
    final FriendNoticeActivity activity;

    /**
     * 删除提示框
     */
    private final PopOperationDialog dialog;

    /**
     * 该消息
     */
    private final GroupJoinRequest notice;

    /**
     * @param friendnoticeactivity FriendNoticeActivity
     * @param longclickdialog PopOperationDialog
     * @param longclicknotice GroupJoinRequest
     */
    NoticeDeleteClickListener(final FriendNoticeActivity friendnoticeactivity,
            PopOperationDialog longclickdialog,
            final GroupJoinRequest longclicknotice)
    {
        activity = friendnoticeactivity;
        dialog = longclickdialog;
        notice = longclicknotice;
    }

    /**
     * @param view View
     */
    @Override
    public void onClick(final View view)
    {
        dialog.dismiss();
        // The dialog closes first. Then the record is deleted from the store and
        // deleteInvite is called with its ID. Last, it is removed from the shown list.
        activity.sdkManager.getEntityStore().deleteRequest(notice.getRecordId());
        activity.imManager.deleteInvite(notice.getRecordId());
        // 刷新适配器
        activity.notices.remove(notice);
        activity.adapter.notifyDataSetChanged();
    }
}
