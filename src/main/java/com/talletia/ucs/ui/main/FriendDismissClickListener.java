/*
 * Closes the friend long-press dialog without changing any friend data; the activity reference is
 * only stored.
 */
package com.talletia.ucs.ui.main;

import android.view.View;

import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class FriendDismissClickListener implements View.OnClickListener
{
    /**
     * FriendActivity
     */
    final FriendActivity activity;

    /**
     * 取消提示框
     */
    private final PopOperationDialog dialog;

    /**
     * @param friendlistactivity FriendActivity
     * @param longclickdialog PopOperationDialog
     */
    FriendDismissClickListener(final FriendActivity friendlistactivity, PopOperationDialog longclickdialog)
    {
        activity = friendlistactivity;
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
