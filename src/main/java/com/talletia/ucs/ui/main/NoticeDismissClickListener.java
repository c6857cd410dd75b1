/*
 * Cancel action of the notice delete dialog: it only dismisses the dialog and leaves the notice
 * list and stores untouched. The activity reference is only stored.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class NoticeDismissClickListener implements View.OnClickListener
{
    /**
     * FriendNoticeActivity
     */
    final FriendNoticeActivity activity;

    /**
     * 取消提示框
     */
    private final PopOperationDialog dialog;

    /**
     * @param friendnoticeactivity FriendNoticeActivity
     * @param longclickdialog PopOperationDialog
     */
    NoticeDismissClickListener(final FriendNoticeActivity friendnoticeactivity, PopOperationDialog longclickdialog)
    {
        activity = friendnoticeactivity;
        dialog = longclickdialog;
    }

    /**
     * @param view View
     */
    @Override
    public void onClick(final View view)
    {
        dialog.dismiss();
    }
}
